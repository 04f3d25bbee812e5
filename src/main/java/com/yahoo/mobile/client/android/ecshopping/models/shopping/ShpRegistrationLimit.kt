/*
 * Holds optional per-campaign and per-user registration caps, both defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpRegistrationLimit(
    val perCampaign: Int? = null,
    val perUser: Int? = null,
)
