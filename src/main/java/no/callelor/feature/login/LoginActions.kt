/*
 * Declares the login actions that carry data: a contact type change, edits to the identifier and
 * code fields, and a combined submit. The code page sends typed code as EmailChangedAction.
 */
package no.callelor.feature.login

import no.callelor.common.model.ContactModel.ContactType
import no.callelor.feature.login.model.LoginAction

data class ContactTypeChangedAction(val contactType: ContactType) : LoginAction

data class InputChangedAction(val input: String) : LoginAction

data class EmailChangedAction(val email: String) : LoginAction

data class FieldSubmittedAction(
    val identifier: String,
    val code: String,
    val contactType: ContactType,
) : LoginAction
