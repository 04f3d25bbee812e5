/*
 * Stacks an optional coupon-redeem card above a coupon filter bar, on the theme's level-1
 * background. The function holds no state of its own. Text, redeem status, menu expansion and
 * selection come in from the caller, and every user action goes back out through the callbacks.
 * The caller must therefore feed updated values back in, for example writing what onTextChanged
 * reports into textInputText.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.composable.ShpRedeemCouponCard
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * The expanded and selectedIndex parameters arrive as State holders rather than plain values, and
 * are passed to ShpCouponFilterBar without being read here.
 */
@Composable
fun ShpMyCouponTopBar(
    options: List<String>,
    expanded: State<Boolean>,
    selectedIndex: State<Int>,
    onChangeMenuVisible: (expand: Boolean) -> Unit,
    counterText: String,
    textInputText: String,
    onTextChanged: (String) -> Unit,
    redeemStatus: RedeemStatus,
    modifier: Modifier = Modifier,
    showCounterText: Boolean = true,
    onActionButtonClicked: () -> Unit = { },
    enableButtonInteraction: () -> Boolean = { true },
    onClickItem: (index: Int) -> Unit = { },
    showRedeemEditText: Boolean = true,
) {
    Column(
        modifier = modifier
            .background(ShpTheme.colors.shpBackgroundLevel1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // When showRedeemEditText is false, both the card and its 4dp spacer are skipped, so the
        // filter bar sits directly at the top of the column.
        if (showRedeemEditText) {
            // The trailing 0.dp is positional, so it binds to whichever parameter of
            // ShpRedeemCouponCard sits at that position.
            ShpRedeemCouponCard(
                text = textInputText,
                onTextChanged = onTextChanged,
                onActionButtonClicked = onActionButtonClicked,
                enableButtonInteraction = enableButtonInteraction,
                redeemStatus = redeemStatus,
                modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp),
                0.dp,
            )
            Spacer(
                modifier = Modifier
                    .height(4.dp)
            )
        }
        // The filter bar is fixed at 44dp high and is emitted in every case, whatever
        // showRedeemEditText is.
        ShpCouponFilterBar(
            options = options,
            expanded = expanded,
            selectedIndex = selectedIndex,
            onChangeMenuVisible = onChangeMenuVisible,
            counterText = counterText,
            modifier = Modifier.height(44.dp),
            showCounterText = showCounterText,
            onClickItem = onClickItem,
        )
    }
}

/**
 * Both previews share one group and width and differ only in uiMode, so light and dark appear side
 * by side.
 */
@Preview(
    name = "Light",
    group = "Full Component",
    showBackground = true,
    showSystemUi = false,
    uiMode = Configuration.UI_MODE_NIGHT_NO,
    widthDp = 360,
)
@Preview(
    name = "Dark",
    group = "Full Component",
    showBackground = true,
    showSystemUi = false,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    widthDp = 360,
)
@Composable
fun ShpMyCouponTopBarPreview() {
    ShpTheme {
    }
}
