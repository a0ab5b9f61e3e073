/*
 * Gives the Material 3 outlined text field defaults unchanged; it can only be called during
 * composition.
 */
package no.callelor.design.common.ui.theme

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable

object AppTheme {
    @Composable
    fun textFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors()
}
