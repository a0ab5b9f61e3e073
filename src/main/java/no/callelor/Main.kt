/*
 * Launches a desktop Compose window that wires one Session, a SignInServiceStandIn authenticator,
 * LoginApi, a fixed contact source and an Impersonator into a LoginRepository. A loggedIn flag
 * chooses the screen: the navigator lambda sets it, and the logout lambda clears it and bumps a
 * counter that rebuilds the repository. LoginView renders the repository's state and sends user
 * actions back through handleAction. HomeView reads the user from the shared Session and asks for
 * confirmation before sending LogoutAction.
 */
package no.callelor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import no.callelor.common.model.ContactModel
import no.callelor.common.model.ContactModel.ContactType
import no.callelor.common.model.Resource
import no.callelor.common.model.data.DataSource
import no.callelor.common.model.impersonation.Impersonator
import no.callelor.common.model.session.Session
import no.callelor.feature.contact.ContactInputScreen
import no.callelor.feature.dialog.ConfirmationDialog
import no.callelor.feature.login.InputStep
import no.callelor.feature.login.model.LoginApi
import no.callelor.feature.login.model.LogoutAction
import no.callelor.feature.login.model.ResetAction
import no.callelor.feature.login2.LoginRepository
import no.callelor.stubs.SignInServiceStandIn

fun main() {
    val session = Session()
    // The authenticator writes the signed-in identifier into this same session, which HomeView
    // then shows.
    val authenticator = SignInServiceStandIn(session)
    val api = LoginApi()
    // Offers both contact types, so the built model sets showContactTypeSelector and the login
    // screen shows the selector.
    val dataSource = object : DataSource {
        override val contact = flowOf(ContactModel(ContactType.entries))
    }
    val impersonator = Impersonator()

    application {
        // Both repository lambdas below write this flag, and changing it switches the Surface to
        // the other view.
        var loggedIn by remember { mutableStateOf(false) }
        // Each logout starts a new repository: the old one keeps its busy flag after a success.
        var logouts by remember { mutableStateOf(0) }
        // Keyed on logouts, so incrementing the counter drops this repository and builds a new one
        // around the same api, session and authenticator.
        val repository = remember(logouts) {
            LoginRepository(api, dataSource, authenticator, session, impersonator, navigator = { loggedIn = true }) {
                logouts++
                loggedIn = false
            }
        }

        Window(onCloseRequest = ::exitApplication, title = "Log in") {
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    if (loggedIn) HomeView(session, repository) else LoginView(repository)
                }
            }
        }
    }
}

/**
 * Shows nothing until the repository has emitted a Resource.Success; the null initial value makes
 * the function return early.
 */
@Composable
private fun LoginView(repository: LoginRepository) {
    val scope = rememberCoroutineScope()
    val resource by repository.state.collectAsState(initial = null)
    val model = (resource as? Resource.Success)?.data ?: return
    // One page per InputStep, so a step's ordinal is its page index.
    val pagerState = rememberPagerState { InputStep.entries.size }

    // Model to pager: whenever currentUserState changes, the pager animates to that step's page.
    LaunchedEffect(model.currentUserState) {
        pagerState.animateScrollToPage(model.currentUserState.ordinal)
    }
    // Pager to model: if the user swipes back to the identifier page while the model is still on
    // the code step, ResetAction returns the model to MobileInput, so the two stay in step.
    LaunchedEffect(pagerState.settledPage) {
        if (pagerState.settledPage == InputStep.MobileInput.ordinal && model.currentUserState == InputStep.CodeInput) {
            repository.handleAction(ResetAction)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(text = model.header, style = MaterialTheme.typography.headlineSmall)
        model.errorMessage?.let { Text(text = it, color = MaterialTheme.colorScheme.error) }
        // Actions are launched in the remembered scope, so any still running are cancelled when
        // LoginView leaves the composition.
        ContactInputScreen(
            pagerState = pagerState,
            loginModel = model,
            onAction = { action -> scope.launch { repository.handleAction(action) } },
            focusManager = LocalFocusManager.current,
            focusRequester = remember { FocusRequester() },
        )
    }
}

@Composable
private fun HomeView(session: Session, repository: LoginRepository) {
    val scope = rememberCoroutineScope()
    var confirming by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Read directly from the shared Session during composition; session.user is a plain
        // property, not Compose state.
        Text(text = "Logged in as ${session.user}")
        Button(onClick = { confirming = true }) { Text(text = "Log out") }
    }
    if (confirming) {
        // Confirm does not reset confirming, so the dialog stays up until the logout clears
        // loggedIn and HomeView leaves the composition.
        ConfirmationDialog(
            message = "log out",
            onDismiss = { confirming = false },
            onConfirm = { scope.launch { repository.handleAction(LogoutAction) } },
        )
    }
}
