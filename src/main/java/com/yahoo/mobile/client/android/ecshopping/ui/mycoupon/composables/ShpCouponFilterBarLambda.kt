/*
 * Defines a composable lambda that renders ShpCouponFilterBar with two fixed option labels, a
 * visible counter text, and remembered state for menu expansion and selection.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Both state holders are remembered so they survive recomposition, and each callback writes into
 * the same state the bar reads back.
 */
@Suppress("ktlint:standard:function-naming")
private val lambda1: @Composable () -> Unit = {
    val isExpanded = remember { mutableStateOf(false) }
    val selectIndex = remember { mutableIntStateOf(0) }
    val filterList = listOf(
        "可用折價券",
        "歷史紀錄"
    )
    ShpCouponFilterBar(
        options = filterList,
        expanded = isExpanded,
        selectedIndex = selectIndex,
        onChangeMenuVisible = { expanded -> isExpanded.value = expanded },
        counterText = "共 6 張",
        showCounterText = true,
        onClickItem = { index -> selectIndex.intValue = index }
    )
}
