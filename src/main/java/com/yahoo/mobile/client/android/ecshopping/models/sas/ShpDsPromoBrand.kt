/*
 * Pairs a store id with a banner image string, and either may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpDsPromoBrand(
    val storeId: String? = null,
    val bannerImage: String? = null
)
