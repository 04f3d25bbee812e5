package com.yahoo.mobile.client.android.monocle

import android.webkit.WebView
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import java.lang.ref.WeakReference

/**
 * Null fields are filled in place and the same instance is returned, so a later createConfig on it
 * passes its required-field checks.
 */
fun MonocleEnvironment.Params.setupMissingFields(): MonocleEnvironment.Params = apply {
    if (context == null) {
        context = ContextRegistry.getApplicationContext()
    }
    if (appProperty == null) {
        appProperty = MNCAppProperty.Yahoo
    }

    // Only Sas gets a no-op delegate. Other properties keep null, which createConfig accepts.
    if (imageSearchDelegate == null && appProperty == MNCAppProperty.Sas) {
        imageSearchDelegate = object : MonocleEnvironment.IMNCImageSearchDelegate {
            override fun showProductItemPage(fragment: Fragment, product: MNCProduct) {
                // Overrided(do nothing)
            }
        }
    }
    if (imageLoader == null) {
        // With this default loader, images never load and listeners are never called.
        imageLoader = object : MonocleEnvironment.IMNCImageLoader {
            override fun loadImage(url: String?, imageView: ImageView, config: MonocleEnvironment.IMNCImageLoader.Config?, listener: MonocleEnvironment.IMNCImageLoadingStatusListener?) {
                // do nothing
            }
        }
    }
    if (trackingDelegate == null) {
        trackingDelegate = object : MonocleEnvironment.IMNCTrackingDelegate {
            override fun logEvent(name: String, spaceId: Long, fromUserInteraction: Boolean, params: Map<String, Any>?, linkViews: List<Map<String, String>>?, sdkName: String?) {
                // do nothing
            }

            override fun logDurationEvent(eventName: String, duration: Long, params: Map<String, String>) {
                // do nothing
            }

            override fun logScreenView(name: String, spaceId: Long, fromUserInteraction: Boolean, parameters: Map<String, Any>?, linkViews: List<Map<String, String>>?, sdkName: String?) {
                // do nothing
            }

            override fun logTelemetryEvent(eventName: String, params: Map<String, String>) {
                // do nothing
            }

            override fun trackWebView(webView: WebView, callback: MonocleEnvironment.IMNCCompletionCallback) {
                // do nothing
            }
        }
    }
    if (likeDelegate == null) {
        likeDelegate = object : MonocleEnvironment.IMNCLikeDelegate {

            // With no like delegate supplied, every target reports as not liked.
            override fun isLiked(target: Any): Boolean = false

            override fun updateStatus(target: Any, isAdd: Boolean, listener: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>) {
                // do nothing
            }
        }
    }
}

/**
 * error() throws IllegalStateException for a missing context, imageLoader, trackingDelegate or
 * likeDelegate, or for Sas without imageSearchDelegate.
 */
fun MonocleEnvironment.Params.createConfig(): MonocleEnvironment.Config {
    val imageSearchDelegate = if (this.imageSearchDelegate == null && appProperty == MNCAppProperty.Sas) {
        error("imageSearchDelegate is missing")
    } else {
        this.imageSearchDelegate
    }
    val context = this.context ?: error("context is missing")
    val uther = this.utherHostEnvironment
    val prism = this.prismHostEnvironment
    val gql = this.gqlHostEnvironment
    val imageLoader = this.imageLoader ?: error("imageLoader is missing")
    val spaceIdMap = mutableMapOf<MNCSpaceId, Long>().apply {
        // Defaults come from MonocleEnvironment.appProperty, not this.appProperty. The params map
        // is applied second and wins on duplicate keys. For example, a default of 1 and a param of
        // 2 for the same id yields 2.
        putAll(getDefaultSpaceIdMap(MonocleEnvironment.appProperty))
        putAll(this@createConfig.spaceIdMap ?: emptyMap())
    }
    val tracking = this.trackingDelegate ?: error("trackingDelegate is missing")
    val like = this.likeDelegate ?: error("likeDelegate is missing")
    val moreDelegate = this.moreButtonDelegate
    val toastDelegate = this.toastDelegate
    // A null list becomes empty. For Yahoo, a list of Yahoo and Sas becomes just Sas.
    val crossPropertyBackfill = this.crossPropertyBackFill?.filter {
        // Filter out the same property
        it != appProperty
    } ?: emptyList()

    val config = MonocleEnvironment.Config(
        context = context,
        utherHostEnvironment = uther,
        prismHostEnvironment = prism,
        gqlHostEnvironment = gql,
        imageLoader = imageLoader,
        spaceIdMap = spaceIdMap,
        trackingDelegate = tracking,
        likeDelegate = like,
        moreButtonDelegate = moreDelegate,
        imageSearchDelegate = imageSearchDelegate,
        toastDelegate = toastDelegate,
        crossPropertyBackFill = crossPropertyBackfill,
        customUserAgent = customUserAgent,
        httpClientConfiguration = httpClientConfiguration,
        searchSuggestionDelegate = searchSuggestionDelegate,
        searchHistoryMaxSize = searchHistoryMaxSize,
        videoComponent = videoComponent,
        adultImageConfig = adultImageConfig ?: MonocleConstants.DEFAULT_ADULT_IMAGE_CONFIG
    )

    return config
}

/**
 * A null profile, null cookies or empty cookies all count as logged out.
 */
fun MonocleEnvironment.UserProfile?.isLoggedIn(): Boolean {
    return this?.cookies?.isNotEmpty() == true
}
