/*
 * Authentication outcomes; Success covers both a sent code and a completed login.
 */
package no.callelor.common.model.auth

enum class AuthError { Success, InvalidIdentifier, WrongCode }
