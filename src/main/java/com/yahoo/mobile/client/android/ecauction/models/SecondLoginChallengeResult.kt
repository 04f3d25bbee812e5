package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Passed when either flag is "1" or the reason is nonzero. Non-numeric text makes toInt() throw.
 * Reassigning the vars later does not update the result.
 */
@Keep
@Parcelize
data class SecondLoginChallengeResult(
    var isYakEnable: String? = null,
    var is2SVEnable: String? = null,
    var secondChallengeReason: String? = null
): Parcelable {
    // Derived from the constructor values; recomputed when recreated from a parcel
    @IgnoredOnParcel
    var is2ndLoginChallengePassed: Boolean =
        isYakEnable?.toInt() == 1 || is2SVEnable?.toInt() == 1 || (secondChallengeReason?.toInt() ?: 0) != 0
}
