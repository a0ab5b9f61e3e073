package no.callelor.feature.login

/** The login steps, in the order of the pager's pages. */
enum class InputStep { MobileInput, CodeInput }
