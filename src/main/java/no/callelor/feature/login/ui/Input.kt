/*
 * Holds a text field's current text, hint text and enabled flag.
 */
package no.callelor.feature.login.ui

data class Input(
    val inputText: String,
    val hintText: String,
    val enabled: Boolean,
)
