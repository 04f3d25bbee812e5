/*
 * Lays out listing photos in a wrapping grid, adding a placeholder add-button tile at the end
 * while under the limit, and lets the user reorder photos by long-press dragging. Each tile
 * records its bounds in a shared map. The drag callbacks hit-test pointer positions against that
 * map through findImageInfoByOffset and ask the caller to move items, so the caller must update
 * listingImages and its index lookup for the grid to follow. While dragging, the original tile is
 * dimmed and a floating copy follows the pointer over the grid. Ending or cancelling the gesture
 * clears all drag state.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.google.accompanist.flowlayout.FlowRow
import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AucPostListingImageGridSampleProvider
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

private val TAG = "AucPostListingImageFlow"

@Composable
fun AucPostListingImageFlowRow(
    listingImages: List<ECEditPhoto>,
    maxImageCount: Int,
    onAddListingImageButtonClick: (List<ECEditPhoto>) -> Unit,
    onRemoveListingImageButtonClick: (ECEditPhoto) -> Unit,
    onUploadListingImageButtonClick: (ECEditPhoto) -> Unit,
    onListingImageClick: (ECEditPhoto) -> Unit,
    onSearchIndexOfListingImage: (ECEditPhoto) -> Int?,
    onMoveListingImage: (Int, Int) -> Unit,
    modifier: Modifier = Modifier,
    imagesPerRow: Int = 4,
    spaceBetween: Dp = 4.dp,
) {
    // Remembered without keys, so the same instance survives recompositions. The identity checks
    // (=== and !==) below rely on this to tell the placeholder apart from real photos.
    val addImageButton = remember { ECEditPhoto() }
    // Example with maxImageCount 6: three photos give four items with the placeholder last, while
    // six or more photos give only the first six and no placeholder.
    val images: ImmutableList<ECEditPhoto> = remember(listingImages) {
        if (listingImages.size < maxImageCount) {
            val mutableSet = listingImages.toMutableList()
            mutableSet.add(addImageButton)
            mutableSet.toImmutableList()
        } else {
            listingImages.subList(0, maxImageCount).toImmutableList()
        }
    }

    val configuration = LocalConfiguration.current
    // Example: screenWidthDp 360, spaceBetween 4dp and 4 per row give padding 4 * 5 = 20, usable
    // width 340 and an item size of 85 (integer division).
    val itemSize = remember(key1 = configuration.screenWidthDp, key2 = imagesPerRow) {
        val padding = spaceBetween.value.toInt() * (imagesPerRow + 1)
        val usableWidth = configuration.screenWidthDp - padding
        usableWidth / imagesPerRow
    }

    // only uploaded images can drag
    val isReadyForDrag = remember(listingImages) {
        // A single photo has nothing to swap with, so dragging also needs at least two photos.
        listingImages.size > 1 && listingImages.none { it.uploadingState == 1 }
    }
    // A plain map, not state, so writing to it never triggers recomposition. Insertion order
    // decides which tile findImageInfoByOffset checks first. Entries are not removed here, and a
    // photo whose index lookup returns null is skipped.
    val imageBoundsMap = remember {
        LinkedHashMap<ECEditPhoto, Rect>()
    }

    // drag & move image index
    var onDragImage by remember {
        // The photo being dragged, or null when no drag is active.
        mutableStateOf<ECEditPhoto?>(null)
    }
    val onDragging by remember {
        derivedStateOf {
            onDragImage != null
        }
    }
    // Tile bounds, press point and accumulated movement; together they give the hit-test point and
    // the overlay position.
    var dragStartedBounds by remember {
        mutableStateOf(Rect.Zero)
    }
    var dragStartedOffset by remember {
        mutableStateOf(Offset.Zero)
    }
    var onDragOffset by remember {
        mutableStateOf(Offset.Zero)
    }

    val feedback = LocalHapticFeedback.current

    // start call when image is dragged
    val onDragStart: (Offset) -> Unit = { offset: Offset ->
        // check offset if in image
        findImageInfoByOffset(imageBoundsMap, onSearchIndexOfListingImage, offset)?.let { (dragImage, _) ->
            imageBoundsMap[dragImage]?.let { imageRect ->
                //“肌肉记忆”
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)

                // start dragging
                onDragImage = dragImage
                // init
                dragStartedOffset = offset
                // If the press is not inside any recorded tile, nothing is set, so onDrag ignores
                // the gesture and no overlay appears.
                dragStartedBounds = imageRect
            }
        }
    }
    // during image is dragging
    val onDrag: (change: PointerInputChange, dragAmount: Offset) -> Unit =
        { change: PointerInputChange, dragAmount: Offset ->
            change.consume()
            onDragImage?.let {
                // Example: a press at (50,50) followed by moves of (10,0) and (15,5) gives an
                // offset of (25,5) and a target of (75,55).
                onDragOffset += dragAmount
                //position in pointer input scope
                val dragTargetPosition = dragStartedOffset + onDragOffset
                //drag index
                val currentIndex = onSearchIndexOfListingImage(requireNotNull(onDragImage))
                if (currentIndex != null) {
                    findImageInfoByOffset(imageBoundsMap, onSearchIndexOfListingImage, dragTargetPosition)?.let { result ->
                        val overImage = result.first
                        val overImageIndex = result.second
                        // The move only fires when the pointer is over a different indexed tile.
                        // Example: dragging index 0 over index 2 calls onMoveListingImage(0, 2).
                        // The placeholder is never in the map, so it is never a target.
                        if (currentIndex != overImageIndex) {
                            // 不能跟自己交換位置
                            if (overImage != onDragImage) {
                                onMoveListingImage(currentIndex, overImageIndex)
                            }
                        }
                    }
                }
            }
        }

    // end dragging
    val resetDrag: () -> Unit = remember {
        {
            // Every field is cleared so the next drag starts from zero. Clearing onDragImage also
            // hides the overlay and re-enables clicks.
            onDragImage = null
            dragStartedBounds = Rect.Zero
            dragStartedOffset = Offset.Zero
            onDragOffset = Offset.Zero
        }
    }

    // The same inset is added to the overlay translation, so the floating copy lines up with the
    // tiles.
    val padding = remember {
        4.dp
    }
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        FlowRow(
            modifier = Modifier
                .padding(padding)
                .pointerInput(key1 = listingImages.size, key2 = isReadyForDrag) {
                    // The block restarts when the photo count or readiness changes. When not
                    // ready, it returns without listening, so no drag can start.
                    if (isReadyForDrag) {
                        detectDragGesturesAfterLongPress(
                            onDragStart = onDragStart,
                            onDragCancel = resetDrag,
                            onDragEnd = resetDrag,
                            onDrag = onDrag
                        )
                    }
                },
            mainAxisSpacing = spaceBetween,
            crossAxisSpacing = spaceBetween
        ) {
            // The add callback receives the items without the placeholder, found by identity.
            images.forEach { image ->
                AucPostListingImageView(
                    photo = image,
                    onAddListingImageButtonClick = {
                        onAddListingImageButtonClick(
                            images.filter { it !== addImageButton }
                        )
                    },
                    onClearListingImageButtonClick = {
                        onRemoveListingImageButtonClick(image)
                    },
                    onListingImageUploadButtonClick = {
                        onUploadListingImageButtonClick(image)
                    },
                    onListingImageClick = {
                        onListingImageClick(image)
                    },
                    modifier = Modifier
                        .size(itemSize.dp)
                        .clickable(
                            enabled = !onDragging, // 拖拽中点击无效
                            onClick = {})
                        .alpha(if (onDragImage === image) 0.28f else 1f)
                        .onGloballyPositioned { coordinates ->
                            if (image !== addImageButton) { // 跳過 AddImageButton
                                // Bounds are relative to the FlowRow content, which is the same
                                // coordinate space as the pointer offsets because both come after
                                // the padding modifier.
                                imageBoundsMap[image] = coordinates.boundsInParent()
                            }
                        }
                )
            }
        }

        // show drag image on top of grid
        if (onDragging) {
            // The floating copy is drawn in the Box after the FlowRow, so it sits on top of the
            // tiles.
            val draggedImage = onDragImage
            val request = ImageRequest.Builder(LocalContext.current)
                .data(draggedImage?.path)
                .build()
            // Remembered without keys, and the block reads drag state inside the layer phase, so
            // pointer movement updates the translation without recreating the block.
            val graphicsBlock: GraphicsLayerScope.() -> Unit = remember {
                {
                    val dragImageOffset = dragStartedBounds.topLeft + onDragOffset
                    // Adding the padding converts FlowRow coordinates to Box coordinates. Example:
                    // a tile top-left of (89,0), a drag offset of (20,10) and 4dp at density 2
                    // (8px) give a translation of (117,18).
                    translationX = padding.toPx() + dragImageOffset.x
                    translationY = padding.toPx() + dragImageOffset.y

                    clip = true

                    shape = RoundedCornerShape(4.dp)
                }
            }

            AsyncImage(
                model = request,
                contentDescription = null,
                modifier = Modifier
                    .size(itemSize.dp)
                    .graphicsLayer(graphicsBlock),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Find image and its index by drag offset.
 */
