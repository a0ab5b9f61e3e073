/*
 * Turns raw login state into the FeltLoggLoginUiModel the screen draws: the step, contact type,
 * typed identifier and code, error and loading flag. Through the two aliases, LoginUiModel names
 * the type, and the function of the same name builds it. The builder picks labels and descriptions
 * by contact type and works out each field's and button's enabled flag.
 */
package no.callelor.feature.login

import no.callelor.common.model.ContactModel
import no.callelor.common.model.ContactModel.ContactType
import no.callelor.feature.login.model.SubmitAction
import no.callelor.feature.login.ui.Button
import no.callelor.feature.login.ui.CodeInput
import no.callelor.feature.login.ui.FeltLoggLoginUiModel
import no.callelor.feature.login.ui.IdentifierInput
import no.callelor.feature.login.ui.Input

typealias LoginUiModel = FeltLoggLoginUiModel

typealias InputModel = Input

/**
 * Builds the login screen's model. Fields and buttons are disabled while loading, and a button is
 * enabled only when its field has text.
 */
fun LoginUiModel(
    contact: ContactModel,
    step: InputStep,
    contactType: ContactType,
    input: String,
    code: String,
    error: String?,
    loading: Boolean,
): LoginUiModel {
    val mobileLabel = "Mobile number"
    val emailLabel = "Email"
    // Label and description phrase both follow contactType; for example, Email gives the label
    // "Email" and the phrase "your email address".
    val (label, target) = when (contactType) {
        ContactType.MobileNumber -> mobileLabel to "your mobile number"
        ContactType.Email -> emailLabel to "your email address"
    }
    // The selector appears only when more than one type is offered. isNotBlank treats " " as
    // empty, so it leaves the send button off. The code description quotes the identifier text,
    // giving "Enter the code sent to +4712345678." for that input.
    return LoginUiModel(
        header = "Log in",
        errorMessage = error,
        currentUserState = step,
        identifierInput = IdentifierInput(
            contactType = contactType,
            showContactTypeSelector = contact.contactTypes.size > 1,
            mobileLabel = mobileLabel,
            emailLabel = emailLabel,
            description = "We send a login code to $target.",
            input = Input(input, label, !loading),
            button = Button("Send code", input.isNotBlank() && !loading, SubmitAction),
        ),
        codeInput = CodeInput(
            description = "Enter the code sent to $input.",
            input = Input(code, "Code", !loading),
            button = Button("Log in", code.isNotBlank() && !loading, SubmitAction),
        ),
        impersonateUserIntent = null,
    )
}
