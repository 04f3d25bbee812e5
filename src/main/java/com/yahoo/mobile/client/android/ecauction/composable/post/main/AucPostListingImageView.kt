/*
 * Draws one square listing-photo slot with rounded corners and picks its look from whether the
 * photo has a non-empty path. With a path, the image loads asynchronously and is cropped, and the
 * photo's uploadingState decides whether taps reach onListingImageClick, how dim the image is, and
 * which overlays appear on top. Without a photo or path, a striped add box is shown instead. The
 * composable holds no state of its own, and every user action leaves through the four callbacks.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.yahoo.mobile.client.android.ecauction.composable.AnimatableSkewedStripeView
import com.yahoo.mobile.client.android.ecauction.composable.AucImageUploadCapsule
import com.yahoo.mobile.client.android.ecauction.composable.AucOutlinedClearButton
import com.yahoo.mobile.client.android.ecauction.composable.AucStripBackgroundSquareBox
import com.yahoo.mobile.client.android.ecauction.composable.preview.ECEditPhotoSampleProvider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.composable.placeholder

import kotlin.Pair

@Composable
fun AucPostListingImageView(
    photo: ECEditPhoto?,
    onAddListingImageButtonClick: () -> Unit,
    onClearListingImageButtonClick: () -> Unit,
    onListingImageUploadButtonClick: (ECEditPhoto) -> Unit,
    onListingImageClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once and used both for the emptiness check and as the image request data.
    val path = photo?.path
    Box(
        modifier
            .aspectRatio(1f)
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp)),
        Alignment.TopStart,
    ) {
        // A non-null photo whose path is null or empty still falls to the add branch, so a path
        // must be set before the image shows.
        if (photo != null && !path.isNullOrEmpty()) {
            // uploadingState 1 marks an upload in progress, 3 shows the upload button
            val state = photo.uploadingState
            // Only state 1 disables the tap. Null and every other value, such as 0 or 3, leave it
            // enabled.
            val isClickable = state == null || state != 1
            Box(
                Modifier
                    .fillMaxSize()
                    .clickable(enabled = isClickable, onClick = { onListingImageClick() }),
                Alignment.TopStart,
            ) {
                val alphaState = photo.uploadingState
                // Alpha is 0.5 for states 0 and 1 and 1 for null or any other value. For example,
                // state 3 shows the image fully opaque with the capsule over it.
                AsyncImage(
                    ImageRequest.Builder(LocalContext.current)
                        .data(path)
                        .placeholder(placeholder(resId = R.drawable.auc_background_rating))
                        .build(),
                    null,
                    Modifier.fillMaxSize().alpha(
                        if ((alphaState == null || alphaState != 1) &&
                            (alphaState == null || alphaState != 0)
                        ) {
                            1f
                        } else {
                            0.5f
                        },
                    ),
                    contentScale = ContentScale.Crop,
                )
                val retryState = photo.uploadingState
                // Drawn after the image so the capsule covers it. The same photo is passed back so
                // the caller knows which one to upload.
                if (retryState != null && retryState == 3) {
                    AucImageUploadCapsule(Modifier.fillMaxSize()) {
                        onListingImageUploadButtonClick(photo)
                    }
                }

                // Not gated on uploadingState, so clearing stays possible in every state,
                // including state 1. Declared after the image and capsule, so it draws above them
                // in the top-end corner.
                AucOutlinedClearButton(
                    Modifier.padding(4.dp).align(Alignment.TopEnd).size(24.dp),
                    onClearListingImageButtonClick,
                )

                val uploadingState = photo.uploadingState
                // Declared last so the progress bar draws over everything. It is an 8dp-tall bar
                // inset 4dp from the sides and 8dp from the bottom, and the 100-percent corner
                // shape makes it a pill.
                if (uploadingState != null && uploadingState == 1) {
                    AnimatableSkewedStripeView(
                        Modifier
                            .align(Alignment.BottomCenter)
                            .padding(start = 4.dp, end = 4.dp, bottom = 8.dp)
                            .fillMaxWidth()
                            .height(8.dp)
                            .shadow(
                                elevation = 1.dp,
                                shape = RoundedCornerShape(100),
                            )
                            .clip(RoundedCornerShape(100)),
                        8.dp,
                        30f,
                    )
                }
            }
        } else {
            // Reached when photo is null or has no path. A tap here goes to
            // onAddListingImageButtonClick.
            AucStripBackgroundSquareBox(onClick = onAddListingImageButtonClick) {
                Icon(
                    Icons.Filled.Add,
                    null,
                    Modifier.size(32.dp),
                )
            }
        }
    }
}

@Composable
@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF,
    device = "spec:width=136dp,height=136dp,dpi=440",
)
/**
 * Each sample from ECEditPhotoSampleProvider renders in a 136dp square. Only the pair's second
 * element is passed on, and the empty lambdas make taps do nothing.
 */
private fun AucPostListingImageViewPreview(
    @PreviewParameter(ECEditPhotoSampleProvider::class) data: Pair<String, ECEditPhoto?>,
) {
    AuctionTheme {
        AucPostListingImageView(
            data.second,
            {},
            {},
            {},
            {},
            Modifier.padding(8.dp),
        )
    }
}
