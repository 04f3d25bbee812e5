/*
 * Lays out a listing-image editor: a flow row of the listing images sits above a hint row made of
 * an arrow icon and a long-click instruction. The image list, the maximum count and every image
 * callback are handed unchanged to AucPostListingImageFlowRow. This layout keeps no state of its
 * own, so the caller owns the list and must apply any add, remove, upload or move itself. A
 * preview draws it with sample images and callbacks that do nothing.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AucPostListingImageGridSampleProvider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

/**
 * The index-lookup callback returns Int? so it can report that an image has no position, and the
 * move callback takes from and to positions in the caller's list; maxPieces is passed to the row
 * as maxImageCount.
 */
@Composable
fun AucPostListingImagesLayout(
    images: List<ECEditPhoto>,
    maxPieces: Int,
    onAddListingImageButtonClick: (List<ECEditPhoto>) -> Unit,
    onRemoveListingImageButtonClick: (ECEditPhoto) -> Unit,
    onUploadListingImageButtonClick: (ECEditPhoto) -> Unit,
    onListingImageClick: (ECEditPhoto) -> Unit,
    onSearchIndexOfListingImage: (ECEditPhoto) -> Int?,
    onMoveListingImage: (from: Int, to: Int) -> Unit,
    modifier: Modifier = Modifier,
) {

    // The caller's modifier is applied only to this outer Column, while both children set their
    // own sizes.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AucPostListingImageFlowRow(
            listingImages = images,
            maxImageCount = maxPieces,
            onAddListingImageButtonClick = onAddListingImageButtonClick,
            onRemoveListingImageButtonClick = onRemoveListingImageButtonClick,
            onUploadListingImageButtonClick = onUploadListingImageButtonClick,
            onListingImageClick = onListingImageClick,
            onSearchIndexOfListingImage = onSearchIndexOfListingImage,
            onMoveListingImage = onMoveListingImage,
        )

        // The hint row has a fixed 40dp height and 16dp side padding, with a 10dp gap between the
        // icon and the text, both centred vertically.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription marks the arrow as decorative, so accessibility services
            // read only the hint text.
            Image(
                painter = painterResource(id = R.drawable.auc_icon_arrow_up),
                contentDescription = null
            )
            Text(
                text = stringResource(id = R.string.auc_live_post_long_click_hint),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFF1F1F5)
@Composable
private fun AucPostListingImagesLayoutPreview(
    @PreviewParameter(AucPostListingImageGridSampleProvider::class)
    images: List<ECEditPhoto>
) {
    AuctionTheme {
        // The lookup returns null for every image and the move does nothing, so the sample order
        // never changes in the preview.
        AucPostListingImagesLayout(
            images = images,
            maxPieces = 6,
            onAddListingImageButtonClick = {},
            onRemoveListingImageButtonClick = {},
            onUploadListingImageButtonClick = {},
            onListingImageClick = {},
            onSearchIndexOfListingImage = { _ -> null },
            onMoveListingImage = { _, _ -> },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        )
    }
}
