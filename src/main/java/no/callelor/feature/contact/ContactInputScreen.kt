/*
 * Renders a two-step sign-in input flow inside a horizontal pager: one page collects a mobile
 * number or email, the other a code. Each page reads its text, labels and button state from the
 * shared LoginUiModel and reports every edit, selection and submit upward as a LoginAction through
 * the single onAction callback, so the screen keeps no input state of its own. Small helper
 * functions build each action, so the composables only wire lambdas to them. The caller owns the
 * PagerState and so decides which step is on screen, while the passed FocusRequester is bound to
 * the code field.
 */
package no.callelor.feature.contact

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import no.callelor.common.model.ContactModel.ContactType
import no.callelor.designsystem.android.theme.components.SegmentedButtonStyle
import no.callelor.feature.login.ContactTypeChangedAction
import no.callelor.feature.login.EmailChangedAction
import no.callelor.feature.login.FieldSubmittedAction
import no.callelor.feature.login.InputChangedAction
import no.callelor.feature.login.InputStep
import no.callelor.feature.login.model.LoginAction
import no.callelor.feature.login.LoginUiModel

/**
 * Entry point; page indices from the pager are passed straight through as the step number that
 * ContactInputContent matches against InputStep ordinals.
 */
@Composable
fun ContactInputScreen(
    pagerState: PagerState,
    loginModel: LoginUiModel,
    onAction: (LoginAction) -> Unit,
    focusManager: FocusManager,
    focusRequester: FocusRequester,
) {
    // Each pager page hosts one step of the input flow.
    HorizontalPager(state = pagerState) { page ->
        ContactInputContent(
            loginModel = loginModel,
            onAction = onAction,
            focusManager = focusManager,
            focusRequester = focusRequester,
            step = page,
        )
    }
}

@Composable
private fun ContactTypeSelector(
    contactType: ContactType,
    mobileHint: String,
    emailHint: String,
    onContactTypeChanged: (ContactType) -> Unit,
) {
    // The list order fixes both the button order and each button's position-based shape, so mobile
    // is always the leading segment.
    val contactTypes = listOf(ContactType.MobileNumber, ContactType.Email)
    SingleChoiceSegmentedButtonRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
            ) {
                ContactTypeOptions(
                    contactTypes = contactTypes,
                    selectedContactType = contactType,
                    onContactTypeChanged = onContactTypeChanged,
                    mobileHint = mobileHint,
                    emailHint = emailHint,
                )
            }
}

/**
 * Full-width description text with bottom spacing, shown above each step's field.
 */
@Composable
private fun InputHint(text: String) {
    Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                color = MaterialTheme.colorScheme.q(),
                textAlign = TextAlign.d(),
            )
}

/**
 * Forwards each keystroke in the identifier field as an InputChangedAction so the model, not this
 * screen, holds the text.
 */
private fun notifyInputChanged(onAction: (LoginAction) -> Unit, text: String) {
    onAction(InputChangedAction(text))
}

private fun notifyContactTypeChanged(onAction: (LoginAction) -> Unit, contactType: ContactType) {
    onAction(ContactTypeChangedAction(contactType))
}

private fun notifyEmailChanged(onAction: (LoginAction) -> Unit, email: String) {
    onAction(EmailChangedAction(email))
}

/**
 * Called from the keyboard completion of the identifier field; the text argument is not read, the
 * submitted value comes from the model.
 */
private fun submitIfValid(loginModel: LoginUiModel, onAction: (LoginAction) -> Unit, text: String) {
    // Gating on the button's enabled flag makes the keyboard action behave like the visible
    // button, so an incomplete entry is not sent just by pressing done.
    if (loginModel.identifierInput.button.enabled) {
        onAction(loginModel.identifierInput.button.action)
    }
}

/**
 * Unlike submitIfValid, this sends the button action without checking enabled and then
 * force-clears focus, which drops the active field and usually hides the keyboard.
 */
private fun onConfirmClicked(onAction: (LoginAction) -> Unit, loginModel: LoginUiModel, focusManager: FocusManager) {
    onAction(loginModel.identifierInput.button.action)
    focusManager.clearFocus(true)
}

/**
 * Bundles the identifier text held in the model, the just-completed code text and the current
 * contact type into one FieldSubmittedAction.
 */
private fun notifyFieldSubmitted(onAction: (LoginAction) -> Unit, loginModel: LoginUiModel, text: String) {
    onAction(
                                FieldSubmittedAction(
                                    loginModel.identifierInput.input.inputText,
                                    text,
                                    loginModel.identifierInput.contactType,
                                )
                            )
}

/**
 * Same pattern as onConfirmClicked, but dispatches the code step's button action.
 */
private fun onCodeConfirmClicked(onAction: (LoginAction) -> Unit, loginModel: LoginUiModel, focusManager: FocusManager) {
    onAction(loginModel.codeInput.button.action)
    focusManager.clearFocus(true)
}

