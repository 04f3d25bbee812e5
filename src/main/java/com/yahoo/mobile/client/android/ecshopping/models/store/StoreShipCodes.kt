/*
 * Wraps optional promotion-code data under a storeShipCodes field.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField

data class StoreShipCodes(@JvmField val storeShipCodes: StorePromotionCodes?)
