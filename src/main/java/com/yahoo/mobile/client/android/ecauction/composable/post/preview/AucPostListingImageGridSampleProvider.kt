package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto

/**
 * Each list yielded here is rendered as its own preview of the image grid.
 */
class AucPostListingImageGridSampleProvider : PreviewParameterProvider<List<ECEditPhoto>> {
    override val values: Sequence<List<ECEditPhoto>>
        get() = sequence {
            // No photos, for the grid's empty state.
            yield(emptyList())
            // Four photos whose serverOrder values 2, 1, 3, 0 differ from their list order.
            yield(
                listOf(
                    ECEditPhoto(localPath = "file://storage/DCIM/fake_path_to_image_01.png", serverOrder = 2),
                    ECEditPhoto(localPath = "file://storage/DCIM/fake_path_to_image_02.png", serverOrder = 1),
                    ECEditPhoto(localPath = "file://storage/DCIM/fake_path_to_image_03.png", serverOrder = 3),
                    ECEditPhoto(localPath = "file://storage/DCIM/fake_path_to_image_04.png", serverOrder = 0),
                ),
            )
            // Six photos with repeated serverOrder values: 2 appears three times and 1 twice.
            yield(
                listOf(
                    ECEditPhoto(localPath = "file://fake/path/to/image_01.png", serverOrder = 2),
                    ECEditPhoto(localPath = "file://fake/path/to/image_02.png", serverOrder = 2),
                    ECEditPhoto(localPath = "file://fake/path/to/image_03.png", serverOrder = 3),
                    ECEditPhoto(localPath = "file://fake/path/to/image_04.png", serverOrder = 2),
                    ECEditPhoto(localPath = "file://fake/path/to/image_05.png", serverOrder = 1),
                    ECEditPhoto(localPath = "file://fake/path/to/image_06.png", serverOrder = 1),
                ),
            )
        }
}
