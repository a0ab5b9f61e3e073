/*
 * Shows a modal dialog that asks the user to confirm, with the given message in its body and
 * Confirm and Cancel buttons. Pressing Confirm calls onConfirm once and swaps the button for a
 * small spinner, so the dialog stays up while the caller's work runs. Cancel, a back press or an
 * outside tap call onDismiss. Neither callback hides the dialog, so the caller closes it by no
 * longer composing ConfirmationDialog.
 */
package no.callelor.feature.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import commonresources.confirmation_message
import featureresources.Res
import featureresources.cancel
import featureresources.confirm
import featureresources.confirmation_title
import org.jetbrains.compose.resources.stringResource
import commonresources.Res as CommonRes

@Composable
fun ConfirmationDialog(
    message: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Starts true, so the dialog appears as soon as this composable enters composition.
    var openDialog by remember {
        mutableStateOf(value = true)
    }

    if (openDialog) {
        // Once set, the flag stays true until the dialog leaves composition, which keeps Confirm
        // from being pressed twice.
        val isRunning =
            remember {
                mutableStateOf(false)
            }

        // The body uses confirmation_message as a String.format pattern with message as its only
        // argument, so the message appears at the pattern's format specifier.
        AlertDialog(
            onDismissRequest = { onDismiss() },
            title = {
                Text(
                    text = stringResource(Res.string.confirmation_title),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
            confirmButton = {
                if (isRunning.value) {
                    // A fixed 48 by 58 dp box centres the 22 dp spinner where the button was.
                    Box(
                        modifier =
                            Modifier
                                .width(48.dp)
                                .height(58.dp),
                    ) {
                        CircularProgressIndicator(
                            modifier =
                                Modifier
                                    .size(22.dp)
                                    .align(Alignment.Center),
                            color = MaterialTheme.colorScheme.onSurface,
                            strokeWidth = 2.dp,
                        )
                    }
                } else {
                    // The flag is set before onConfirm is called, and the recomposition this
                    // triggers replaces the button with the spinner.
                    TextButton(
                        onClick = {
                            isRunning.value = true
                            onConfirm()
                        },
                    ) {
                        Text(
                            text = stringResource(Res.string.confirm),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        onDismiss()
                    },
                ) {
                    // Cancel stays enabled while the spinner shows, so onDismiss can still follow
                    // onConfirm.
                    Text(
                        text = stringResource(Res.string.cancel),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            },
            tonalElevation = 0.dp,
            text = {
                Text(
                    text =
                        String.format(
                            stringResource(CommonRes.string.confirmation_message),
                            message,
                        ),
                    color = MaterialTheme.colorScheme.onSurface,
                )
            },
        )
    }
}
