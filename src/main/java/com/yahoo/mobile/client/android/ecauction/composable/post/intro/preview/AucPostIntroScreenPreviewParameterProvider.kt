/*
 * Feeds Compose tooling previews with sample post data, producing one preview rendering for each
 * entry in the provider's sequence. Each entry wraps a single AucPostDataUiModel, which the
 * annotated preview function receives through the provider's nested data type rather than
 * directly.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.intro.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel

class AucPostIntroScreenPreviewParameterProvider :
    PreviewParameterProvider<AucPostIntroScreenPreviewParameterProvider.AucPostIntroScreenPreviewParameterData> {

    /**
     * Holder handed to the preview function for each sequence entry; it carries only the post
     * model, so each preview differs solely by that model's fields.
     */
    class AucPostIntroScreenPreviewParameterData(
        val postDataUiModel: AucPostDataUiModel
    )

    /**
     * The getter builds a fresh sequence on every access. The two entries pair USED with editType
     * 1 and NEW with editType 2.
     */
    override val values: Sequence<AucPostIntroScreenPreviewParameterData>
        get() = sequenceOf(
            AucPostIntroScreenPreviewParameterData(
                postDataUiModel = AucPostDataUiModel(
                    useStatus = AucListingItem.UseStatus.USED,
                    productDesc = "add item",
                    editType = 1,
                )
            ),
            AucPostIntroScreenPreviewParameterData(
                postDataUiModel = AucPostDataUiModel(
                    useStatus = AucListingItem.UseStatus.NEW,
                    productDesc = "edit item",
                    editType = 2,
                )
            )
        )
}
