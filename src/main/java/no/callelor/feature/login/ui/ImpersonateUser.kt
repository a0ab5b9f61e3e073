/*
 * Pairs the impersonation on/off flag and optional help text with its ImpersonateAction.
 */
package no.callelor.feature.login.ui

import no.callelor.feature.login.model.ImpersonateAction

data class ImpersonateUser(
    val isImpersonateUserOn: Boolean,
    val helpText: String?,
    val intent: ImpersonateAction
)
