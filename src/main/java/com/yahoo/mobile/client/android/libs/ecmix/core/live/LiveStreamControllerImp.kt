/*
 * Implements LiveStreamController by forwarding pause, release, resume and stop directly to the
 * matching LiveMediaBrowserManager call, without keeping any state of its own.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.live

import com.yahoo.mobile.client.android.libs.ecmix.live.LiveStreamController
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager

class LiveStreamControllerImp: LiveStreamController {
    override fun pause() {
        LiveMediaBrowserManager.pause()
    }

    override fun release() {
        LiveMediaBrowserManager.release()
    }

    override fun resume() {
        LiveMediaBrowserManager.resume()
    }

    override fun stop() {
        LiveMediaBrowserManager.stop()
    }
}
