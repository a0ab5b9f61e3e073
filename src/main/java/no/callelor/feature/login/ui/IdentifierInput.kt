package no.callelor.feature.login.ui

import no.callelor.common.model.ContactModel

/**
 * Keeps labels for both contact types whatever contactType is set to.
 */
data class IdentifierInput(
    val contactType: ContactModel.ContactType,
    val showContactTypeSelector: Boolean,
    val mobileLabel: String,
    val emailLabel: String,
    val description: String,
    val input: Input,
    val button: Button
)
