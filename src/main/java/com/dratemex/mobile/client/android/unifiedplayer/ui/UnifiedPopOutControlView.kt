/*
 * A pop-out control view that reads its picture-in-picture setting once, at construction, from the
 * shared SapiMediaItemProviderConfig. @JvmOverloads generates the shorter constructors for Java
 * callers and layout inflation.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.player.ui.PopOutControlView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig

class UnifiedPopOutControlView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
): PopOutControlView(context, attrs, defStyleAttr) {

    init {
        pipEnabled = SapiMediaItemProviderConfig.getInstance().isPipEnabled
    }
}
