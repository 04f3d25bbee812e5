/*
 * Holds a total count and a list of user records, and can be passed as a Parcelable. Each record
 * derives values for display from its raw fields. The rating ratio comes from the positive and
 * negative counts. The display names fall back to ecid when the nickname or title is missing, and
 * the name is HTML-decoded.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
class AucInformationOfUsers(
    val total: Int?,
    val userInfos: List<UserInformation>?
) : Parcelable {
    @Keep
    @Parcelize
    class UserInformation(
        val ecid: String?,
        val title: String?,
        val description: String?,
        val screenName: String?,
        val isPremium: Boolean?,
        val type: AucBoothType?,
        val followerCount: Int?,
        val lastAccessTs: String?,
        val status: AucStoreSuspendStatus?,
        val score: Int?,
        val positive: Int?,
        val negative: Int?,
        val neutral: Int?,
        val nickname: String?,
        val avatar: String?,
        val logoUrl: String?
    ) : Parcelable {

        /**
         * Share of positive ratings among positive plus negative, treating null counts as 0 and
         * ignoring neutral; for example, 8 positive and 2 negative give 0.8.
         */
        val ratingRatio: Float
            get() {
                val positive = positive ?: 0
                val negative = negative ?: 0
                val ratingCount = positive + negative

                // Avoids dividing by zero when both counts are null or zero, so an unrated user
                // yields 0.
                if (ratingCount == 0) {
                    return 0f
                }

                return positive / ratingCount.toFloat()
            }

        val nicknameForUi: CharSequence
            get() {
                // A null or empty nickname falls back to ecid, and an empty ecid becomes null
                // before decoding.
                return (nickname?.takeIf { it.isNotEmpty() } ?: ecid.takeIf { it?.isNotEmpty() == true }).decodeHtmlText()
            }

        val storeNameForUi: CharSequence
            get() {
                return (title?.takeIf { it.isNotEmpty() } ?: ecid.takeIf { it?.isNotEmpty() == true }).decodeHtmlText()
            }
    }
}
