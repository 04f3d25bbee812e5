package com.yahoo.mobile.client.android.ecshopping.models.shopping

/** The Shp name of [ECDeliverType], which its Shp callers use. */
typealias ShpDeliverType = ECDeliverType
