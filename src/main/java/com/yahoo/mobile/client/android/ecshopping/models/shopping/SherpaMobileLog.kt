/*
 * Carries a single nullable status; equality and copying come from the data class.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class SherpaMobileLog(
        val status: Status?
)
