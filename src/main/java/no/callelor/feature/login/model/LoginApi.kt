package no.callelor.feature.login.model

import no.callelor.common.model.ContactModel.ContactType
import no.callelor.common.model.auth.AuthError

class LoginApi {
    /** The text shown for a failed login, or null when there is nothing to show. */
    fun errorMessage(error: AuthError, contactType: ContactType): String? =
        when (error) {
            AuthError.Success -> null
            AuthError.InvalidIdentifier -> when (contactType) {
                ContactType.MobileNumber -> "That is not a valid mobile number."
                ContactType.Email -> "That is not a valid email address."
            }
            AuthError.WrongCode -> "Wrong code. Ask for a new one."
        }
}
