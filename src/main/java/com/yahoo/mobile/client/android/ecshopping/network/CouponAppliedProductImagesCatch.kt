/*
 * Recovers an image-list flow: any upstream exception is swallowed and the given fallback list is
 * emitted in its place; exceptions thrown by the collector still propagate.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponAppliedProductImages
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

internal fun Flow<List<ShpCouponAppliedProductImages>>.catchEmit(productImages: List<ShpCouponAppliedProductImages>) = this.catch { emit(productImages) }
