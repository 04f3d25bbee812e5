/*
 * Parses a GraphQL error message of the form "<digits>: <text>" into a numeric code, the text
 * after the colon and space, and the Type matching that code. Any value the message can't supply
 * stays null.
 */
package com.yahoo.mobile.client.android.ecshopping.util

class ShpGqlShoppingException(message: String?) : ShpGqlException(message) {

    val errorCode: Int?
    val errorMessage: String?
    val errorType: Type?

    init {
        if (message == null) {
            errorCode = null
            errorMessage = null
            errorType = null
        } else {
            // For "4114: some text", errorCode is 4114, errorMessage is "some text" and errorType
            // is PARTICULAR_MEMBER_ACT_NOT_STARTED. A message without that shape leaves all three
            // null.
            val matchResult = "^(\\d+): (.+)$".toRegex().find(message)
            errorCode = matchResult?.groupValues?.get(1)?.toIntOrNull()
            errorMessage = matchResult?.groupValues?.get(2)
            errorType = Type.valueOf(errorCode)
        }
    }

    enum class Type(val code: Int) {
        PARTICULAR_MEMBER_ONLY(4111),
        PARTICULAR_MEMBER_ACT_NOT_STARTED(4114),
        PARTICULAR_MEMBER_ACT_EXPIRED(4115),
        ;

        companion object {
            /**
             * Return matching member from given code. If can't find the target, return null.
             */
            fun valueOf(code: Int?): Type? {
                // A code that no entry lists, such as 4112, gives null.
                return if (code == null) null else entries.find { it.code == code }
            }
        }
    }
}
