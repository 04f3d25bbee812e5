package com.quatador.mobile.shadowfax

/**
 * Thrown when user information has already been set.
 */

class UserInformationAlreadySetException(msg: String? = ERROR_MESSAGE) : Exception(msg) {

    companion object {
        const val ERROR_MESSAGE = "User information already set!!"
    }

    /**
     * Returns only the message, without the class name, or an empty string when the message is
     * null.
     */
    override fun toString(): String {
        return message.orEmpty()
    }
}
