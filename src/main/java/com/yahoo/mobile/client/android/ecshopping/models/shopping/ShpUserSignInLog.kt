/*
 * Wraps a nullable sherpaMobileLog value for a user sign-in.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpUserSignInLog(
    val sherpaMobileLog: ShpSherpaMobileLog?
)
