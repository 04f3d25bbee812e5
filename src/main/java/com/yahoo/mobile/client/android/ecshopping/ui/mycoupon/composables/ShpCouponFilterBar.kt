/*
 * Draws a horizontal bar that pairs a dropdown of filter options with a counter label, and shows
 * it in light and dark previews. The caller owns the expanded and selected-index state and
 * receives changes through the callbacks, so the bar holds no state itself.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.composable.ShpDropdownMenu
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Visibility and selection are read from the passed State objects and reported back through
 * onChangeMenuVisible and onClickItem, so the caller must update those states for the menu to open
 * or change.
 */
@Composable
fun ShpCouponFilterBar(
    options: List<String>,
    expanded: State<Boolean>,
    selectedIndex: State<Int>,
    onChangeMenuVisible: (Boolean) -> Unit,
    counterText: String,
    modifier: Modifier = Modifier,
    showCounterText: Boolean = true,
    onClickItem: (index: Int) -> Unit = {}
) {
    Row(
        modifier = modifier
            .background(ShpTheme.colors.shpBackgroundLevel1),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 0.83 and 0.17 weights split the row about five to one; at 360dp wide, the menu gets
        // about 299dp and the counter about 61dp.
        ShpDropdownMenu(
            options = options,
            expanded = expanded,
            selectedIndex = selectedIndex,
            onChangeMenuVisible = onChangeMenuVisible,
            onClickItem = onClickItem,
            modifier = Modifier.weight(0.83f)
        )

        // Zero alpha hides the Text but keeps its weighted slot, so the menu width stays the same
        // whether or not the counter shows.
        val alphaValue: Float = if (showCounterText) 1.0f else 0.0f

        Text(
            text = counterText,
            modifier = Modifier
                .weight(0.17f)
                .alpha(alphaValue),
            style = TextStyle(
                color = ShpTheme.colors.shpTextPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight(400)
            )
        )
    }
}

@Composable
@Preview(widthDp = 360, group = "Full Component", name = "Light", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(widthDp = 360, group = "Full Component", name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
fun ShpCouponFilterBarPreview() {
    // ShpTheme wraps the bar so its theme colors resolve, and the remembered states stay fixed
    // because the preview callbacks do nothing.
    ShpTheme {
        ShpCouponFilterBar(
            options = listOf("title1", "title2", "title3"),
            expanded = remember { mutableStateOf(false) },
            selectedIndex = remember { mutableStateOf(0) },
            onChangeMenuVisible = {},
            counterText = "7張",
            showCounterText = true,
            onClickItem = {}
        )
    }
}
