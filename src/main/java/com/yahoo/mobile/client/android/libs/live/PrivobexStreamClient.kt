package com.yahoo.mobile.client.android.libs.live

import android.view.TextureView

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.yahoo.mobile.client.android.ecauction.filters.PortraitFilter

import io.privobex.android.sdk.authentication.identity.Identity
import io.privobex.android.sdk.streaming.CameraController
import io.privobex.android.sdk.streaming.StreamConfig
import io.privobex.android.sdk.streaming.StreamManager
import io.privobex.android.sdk.streaming.interfaces.EventListener

/**
 * A wrapper of privobex stream manager, to drive the host's live streaming
 *
 */
open class PrivobexStreamClient {

    private var streamManager: StreamManager? = null

    private var cameraController: CameraController? = null

    /**
     * Ready once [initialize] succeeded and until [destroy].
     */
    open fun isReady(): Boolean = streamManager != null

    /**
     * Initialize privobex stream manager; the manager is kept before the returned task's
     * listeners run, and failures pass through unchanged.
     *
     * @param identity identity
     */
    open fun initialize(identity: Identity): Task<StreamManager> =
        StreamManager.initialize(identity).onSuccessTask { manager ->
            streamManager = manager
            Tasks.forResult(manager)
        }

    open fun addListener(eventListener: EventListener) {
        streamManager?.addEventListener(eventListener)
    }

    open fun switchCamera() {
        cameraController?.switchCamera()
    }

    /**
     * Turn the portrait filter on or off
     */
    open fun enableFilter(enable: Boolean) {
        streamManager?.setFilter(if (enable) PortraitFilter() else null)
    }

    /**
     * Prepare the camera with [streamConfig] and show it on [preview]; null when not initialized.
     */
    open fun prepare(streamConfig: StreamConfig, preview: TextureView?): Task<CameraController>? =
        streamManager?.prepare(streamConfig, preview)?.addOnSuccessListener { cameraController = it }

    /**
     * Start streaming to the live event [liveId]; null when not initialized.
     */
    open fun startStreaming(liveId: String): Task<Void>? =
        streamManager?.startStreamingWithLiveId(liveId)

    /**
     * Stop streaming, then end the live event [liveId]; null when not initialized.
     */
    open fun stopAndEndStreaming(liveId: String): Task<Void>? {
        val manager = streamManager ?: return null
        return manager.stopStreaming().onSuccessTask { manager.endLiveEvent(liveId) }
    }

    open fun destroy() {
        streamManager?.destroy()
        streamManager = null
        cameraController = null
    }
}
