/*
 * Supplies Compose previews with lists of edit photos for the listing image grid, one list per
 * preview variant: no photos, four photos and six photos. Each photo carries only a file path, so
 * the previews show the grid's layout without real image data.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto

class AucPostListingImageGridSampleProvider : PreviewParameterProvider<List<ECEditPhoto>> {
    /**
     * The getter builds a new sequence on every read, so each access starts again from the first
     * list.
     */
    override val values: Sequence<List<ECEditPhoto>>
        get() = sequence {
            // The empty list comes first so that the grid's no-photo state gets its own preview.
            yield(emptyList())
            // Four photos from the device storage.
            yield(
                listOf(
                    ECEditPhoto(path = "file://storage/DCIM/fake_path_to_image_01.png"),
                    ECEditPhoto(path = "file://storage/DCIM/fake_path_to_image_02.png"),
                    ECEditPhoto(path = "file://storage/DCIM/fake_path_to_image_03.png"),
                    ECEditPhoto(path = "file://storage/DCIM/fake_path_to_image_04.png"),
                ),
            )
            // Six photos, more than fit in one row.
            yield(
                listOf(
                    ECEditPhoto(path = "file://fake/path/to/image_01.png"),
                    ECEditPhoto(path = "file://fake/path/to/image_02.png"),
                    ECEditPhoto(path = "file://fake/path/to/image_03.png"),
                    ECEditPhoto(path = "file://fake/path/to/image_04.png"),
                    ECEditPhoto(path = "file://fake/path/to/image_05.png"),
                    ECEditPhoto(path = "file://fake/path/to/image_06.png"),
                ),
            )
        }
}
