/*
 * Renders ConfirmationDialog on its own and checks three things: the title, the question built
 * from the message, and that each button reaches its own callback exactly once.
 */
package no.callelor.feature.dialog

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class ConfirmationDialogTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun showsTheMessageAndReportsCancelAndConfirm() {
        var dismissals = 0
        var confirmations = 0
        rule.setContent {
            ConfirmationDialog(message = "log out", onDismiss = { dismissals++ }, onConfirm = { confirmations++ })
        }
        rule.onNodeWithText("Are you sure?").assertExists()
        rule.onNodeWithText("Do you want to log out?").assertExists()

        rule.onNodeWithText("Cancel").performClick()
        assertEquals(1, dismissals)

        // Confirm can be clicked after Cancel because onDismiss here only counts, so the dialog
        // stays shown. After confirming, the button is replaced by an indeterminate progress
        // indicator.
        rule.onNodeWithText("Confirm").performClick()
        assertEquals(1, confirmations)
        rule.onNodeWithText("Confirm").assertDoesNotExist()
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
    }
}
