/*
 * Holds a seller's info, rating and badge as one parcelable value and turns it into the config for
 * the recommended-channel dialog. The dialog's display name comes from the private title rule
 * below.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.AucRecommendedChannelDialogDelegate
import com.yahoo.mobile.client.android.libs.ecmix.fragment.RecommendedChannelDialogFragment

import kotlin.reflect.jvm.jvmName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
class ECSellerDetail(
    var sellerInfo: ECSellerInfo? = null,
    var ratingInfo: ECRatingInfo? = null,
    var badge: ECBadge? = null,
) : Parcelable {
    private val displayTitle: String
        get() {
            val sellerInfo = sellerInfo
            val badge = badge
            val titleSpanned = sellerInfo?.titleSpanned
            // Gives an empty name when there is no seller or the seller has no title.
            if (sellerInfo == null || titleSpanned == null) {
                return ""
            }
            // When the decoded title is just the ecid and a badge exists, the badge nickname is
            // shown instead, and a null nickname gives an empty name.
            return if (badge != null && titleSpanned.toString() == sellerInfo.ecid) {
                badge.nickname ?: return ""
            } else {
                titleSpanned.toString()
            }
        }

    fun toRecommendedChannelDialogConfig(): RecommendedChannelDialogFragment.Config {
        // Throws IllegalArgumentException when sellerInfo is null; ratingInfo is not read when
        // building the config.
        val sellerInfo = requireNotNull(sellerInfo)
        return RecommendedChannelDialogFragment.Config(
            name = displayTitle,
            avatarImageUrl = badge?.avatar,
            logoUrl = sellerInfo.logoUrl,
            followCount = sellerInfo.followerCount,
            defaultAvatarResourceId = R.drawable.auc_icon_default,
            defaultBackgroundResourceId = R.drawable.auc_booth_image,
            data = sellerInfo,
            listenerClassName = AucRecommendedChannelDialogDelegate::class.jvmName
        )
    }
}
