/*
 * A no-op (MNCPromotion, MNCProduct, Int) -> Unit callback, a single shared instance reachable
 * only from this file.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

/**
 * 空のコールバック
 */
private object PromotionItemPreviewProductCallback : (MNCPromotion, MNCProduct, Int) -> Unit {
    override fun invoke(promotion: MNCPromotion, product: MNCProduct, index: Int) {}
}
