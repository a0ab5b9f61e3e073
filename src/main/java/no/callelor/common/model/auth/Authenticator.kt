package no.callelor.common.model.auth

import no.callelor.common.model.ContactModel.ContactType

interface Authenticator {
    /** With an empty code, asks for a code to be sent to identifier; with a code, logs in. */
    suspend fun authenticate(identifier: String, code: String, contactType: ContactType): AuthError

    suspend fun impersonate(user: String)
}
