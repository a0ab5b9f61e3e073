/*
 * Writes error lines to standard error, prefixed with E/ and the tag.
 */
package no.callelor.common

object Logger {
    fun e(tag: String, message: String) {
        System.err.println("E/$tag: $message")
    }
}
