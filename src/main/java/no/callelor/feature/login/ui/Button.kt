package no.callelor.feature.login.ui

import no.callelor.feature.login.model.LoginAction

/**
 * Carries its action even when enabled is false; the two are independent.
 */
data class Button(
    val title: String,
    val enabled: Boolean,
    val action: LoginAction,
)
