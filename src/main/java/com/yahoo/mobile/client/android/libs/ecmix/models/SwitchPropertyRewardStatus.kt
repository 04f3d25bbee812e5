/*
 * Sealed outcome type: Success, or Error, with Rewarded and DailyOut as singleton Error
 * subclasses. An `is Error` check therefore matches them as well as plain Error instances. Every
 * variant is parcelable.
 */
package com.yahoo.mobile.client.android.libs.ecmix.models

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.parcelize.Parcelize

@Keep
@StabilityInferred(parameters = 1)
sealed class SwitchPropertyRewardStatus: Parcelable {
    @Keep
    @StabilityInferred(parameters = 1)
    @Parcelize
    object Success: SwitchPropertyRewardStatus()

    @Keep
    @StabilityInferred(parameters = 1)
    @Parcelize
    object Rewarded: Error()

    @Keep
    @StabilityInferred(parameters = 1)
    @Parcelize
    object DailyOut: Error()

    @Keep
    @StabilityInferred(parameters = 1)
    @Parcelize
    open class Error: SwitchPropertyRewardStatus()
}
