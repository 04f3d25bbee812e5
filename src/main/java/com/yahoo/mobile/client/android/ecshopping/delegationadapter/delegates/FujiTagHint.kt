/*
 * Draws a full-width hint row inside the shop theme: a filled tag with a label text, then a text
 * in the secondary text colour, both at 12 sp, spaced 4 dp apart and centred vertically.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecshopping.composable.ShpTag
import com.yahoo.mobile.client.android.ecshopping.composable.ShpTagStyle
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * The hint row of a list that marks dual-promotion products: the dual-promotion tag followed by
 * the hint text, with [that] appended when it is not empty.
 */
@Composable
fun FujiTagHint(that: String, modifier: Modifier = Modifier) {
    // ShpTheme wraps the row so that ShpTheme.colors below is read inside this theme.
    ShpTheme {
        // The caller's modifier is applied first, then the full width and the 16 dp horizontal and
        // 8 dp vertical padding are added after it.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ShpTag(
                text = stringResource(R.string.shp_item_dual_promotion_label),
                fontSize = 12.sp,
                style = ShpTagStyle.filled()
            )
            // [that] is joined to the resource text with no separator; when [that] is empty the
            // text is just the resource string.
            Text(
                text = stringResource(R.string.shp_hint_dual_promotion_tag) + that,
                color = ShpTheme.colors.shpTextSecondary,
                fontSize = 12.sp
            )
        }
    }
}
