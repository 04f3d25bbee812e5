/*
 * Holds the module's feature switches and A/B bucket state in a process-wide singleton that is fed
 * by a remote config. setUp registers the module with a ConfigManager. When that setup finishes,
 * the code keeps a weak reference to the domain Config and compares each MNCBucket's experiment
 * name with the string stored under its bucket name; matching buckets join the active set and send
 * a tracking event. Feature flags are plain mutable properties: enableFeaturesByDefault first
 * resets them and then turns some on for each app property. The questionnaire config is read from
 * the same Config as a JSON object and cached once it is valid.
 */
package com.yahoo.mobile.client.android.monocle.manager

import com.yahoo.android.yconfig.Config
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.fragment.utils.MNCSmartCollectionDataManager
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName
import com.yahoo.mobile.client.android.monocle.uimodel.MNCQuestionnaireConfig
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.DateTimeUtils
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * MNC Config Manager with ConfigManager
 */
object MNCConfigManager {
    private const val CONFIG_DOMAIN = "com.yahoo.mobile.client.android.monocle"
    private const val MODULE_VERSION = "14.10.0"

    /**
     * Store static reference getting the latest config in the callback
     */
    internal var configRef: WeakReference<Config>? = null

    private const val EMO_BUCKET = "emo_bucket"
    /**
     * Every constant uses the same bucket name, and the config holds one string per name, so
     * isBucketEnabled can be true for at most one constant at a time.
     */
    enum class MNCBucket(val bucketName: String, val experimentName: String) {
        EmoBucketPlaceHolder(EMO_BUCKET, "none"),
        PriceCompareSortControl(EMO_BUCKET, "compareprice_sort_control"),
        PriceCompareSortRelative(EMO_BUCKET, "compareprice_sort_relative");

        companion object {
            /**
             * Returns null when no constant matches both names, including when either argument is
             * null.
             */
            fun fromValue(bucketName: String?, experimentName: String?): MNCBucket? =
                values().find { it.bucketName == bucketName && it.experimentName == experimentName }
        }
    }

    /**
     * Lets Java callers reach the object through MNCConfigManager.getInstance(), while Kotlin code
     * uses the object directly.
     */
    @JvmStatic
    fun getInstance(): MNCConfigManager = this

    val isDebug: Boolean get() = false
    val isRelease: Boolean get() = true

    var isEnableTrackButton = false

    var isEnableEventBanner = true

    var isEnableCouponCode = true

    /**
     * A switch to enable coupon deeplink
     */
    var isEnableCouponDd = false

    /**
     * A feature switch for showing the filter bar promo button
     */
    var isEnableFilterBarPromoButton = false

    /**
     * Enable Merchant Promotion View
     */
    var isEnableMerchantPromotionView = false

    var isEnablePrismV2 = true

    // Enabling smart collection also prefetches its data
    var isEnableSmartCollection = false
        set(value) {
            field = value
            // Prefetch runs on every assignment of true, even when the flag was already on;
            // assigning false only stores the value.
            if (value)
                MNCSmartCollectionDataManager.prefetch()
        }

    var isEnablePriceComparison = false

    /**
     * A switch for the combo smart collection deeplink
     */
    var isEnableComboSmartCollectionDd = false

    var isEnableP13nSearch = false

    /**
     * Whether test stores are included
     */
    var isTestStoreIncluded = false

    /**
     * Is for Functional Test and should be opened with "-DfunctionalTest=true"
     */
    val isFunctionalTest: Boolean
        get() = "true" == System.getProperty("functionalTest")

    /**
     * Being a set, it keeps one entry when a bucket is added twice; getActiveBucket and
     * removeActiveBucket search it by bucket name.
     */
    private val activeBuckets = mutableSetOf<MNCBucket>()

    /**
     * Logs the experiment on every call, even when the bucket was already in the set.
     */
    fun addActiveBucket(bucket: MNCBucket) {
        activeBuckets += bucket
        logExperiment(bucket.experimentName)
    }

    /**
     * Example: for Auction, all reset flags return to their defaults, then coupon deeplink, filter
     * bar promo button, track button and price comparison are switched on; any property other than
     * Sas or Auction keeps just the defaults.
     */
    internal fun enableFeaturesByDefault(property: MNCAppProperty) {
        resetFeatures()
        when (property) {
            MNCAppProperty.Sas -> {
                isEnableSmartCollection = true
                isEnableMerchantPromotionView = true
            }
            MNCAppProperty.Auction -> {
                isEnableCouponDd = true
                isEnableFilterBarPromoButton = true
                isEnableTrackButton = true
                isEnablePriceComparison = true
            }
            else -> {
            }
        }
    }

    /**
     * Returns the first active bucket with that name, or null when none is active.
     */
    fun getActiveBucket(bucketName: String) : MNCBucket? = activeBuckets.find { it.bucketName == bucketName }

    // region cache mechanism
    private var cachedQuestionnaireConfig: MNCQuestionnaireConfig? = null

