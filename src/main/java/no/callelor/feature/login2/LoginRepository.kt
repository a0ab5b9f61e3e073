/*
 * Holds the login screen state in several state flows and turns user actions into writes to those
 * flows and calls to the authenticator. The public state flow combines all of them with the latest
 * contact from the data source into one UI model, so any write appears in the UI without further
 * calls. Submissions go through login, which a mutex limits to one attempt at a time. Login moves
 * the step from mobile input to code input, and then on to home navigation.
 */
package no.callelor.feature.login2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import no.callelor.common.Logger
import no.callelor.common.model.Resource
import no.callelor.common.model.auth.AuthError
import no.callelor.common.model.auth.Authenticator
import no.callelor.common.model.ContactModel.ContactType
import no.callelor.common.model.data.DataSource
import no.callelor.common.model.impersonation.Impersonator
import no.callelor.common.model.session.Session
import no.callelor.feature.login.ContactTypeChangedAction
import no.callelor.feature.login.EmailChangedAction
import no.callelor.feature.login.FieldSubmittedAction
import no.callelor.feature.login.model.ImpersonateAction
import no.callelor.feature.login.InputChangedAction
import no.callelor.feature.login.InputStep
import no.callelor.feature.login.model.LoginAction
import no.callelor.feature.login.model.LoginApi
import no.callelor.feature.login.LoginUiModel
import no.callelor.feature.login.model.LogoutAction
import no.callelor.feature.login.model.ResetAction
import no.callelor.feature.login.model.SubmitAction

/**
 * Contains logic for handling step changes in login and managing the login UI state.
 */
class LoginRepository(
    private val api: LoginApi,
    private val dataSource: DataSource,
    private val authenticator: Authenticator,
    private val session: Session,
    private val impersonator: Impersonator,
    private val navigator: Navigator,
    private val onLogout: () -> Unit = { }
) {
    // Tag passed to Logger when impersonation fails.
    private val tag = "AcmeLoginRepository"
    // Backed by a flow that state combines, so each change of the loading flag reaches the UI.
    private val loadingFlow = MutableStateFlow(false)
    private var loading by loadingFlow::value
    // Starts at the mobile step. Login moves it to CodeInput after the first successful call, and
    // a failure or ResetAction sends it back.
    private val stepFlow = MutableStateFlow<InputStep>(InputStep.MobileInput)
    private val contactTypeFlow = MutableStateFlow<ContactType>(ContactType.MobileNumber)
    private val errorFlow = MutableStateFlow<String?>(null)
    private val inputFlow = MutableStateFlow("")
    private val codeFlow = MutableStateFlow("")
    // Guards login only; tryLock with a null owner is matched by unlock(null).
    private val mutex = Mutex()

    // Rebuilds the UI model from the input flows for the latest data source value
    @OptIn(ExperimentalCoroutinesApi::class)
    val state: Flow<Resource<LoginUiModel>> = dataSource.contact
        .transformLatest { contact ->
            emitAll(
                combine(stepFlow, contactTypeFlow, inputFlow, codeFlow, combine(errorFlow, loadingFlow, ::Pair)) { step, contactType, input, code, (error, loading) ->
                    Resource.Success(LoginUiModel(contact, step, contactType, input, code, error, loading))
                }
            )
        }
        .flowOn(Dispatchers.Default)

    suspend fun handleAction(action: LoginAction) {
        when (action) {
            is ContactTypeChangedAction -> {
                // Each edit action clears loading, including a flag left set after a successful
                // login.
                loading = false
                contactTypeFlow.emit(action.contactType)
                // Clears input, code and error so that values typed for the previous contact type
                // are not submitted with the new one; the step is kept.
                inputFlow.emit("")
                codeFlow.emit("")
                errorFlow.emit(null)
            }

            is InputChangedAction -> {
                loading = false
                inputFlow.emit(action.input)
            }

            is EmailChangedAction -> {
                loading = false
                // The email text is stored in codeFlow, which SubmitAction reads as the code
                // argument.
                codeFlow.emit(action.email)
            }

            is SubmitAction -> withContext(Dispatchers.Default) {
                // Reads the flow values at submit time, for example input "12345678" and code ""
                // on the mobile step.
                login(
                    identifier = inputFlow.value,
                    code = codeFlow.value,
                    contactType = contactTypeFlow.value
                )
            }

            is FieldSubmittedAction -> login(
                identifier = action.identifier,
                code = action.code,
                contactType = action.contactType
            )

            LogoutAction -> {
                // onLogout runs before the session is cleared, and it does nothing unless one is
                // passed in.
                onLogout()
                session.clear()
            }

            ResetAction -> {
                // Resets only the code and the step; input, error and loading keep their values.
                codeFlow.emit("")
                stepFlow.emit(InputStep.MobileInput)
            }

            is ImpersonateAction -> {
                try {
                    impersonator.start("Setting impersonate user")
                    // The authenticator call gets 5000 ms. A timeout throws
                    // TimeoutCancellationException, which the catch below handles as a failure.
                    withTimeout(5000) { authenticator.impersonate(action.user) }
                    impersonator.finish()
                } catch (ex: Exception) {
                    Logger.e(tag, "Failed to set impersonate user")
                    // Only the message given to impersonator includes the exception text; the log
                    // line does not.
                    impersonator.fail("Failed to set impersonate user: $ex")
                }
            }
        }
    }

    private suspend fun login(identifier: String, code: String, contactType: ContactType) {
        // A second login while one is running returns at once without queuing. The return comes
        // before try, so unlock never runs on a lock this call does not hold.
        if (!mutex.tryLock(null)) return

        try {
            // Stays true for the whole attempt and is reset on failure, once the code has been
            // sent, or by a later edit action; it stays set after a successful login.
            loading = true
            // Clears the previous error before the new attempt.
            errorFlow.emit(null)
            val result = authenticator.authenticate(
                identifier = identifier,
                code = code,
                contactType = contactType
            )

            // Any result other than Success undoes the attempt: the code is cleared, the step goes
            // back to mobile input, and the message from api is shown.
            if (result != AuthError.Success) {
                loading = false
                codeFlow.emit("")
                stepFlow.emit(InputStep.MobileInput)
                errorFlow.emit(api.errorMessage(result, contactType))
            } else if (stepFlow.value == InputStep.MobileInput) {
                // Success on the mobile step means the code was sent, so the user moves to code
                // input. Success on the code step goes home instead.
                loading = false
                stepFlow.emit(InputStep.CodeInput)
            } else {
                // Loading stays true here, so the screen stays busy while navigating.
                navigator.navigateToHome()
            }
        } finally {
            // Runs on success, on failure and when authenticate throws, so a thrown error does not
            // block later logins.
            mutex.unlock(null)
        }
    }
}
