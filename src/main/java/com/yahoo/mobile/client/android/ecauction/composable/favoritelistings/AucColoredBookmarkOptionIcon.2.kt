package com.yahoo.mobile.client.android.ecauction.composable.favoritelistings

import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark

private val aucColoredBookmarkOptionIconLambda1: @Composable (() -> Unit) = @Composable {
    LazyRow {
        // One option per enum entry, in declaration order; the index is unused.
        itemsIndexed(AucColoredBookmark.entries) { _, item ->
            AucColoredBookmarkOptionIcon(item)
        }
    }
}
