/*
 * Renders a single-line outlined text field driven by an InputModel. It keeps the typed text in
 * local saveable state and reports edits and completion to the caller. Each edit updates that
 * state and then calls onTextChange. Completion reaches onCompleted either through the keyboard's
 * Done action or through EnterKeyHandler on a hardware Enter press, and both paths pass the
 * current local text. The model supplies only the enabled flag, the label and the starting text.
 */
package no.callelor.feature.contact

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import no.callelor.design.common.ui.theme.AppTheme
import no.callelor.feature.login.InputModel

@Composable
fun ContactForm(
    modifier: Modifier = Modifier,
    fieldModel: InputModel,
    keyboardType: KeyboardType,
    onTextChange: (String) -> Unit,
    onCompleted: (String) -> Unit,
) {
    // Read during composition because the Done lambda runs later, outside it; clearFocus(true)
    // there forces focus off the field.
    val focusManager = LocalFocusManager.current

    // The stored text is reset when the model's text switches between empty and non-empty.
    val input =
        rememberSaveable(fieldModel.inputText.isEmpty()) {
            // The key is only whether the text is empty, so a model change from "abc" to "abd"
            // keeps the locally typed text, while a change from "" to "abc" starts over from
            // "abc".
            mutableStateOf(value = fieldModel.inputText)
        }

    OutlinedTextField(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 8.dp)
                .onKeyEvent(
                    EnterKeyHandler(
                        callback = onCompleted,
                        state = input,
                    ),
                ),
        colors = AppTheme.textFieldColors(),
        enabled = fieldModel.enabled,
        label = {
            Text(
                text = fieldModel.hintText,
                color = MaterialTheme.colorScheme.onSurface,
            )
        },
        onValueChange = { value ->
            input.value = value
            onTextChange(value)
        },
        keyboardOptions =
            KeyboardOptions(
                keyboardType = keyboardType,
                imeAction = ImeAction.Done,
            ),
        singleLine = true,
        value = input.value,
        keyboardActions =
            KeyboardActions(
                onDone = {
                    focusManager.clearFocus(true)
                    onCompleted(input.value)
                },
            ),
    )
}
