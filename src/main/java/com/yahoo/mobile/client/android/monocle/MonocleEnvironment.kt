/*
 * Holds the library's global setup and the contracts the host app implements. A host fills a
 * Params, and setup turns it into an immutable Config stored per app property. The config getter
 * returns the Config for the current property, or builds and caches one from a default Params
 * filled by setupMissingFields. createConfig checks required delegates, merges space IDs and
 * removes the current property from the cross-property list. appProperty and userProfile are
 * process-wide state: changing the property re-runs filter and feature setup and clears cached
 * search history, and every profile assignment is reported to UserProfileRegistry.
 */
package com.yahoo.mobile.client.android.monocle

import android.webkit.WebView
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import java.lang.ref.WeakReference
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.monocle.filters.FilterConfigRegistry
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.manager.MNCSearchHistorySuggestionDataManager
import com.yahoo.mobile.client.android.monocle.manager.MNCSearchSuggestionDataManager
import com.yahoo.mobile.client.android.monocle.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.monocle.manager.datasource.MNCCustomSuggestionDataSource
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocation
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocationError
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocationGroup
import com.yahoo.mobile.client.android.monocle.model.MNCToastAction
import com.yahoo.mobile.client.android.monocle.model.MNCToastType
import com.yahoo.mobile.client.android.monocle.network.IMNCHttpClientConfiguration
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils
import com.yahoo.mobile.client.android.monocle.video.IMNCVideoComponent

/**
 * Mutates this Params in place and returns it, filling only null fields so createConfig's
 * required-field checks pass. The fillers are do-nothing objects, so nothing loads, tracks or
 * likes.
 */
fun MonocleEnvironment.Params.setupMissingFields(): MonocleEnvironment.Params = apply {
    if (context == null) {
        // Assigning through the context setter also writes a weak reference to this context back
        // into ContextRegistry.
        context = ContextRegistry.getApplicationContext()
    }
    if (appProperty == null) {
        appProperty = MNCAppProperty.Yahoo
    }

    // Filled only for Sas, because createConfig requires this delegate only for Sas. For other
    // properties it stays null.
    if (imageSearchDelegate == null && appProperty == MNCAppProperty.Sas) {
        imageSearchDelegate = object : MonocleEnvironment.IMNCImageSearchDelegate {
            override fun showProductItemPage(fragment: Fragment, product: MNCProduct) {
                // Overrided(do nothing)
            }
        }
    }
    if (imageLoader == null) {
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

            // Always reports not liked, and updateStatus never calls its listener back.
            override fun isLiked(target: Any): Boolean = false

            override fun updateStatus(target: Any, isAdd: Boolean, listener: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>) {
                // do nothing
            }
        }
    }
}

/**
 * Builds a Config without changing this Params. It throws IllegalStateException through error()
 * when context, imageLoader, trackingDelegate or likeDelegate is null, or when the property is Sas
 * and there is no imageSearchDelegate.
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
    // Defaults come from the global appProperty, which setup and the config getter set to match
    // before calling this. Host entries go in second and win on equal keys: defaults {A:1, B:2}
    // plus host {B:5} give {A:1, B:5}.
    val spaceIdMap = mutableMapOf<MNCSpaceId, Long>().apply {
        putAll(MonocleEnvironment.appProperty.getDefaultSpaceIdMap())
        putAll(this@createConfig.spaceIdMap ?: emptyMap())
    }
    val tracking = this.trackingDelegate ?: error("trackingDelegate is missing")
    val like = this.likeDelegate ?: error("likeDelegate is missing")
    val moreDelegate = this.moreButtonDelegate
    val toastDelegate = this.toastDelegate
    // With property Yahoo and list [Yahoo, Sas] the result is [Sas]. A null list becomes empty,
    // which turns cross-property backfill off.
    val crossPropertyBackfill = this.crossPropertyBackFill?.filter {
        // Filter out the same property
        it != appProperty
    } ?: emptyList()

    val config = MonocleEnvironment.Config(
        applicationContext = context,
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
        cpbProperties = crossPropertyBackfill,
        customUserAgent = customUserAgent,
        httpClientConfiguration = httpClientConfiguration,
        searchSuggestionDelegate = searchSuggestionDelegate,
        searchHistoryMaxSize = searchHistoryMaxSize,
        videoComponent = videoComponent,
        adultImageConfig = adultImageConfig ?: MonocleConstants.DEFAULT_ADULT_IMAGE_CONFIG,
        metroExpressDelegate = metroExpressDelegate
    )

    return config
}

/**
 * True only when a profile exists and its cookies are non-null and non-empty; a guid alone does
 * not count as logged in.
 */
