package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Passed when either flag is "1" or the reason is nonzero, or when marked passed. Non-numeric text
 * makes toInt() throw.
 */
@Keep
@Parcelize
data class SecondLoginChallengeResult(
    var isYakEnable: String? = null,
    var is2SVEnable: String? = null,
    var secondChallengeReason: String? = null
): Parcelable {
    @IgnoredOnParcel
    private var markedPassed = false

    // Derived from the values when read: Gson fills them in after construction.
    var is2ndLoginChallengePassed: Boolean
        get() = markedPassed ||
            isYakEnable?.toInt() == 1 || is2SVEnable?.toInt() == 1 || (secondChallengeReason?.toInt() ?: 0) != 0
        set(value) { markedPassed = value }
}
