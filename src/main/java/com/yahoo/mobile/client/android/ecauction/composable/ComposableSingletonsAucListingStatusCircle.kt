/*
 * Keeps one prebuilt composable that draws an AucListingStatusCircle with the off-shelf label, a
 * 40 percent black colour and a fixed size.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_black_40_percent

/**
 * Internal lambda constants for AucListingStatusCircle
 */
object ComposableSingletonsAucListingStatusCircle {

    /**
     * Padding is applied before size, so the circle is 70dp with 10dp around it, taking 10 + 70 +
     * 10 = 90dp per side in the layout.
     */
    internal val lambda_1: @Composable () -> Unit = {
        AucListingStatusCircle(
            stringResource(R.string.auc_posted_item_filter_offshelf),
            ecsuper_black_40_percent,
            Modifier.padding(10.dp).size(70.dp)
        )
    }
}
