/*
 * Sealed result wrapper whose Success case carries the loaded data.
 */
package no.callelor.common.model

sealed class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>()
}
