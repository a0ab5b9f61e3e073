package no.callelor.feature.login.ui

/**
 * Carries its intent even when enabled is false; the two are independent.
 */
data class Button(
    val title: String,
    val enabled: Boolean,
    val intent: ButtonIntent,
)
