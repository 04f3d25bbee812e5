/*
 * Holds process-wide settings for the mbox code in one singleton, filled by chained setters that
 * each return the same object. The context is handed to a shared registry as a weak reference and
 * read back from it. The image loader and tracking delegate must be set before their getters are
 * read, or those getters throw IllegalStateException. The host environment starts at production
 * and the log level at none; setting the log level also pushes it to the logger.
 */
package com.yahoo.mobile.client.android.mbox

import android.content.Context
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.mbox.listener.MboxHttpClientConfiguration
import com.yahoo.mobile.client.android.mbox.listener.MboxImageLoader
import com.yahoo.mobile.client.android.mbox.listener.MboxTrackingDelegate
import com.yahoo.mobile.client.android.mbox.model.MboxLogLevel
import com.yahoo.mobile.client.android.mbox.util.BroadcastEvent
import com.yahoo.mobile.client.android.mbox.util.MboxLog
import java.lang.ref.WeakReference

object MboxEnvironment {
    /**
     * Lets Java callers reach the singleton through a static method.
     */
    @JvmStatic
    fun getInstance() = this

    val context: Context get() = ContextRegistry.getApplicationContext()

    var hostEnvironment = MboxHostEnv.Production
        private set

    var httpClientConfiguration: MboxHttpClientConfiguration? = null
        private set

    private var imageLoaderInstance: MboxImageLoader? = null

    val imageLoader: MboxImageLoader
        get() = imageLoaderInstance ?: throw IllegalStateException(
            "imageLoader is null, " +
                "please setup by MboxEnvironment.setImageLoader()."
        )

    private var trackingDelegateInstance: MboxTrackingDelegate? = null

    val trackingDelegate: MboxTrackingDelegate
        get() = trackingDelegateInstance ?: throw IllegalStateException(
            "trackingDelegate is null, " +
                "please setup by MboxEnvironment.setTrackingDelegate()."
        )

    var logLevel = MboxLogLevel.None
        private set

    fun setContext(context: Context): MboxEnvironment {
        ContextRegistry.setApplicationContextRef(
            WeakReference(context.applicationContext ?: context)
        )
        return this
    }

    fun setImageLoader(loader: MboxImageLoader): MboxEnvironment {
        imageLoaderInstance = loader
        return this
    }

    fun setTrackingDelegate(delegate: MboxTrackingDelegate): MboxEnvironment {
        trackingDelegateInstance = delegate
        return this
    }

    fun setHostEnvironment(env: MboxHostEnv): MboxEnvironment {
        hostEnvironment = env
        return this
    }

    fun setHttpClientConfiguration(configuration: MboxHttpClientConfiguration): MboxEnvironment {
        httpClientConfiguration = configuration
        return this
    }

    fun setLogLevel(logLevel: MboxLogLevel): MboxEnvironment {
        this.logLevel = logLevel
        // Keeps the logger in step with the stored value, passing the enum's numeric level.
        MboxLog.setLevel(logLevel.level)
        return this
    }

    /**
     * Lets the host broadcast a new-message event through the given context.
     */
    fun sendNewMessageEvent(context: Context) {
        BroadcastEvent.NewMessage().send(context)
    }
}
