/*
 * Exercises LoginRepository against SignInServiceStandIn with a real Session, and reads results
 * from the repository's state flow, the session and the service's outbox. An Authenticator wrapper
 * can hold each call on slowNetwork, so a test can observe the busy state. act() runs actions in
 * order and blocks until each is handled, and model() reads the current Success data. The tests
 * cover the two-step login with a wrong code, busy and idle states, validation messages per
 * contact type, reset versus type change, logout order, impersonation and the model builder.
 */
package no.callelor.feature.login2

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import no.callelor.common.model.ContactModel
import no.callelor.common.model.ContactModel.ContactType
import no.callelor.common.model.Resource
import no.callelor.common.model.auth.Authenticator
import no.callelor.common.model.data.DataSource
import no.callelor.common.model.impersonation.Impersonator
import no.callelor.common.model.session.Session
import no.callelor.feature.login.ContactTypeChangedAction
import no.callelor.feature.login.EmailChangedAction
import no.callelor.feature.login.FieldSubmittedAction
import no.callelor.feature.login.InputChangedAction
import no.callelor.feature.login.InputStep
import no.callelor.feature.login.LoginUiModel
import no.callelor.feature.login.model.ImpersonateAction
import no.callelor.feature.login.model.LoginAction
import no.callelor.feature.login.model.LoginApi
import no.callelor.feature.login.model.LogoutAction
import no.callelor.feature.login.model.ResetAction
import no.callelor.feature.login.model.SubmitAction
import no.callelor.stubs.SignInServiceStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginRepositoryTest {
    /**
     * Matches the service's mobile pattern: an optional plus and 8 to 15 digits, here 10.
     */
    private val mobile = "+4712345678"
    private val session = Session()
    private val service = SignInServiceStandIn(session)
    /** While set, each attempt waits for it, as on a slow network. */
    private var slowNetwork: CompletableDeferred<Unit>? = null
    private var homeVisits = 0
    /**
     * Starts with a non-null marker, so a test can tell "onLogout never ran" apart from "ran and
     * saw no user".
     */
    private var userAtLogout: String? = "not called"
    private val repository = LoginRepository(
        LoginApi(),
        object : DataSource {
            override val contact = flowOf(ContactModel(ContactType.entries))
        },
        object : Authenticator by service {
            override suspend fun authenticate(identifier: String, code: String, contactType: ContactType) =
                slowNetwork?.await().let { service.authenticate(identifier, code, contactType) }
        },
        session,
        Impersonator(),
        navigator = { homeVisits++ },
        onLogout = { userAtLogout = session.user },
    )

    /**
     * Runs the actions one after another, blocking until each handleAction returns.
     */
    private fun act(vararg actions: LoginAction) = runBlocking { actions.forEach { repository.handleAction(it) } }

    /**
     * Takes the first value the state flow gives; the cast fails the test if that value is not a
     * Success.
     */
    private fun model() = runBlocking { (repository.state.first() as Resource.Success).data }

    /** Enters the code from the outbox, as a user reads it from their phone. */
    private fun enterSentCode() = act(FieldSubmittedAction(mobile, service.outbox.getValue(mobile), ContactType.MobileNumber))

    /**
     * Full login: send a code to mobile, then submit the code the service stored for it.
     */
    private fun logIn() {
        act(InputChangedAction(mobile), SubmitAction)
        enterSentCode()
    }

    @Test
    fun wholeLoginThroughCodeStepWithWrongCodeFirst() {
        act(InputChangedAction(mobile), SubmitAction)
        assertEquals(InputStep.CodeInput, model().currentUserState)

        // EmailChangedAction fills the code field, so "wrong" is submitted as a code and gets
        // WrongCode. The message shows, the step falls back to MobileInput and the code field is
        // emptied.
        act(EmailChangedAction("wrong"), SubmitAction)
        assertEquals("Wrong code. Ask for a new one.", model().errorMessage)
        assertEquals(InputStep.MobileInput, model().currentUserState)
        assertEquals("", model().codeInput.input.inputText)
        assertEquals(0, homeVisits)

        // Submitting again from MobileInput sends a new code, which overwrites both the stored
        // code and the outbox entry, so enterSentCode reads the current one.
        act(SubmitAction)
        enterSentCode()
        assertEquals(1, homeVisits)
        assertEquals(mobile, session.user)
    }

    @Test
    fun anOpenScreenIsBusyWhileTheCodeIsSentAndIdleAfterwards() = runBlocking {
        val network = CompletableDeferred<Unit>().also { slowNetwork = it }
        repository.handleAction(InputChangedAction(mobile))
        // Watches only the identifier field's enabled flag; distinctUntilChanged drops repeats, so
        // each receive sees a change.
        val fieldEnabled = repository.state.map { (it as Resource.Success).data.identifierInput.input.enabled }
            .distinctUntilChanged().produceIn(this)
        assertTrue(fieldEnabled.receive())

        // Launched, not awaited, so submit suspends inside slowNetwork.await while the test
        // observes the busy state.
        val submit = launch { repository.handleAction(SubmitAction) }
        // withTimeout turns a missing busy state into a failure after 5000 ms instead of a hang.
        assertFalse(withTimeout(5000) { fieldEnabled.receive() })
        network.complete(Unit)
        submit.join()
        assertTrue(withTimeout(5000) { fieldEnabled.receive() })
        // produceIn started a coroutine in runBlocking's scope, and runBlocking waits for its
        // children, so the channel must be cancelled for the test to return.
        fieldEnabled.cancel()
    }

    @Test
    fun malformedIdentifierGivesTheMessageForItsContactType() {
        // "12ab" fails the mobile pattern, so no code is sent and LoginApi gives the mobile
        // message.
        act(InputChangedAction("12ab"), SubmitAction)
        assertEquals("That is not a valid mobile number.", model().errorMessage)

        // After the switch to Email, "nobody.example" has no @ and fails too. The outbox stays
        // empty because neither identifier matched.
        act(ContactTypeChangedAction(ContactType.Email), InputChangedAction("nobody.example"), SubmitAction)
        assertEquals("That is not a valid email address.", model().errorMessage)
        assertTrue(service.outbox.isEmpty())
    }

    @Test
    fun resetKeepsInputAndContactTypeChangeClearsAll() {
        // ResetAction on the code step returns to MobileInput, keeps the identifier and drops the
        // partly typed code.
        act(InputChangedAction(mobile), SubmitAction, EmailChangedAction("1"), ResetAction)
        assertEquals(InputStep.MobileInput, model().currentUserState)
        assertEquals(mobile, model().identifierInput.input.inputText)
        assertEquals("", model().codeInput.input.inputText)

        // "bad" fails validation and leaves an error; the later contact type change must clear the
        // identifier, the code and the error together.
        act(InputChangedAction("bad"), SubmitAction, EmailChangedAction("9"), ContactTypeChangedAction(ContactType.Email))
        val model = model()
        assertEquals(ContactType.Email, model.identifierInput.contactType)
        assertEquals("", model.identifierInput.input.inputText)
        assertEquals("", model.codeInput.input.inputText)
        assertNull(model.errorMessage)
    }

    @Test
    fun logoutRunsOnLogoutBeforeTheSessionIsCleared() {
        logIn()
        act(LogoutAction)
        // userAtLogout captures session.user inside onLogout. Equal to mobile means the callback
        // ran while the user was still signed in, and the null afterwards means logout then
        // cleared the session.
        assertEquals(mobile, userAtLogout)
        assertNull(session.user)
    }

    @Test
    fun impersonationNeedsASignedInUser() {
        // With nobody signed in, the action must neither throw out of handleAction nor set a user.
        act(ImpersonateAction("someone"))
        assertNull(session.user)

        logIn()
        act(ImpersonateAction("someone"))
        // Once logged in, impersonation replaces the session user.
        assertEquals("someone", session.user)
    }

    @Test
    fun builderEnablesButtonsWithTextWhileIdleAndShowsSelectorForSeveralTypes() {
        // Builds models on the identifier step with no error, varying the offered types, both
        // texts and loading.
        fun build(types: List<ContactType>, input: String, code: String, loading: Boolean) =
            LoginUiModel(ContactModel(types), InputStep.MobileInput, ContactType.MobileNumber, input, code, null, loading)

        val both = ContactType.entries
        // A space-only identifier keeps Send code off, while one character turns it on.
        assertFalse(build(both, " ", "", false).identifierInput.button.enabled)
        assertTrue(build(both, "1", "", false).identifierInput.button.enabled)
        // The code button follows only the code text, whatever the identifier holds.
        assertFalse(build(both, "1", "", false).codeInput.button.enabled)
        assertTrue(build(both, "1", "1", false).codeInput.button.enabled)
        // Loading disables both buttons even when both fields have text.
        assertFalse(build(both, "1", "1", true).identifierInput.button.enabled)
        assertFalse(build(both, "1", "1", true).codeInput.button.enabled)

        // The selector shows for two offered types and hides for a single one.
        assertTrue(build(both, "", "", false).identifierInput.showContactTypeSelector)
        assertFalse(build(listOf(ContactType.Email), "", "", false).identifierInput.showContactTypeSelector)
    }
}
