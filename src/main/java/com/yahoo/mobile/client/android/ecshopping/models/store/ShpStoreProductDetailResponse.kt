/*
 * Wraps the single product detail object of a detail response.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

class ShpStoreProductDetailResponse(var product : ShpStoreProductDetail? = null)
