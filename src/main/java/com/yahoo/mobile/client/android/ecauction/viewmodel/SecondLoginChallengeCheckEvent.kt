/*
 * Reports a second-login challenge check: success carries the result, optional arguments and a
 * double-check flag defaulting to false; failure carries nothing.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.models.SecondLoginChallengeResult

sealed class SecondLoginChallengeCheckEvent {

    data class SecondLoginChallengeCheckSucceed(
        val checkResult: SecondLoginChallengeResult,
        val args: Bundle?,
        val isDoubleCheck: Boolean = false
    ) : SecondLoginChallengeCheckEvent()

    object SecondLoginChallengeCheckFailed : SecondLoginChallengeCheckEvent()
}
