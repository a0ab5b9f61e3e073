package no.callelor.feature.login.ui

/**
 * Groups the code step's info text, code field and login button.
 */
data class CodeInput(
    val info: String,
    val codeInput: Input,
    val loginButton: Button
)
