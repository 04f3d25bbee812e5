/*
 * Keeps two composable lambdas as fields of one object, so every caller gets the same instance.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ShpPromotionFooterKt` {

    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        ShpPromotionFooterPreview()
    }

    /**
     * Renders the footer with false, a two-argument callback returning null, three no-op callbacks
     * and no trial.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        ShpPromotionFooter(
            false,
            { _, _ -> null },
            {},
            {},
            {},
            promotionTrial = null
        )
    }
}
