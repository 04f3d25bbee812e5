package com.yahoo.mobile.client.android.ecshopping.models.shopping

/**
 * Applied redeem point campaign ids of a product.
 */
class ShpAppliedRedeemPointCampaign(val productId: String? = null, val campaignIds: List<String>? = null)
