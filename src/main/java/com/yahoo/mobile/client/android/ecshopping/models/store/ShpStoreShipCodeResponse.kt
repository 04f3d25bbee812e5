/*
 * Response model holding store ship codes as a nullable promotion code list; callers must handle
 * null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class ShpStoreShipCodeResponse(
    val storeShipCodes: ShpStorePromotionCodeList?
)
