package com.yahoo.mobile.client.android.ecshopping.models.shopping

/** The Shp name of [DeliveryType], which its Shp callers use. */
typealias ShpDeliveryType = DeliveryType
