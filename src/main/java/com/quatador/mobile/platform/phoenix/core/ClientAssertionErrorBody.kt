package com.quatador.mobile.platform.phoenix.core

/**************************************
* ClientAssertionErrorBody
*
*  Defines the error codes, and error messages for failures while performing client assertion
*
***************************************/

enum class ClientAssertionErrorBody constructor(val errorCode: Int, val message: String) {
    /**
     * Codes are logged by DcrClientAssertionException, so each constant needs a distinct
     * errorCode.
     */
    UNKNOWN_ERROR(0, "Unknown Error"),
    CLIENT_ASSERTION_NOT_ENABLED(1,"Client Assertion Feature Not Enabled"),
    DCR_CLIENT_ID_EMPTY(2,"DCR Client ID Empty"),
    JWT_FAILURE(3,"JWT Builder Failed To Create Client Assertion"),
    CLIENT_ASSERTION_CLASS_MISSING(4, "DCR Module Missing"),
}
