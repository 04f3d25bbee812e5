/*
 * Singleton factory that returns a new Compose boolean state, starting false, on every invocation.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object DeleteDialogStateInitializer : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(false)
}
