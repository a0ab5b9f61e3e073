/*
 * Groups a code step's description, its text Input and the Button acting on it.
 */
package no.callelor.feature.login.ui

data class CodeInput(
    val description: String,
    val input: Input,
    val button: Button
)
