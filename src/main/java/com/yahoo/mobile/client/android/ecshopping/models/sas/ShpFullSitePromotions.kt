/*
 * Wraps an optional full-site promotion list that defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpFullSitePromotions(
        val fullSitePromotions: ShpFullSitePromotionList? = null
)
