/*
 * Title field listener that stores leading-trimmed text in the shared state, then passes the same
 * text to onTitleChange.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.MutableState

private class TitleChangeHandler(
        private val onTitleChange: (String) -> Unit,
        private val textState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // For example "  ab " becomes "ab ", so a space typed after a word is kept.
        val newText = it.trimStart()
        textState.value = newText
        onTitleChange(newText)
    }
}
