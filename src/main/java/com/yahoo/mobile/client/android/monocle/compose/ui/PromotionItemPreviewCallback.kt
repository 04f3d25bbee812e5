/*
 * A no-op (MNCPromotion, Int) -> Unit callback; being private, it is visible only within this
 * file.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

/**
 * 空のコールバック
 */
private object PromotionItemPreviewCallback : (MNCPromotion, Int) -> Unit {
    override fun invoke(promotion: MNCPromotion, index: Int) {}
}
