/*
 * Flips the shared expanded state on each call and ignores its Boolean argument, so two calls
 * restore the starting value.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function1

internal class DropdownMenuExpandedToggle(
    private val expandedDelegate: MutableState<Boolean>
) : Function1<Boolean, Unit> {

    override fun invoke(unused: Boolean) {
        expandedDelegate.value = !expandedDelegate.value
    }
}
