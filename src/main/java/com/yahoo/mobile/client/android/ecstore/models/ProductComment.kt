/*
 * Holds one product comment as a Parcelable and derives display values from it.
 * isCommentFromSeller is true only when commentType is exactly "Seller". That flag steers
 * commentAuthorName and commentAvatar toward the store fields; otherwise both use the commenter's
 * own data.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils.getCommentAuthorName
import android.os.Parcelable
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductComment(
        @JvmField
        val content: String? = null,
        @JvmField
        val id: String? = null,
        @JvmField
        val replyCount: Int = 0,
        @JvmField
        val commentType: String? = null,
        @JvmField
        val reviewId: String? = null,
        @JvmField
        val targetId: String? = null,
        @JvmField
        val ecid: String? = null,
        @JvmField
        val nickname: String? = null,
        @JvmField
        val profileImageUrl: String? = null,
        @JvmField
        val createTime: Long = 0,
        @JvmField
        val updateTime: Long = 0,
        @JvmField
        val maskedUserId: String? = null,
        @JvmField
        val storeName: String? = null,
        @JvmField
        val storeIcon: String? = null,
        @JvmField
        val storeId: String? = null
) : Parcelable {
    /**
     * Non-seller comments take their name from the StoStringUtils extension; seller comments show
     * storeName, which may be null.
     */
    val commentAuthorName: String?
        get() = if (!isCommentFromSeller) {
            this.getCommentAuthorName()
        } else storeName
    val commentAvatar: String?
        get() {
            if (!isCommentFromSeller) {
                return profileImageUrl
            } else if (!storeIcon.isNullOrEmpty()) {
                return storeIcon
            }
            return "res:///" + R.drawable.sto_icon_store_default_fuji
        }

    val isCommentFromSeller: Boolean
        get() = "Seller" == commentType
}
