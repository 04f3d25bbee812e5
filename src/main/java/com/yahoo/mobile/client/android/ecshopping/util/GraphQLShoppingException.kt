package com.yahoo.mobile.client.android.ecshopping.util

/**
 * A GraphQL exception whose message may have the form "<code>: <message>"
 */
class GraphQLShoppingException(message: String?) : GraphQLException(message) {

    /**
     * Codes map to the numeric prefix of a "<code>: <message>" exception message.
     */
    enum class Type(val code: Int) {

        PARTICULAR_MEMBER_ONLY(4111),
        PARTICULAR_MEMBER_ACT_NOT_STARTED(4114),
        PARTICULAR_MEMBER_ACT_EXPIRED(4115);

        companion object {
            /**
             * Returns null for a null or unknown code instead of throwing like the built-in enum
             * valueOf.
             */
            fun valueOf(integer: Int?): Type? {
                return values().find { it.code == integer }
            }
        }
    }

    /**
     * Get error code parsed from the exception message
     */
    val errorCode: Int? = message?.let {
        // The pattern must match the whole message, so a message without the "code: " prefix gives
        // null for both code and message.
        Regex("""^(\d+): (.+)$""").find(message)?.groupValues?.get(1)?.toIntOrNull()
    }

    /**
     * Get error message parsed from the exception message
     */
    val errorMessage: String? = message?.let {
        Regex("""^(\d+): (.+)$""").find(message)?.groupValues?.get(2)
    }

    /**
     * Get the error type matching the parsed error code
     */
    val errorType: Type? = Type.valueOf(errorCode)
}
