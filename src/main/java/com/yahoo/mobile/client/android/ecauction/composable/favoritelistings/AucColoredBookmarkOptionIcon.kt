/*
 * Draws a bookmark color option as a filled circle in the bookmark's background color, with an
 * optional border, and its vector icon centered inside at 70% scale with the bookmark's tint. The
 * preview puts the entries in two columns split by flagIndex. A private composable lambda shows
 * every entry in a horizontal lazy row.
 */
package com.yahoo.mobile.client.android.ecauction.composable.favoritelistings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

@Preview
@Composable
private fun AucColorFlagOptionIconPreview() {
    AuctionTheme {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                AucColoredBookmark.values().filter { it.flagIndex < 3 }.forEach {
                    AucColoredBookmarkOptionIcon(
                        bookmark = it,
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                AucColoredBookmark.values().filter { it.flagIndex >= 3 }.forEach {
                    AucColoredBookmarkOptionIcon(
                        bookmark = it,
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        }
    }
}

@Composable
fun AucColoredBookmarkOptionIcon(bookmark: AucColoredBookmark, modifier: Modifier = Modifier) {
    val borderStroke = bookmark.backgroundBorderStroke
    // The caller's modifier comes first, so a size such as 24.dp bounds both the circle fill and
    // the border. The background is applied before the border, so the stroke draws on top of the
    // fill.
    val backgroundModifier = modifier
        .background(bookmark.backgroundColor, CircleShape)
        .let { m ->
            if (borderStroke != null)
                // A bookmark without a border stroke keeps just the filled circle.
                m.border(borderStroke, CircleShape) else m
        }

    Box(modifier = backgroundModifier, contentAlignment = Alignment.Center) {
        // The content description is the same fixed text for every bookmark.
        Icon(
            imageVector = ImageVector.vectorResource(id = bookmark.drawableResId),
            contentDescription = "color bookmark option icon",
            modifier = Modifier
                .wrapContentSize()
                .scale(scale = 0.7F), // this is the vector icon scale
            tint = bookmark.iconTintColor
        )
    }
}

/**
 * The index from itemsIndexed is ignored. No size modifier is passed, so each circle takes its
 * size from the wrapped icon.
 */
private val aucColoredBookmarkOptionIconLambda1: @Composable (() -> Unit) = @Composable {
    LazyRow {
        itemsIndexed(AucColoredBookmark.entries) { _, item ->
            AucColoredBookmarkOptionIcon(item)
        }
    }
}
