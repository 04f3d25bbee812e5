/*
 * Reads feature switches and settings from the yconfig ConfigManager and turns them into booleans,
 * strings, lists and parsed models for the rest of the app. There are two sources: the app-wide
 * config, and a domain config named after the Store package plus a build-type suffix. Each
 * property is a getter, so every call asks ConfigManager afresh and nothing is cached here. JSON
 * entries are parsed with Gson, and the list getters log any error and return empty lists. Bucket
 * checks compare a configured string with the bucket's own value.
 */
package com.yahoo.mobile.client.android.ecstore.util

import com.google.gson.JsonSyntaxException
import com.yahoo.android.yconfig.Config
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.ecstore.bucket.StoBucketType
import com.yahoo.mobile.client.android.ecstore.models.AppVersions
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.SwitchPropertyRewardConfig
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateConfig
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.asSequence

object StoFeatureControlUtils {

    /**
     * For example, a debug build gives the Store package name plus ".debug", while a release build
     * gives the bare package name.
     */
    private val configDomain: String
        get() = ECSuperProperty.Store.packageName + when {
            ECSuperEnvironment.buildType.isDebug() -> ".debug"
            ECSuperEnvironment.buildType.isDogfood() -> ".dogfood"
            else -> ""
        }

    /**
     * ConfigManager.getInstance runs on every access, so no manager instance is held by this
     * object.
     */
    private val configManager: ConfigManager
        get() = ConfigManager.getInstance(ECSuperEnvironment.context)

    private val appConfig: Config
        get() = configManager.appConfig

    private val domainConfig: Config
        get() = configManager.getDomainConfig(configDomain)

    /**
     * When there is no "appVersions" object this returns null; otherwise it reads all four fields
     * straight from that object.
     */
    fun getAppVersions(): AppVersions? {
        val jsonObject = domainConfig.getLatestJSONObject("appVersions") ?: return null
        return AppVersions(
            androidMinVersion = jsonObject.getString("androidMinVersion"),
            androidLatestVersion = jsonObject.getString("androidLatestVersion"),
            androidMinSdkVersion = jsonObject.getInt("androidMinSdkVersion"),
            androidUpdateDesc = jsonObject.getString("androidUpdateDesc")
        )
    }

    /**
     * Falls back to InAppUpdateConfig.DEFAULT when the string is absent or when GsonUtils.fromJson
     * yields null; it parses with ECSuperGsonRegistry, not StoGsonRegistry.
     */
    fun getInAppUpdateConfig(): InAppUpdateConfig {
        return domainConfig
            .getLatestString("inAppUpdateConfig")
            ?.let { GsonUtils.fromJson(it, ECSuperGsonRegistry.gson) }
            ?: InAppUpdateConfig.DEFAULT
    }

