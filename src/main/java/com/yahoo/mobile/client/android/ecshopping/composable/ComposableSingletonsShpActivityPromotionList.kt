/*
 * Holds preview content lambdas for the activity promotion list. Each one builds preview-only
 * promotion offers from the composition's current Context and passes them to
 * ShpActivityPromotionList.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

internal val activityPromotionListPreview: @Composable () -> Unit = {
    val context = LocalContext.current
    ShpActivityPromotionList(
        offers = listOf(
            generatePreviewOnlyPromotionOffer(
                context = context,
                tagDesc = "滿1件享9折",
            ),
            generatePreviewOnlyPromotionOffer(
                context = context,
                tagDesc = "最高享94折",
            ),
        ),
    )
}

/**
 * Same as the two-offer preview but with a single offer, so the list can be checked with one
 * entry.
 */
internal val singleActivityPromotionListPreview: @Composable () -> Unit = {
    val context = LocalContext.current
    ShpActivityPromotionList(
        offers = listOf(
            generatePreviewOnlyPromotionOffer(
                context = context,
                tagDesc = "滿1件享9折",
            ),
        ),
    )
}
