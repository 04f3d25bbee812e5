/*
 * Parcelable result for a group of sellers: a total count, seller ids, seller details and optional
 * recruiting link, text and image.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class ECDesignSellers(
    var total: Int = 0,
    var sellerIds: List<String>? = null,
    var details: List<ECDesignSeller>? = null,
    var recruitingUrl: String? = null,
    var recruitingContentText: String? = null,
    var recruitingContentImageUrl: String? = null,
    private var shouldShowRecruitingCell: Boolean? = null
) : Parcelable {

    /**
     * Null and false both give false here, so the recruiting cell shows only when the flag is
     * explicitly true.
     */
    val isShowRecruitingCell: Boolean
        get() = shouldShowRecruitingCell == true
}