fun MonocleEnvironment.UserProfile?.isLoggedIn(): Boolean {
    return this?.cookies?.isNotEmpty() == true
}


object MonocleEnvironment {

    /**
     * The setter is private, so in this object only setAppProperty and setup change it.
     */
    public var appProperty: MNCAppProperty = MNCAppProperty.Yahoo
        get() = field
        private set

    /**
     * Notifies on every assignment, including null and an unchanged value.
     */
    public var userProfile: UserProfile? = null
        set(value) {
            field = value
            UserProfileRegistry.notifyUserProfileChanged(profile = field)
        }

    /**
     * Builds a Config at most once per property and caches it in configMap, so later changes to
     * defaults do not affect a cached entry.
     */
    val config: Config
        get() {
            var config = configMap[appProperty]
            if (config == null) {
                // appProperty is set before setupMissingFields so that Sas gets the no-op image
                // search delegate and createConfig does not throw.
                config = (Params().apply { appProperty = MonocleEnvironment.appProperty }.setupMissingFields()).createConfig()
                configMap[appProperty] = config
            }
            return config
        }

    /**
     * Does not build a Config. The next config read reuses the one registered for this property or
     * builds a default. The property is assigned first because the following calls read it.
     */
    public fun setAppProperty(property: MNCAppProperty) {
        MonocleEnvironment.appProperty = property
        FilterConfigRegistry.initSections(MonocleEnvironment.appProperty)
        MNCConfigManager.enableFeaturesByDefault(MonocleEnvironment.appProperty)
        PreferenceUtils.migrateSearchHistoryIfNeed()
        MNCSearchHistorySuggestionDataManager.clearLocalCache()
    }

    public fun updateUserProfile(profile: UserProfile) {
        userProfile = profile
        // Drops cached history after the change so the previous user's entries are not served from
        // cache.
        MNCSearchHistorySuggestionDataManager.clearLocalCache()
    }

    public fun clearUserProfile() {
        userProfile = null
    }

    public fun setConfigManager(configManager: ConfigManager) {
        MNCConfigManager.setUp(configManager)
    }

    /**
     * Does not call setupMissingFields, so the host must supply every required delegate. If
     * createConfig throws, appProperty has already changed but no Config is stored. An existing
     * Config for the same property is replaced.
     */
    public fun setup(params: Params) {
        MonocleEnvironment.appProperty = params.appProperty ?: throw IllegalStateException("appProperty is missing")
        configMap[appProperty] = params.createConfig()
        FilterConfigRegistry.initSections(MonocleEnvironment.appProperty)
        MNCConfigManager.enableFeaturesByDefault(MonocleEnvironment.appProperty)
        MNCConfigManager.logExperimentIfNeeded()
    }

    public fun setUserDisplayMode(mode: MNCDisplayMode?) {
        PreferenceUtils.userDisplayMode = mode
    }

    public fun getUserDisplayMode(): MNCDisplayMode? {
        return PreferenceUtils.userDisplayMode
    }

    public fun addCustomSuggestionDataSource(dataSource: MNCCustomSuggestionDataSource) {
        MNCSearchSuggestionDataManager.addDataSources(dataSource)
    }

    public fun removeCustomSuggestionDataSource(dataSource: MNCCustomSuggestionDataSource) {
        MNCSearchSuggestionDataManager.removeDataSources(dataSource)
    }

    public fun clearSearchHistory() {
        with(MNCSearchHistorySuggestionDataManager) {
            clearSearchHistory()
            clearLocalCache()
        }
    }

    public fun haveSearchHistory(): Boolean {
        return MNCSearchHistorySuggestionDataManager.haveSearchHistory()
    }

