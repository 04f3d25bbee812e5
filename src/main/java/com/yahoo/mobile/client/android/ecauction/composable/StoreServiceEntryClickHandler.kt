/*
 * Click handler for annotated text that takes a character offset, forwards the item of the first
 * "url" annotation at that offset, and ignores clicks that hit none.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.ui.text.AnnotatedString

private class StoreServiceEntryClickHandler(
    private val annotatedText: AnnotatedString,
    private val onApplyStoreServiceEntryClick: (String) -> Unit
): (Int) -> Unit {
    override fun invoke(offset: Int) {
        annotatedText
            .getStringAnnotations(tag = "url", start = offset, end = offset)
            .firstOrNull()?.let { annotation ->
                onApplyStoreServiceEntryClick(annotation.item)
            }
    }
}
