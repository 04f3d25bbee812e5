/*
 * A no-op (MNCPromotion) -> Unit callback, visible only inside this file.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

/**
 * 空のコールバック
 */
private object PromotionInfoPreviewCallback : (MNCPromotion) -> Unit {
    override fun invoke(promotion: MNCPromotion) {}
}
