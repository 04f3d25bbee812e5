/*
 * Wraps one lazily created PrivobexMediaCore and exposes its media browser and media controller
 * through plain calls and suspend functions. connect builds the core once and forwards its
 * connection events to whichever callback was passed last. disconnect tears the core down so the
 * next connect builds a new one. Controller-based calls need a prior connect: before it or after
 * disconnect, the plain commands do nothing, while getItem, getVideoQualityInfo and subscribe fail
 * with IllegalStateException. Browser and controller callbacks are turned into suspend results
 * with suspendCancellableCoroutine, resuming only while the coroutine is still active.
 */
package com.yahoo.mobile.client.android.libs.live

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat

import androidx.annotation.VisibleForTesting
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.util.Pair

import com.google.android.exoplayer2.Format

import io.privobex.android.sdk.authentication.identity.Identity
import io.privobex.android.sdk.media.PrivobexMediaCore

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * A wrapper of privobex media core, to get privobex data of media browser
 *
 */
open class PrivobexBrowseClient {

    companion object {
        private const val TAG = "PrivobexBrowseClient"

        /**
         * Counts connect attempts and disconnects; being in the companion object, they are shared
         * across all instances.
         */
        private var connectInvokeCount = 0
        private var disconnectInvokeCount = 0
    }

    /**
     * Null until connect, and set back to null by disconnect.
     */
    private var mediaCore: PrivobexMediaCore? = null

    private var mediaConnectionCallback: MediaBrowserCompat.ConnectionCallback? = null

