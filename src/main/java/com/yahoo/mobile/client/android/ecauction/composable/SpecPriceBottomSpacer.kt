/*
 * Adds a full-width blank gap, with its height taken from a dimension resource, as an item inside
 * a lazy list.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.yahoo.mobile.client.android.ecauction.core.R

object SpecPriceBottomSpacer {
    @Composable
    internal operator fun invoke(item: LazyItemScope) {
        // The caller must pass the LazyItemScope of the item being built, because it becomes the
        // receiver here.
        with(item) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.auc_set_price_and_amount_bottom_space))
            )
        }
    }
}