private fun findImageInfoByOffset(
    imageBoundsMap: LinkedHashMap<ECEditPhoto, Rect>,
    onSearchIndexOfListingImage: (ECEditPhoto) -> Int?,
    offset: Offset
): Pair<ECEditPhoto, Int>? {
    // Returns the first tile whose rectangle contains the offset and whose index lookup is
    // non-null, or null when none matches, for example when the offset falls in the spacing gaps.
    return imageBoundsMap.entries.firstNotNullOfOrNull { (image: ECEditPhoto, imageRect: Rect) ->
        val overImageIndex = onSearchIndexOfListingImage(image)
        if (overImageIndex != null) {
            // Rect.contains includes the left and top edges but excludes the right and bottom
            // edges, so a point on a shared edge matches at most one tile.
            when (imageRect.contains(offset)) {
                true -> image to overImageIndex
                false -> null
            }
        } else {
            null
        }
    }
}

@Composable
@Preview
fun AucPostListingImagesOptionPreview(
    @PreviewParameter(AucPostListingImageGridSampleProvider::class)
    images: List<ECEditPhoto>
) {
    AuctionTheme {
        // The index lookup always returns null here, so a long press never starts a drag in the
        // preview.
        AucPostListingImageFlowRow(
            listingImages = images,
            maxImageCount = 6,
            onAddListingImageButtonClick = {},
            onRemoveListingImageButtonClick = {},
            onUploadListingImageButtonClick = {},
            onListingImageClick = {},
            onSearchIndexOfListingImage = { _ -> null },
            onMoveListingImage = { _, _ -> },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
