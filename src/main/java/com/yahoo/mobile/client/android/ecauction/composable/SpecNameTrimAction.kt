/*
 * Stores the edited text with leading whitespace removed, so " ab" becomes "ab"; trailing spaces
 * are kept.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.MutableState

private class SpecNameTrimAction(
    private val text: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        text.value = it.trimStart()
    }
}
