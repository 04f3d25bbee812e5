/*
 * Wraps a ShpStorePromotionCodeList under a result property, null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class ShpStorePromotionCodeResponse(val result: ShpStorePromotionCodeList? = null)
