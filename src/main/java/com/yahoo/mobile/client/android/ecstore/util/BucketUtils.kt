/*
 * Reads feature switches and experiment bucket membership from the app-level remote config, and
 * debug and dogfood builds often skip the remote value. Bucket checks all go through isInBucket,
 * which compares a bucket's configValue with the id from getAppBucketId. Because every BucketType
 * shares the key p13ntest_bucket_id, a release build normally matches at most one bucket.
 * generateBucketParameter and sendBucketInfoToFlurry both build on those checks, while chat
 * availability is handed to ControlCenter.
 */
package com.yahoo.mobile.client.android.ecstore.util

import com.yahoo.android.yconfig.Config
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.engineermode.ChatEnableMode
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

object BucketUtils {
    private const val NULL_STRING = "na"

    @JvmStatic
    fun generateBucketParameter(): String {
        val buckets = BucketType.values()
        if (buckets.isEmpty()) {
            return NULL_STRING
        } else {
            // Joins the enum names of the matching buckets, so a remote value "P13NTEST2" gives
            // "P13N_TEST2"; when no bucket matches the result is an empty string, not "na".
            return buckets.asSequence()
                    .filter { isInBucket(it) }
                    .toList()
                    .joinToString(",")
        }
    }

    private fun getAppBucketId(bucketType: BucketType?, defalutId: String?): String? {
        if (bucketType == null) {
            return NULL_STRING
        }
        // Debug and dogfood builds skip the remote lookup and return the default, which isInBucket
        // sets to the bucket's own configValue, so every bucket matches there.
        return if (ECStoreApplication.isDebugOrDogfood()) {
            defalutId
        } else {
            // In release builds the remote value is read, with defalutId passed as the default.
            getAppConfig().getString(
                    bucketType.configKey,
                    defalutId)
        }
    }

    private fun getAppConfig(): Config {
        val configManager = ConfigManager.getInstance(ContextRegistry.getApplicationContext())
        return configManager.appConfig
    }

    @JvmStatic
    fun getEuBlockerDescription(): String {
        return getAppConfig().getString("ec_app_block_eu_description",
                "\u89aa\u611b\u7684\u5ba2\u6236\uff0c\u5f88\u62b1\u6b49\uff0c\u4f9d\u6b50\u76df\u500b\u4eba\u8cc7\u6599\u4fdd\u8b77\u6cd5\u898f\uff0c\u672c\u670d\u52d9\u7121\u6cd5\u63d0\u4f9b\u6b50\u76df\u7528\u6236\u4f7f\u7528\u3002")
    }

    @JvmStatic
    fun getNpsUrl(): String {
        // Gives an empty string when NPS is disabled, and the link itself also defaults to empty.
        return if (isEnableNPS()) {
            getAppConfig().getString("npsSurveyLink", "")
        } else {
            ""
        }
    }

    @JvmStatic
    fun isEnable2in1(): Boolean {
        // Every non-release build has 2in1 on; release reads the latest remote value and treats a
        // null result as false.
        if (ECStoreApplication.isNotRelease()) {
            return true
        }
        val configManager = ConfigManager.getInstance(ContextRegistry.getApplicationContext())
        return configManager.appConfig.getLatestBoolean(
                "isEnable2in1",
                false
        ) ?: false
    }

    @JvmStatic
    fun isEnableChat(): Boolean {
        // In debug and dogfood, a stored preference can force chat on or off; any other mode
        // defers to ControlCenter, as release builds always do.
        return if (ECStoreApplication.isDebugOrDogfood()) {
            when (ChatEnableMode.from(PreferenceUtils.getChatEnableMode())) {
                ChatEnableMode.ForceEnabled -> {
                    true
                }
                ChatEnableMode.ForceDisabled -> {
                    false
                }
                else -> {
                    ControlCenter.isChatEnabled()
                }
            }
        } else {
            ControlCenter.isChatEnabled()
        }
    }

    @JvmStatic
    fun isEnableEUBlocker(): Boolean {
        return getAppConfig().getBoolean("ec_app_block_eu_enable", false)
    }

    @JvmStatic
    fun isEnableNPS(): Boolean = getAppConfig().getBoolean("npsEnable")

    @JvmStatic
    fun isEnablePrivacyDashboard(): Boolean {
        // Release and non-release builds read different keys, so test builds toggle the dashboard
        // separately from release.
        return if (ECStoreApplication.isRelease()) {
            getAppConfig().getBoolean("oath_privacy_dashboard_enable", false)
        } else {
            getAppConfig().getBoolean("test_oath_privacy_dashboard_enable", false)
        }
    }

    @JvmStatic
    fun isEnablePrivacyDoNotSell(): Boolean {
        return getAppConfig().getBoolean("oath_privacy_do_not_sell_link_enable", false)
    }

    @JvmStatic
    fun isEnableShareReviewDetail(): Boolean {
        return false
    }

    /**
     * The force-all preference wins over everything, even a null bucket; otherwise the comparison
     * ignores case, so "P13NTEST1" matches "p13ntest1".
     */
    private fun isInBucket(bucket: BucketType?, defalutId: String? = bucket?.configValue): Boolean {
        if (PreferenceUtils.isForceEnableAllBuckets) {
            return true
        } else if (bucket == null) {
            return false
        }
        return bucket.configValue.equals(getAppBucketId(bucket, defalutId), ignoreCase = true)
    }

    @JvmStatic
    fun isP13nTest1Bucket(): Boolean {
        return isInBucket(BucketType.P13N_TEST1)
    }

    @JvmStatic
    fun isP13nTest2Bucket(): Boolean {
        return isInBucket(BucketType.P13N_TEST2)
    }

    @JvmStatic
    fun isP13nTest3Bucket(): Boolean {
        return isInBucket(BucketType.P13N_TEST3)
    }

    @JvmStatic
    fun sendBucketInfoToFlurry() {
        // Branches are tried in order and only one event is logged; when several checks pass, as
        // when all buckets are forced, TEST1 is reported, and users in no bucket are logged as
        // "p13ncon".
        when {
            isP13nTest1Bucket() -> {
                FlurryTracker.logFlurryEvent("Experiment", ECFlurryParams().setTest("test1", BucketType.P13N_TEST1.configValue))
            }
            isP13nTest2Bucket() -> {
                FlurryTracker.logFlurryEvent("Experiment", ECFlurryParams().setTest("test1", BucketType.P13N_TEST2.configValue))
            }
            isP13nTest3Bucket() -> {
                FlurryTracker.logFlurryEvent("Experiment", ECFlurryParams().setTest("test1", BucketType.P13N_TEST3.configValue))
            }
            else -> {
                FlurryTracker.logFlurryEvent("Experiment", ECFlurryParams().setTest("test1", "p13ncon"))
            }
        }
    }
}
