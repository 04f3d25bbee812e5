package com.yahoo.mobile.client.android.libs.ecmix.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

/**
 * Like [LaunchedEffect], but [block] runs only when [key] changes after the first composition,
 * not when the composable enters the composition.
 */
@Composable
fun LaunchedUpdateEffect(key: Any?, block: suspend CoroutineScope.() -> Unit) {
    val isFirstComposition = remember { booleanArrayOf(true) }
    LaunchedEffect(key) {
        if (isFirstComposition[0]) {
            isFirstComposition[0] = false
        } else {
            block()
        }
    }
}
