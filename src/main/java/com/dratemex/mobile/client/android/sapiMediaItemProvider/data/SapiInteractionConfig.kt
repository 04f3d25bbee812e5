package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig
import kotlinx.android.parcel.Parcelize

/**
 * How the user may interact with an ad break item: whether the player chrome is hidden, whether
 * seeking is allowed, after how many seconds the ad may be skipped (-1 for never) and where a
 * click leads.
 */
@Parcelize
data class SapiInteractionConfig(
        val isChromeLess: Boolean,
        val isAllowSeek: Boolean,
        private val skipOffset: Float,
        val clickUrl: String?
) : InteractionConfig {

    override fun getAllowSkipOffset(): Float = skipOffset

    class Builder internal constructor() {
        private var chromeLess: Boolean = false
        private var allowSeek: Boolean = false
        private var allowSkipOffset: Float = -1F
        private var clickUrl: String? = null

        fun chromeLess(value: Boolean): Builder = apply { chromeLess = value }

        fun allowSeek(value: Boolean): Builder = apply { allowSeek = value }

        fun allowSkipOffset(value: Float): Builder = apply { allowSkipOffset = value }

        fun clickUrl(value: String?): Builder = apply { clickUrl = value }

        fun build(): SapiInteractionConfig = SapiInteractionConfig(chromeLess, allowSeek, allowSkipOffset, clickUrl)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
