/*
 * Copies each focus change into a shared Boolean state that other composables can read to react to
 * focus.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class FocusStateAction(
    private val focused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        focused.value = it.isFocused
    }
}
