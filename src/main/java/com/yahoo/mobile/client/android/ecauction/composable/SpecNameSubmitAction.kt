/*
 * Submits the typed spec name when the keyboard action fires, then clears the field so the next
 * name starts empty.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

private class SpecNameSubmitAction(
    private val maxSpecNameLength: Int,
    private val onAddButtonClick: (String) -> Unit,
    private val text: MutableState<String>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // The length is checked before trimming, so with a maximum of 4, "abc  " (5 chars) is
        // rejected.
        if (text.value.isNotEmpty() && text.value.length <= maxSpecNameLength) {
            onAddButtonClick(text.value.trim())
            text.value = ""
        }
    }
}
