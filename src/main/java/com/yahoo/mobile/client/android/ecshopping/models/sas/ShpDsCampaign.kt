/*
 * Wraps one nullable ShpCampaign that must be passed at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpDsCampaign (
        val campaign: ShpCampaign?
)
