/*
 * Models the two kinds of media a photo viewer shows: a listing video or an image URI. The sealed
 * interface allows exhaustive matching, and Parcelable lets the models travel in Bundles.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.net.Uri
import android.os.Parcelable
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import kotlinx.parcelize.Parcelize

sealed interface PhotoViewUiModel : Parcelable {

    /**
     * Video ui model.
     */
    @Parcelize
    data class Video(val video: AucListingItem.Video) : PhotoViewUiModel

    /**
     * Image ui model.
     */
    @Parcelize
    data class Image(val uri: Uri) : PhotoViewUiModel
}