    /**
     * Reading config may build the default Config. With no toastDelegate nothing is shown and
     * nothing fails.
     */
    public fun showToast(
        type: MNCToastType,
        message: String,
        parent: ViewGroup? = null,
        action: MNCToastAction? = null,
        durationMs: Int = 3000
    ) {
        this.config.toastDelegate?.showToast(type, message, parent, action, durationMs)
    }

    /**
     * Immutable snapshot of a Params. When built by createConfig, cpbProperties never holds the
     * property it was built for.
     */
    data class Config(
        val applicationContext: Context,
        val utherHostEnvironment: MNCUtherHostEnv,
        val prismHostEnvironment: MNCPrismHostEnv,
        val gqlHostEnvironment: MNCGqlHostEnv,
        val imageLoader: IMNCImageLoader,
        val spaceIdMap: Map<MNCSpaceId, Long>,
        val trackingDelegate: IMNCTrackingDelegate,
        val likeDelegate: IMNCLikeDelegate,
        val cpbProperties: List<MNCAppProperty>,
        val moreButtonDelegate: IMNCMoreButtonDelegate?,
        val imageSearchDelegate: IMNCImageSearchDelegate?,
        val toastDelegate: IMNCToastDelegate?,
        val customUserAgent: String?,
        val httpClientConfiguration: IMNCHttpClientConfiguration?,
        val searchSuggestionDelegate: IMNCSearchSuggestionDelegate? = null,
        val searchHistoryMaxSize: Int,
        val videoComponent: IMNCVideoComponent? = null,
        val adultImageConfig: IMNCImageLoader.Config? = null,
        val metroExpressDelegate: IMNCMetroExpressDelegate? = null,
    ) {

        public fun getRecommendedCategoryLevels(): String? {
            return searchSuggestionDelegate?.getRecommendedCategoryLevels()
        }

        public fun isEnableCrossPropertyBackFill(): Boolean {
            // Enabled exactly when at least one other property is left after createConfig's
            // filtering.
            return cpbProperties.isNotEmpty()
        }

        public fun isEnableSearchHistory(): Boolean {
            // False when the host gave no suggestion delegate.
            return searchSuggestionDelegate?.isSearchHistoryEnabled() ?: false
        }
    }

    /**
     * Keyed by property, so switching properties back and forth keeps each property's Config.
     */
    private val configMap = mutableMapOf<MNCAppProperty, Config>()

    /**
     * Mutable builder read by createConfig. The environments default to Production, the history
     * size to 30 and the adult image config to the shared default.
     */
    class Params {
        var appProperty: MNCAppProperty? = null
        var utherHostEnvironment: MNCUtherHostEnv = MNCUtherHostEnv.Production
        var prismHostEnvironment: MNCPrismHostEnv = MNCPrismHostEnv.Production
        var gqlHostEnvironment: MNCGqlHostEnv = MNCGqlHostEnv.Production
        var spaceIdMap: Map<MNCSpaceId, Long>? = null
        var crossPropertyBackFill: List<MNCAppProperty>? = null
        var moreButtonDelegate: IMNCMoreButtonDelegate? = null
        var imageSearchDelegate: IMNCImageSearchDelegate? = null
        var toastDelegate: IMNCToastDelegate? = null
        var imageLoader: IMNCImageLoader? = null
        var context: Context? = null
            set(value) {
                field = value
                // Runs on every assignment; setting null passes null to ContextRegistry.
                ContextRegistry.setApplicationContextRef(value?.let { WeakReference(it) })
            }
        var trackingDelegate: IMNCTrackingDelegate? = null
        var likeDelegate: IMNCLikeDelegate? = null
        var customUserAgent: String? = null
        var httpClientConfiguration: IMNCHttpClientConfiguration? = null
        var searchSuggestionDelegate: IMNCSearchSuggestionDelegate? = null
        var searchHistoryMaxSize: Int = 30
        var videoComponent: IMNCVideoComponent? = null
        var adultImageConfig: IMNCImageLoader.Config? = MonocleConstants.DEFAULT_ADULT_IMAGE_CONFIG
        var metroExpressDelegate: IMNCMetroExpressDelegate? = null
    }

