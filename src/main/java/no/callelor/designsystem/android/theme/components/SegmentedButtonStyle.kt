/*
 * Exposes segmented button colors through a composable getter, so they can only be read during
 * composition; the getter returns the Material 3 defaults.
 */
package no.callelor.designsystem.android.theme.components

import androidx.compose.material3.SegmentedButtonColors
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.runtime.Composable

object SegmentedButtonStyle {
    val colors: SegmentedButtonColors
        @Composable get() = SegmentedButtonDefaults.colors()
}
