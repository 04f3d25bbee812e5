package com.yahoo.mobile.client.android.ecshopping.models.shopping

/** The Shp name of [DetailDescription], which its Shp callers use. */
typealias ShpDetailDescription = DetailDescription
