/*
 * Singleton factory that returns a new Compose boolean state, starting false, for the off-shelf
 * dialog on every invocation.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object OffShelfDialogStateInitializer : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(false)
}
