/*
 * Renders a full-width Material button from a button model. The model's title is the label, its
 * enabled flag decides whether clicks are accepted, and each click goes to onConfirmClicked.
 */
package no.callelor.feature.contact

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import no.callelor.feature.login.ui.Button as ButtonModel

@Composable
fun ConfirmButton(
    buttonModel: ButtonModel,
    onConfirmClicked: () -> Unit,
) {
    Button(
        modifier = Modifier.fillMaxWidth(),
        enabled = buttonModel.enabled,
        onClick = onConfirmClicked,
    ) {
        Text(text = buttonModel.title)
    }
}
