/*
 * Carries a single nullable userId string, which defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class ClearUserDataResult(
    val userId: String? = null
)
