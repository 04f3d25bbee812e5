/*
 * Supplies labelled sample ECEditPhoto values for Compose previews. In each Pair, the String names
 * the case and the ECEditPhoto is the value handed to the previewed composable.
 */
package com.yahoo.mobile.client.android.ecauction.composable.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto

class ECEditPhotoSampleProvider : PreviewParameterProvider<Pair<String, ECEditPhoto>> {

    /**
     * The getter builds a new sequence on every read. The last three entries share one path and
     * differ only in uploadingState (1, 2, 3), while the first uses ECEditPhoto's constructor
     * defaults.
     */
    override val values: Sequence<Pair<String, ECEditPhoto>>
        get() = sequenceOf(
            "Just Added" to ECEditPhoto(),
            "Uploading" to ECEditPhoto(
                path = "https://cdn.midjourney.com/adad4334-acd9-4b25-bc0d-d86a9e27ce4d/0_2_640_N.webp",
                uploadingState = 1
            ),
            "Uploaded" to ECEditPhoto(
                path = "https://cdn.midjourney.com/adad4334-acd9-4b25-bc0d-d86a9e27ce4d/0_2_640_N.webp",
                uploadingState = 2
            ),
            "Upload Failed" to ECEditPhoto(
                path = "https://cdn.midjourney.com/adad4334-acd9-4b25-bc0d-d86a9e27ce4d/0_2_640_N.webp",
                uploadingState = 3
            ),
        )
}
