package no.callelor.common.model.session

class Session {
    /** The signed-in identifier, or null when nobody is signed in. */
    var user: String? = null

    fun clear() {
        user = null
    }
}
