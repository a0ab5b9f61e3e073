/*
 * Holds the whole login screen state in one value; errorMessage and impersonateUserIntent may be
 * null, while both input sections are always present alongside the current InputStep.
 */
package no.callelor.feature.login.ui

import no.callelor.feature.login.InputStep

data class FeltLoggLoginUiModel(
    val header: String,
    val errorMessage: String?,
    val currentUserState: InputStep,

    val identifierInput: IdentifierInput,
    val codeInput: CodeInput,
    val impersonateUserIntent: ImpersonateUser?,
)
