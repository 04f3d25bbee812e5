/*
 * Wraps a single non-null RushBuyError in a GsonDataModel subclass.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

import kotlin.jvm.JvmField

class RushBuyFailResponse (
        @JvmField val error: RushBuyError
) : GsonDataModel()
