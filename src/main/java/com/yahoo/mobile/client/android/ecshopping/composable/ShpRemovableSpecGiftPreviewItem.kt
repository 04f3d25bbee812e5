/*
 * Draws one gift preview cell of a lazy list, picked from items by index: a 32dp image with
 * rounded corners, optionally covered by a same-sized translucent count label. The Box stacks its
 * children from the top start, so the label, drawn second, sits over the image.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGiftPreviewUiModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_black_30_percent
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

private class ShpRemovableSpecGiftPreviewItem(
    private val items: List<ShpGiftPreviewUiModel>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope, index: Int) {
        // An index at or past items.size throws.
        val itemModel = items[index]
        Box(
            modifier = Modifier.padding(
                start = 8.dp
            ),
            contentAlignment = Alignment.TopStart
        ) {
            // A null or empty imageUrl becomes a null model, so blank strings are never passed on
            // as a URL.
            AsyncImage(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(4.dp)),
                model = itemModel.imageUrl.takeIf { it?.isNotEmpty() == true },
                contentDescription = null
            )
            // Only counts above one show the overlay; 1, 0 or a negative count leaves the image
            // bare, while itemCount 3 shows the shp_more_count string formatted with 3.
            if (itemModel.itemCount > 1) {
                Text(
                    modifier = Modifier
                        .size(32.dp)
                        .background(color = ecsuper_black_30_percent),
                    text = stringResource(R.string.shp_more_count, itemModel.itemCount),
                    color = ecsuper_fuji_white,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
