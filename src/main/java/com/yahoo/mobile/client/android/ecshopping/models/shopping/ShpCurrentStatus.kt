package com.yahoo.mobile.client.android.ecshopping.models.shopping

/** The Shp name of [CurrentStatus], which its Shp callers use. */
typealias ShpCurrentStatus = CurrentStatus
