/*
 * Marker interface for login actions; the object actions carry no data.
 */
package no.callelor.feature.login.model

interface LoginAction

data class ImpersonateAction(val user: String) : LoginAction

object LogoutAction : LoginAction

object ResetAction : LoginAction

object SubmitAction : LoginAction