@Composable
private fun ContactInputContent(
    loginModel: LoginUiModel,
    onAction: (LoginAction) -> Unit,
    focusManager: FocusManager,
    focusRequester: FocusRequester,
    step: Int,
) {
    // The fixed 270 dp width keeps both pages the same width regardless of label length.
    Column(
        modifier = Modifier.width(270.dp),
    ) {
        // Steps are matched by ordinal, so page 0 shows the first InputStep constant, page 1 the
        // second; a page index matching no constant renders an empty column.
        when (step) {
            InputStep.MobileInput.ordinal -> {
                InputHint(text = loginModel.identifierInput.description)
                // The selector is optional; when hidden, the current contactType from the model
                // still decides the keyboard below.
                if (loginModel.identifierInput.showContactTypeSelector) {
                    ContactTypeSelector(contactType = loginModel.identifierInput.contactType,
                        mobileHint = loginModel.identifierInput.mobileLabel,
                        emailHint = loginModel.identifierInput.emailLabel,
                        onContactTypeChanged = { contactType ->
                            notifyContactTypeChanged(onAction, contactType)
                        })
                }
                // The keyboard follows the selected contact type, so switching the selector
                // changes the keyboard shown for the same field.
                val keyboardType = when (loginModel.identifierInput.contactType) {
                    ContactType.MobileNumber -> KeyboardType.e()
                    ContactType.Email -> KeyboardType.f()
                }
                ContactForm(
                    fieldModel = loginModel.identifierInput.input,
                    keyboardType = keyboardType,
                    onTextChange = { notifyInputChanged(onAction, it) },
                    onCompleted = { submitIfValid(loginModel, onAction, it) },
                )
                ConfirmButton(
                    buttonModel = loginModel.identifierInput.button,
                    onConfirmClicked = {
                        onConfirmClicked(onAction, loginModel, focusManager)
                    },
                )
            }

            InputStep.CodeInput.ordinal -> {
                // The constant key means the focus request runs once each time this page enters
                // composition, not on every recomposition.
                LaunchedEffect("focus_code_input") {
                    focusRequester.requestFocus()
                }
                InputHint(text = loginModel.codeInput.description)
                // Binds the caller's FocusRequester to the code field so the effect above has a
                // target.
                val codeFieldModifier = Modifier.focusRequester(focusRequester)
                // Both contact types currently yield the same modifier.
                val fieldModifier = when (loginModel.identifierInput.contactType) {
                    ContactType.MobileNumber -> codeFieldModifier
                    ContactType.Email -> codeFieldModifier
                }
                // Edits in the code field are sent as EmailChangedAction, and completion sends the
                // combined FieldSubmittedAction.
                ContactForm(
                    modifier = fieldModifier,
                    fieldModel = loginModel.codeInput.input,
                    keyboardType = KeyboardType.d(),
                    onTextChange = { notifyEmailChanged(onAction, it) },
                    onCompleted = { notifyFieldSubmitted(onAction, loginModel, it) },
                )
                ConfirmButton(
                    buttonModel = loginModel.codeInput.button,
                    onConfirmClicked = {
                        onCodeConfirmClicked(onAction, loginModel, focusManager)
                    },
                )
            }

            else -> {}
        }
    }
}

/**
 * Picks the label for one segment from the two supplied strings by contact type.
 */
@Composable
private fun ContactTypeLabel(contactType: ContactType, mobileText: String, emailText: String) {
    val textToShow = when (contactType) {
        ContactType.MobileNumber -> mobileText
        ContactType.Email -> emailText
    }
    Text(text = textToShow)
}

/**
 * Extension on the row scope because SegmentedButton can only be placed inside a
 * SingleChoiceSegmentedButtonRow.
 */
@Composable
private fun SingleChoiceSegmentedButtonRowScope.ContactTypeOptions(
    contactTypes: List<ContactType>,
    selectedContactType: ContactType,
    onContactTypeChanged: (ContactType) -> Unit,
    mobileHint: String,
    emailHint: String,
) {
    // Selection is derived by comparing with the model's type, so a click only changes the
    // highlight once the model updates; itemShape with index 0 of 2 gives the start shape, index 1
    // of 2 the end shape.
    contactTypes.forEachIndexed { index, contactType ->
        SegmentedButton(
            selected = contactType == selectedContactType,
            onClick = { onContactTypeChanged(contactType) },
            shape = SegmentedButtonDefaults.itemShape(
                index = index,
                count = contactTypes.size,
            ),
            colors = SegmentedButtonStyle.colors,
        ) {
            // Labels come from the model's mobile and email strings rather than being fixed text.
            ContactTypeLabel(contactType, mobileHint, emailHint)
        }
    }
}
