package no.callelor.feature.login.ui

/**
 * helpText may be null independently of isImpersonateUserOn; intent is always required.
 */
data class ImpersonateUser(
    val isImpersonateUserOn: Boolean,
    val helpText: String?,
    val intent: ImpersonateUserIntent
)