    public interface IMNCImageLoader {
        public fun loadImage(
            url: String?,
            imageView: ImageView,
            config: Config?,
            listener: IMNCImageLoadingStatusListener?
        )

        /**
         * Inside this interface, Config means this nested blur config, not
         * MonocleEnvironment.Config. Both fields default to 0.
         */
        public data class Config(val blurRadius: Int = 0, val blurSampling: Int = 0)
    }

    public interface IMNCImageLoadingStatusListener {
        public fun onLoadStarted()
        public fun onLoadFailed(error: Throwable?)
        public fun onLoadComplete(imageView: ImageView, bitmap: Bitmap)
    }

    public interface IMNCTrackingDelegate {
        public fun logScreenView(
            name: String,
            spaceId: Long,
            fromUserInteraction: Boolean,
            parameters: Map<String, Any>?,
            linkViews: List<Map<String, String>>?,
            sdkName: String?
        )

        public fun logEvent(
            name: String,
            spaceId: Long,
            fromUserInteraction: Boolean,
            params: Map<String, Any>?,
            linkViews: List<Map<String, String>>?,
            sdkName: String?
        )

        public fun logDurationEvent(eventName: String, duration: Long, params: Map<String, String>)

        public fun logTelemetryEvent(eventName: String, params: Map<String, String>)

        /**
         * The implementation reports back through callback.onCompleted with an Int status.
         */
        public fun trackWebView(webView: WebView, callback: IMNCCompletionCallback)
    }

    public interface IMNCCompletionCallback {
        public fun onCompleted(status: Int)
    }

    public interface IMNCLikeDelegate {
        /**
         * The listener is passed weakly, so a pending update does not keep the listener alive.
         */
        public fun updateStatus(target: Any, isAdd: Boolean, listener: WeakReference<IMNCLikeStatusListener>)
        public fun isLiked(target: Any): Boolean
    }

    public interface IMNCLikeStatusListener {
        public fun onLikeUpdateComplete(target: Any, isAdd: Boolean, isSuccess: Boolean)
    }

    public interface IMNCMoreButtonDelegate {
        public fun notifyReplenish(product: MNCProduct)
    }

    public interface IMNCImageSearchDelegate {
        public fun showProductItemPage(fragment: Fragment, product: MNCProduct)
    }

    public interface IMNCToastDelegate {
        public fun showToast(
            type: MNCToastType,
            message: String,
            parent: ViewGroup?,
            action: MNCToastAction?,
            durationMs: Int
        )
    }

    public interface IMNCMetroLocationCallback {
        public fun onCallback(error: MNCMetroLocationError?, metroLocation: MNCMetroLocation?)
    }

    public interface IMNCMetroLocationGroupsCallback {
        public fun onCallback(groups: List<MNCMetroLocationGroup>)
    }

    /**
     * Supplies the user's metro express location and the location picker data from the host app.
     */
    public interface IMNCMetroExpressDelegate {
        /**
         * The callback receives an error or a location, each nullable.
         */
        public fun loadUserLocation(fragment: MNCSearchFragment, callback: IMNCMetroLocationCallback)

        public fun loadPickerData(callback: IMNCMetroLocationGroupsCallback)

        public fun onUserLocationChanged(metroLocation: MNCMetroLocation)

        public fun showFeeDetails(fragment: Fragment)
    }

    public interface IMNCSearchPopularKeywordDelegate {
        /**
         * Declared so Java callers must handle InterruptedException. The LinkedHashMap keeps
         * keyword insertion order.
         */
        @Throws(InterruptedException::class)
        public fun fetchPopularKeywordMap(): LinkedHashMap<String, Any>
        public fun fillSearchHotKeywordsToCount(): Int
    }

    public interface IMNCSearchSuggestionDelegate {
        public fun getRecommendedCategoryLevels(): String?
        public fun isSearchHistoryEnabled(): Boolean
    }

    /**
     * Only cookies affect isLoggedIn; the other fields are carried data.
     */
    public data class UserProfile(
        val guid: String,
        val cookies: String? = null,
        val displayName: String? = null,
        val profileImageUrl: String? = null,
    )
}
