/*
 * Single-method interface, so a lambda can be passed wherever a Navigator is expected.
 */
package no.callelor.feature.login2

fun interface Navigator {
    fun navigateToHome()
}