    fun getQuestionnaireConfig(): MNCQuestionnaireConfig? {
        // Once a valid config is cached, it is returned without reading the remote config again,
        // so later config updates don't replace it.
        val cachedPreviously = cachedQuestionnaireConfig != null
        return if (cachedPreviously) {
            cachedQuestionnaireConfig
        } else {
            // Only a valid config is cached
            getConfigForFeature("questionnaire")?.let {
                // optString gives a default instead of throwing for absent keys; note that
                // subTitle is read from the lowercase key "subtitle".
                MNCQuestionnaireConfig(
                    id = it.optString("id"),
                    startTime = it.optString("startTime"),
                    endTime = it.optString("endTime"),
                    url = it.optString("url"),
                    title = it.optString("title"),
                    subTitle = it.optString("subtitle")
                )
            }?.takeIf { it.isValid() }?.also { cachedQuestionnaireConfig = it }
        }
    }

    /**
     * These helpers return null when configRef is unset or its Config has already been garbage
     * collected.
     */
    private fun getBucketValue(bucketName: String) = configRef?.get()?.getString(bucketName)

    private fun getConfigForFeature(featureName: String) = configRef?.get()?.getJSONObject(featureName)

    fun isActiveBucket(bucket: MNCBucket) = activeBuckets.contains(bucket)

    val isPriceCompareSortRelative get() = isActiveBucket(MNCBucket.PriceCompareSortRelative)



    fun isEnableQuestionnaire(): Boolean {

        // A missing config, start time or end time turns the questionnaire off.
        val config = getQuestionnaireConfig() ?: return false
        val currentTime = System.currentTimeMillis()
        val startTimeStr = config.startTime ?: return false
        val endTimeStr = config.endTime ?: return false

            // Enabled only strictly inside the window: with start 10:00 and end 12:00, now 11:00
            // gives true, while now exactly 12:00 gives false.
            return config.isValid()
                    && DateTimeUtils.getTimeForISO8601(startTimeStr) < currentTime
                    && DateTimeUtils.getTimeForISO8601(endTimeStr) > currentTime

    }

    /**
     * set up the ConfigManager and register listener to get the up-to-date config
     */
    fun setUp(configManager: ConfigManager) {
        this.configManager = configManager
        configManager.registerSdkIntoYconfig(CONFIG_DOMAIN, MODULE_VERSION)
        configManager.registerListener(object : ConfigManagerEventListener {
            override fun onSetupFinished() {
                // The Config is held weakly, so after it is collected, readers get null just as
                // they would before setup.
                configRef = WeakReference(configManager.getDomainConfig(CONFIG_DOMAIN))
                // Both steps read the Config just stored, so they must run after configRef is set.
                logExperimentIfNeeded()
                loadActiveBuckets()
            }

            // Experiment loads and errors are ignored, and configRef keeps its last value.
            override fun onLoadExperiments() {
            }

            override fun onError(configManagerError: ConfigManagerError) {
            }
        })
    }

    /**
     * Example: if the config holds "compareprice_sort_relative" under "emo_bucket", only
     * PriceCompareSortRelative is enabled.
     */
    private fun isBucketEnabled(bucket: MNCBucket) = getBucketValue(bucket.bucketName) == bucket.experimentName

    internal fun loadActiveBuckets() {
        // Only adds buckets, so a bucket that stops matching stays active until removeActiveBucket
        // is called.
        MNCBucket.values().forEach { bucket ->
            if (isBucketEnabled(bucket)) {
                addActiveBucket(bucket)
            }
        }
    }

    /**
     * Does nothing before setup or once the Config is collected; otherwise it logs each matching
     * experiment without touching the active set.
     */
    fun logExperimentIfNeeded() {
        configRef?.get()?.let { config ->
            MNCBucket.values().forEach { bucket ->
                if (isBucketEnabled(bucket)) {
                    logExperiment(bucket.experimentName)
                }
            }
        }
    }

    private fun logExperiment(experimentName: String) {
        // Sends a BucketTest event with no space id and an empty search condition, tagged with the
        // experiment name.
        TrackEventName.BucketTest.createEvent(MNCTrackingParams.buildTrackingParams {
            setSpaceId(MNCSpaceId.None)
        }, MNCSearchConditionData()).withBucket(experimentName).send()
    }

    private var configManager: ConfigManager? = null
    // endregion

    /**
     * For reset all the features and turn it back to default value
     */
    private fun resetFeatures() {
        // Restores the same defaults as the declarations; isEnableComboSmartCollectionDd and
        // isTestStoreIncluded keep their current values.
        isEnableTrackButton = false
        isEnableEventBanner = true
        isEnableCouponCode = true
        isEnableCouponDd = false
        isEnableFilterBarPromoButton = false
        isEnableMerchantPromotionView = false
        isEnablePrismV2 = true
        // This goes through the setter, and assigning false there triggers no prefetch.
        isEnableSmartCollection = false
        isEnablePriceComparison = false
        isEnableP13nSearch = false
    }

    /**
     * Remove bucket from active bucket set
     * @param bucketName
     */
    fun removeActiveBucket(bucketName: String) {
        // Removes every bucket with that name; since all constants share one bucket name, this
        // clears every active experiment of that bucket.
        activeBuckets.removeAll { it.bucketName == bucketName }
    }
}
