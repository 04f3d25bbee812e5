/*
 * Draws the top app bar for a promotion page, switching between an expanded look and a collapsed
 * look through the isCollapse flag. The title comes from tip text built from the first promotion
 * rule, or from the promotion title when that is empty. Filter and share actions appear only for a
 * valid promotion. A private helper draws every icon button so all three share the same circle
 * backdrop and tint rules. Previews show the bar and a single button.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromotionUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_black_15_percent

import java.util.Date

/**
 * When isCollapse is false, the container and the title colors are both transparent, so only the
 * icon buttons show over whatever lies behind the bar.
 */
@Composable
fun ShpPromotionTopBar(
    isCollapse: Boolean,
    promotionDetail: ShpPromotionDetail?,
    onNavigationClick: () -> Unit,
    onFilterClick: () -> Unit,
    onShareClick: () -> Unit
) {
    // A null promotionDetail gives an empty tip and falls through to an empty title rather than
    // failing.
    TopAppBar(
        title = {
            // Falls back to the promotion title when there is no tip text
            val tip = ShpPromotionUtils.createTipText(promotionDetail?.firstPromotionRule) ?: ""
            val title = if (tip.isNotEmpty()) tip else promotionDetail?.title ?: ""
            Text(
                text = title
            )
        },
        navigationIcon = {
            TopAppIconButton(onNavigationClick, isCollapse, R.drawable.shp_ic_back_white)
        },
        actions = {
            if (promotionDetail?.isValid() == true) {
                // A null detail makes the check null == true, which is false, so both actions are
                // hidden until a valid detail arrives.
                TopAppIconButton(
                    onFilterClick,
                    isCollapse,
                    if (isCollapse) R.drawable.shp_ic_filter_purple else R.drawable.shp_ic_filter_white
                )
                // Like the filter button, the share button uses the purple drawable when collapsed
                // and the white one when expanded.
                TopAppIconButton(
                    onShareClick,
                    isCollapse,
                    if (isCollapse) R.drawable.shp_ic_share_purple else R.drawable.shp_ic_share_white
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = if (isCollapse) ShpTheme.colors.shpHeaderBackground else Color.Transparent,
            titleContentColor = if (isCollapse) ShpTheme.colors.shpTextPrimary else Color.Transparent,
        )
    )
}

/**
 * Shows the expanded state with startTs set to the current time.
 */
@Preview(showBackground = true)
@Composable
private fun ShpPromotionTopBarPreview() {
    ShpPromotionTopBar(
        false,
        ShpPromotionDetail().apply { startTs = Date() },
        onNavigationClick = {},
        onFilterClick = {},
        onShareClick = {},
    )
}

@Composable
private fun TopAppIconButton(
    onClick: () -> Unit,
    isCollapse: Boolean,
    @DrawableRes icon: Int
) {
    // When collapsed, the icon gets no backdrop and relies on the theme tint alone.
    val modifier = if (isCollapse) {
        Modifier
    } else {
        // The circle background is applied before the padding, so it fills the whole icon area and
        // the 8dp inset shrinks only the drawn icon inside it.
        Modifier
            .background(
                color = ecsuper_black_15_percent,
                shape = CircleShape
            )
            .padding(8.dp)
    }
    IconButton(
        onClick = onClick
    ) {
        // Color.Unspecified leaves the drawable's own colors untouched, while the collapsed state
        // tints it with the theme highlight color.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = modifier,
            tint = if (isCollapse) {
                ShpTheme.colors.shpIconHighlightAlt
            } else {
                Color.Unspecified
            }
        )
    }
}

/**
 * Previews the expanded button, using the purple filter drawable inside the dark circle.
 */
@Preview(showBackground = true)
@Composable
private fun TopAppIconButtonPreview() {
    TopAppIconButton({}, false, R.drawable.shp_ic_filter_purple)
}
