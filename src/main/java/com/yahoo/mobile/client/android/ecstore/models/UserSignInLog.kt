/*
 * Holds a nullable SherpaMobileLog, which YDHTResult reads to decide success.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class UserSignInLog(
    val sherpaMobileLog: SherpaMobileLog?
)
