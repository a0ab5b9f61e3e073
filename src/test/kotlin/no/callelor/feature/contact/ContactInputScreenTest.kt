/*
 * Drives ContactInputScreen with a Compose test rule and records every action it emits. show()
 * builds the model with LoginUiModel and keeps it in local state. It rebuilds the model from each
 * InputChangedAction, so typed text flows back into the screen, and it starts the pager on the
 * tested step's page. The tests check exact action sequences: for the identifier page (Enter on an
 * empty field, typing then Enter, the type selector) and for the code page.
 */
package no.callelor.feature.contact

import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import no.callelor.common.model.ContactModel
import no.callelor.common.model.ContactModel.ContactType
import no.callelor.feature.login.ContactTypeChangedAction
import no.callelor.feature.login.EmailChangedAction
import no.callelor.feature.login.FieldSubmittedAction
import no.callelor.feature.login.InputChangedAction
import no.callelor.feature.login.InputStep
import no.callelor.feature.login.LoginUiModel
import no.callelor.feature.login.model.LoginAction
import no.callelor.feature.login.model.SubmitAction
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class ContactInputScreenTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test and
     * keeps actions in the order they were emitted.
     */
    private val actions = mutableListOf<LoginAction>()
    /**
     * A getter, so each use searches the tree again for the node that accepts set-text input.
     */
    private val field get() = rule.onNode(hasSetTextAction())

    /** Shows the screen on step's page; like the repository, typed input is fed back into the model. */
    private fun show(step: InputStep, input: String) {
        // Mobile type, empty code, no error and not loading are fixed; only the identifier text
        // changes between rebuilds.
        fun model(text: String) = LoginUiModel(ContactModel(ContactType.entries), step, ContactType.MobileNumber, text, "", null, false)
        rule.setContent {
            var loginModel by remember { mutableStateOf(model(input)) }
            ContactInputScreen(
                pagerState = rememberPagerState(initialPage = step.ordinal) { InputStep.entries.size },
                loginModel = loginModel,
                onAction = { action ->
                    actions += action
                    if (action is InputChangedAction) loginModel = model(action.input)
                },
                focusManager = LocalFocusManager.current,
                focusRequester = remember { FocusRequester() },
            )
        }
    }

    @Test
    fun identifierPageSendsEditsSubmitAndContactType() {
        show(InputStep.MobileInput, "")
        // Enter on an empty identifier field must emit no action at all, not even SubmitAction.
        field.requestFocus().performKeyInput { pressKey(Key.Enter) }
        assertEquals(emptyList<LoginAction>(), actions)

        field.performTextInput("12345678")
        field.performKeyInput { pressKey(Key.Enter) }
        // performTextInput yields a single InputChangedAction carrying the full text, and Enter
        // then emits SubmitAction.
        assertEquals(listOf(InputChangedAction("12345678"), SubmitAction), actions)

        // The "Email" option is on screen because both types are offered; clicking it must emit a
        // type change to Email.
        rule.onNodeWithText("Email").performClick()
        assertEquals(ContactTypeChangedAction(ContactType.Email), actions.last())
    }

    @Test
    fun codePageSubmitsIdentifierCodeAndContactType() {
        // Starts on the code page with the identifier already typed, because the submit must carry
        // it.
        show(InputStep.CodeInput, "12345678")
        field.performTextInput("123456")
        field.performKeyInput { pressKey(Key.Enter) }
        // Typed code arrives as EmailChangedAction. Enter then sends a FieldSubmittedAction that
        // bundles identifier, code and contact type, instead of SubmitAction.
        assertEquals(
            listOf(EmailChangedAction("123456"), FieldSubmittedAction("12345678", "123456", ContactType.MobileNumber)),
            actions,
        )
    }
}
