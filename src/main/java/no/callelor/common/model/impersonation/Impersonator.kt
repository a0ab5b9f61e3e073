/*
 * Reports impersonation progress: start and finish print to standard output, and failures go to
 * standard error.
 */
package no.callelor.common.model.impersonation

class Impersonator {
    fun start(message: String) {
        println(message)
    }

    fun finish() {
        println("Impersonation done")
    }

    fun fail(message: String) {
        System.err.println(message)
    }
}
