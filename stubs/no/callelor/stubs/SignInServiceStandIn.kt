// Stand-in for the sign-in service, which is not part of this project: it checks identifiers,
// "sends" one-time codes by printing them and keeping them in outbox, and signs users in.
package no.callelor.stubs

import kotlin.random.Random
import no.callelor.common.model.ContactModel.ContactType
import no.callelor.common.model.auth.AuthError
import no.callelor.common.model.auth.Authenticator
import no.callelor.common.model.session.Session

class SignInServiceStandIn(private val session: Session) : Authenticator {
    private val mobilePattern = Regex("""\+?\d{8,15}""")
    private val emailPattern = Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""")
    private val codes = mutableMapOf<String, String>()

    /** The codes sent, by identifier, as the user's phone or mailbox would show them. */
    val outbox = mutableMapOf<String, String>()

    override suspend fun authenticate(identifier: String, code: String, contactType: ContactType): AuthError {
        val pattern = when (contactType) {
            ContactType.MobileNumber -> mobilePattern
            ContactType.Email -> emailPattern
        }
        if (!pattern.matches(identifier)) return AuthError.InvalidIdentifier
        if (code.isEmpty()) {
            val sent = "%06d".format(Random.nextInt(1_000_000))
            codes[identifier] = sent
            outbox[identifier] = sent
            println("Login code for $identifier: $sent")
            return AuthError.Success
        }
        if (codes[identifier] != code) return AuthError.WrongCode
        codes.remove(identifier)
        session.user = identifier
        return AuthError.Success
    }

    override suspend fun impersonate(user: String) {
        checkNotNull(session.user) { "Nobody is signed in" }
        session.user = user
    }
}
