package no.callelor.common.model

/**
 * The contact types a user may log in with.
 */
data class ContactModel(
    val contactTypes: List<ContactType>,
) {
    enum class ContactType { MobileNumber, Email }
}
