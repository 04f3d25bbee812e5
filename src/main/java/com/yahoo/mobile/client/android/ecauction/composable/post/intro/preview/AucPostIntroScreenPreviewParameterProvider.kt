package com.yahoo.mobile.client.android.ecauction.composable.post.intro.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel

class AucPostIntroScreenPreviewParameterProvider :
    PreviewParameterProvider<AucPostIntroScreenPreviewParameterProvider.AucPostIntroScreenPreviewParameterData> {

    /**
     * Wraps the UI model so each preview receives one parameter object.
     */
    class AucPostIntroScreenPreviewParameterData(
        val postDataUiModel: AucPostDataUiModel
    )

    /**
     * The getter builds a fresh sequence on every access. The two entries pair USED with postType
     * 1 and NEW with postType 2.
     */
    override val values: Sequence<AucPostIntroScreenPreviewParameterData>
        get() = sequenceOf(
            AucPostIntroScreenPreviewParameterData(
                postDataUiModel = AucPostDataUiModel(
                    useStatus = AucListingItem.UseStatus.USED,
                    sellerMemo = "add item",
                    postType = 1,
                    photoNewSrc = "https://www.shop.example"
                )
            ),
            AucPostIntroScreenPreviewParameterData(
                postDataUiModel = AucPostDataUiModel(
                    useStatus = AucListingItem.UseStatus.NEW,
                    sellerMemo = "edit item",
                    postType = 2,
                    photoNewSrc = "https://www.shop.example"
                )
            )
        )
}
