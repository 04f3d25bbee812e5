/*
 * Defines a composable lambda that drives ShpMyCouponTopBar from remembered state for menu
 * expansion, selected option, input text and redeem status. Each callback writes back into that
 * state, so the bar recomposes with the new values. The action button resets the status to
 * ReadyForRedeem.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus

@Suppress("ktlint:standard:function-naming")
private val lambda1: @Composable () -> Unit = {
    val isExpanded = remember { mutableStateOf(false) }
    val selectIndex = remember { mutableIntStateOf(0) }
    val currentInput = remember { mutableStateOf("Yahoo!") }
    val redeemStatus = remember {
        // The explicit type argument widens the state to RedeemStatus so that other statuses can
        // be assigned later.
        mutableStateOf<RedeemStatus>(RedeemStatus.ReadyForRedeem)
    }
    val filterList = listOf(
        "可用折價券",
        "歷史紀錄"
    )
    ShpMyCouponTopBar(
        options = filterList,
        expanded = isExpanded,
        selectedIndex = selectIndex,
        onChangeMenuVisible = { isExpanded.value = it },
        counterText = "共 6 張",
        textInputText = currentInput.value,
        onTextChanged = { currentInput.value = it },
        redeemStatus = redeemStatus.value,
        showCounterText = true,
        onActionButtonClicked = {
            if (redeemStatus.value is RedeemStatus.Failed) {
                // Input is cleared only after a failure, so this check must run before the status
                // is overwritten below; enableButtonInteraction returns false only while the
                // status is Loading.
                currentInput.value = ""
            }
            redeemStatus.value = RedeemStatus.ReadyForRedeem
        },
        enableButtonInteraction = {
            redeemStatus.value != RedeemStatus.Loading
        },
        onClickItem = { index -> selectIndex.intValue = index }
    )
}