    /**
     * Connect privobex media core
     *
     * @param identity identity
     * @param connectionCallback connection callback
     */
    open fun connect(identity: Identity, connectionCallback: MediaBrowserCompat.ConnectionCallback?) {
        // Replaced on every connect, because the forwarding callback below is built only once,
        // when the core is created, and always reads this field; this routes events to the latest
        // caller.
        mediaConnectionCallback = connectionCallback
        // Reuses an existing core, so a second connect keeps the first identity and forwarding
        // callback.
        val core = mediaCore ?: PrivobexMediaCore(identity, object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                super.onConnected()
                mediaConnectionCallback?.onConnected()
            }

            override fun onConnectionFailed() {
                super.onConnectionFailed()
                mediaConnectionCallback?.onConnectionFailed()
            }

            override fun onConnectionSuspended() {
                super.onConnectionSuspended()
                mediaConnectionCallback?.onConnectionSuspended()
            }
        }).also { mediaCore = it }
        core.setPlaneProjectionMode(208)
        // When the browser is already connected, the caller is told at once instead of connecting
        // again.
        if (core.mediaBrowser.isConnected) {
            mediaConnectionCallback?.onConnected()
        } else {
            connectInvokeCount += 1
            // Exceptions thrown synchronously by connect, such as calling it while the browser is
            // not disconnected, are reported through onConnectionFailed rather than propagated.
            Result.runCatching {
                core.mediaBrowser.connect()
            }.onFailure { mediaConnectionCallback?.onConnectionFailed() }
        }
    }

    /**
     * Disconnect media browser and media controller
     *
     */
    fun disconnect() {
        // Guarded so the counter only counts real teardowns. reset runs before mediaCore is
        // cleared because it needs the core to drop the UI container.
        if (mediaCore != null) {
            disconnectInvokeCount += 1
            mediaCore?.mediaBrowser?.disconnect()
            reset()
            mediaCore = null
        }
    }

    /**
     * Get media controller's extras
     *
     * @return extras
     */
    val extras
        get() = mediaControllerCompat?.extras

    /**
     * Get media item
     *
     * @param liveId live ID used to build the media id
     * @return media item
     */
    suspend fun getItem(liveId: String) =
        withContext(Dispatchers.IO) {
            // The media id is built as "live:" plus the id, e.g. "abc" becomes "live:abc". The
            // isActive checks keep a cancelled call from being resumed.
            suspendCancellableCoroutine<MediaBrowserCompat.MediaItem?> { continuation ->
                mediaCore?.mediaBrowser?.also {
                    it.getItem("live:$liveId", object : MediaBrowserCompat.ItemCallback() {
                        override fun onError(itemId: String) {
                            if (continuation.isActive) {
                                continuation.resumeWithException(RuntimeException("can't get item with id $itemId"))
                            }
                        }

                        override fun onItemLoaded(item: MediaBrowserCompat.MediaItem?) {
                            if (continuation.isActive) {
                                continuation.resume(item)
                            }
                        }
                    })
                } ?: continuation.resumeWithException(IllegalStateException("mediaBrowser is null"))
            }
        }

    /**
     * Get media controller compat
     *
     * @return [MediaControllerCompat]
     */
    @get:VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    val mediaControllerCompat
        get() = mediaCore?.mediaController

    /**
     * Get video format pair
     *
     * @return pair of [ArrayList] of [Format] and current format index
     */
    suspend fun getVideoQualityInfo() =
        suspendCancellableCoroutine<Pair<ArrayList<Format>, Int>> { continuation ->
            mediaControllerCompat?.also {
                // Replies are delivered on the main looper. The continuation resumes only when the
                // reply contains CURRENT_VIDEO_FORMAT_INDEX; a missing format list becomes an
                // empty list. Otherwise the call stays suspended until cancelled.
                it.sendCommand(
                    "COMMAND_GET_VIDEO_FORMATS",
                    null,
                    object : ResultReceiver(Handler(Looper.getMainLooper())) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                            // Sets the class loader so the Format parcelables can be unmarshalled
                            // from the bundle.
                            resultData.classLoader = Format::class.java.classLoader
                            if (resultData.containsKey("CURRENT_VIDEO_FORMAT_INDEX")) {
                                val formats =
                                    BundleCompat.getParcelableArrayList(resultData, "ALL_VIDEO_FORMATS", Format::class.java)
                                        ?: ArrayList()
                                val currentFormatIndex = resultData.getInt("CURRENT_VIDEO_FORMAT_INDEX")
                                if (continuation.isActive) {
                                    continuation.resume(Pair(formats, currentFormatIndex))
                                }
                            }
                        }
                    }
                )
            } ?: continuation.resumeWithException(IllegalStateException("mediaController is null"))
        }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    fun playAndSeekFromMediaId(mediaId: String?, positionMs: Long) {
        mediaControllerCompat?.also {
            // A negative position sends no options; e.g. 5000 sends PLAY_OPTION_SEEK_TIME = 5000,
            // while -1 sends null.
            val option = if (positionMs >= 0) bundleOf("PLAY_OPTION_SEEK_TIME" to positionMs) else null
            it.transportControls.playFromMediaId(mediaId, option)
        }
    }

    /**
     * Register privobex player controller callback
     *
     * @param callback [MediaControllerCompat.Callback]
     */
    open fun registerCallback(callback: MediaControllerCompat.Callback?) {
        // A null callback is ignored, and registration only happens if the controller exists, so
        // this must follow a connect.
        callback?.also {
            mediaControllerCompat?.registerCallback(it)
        }
    }

    /**
     * Detaches the UI container and stops forwarding connection events, but leaves the core and
     * its connection in place.
     */
    fun reset() {
        mediaCore?.setUiContainer(null)
        mediaConnectionCallback = null
    }

    fun setIdentity(identity: Identity) {
        mediaCore?.setIdentity(identity)
    }

    /**
     * Set privobex player container exclusively
     *
     * @param uiContainer [PrivobexMediaCore.UiContainer]
     */
    open fun setUiContainer(uiContainer: PrivobexMediaCore.UiContainer?) {
        mediaCore?.setUiContainer(uiContainer)
    }

    /**
     * Set video quality format index
     *
     * @param index format index
     */
    fun setVideoQualityIndex(index: Int) {
        mediaControllerCompat?.also {
            val option =
                Bundle()
                    .apply { putInt("CURRENT_VIDEO_FORMAT_INDEX", index) }
            // The index travels under the same key that the format query reply uses, so values
            // from getVideoQualityInfo can be passed back unchanged.
            it.transportControls.sendCustomAction("SET_FORMAT_INDEX", option)
        }
    }

    /**
     * Subscribe parent Id
     *
     * @param parentId parent id
     * @return list of media items
     */
    suspend fun subscribe(parentId: String): List<MediaBrowserCompat.MediaItem> =
        suspendCancellableCoroutine<List<MediaBrowserCompat.MediaItem>> { continuation ->
            mediaCore?.mediaBrowser?.let {
                // Works as a one-shot query: the first load or error unsubscribes, so later child
                // updates do not try to resume the finished continuation.
                it.subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
                    override fun onChildrenLoaded(
                        parentId: String,
                        children: List<MediaBrowserCompat.MediaItem>
                    ) {
                        it.unsubscribe(parentId)
                        if (continuation.isActive) {
                            continuation.resume(children)
                        }
                    }

                    override fun onError(parentId: String) {
                        // The single-argument error delegates to the two-argument form with an
                        // empty bundle, so both paths unsubscribe and fail in the same way.
                        onError(parentId, Bundle())
                    }

                    override fun onError(parentId: String, options: Bundle) {
                        it.unsubscribe(parentId)
                        if (continuation.isActive) {
                            continuation.resumeWithException(RuntimeException("PrivobexBrowseClient" + "subscribe fail"))
                        }
                    }
                })
            } ?: continuation.resumeWithException(IllegalStateException("mediaBrowser is null"))
        }
}
