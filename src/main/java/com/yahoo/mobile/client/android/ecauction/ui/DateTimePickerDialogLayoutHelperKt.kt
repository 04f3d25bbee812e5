@file:JvmName("DateTimePickerDialogLayoutHelperKt")

package com.yahoo.mobile.client.android.ecauction.ui

import androidx.compose.ui.unit.Dp

// Wraps the value in a [Dp] and returns its raw value; no density scaling is applied.
fun Int.dp(): Int = Dp(toFloat()).value.toInt()
