package no.callelor.feature.login.ui

import no.callelor.common.model.ContactModel

/**
 * Keeps labels for both contact types whatever selectedType is set to.
 */
data class IdentifierInput(
    val selectedType: ContactModel.ContactType,
    val showMethodPicker: Boolean,
    val mobileNumberLabel: String,
    val emailLabel: String,
    val info: String,
    val input: Input,
    val codeButton: Button
)
