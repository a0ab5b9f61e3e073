package no.callelor.feature.contact

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign

// The screen names these library values in a hidden form; they are left undecoded, so each gives
// the library's unspecified value.
internal fun ColorScheme.q(): Color = Color.Unspecified

internal fun TextAlign.Companion.d(): TextAlign = TextAlign.Unspecified

internal fun KeyboardType.Companion.d(): KeyboardType = KeyboardType.Unspecified

internal fun KeyboardType.Companion.e(): KeyboardType = KeyboardType.Unspecified

internal fun KeyboardType.Companion.f(): KeyboardType = KeyboardType.Unspecified
