/*
 * Adapts a supplied ViewGroup to PrivobexMediaCore.UiContainer, offering it as the video container
 * and no ad container, while ignoring every connection and unbind callback.
 */
package com.yahoo.mobile.client.android.libs.live

import android.view.ViewGroup
import io.privobex.android.sdk.media.PrivobexMediaCore

/**
 * The internal constructor limits creation to this module.
 */
class MediaBrowserUiContainer internal constructor(private val mediaBrowserContainer: ViewGroup) : PrivobexMediaCore.UiContainer {

    /**
     * Null means no separate ad container is offered.
     */
    override fun getAdContainer(): ViewGroup? = null

    override fun getVideoContainer(): ViewGroup = mediaBrowserContainer

    override fun onMediaBrowserConnected(privobexMediaCore: PrivobexMediaCore) {}

    override fun onMediaBrowserConnectionFailed() {}

    override fun onMediaBrowserConnectionSuspended() {}

    override fun onUnbind(privobexMediaCore: PrivobexMediaCore) {}
}
