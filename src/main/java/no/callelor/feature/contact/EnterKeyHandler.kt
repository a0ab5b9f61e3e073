/*
 * Adapts a Compose key listener so that a hardware Enter press reports the text field's latest
 * text.
 */
package no.callelor.feature.contact

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** Passes the current text to [callback] when Enter is pressed down. */
internal class EnterKeyHandler(
    private val callback: (String) -> Unit,
    private val state: MutableState<String>,
) : (KeyEvent) -> Boolean {
    /**
     * Reads state.value at press time, so the callback sees the text as typed, not as it was when
     * the handler was built.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean =
        when (keyEvent.key) {
            Key.Enter -> {
                when (keyEvent.type) {
                    KeyEventType.KeyDown -> {
                        callback(state.value)
                        true
                    }
                    else -> {
                        // Enter key-up events return false, so they are not consumed.
                        false
                    }
                }
            }
            else -> {
                false
            }
        }
}
