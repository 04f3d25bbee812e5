package com.yahoo.mobile.client.android.ecshopping.models.shopping

/** The Shp name of [DealPromotionType], which its Shp callers use. */
typealias ShpDealPromotionType = DealPromotionType
