/*
 * Represents a feeling picker choice and maps it to the SDK's LTMessageFeelingType. The choice is
 * either None or a Feeling that pairs a ChannelFeeling with its matching ChannelFeelingType.
 * convertByFeeling builds a Feeling by matching ids, and toJuikerMessageFeelingType converts it.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable

import com.syvatix.sdk.im.special.LTMessageFeelingType

import kotlinx.parcelize.Parcelize

sealed class FeelingPickerType (
    open val juikerId: String
) {
    /**
     * Both when blocks are exhaustive with no else, so adding a subclass or ChannelFeelingType
     * constant breaks compilation until it is mapped here.
     */
    fun toJuikerMessageFeelingType(): LTMessageFeelingType {
        return when (this) {
            None -> LTMessageFeelingType.FEELING_Type_NONE
            is Feeling -> {
                when (this.data) {
                    ChannelFeelingType.THUMBS_UP -> LTMessageFeelingType.FEELING_Type_1
                    ChannelFeelingType.SMILING_WITH_HEARTS -> LTMessageFeelingType.FEELING_Type_2
                    ChannelFeelingType.ROFL -> LTMessageFeelingType.FEELING_Type_3
                    ChannelFeelingType.SHOCKED -> LTMessageFeelingType.FEELING_Type_4
                    ChannelFeelingType.CRYING -> LTMessageFeelingType.FEELING_Type_5
                    ChannelFeelingType.ROLLING_EYES -> LTMessageFeelingType.FEELING_Type_6
                    ChannelFeelingType.ANGRY -> LTMessageFeelingType.FEELING_Type_7
                    // NOT_FOUND still maps to a real SDK type, FEELING_Type_8, not to
                    // FEELING_Type_NONE.
                    ChannelFeelingType.NOT_FOUND -> LTMessageFeelingType.FEELING_Type_8
                }
            }
        }
    }

    object None: FeelingPickerType(juikerId = "NONE")

    @Parcelize
    data class Feeling(
        val channelFeeling: ChannelFeeling,
        val data: ChannelFeelingType
    ): FeelingPickerType (data.juikerId), Parcelable

    companion object {
        fun convertByFeeling(channelFeeling: ChannelFeeling): FeelingPickerType.Feeling? {
            // A linear scan. It returns null when no ChannelFeelingType has this id, and the first
            // match wins if ids repeat.
            val feelingType = ChannelFeelingType.values().firstOrNull {
                it.id == channelFeeling.id
            }
            return feelingType?.let {
                FeelingPickerType.Feeling(
                    channelFeeling = channelFeeling,
                    data = it
                )
            }
        }
    }
}
