package com.yahoo.mobile.client.android.ecshopping.util

import androidx.compose.runtime.internal.StabilityInferred

/**
 * 表示商品已被刪除的例外。
 */
@StabilityInferred(parameters = 1)
class ShpProductDeletedException : Exception()
