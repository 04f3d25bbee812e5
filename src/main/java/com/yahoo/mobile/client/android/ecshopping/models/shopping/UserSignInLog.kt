/*
 * Wraps an optional SherpaMobileLog as the only payload of a sign-in log.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class UserSignInLog(val sherpaMobileLog: SherpaMobileLog?)