    fun getSwitchPropertyRewardConfig(): SwitchPropertyRewardConfig? {
        val jsonObject = domainConfig.getLatestJSONObject("switchPropertyReward") ?: return null
        return try {
            // The JSON object is turned back into a string so Gson can parse it; malformed content
            // is caught below and yields null.
            GsonUtils.fromJson(jsonObject.toString(), StoGsonRegistry.gson)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    /**
     * Reads the "toprank" array inside the "blklst" object with getJSONObject rather than a
     * getLatest call; a missing object or array gives an empty list.
     */
    fun getTopRankExcludeStoreIds(): List<String> {
        try {
            val topRankExcludeStoreIds =
                domainConfig.getJSONObject("blklst")?.optJSONArray("toprank")
                    ?: return emptyList()
            // Entries are read with optString and, unlike the webview lists, blank ones are kept.
            return topRankExcludeStoreIds.asSequence { array, index -> array.optString(index) }.toList()
        } catch (t: Throwable) {
            t.printStackTrace()
            // Any Throwable is printed, reported to Flurry and turned into an empty list, so
            // callers never see an exception.
            ECSuperFlurryTracker.logHandledException(t)
            return emptyList()
        }
    }

    fun getWebView3dSecureUrls(): List<String> {
        try {
            val jsonArray = domainConfig.getLatestJSONArray("webview_3d_secure_urls")
                ?: return emptyList()
            // Blank entries are dropped, so an array such as ["a", ""] yields just ["a"].
            return jsonArray.asSequence { array, index -> array.optString(index) }
                .filterNot { it.isNullOrBlank() }
                .toList()
        } catch (t: Throwable) {
            t.printStackTrace()
            ECSuperFlurryTracker.logHandledException(t)
            return emptyList()
        }
    }

    fun getWebViewPartnerAllowList(): List<String> {
        try {
            // Unlike the 3D Secure list, this reads with getJSONArray rather than
            // getLatestJSONArray.
            val jsonArray = domainConfig.getJSONArray("webview_partner_white_list")
                ?: return emptyList()
            return jsonArray.asSequence { array, index -> array.optString(index) }
                .filterNot { it.isNullOrBlank() }
                .toList()
        } catch (t: Throwable) {
            t.printStackTrace()
            ECSuperFlurryTracker.logHandledException(t)
            return emptyList()
        }
    }

    /**
     * Non-release builds always return true; only release builds read the flag, which defaults to
     * false.
     */
    fun isEnableBankPromotions(): Boolean {
        if (ECSuperEnvironment.buildType.isRelease()) {
            return domainConfig.getLatestBoolean("isEnableBankPromotions", false)
        }
        return true
    }

    fun isEnableCouponReminder(): Boolean =
        domainConfig.getLatestBoolean("isEnableCouponReminder", true)

    /**
     * The reverse of the bank promotions rule: non-release builds always get false, and release
     * builds read the flag, which defaults to true.
     */
    fun isEnableCouponReminder12HourPeriodCheck(): Boolean {
        return if (ECSuperEnvironment.buildType.isRelease()) {
            domainConfig.getLatestBoolean("isEnableCouponReminder12HourPeriodCheck", true)
        } else {
            false
        }
    }

    fun isEnableEmbrace(): Boolean =
        domainConfig.getLatestBoolean("isEnableEmbrace", true)

    fun isEnableInAppUpdate(): Boolean {
        // Both must hold: the running package equals configDomain and the build is a release. A
        // debug build fails because it is not a release, so it returns false without reading the
        // flag.
        val isEnableInAppUpdate = ECSuperEnvironment.context.packageName == configDomain &&
                !ECSuperEnvironment.buildType.isNotRelease()
        if (isEnableInAppUpdate) {
            return domainConfig.getLatestBoolean("enableInAppUpdate", false)
        }
        return false
    }

    fun isEnableNotificationDeduplicate(): Boolean =
        domainConfig.getLatestBoolean("isEnableNotificationDeduplicate", false)

    fun isEnableProductCollectionReceivableCoupon(): Boolean =
        domainConfig.getLatestBoolean("isEnableProductCollectionReceivableCoupon", true)

    fun isEnablePrivacyDashboard(): Boolean {
        return if (ECSuperEnvironment.buildType.isRelease()) {
            // Release builds read the production key and other builds the test key; both default
            // to false.
            appConfig.getBoolean("oath_privacy_dashboard_enable", false)
        } else {
            appConfig.getBoolean("test_oath_privacy_dashboard_enable", false)
        }
    }

    fun isEnablePrivacyDoNotSell(): Boolean =
        appConfig.getBoolean("oath_privacy_do_not_sell_link_enable", false)

    fun isEnableEUBlocker(): Boolean =
        appConfig.getBoolean("ec_app_block_eu_enable", false)

    fun isEnableNPS(): Boolean =
        appConfig.getBoolean("npsEnable") && ECSuperEnvironment.hostProperty == ECSuperProperty.Store

    /**
     * Returns an empty string when NPS is off or when no link is set.
     */
    fun getNpsUrl(): String =
        if (isEnableNPS()) {
            appConfig.getString("npsSurveyLink", "")
        } else {
            ""
        }

    fun isEnable3in1(): Boolean =
        appConfig.getLatestBoolean("isEnable3in1", true)

    /**
     * The force-enable preference short-circuits to true. defaultValue starts as the bucket's own
     * configValue, so a debug or dogfood build is in the bucket unless the caller passes another
     * value.
     */
    fun isInBucket(
        bucketType: StoBucketType,
        defaultValue: String? = bucketType.configValue
    ): Boolean {
        if (PreferenceUtils.isForceEnableAllBuckets) {
            return true
        }
        // Debug and dogfood builds use the given value instead of the remote config
        val value = when {
            ECSuperEnvironment.buildType.isDebugOrDogfood() -> defaultValue
            else -> appConfig.getString(bucketType.configKey, defaultValue)
        }
        // The match ignores case, so a remote "B" matches a configValue of "b"; a null value never
        // matches.
        return bucketType.configValue.equals(value, true)
    }

    /**
     * Each of these helpers relies on the default value, so debug and dogfood builds always count
     * as being in the bucket.
     */
    fun isP13nTest1Bucket() =
        isInBucket(
            StoBucketType.P13N_TEST1
        )

    fun isP13nTest2Bucket() =
        isInBucket(
            StoBucketType.P13N_TEST2
        )

    fun isP13nTest3Bucket() =
        isInBucket(
            StoBucketType.P13N_TEST3
        )
}
