/*
 * Draws the header of a bottom sheet in one Box, so the centred title and the close button pinned
 * to the end overlap instead of sharing a row; padding on the title keeps the two apart.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * Title bar of a bottom sheet: the title centred, and a close button at the end that calls
 * onCloseClick. The default title is empty.
 */
@Composable
fun AucBottomSheetTitleBar(
    title: String = "",
    onCloseClick: () -> Unit
) {
    // heightIn(min = 48.dp) keeps the bar at least 48dp tall even when the title is empty, so the
    // sheet header does not shrink.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
    ) {
        // The 56dp padding on both sides leaves room at the end for the close button and mirrors
        // it at the start, so the text stays centred; a long title is cut to one line.
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 56.dp),
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
        IconButton(
            modifier = Modifier.align(Alignment.CenterEnd),
            onClick = onCloseClick,
            content = ComposableSingletonsAucBottomSheetTitleBarKt.lambda_1
        )
    }
}

/**
 * Each preview renders the bar on a plain background, one with a title and one without.
 */
@Preview(showBackground = true)
@Composable
private fun AucBottomSheetTitleBarPreview() {
    ComposableSingletonsAucBottomSheetTitleBarKt.lambda_2()
}

@Preview(showBackground = true)
@Composable
private fun AucBottomSheetTitleBarNoTitlePreview() {
    ComposableSingletonsAucBottomSheetTitleBarKt.lambda_3()
}
