/*
 * Reads remote feature switches and settings for the auction property from one lazily fetched
 * Config and turns them into typed values for the rest of the app. Most getters read their key on
 * every call and fall back to a default. Many also check the build type first, so non-release
 * builds either see the feature on or take it from a local preference, while release builds follow
 * the config. Nested JSON objects supply the upgrade and survey dialogs, the control URL lists,
 * the best-selling settings and the notice images, and a few values are parsed with Gson into
 * model classes. The upgrade and survey entry points share one private dialog helper that opens
 * the configured link, and the survey id stored in preferences ties showSurvey to
 * isNeedShowSurvey.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import com.google.gson.reflect.TypeToken
import com.yahoo.android.yconfig.Config
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.BestSellingManager
import com.yahoo.mobile.client.android.ecauction.models.NewRegisterRaffleEventTime
import com.yahoo.mobile.client.android.ecauction.models.ECPromoInSearchbar
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.config.ECSuperConfigManager
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.SwitchPropertyRewardConfig
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateConfig
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.asSequence
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

object FeatureControlUtils {

    private const val TAG = "FeatureController"

    /**
     * A getter rather than a stored value, so it is read on each access. It is compared with the
     * running package name, so the upgrade alert and in-app update only act in the app whose
     * package matches the auction property.
     */
    private val CONFIG_DOMAIN: String
        get() = ECSuperProperty.Auction.packageName

    /**
     * Key of the upgrade-alert object. ENABLE, MSG and LINK below are read from inside that
     * object, and the survey object reuses the same three keys.
     */
    private const val HOCKEY = "hockey"
    private const val ENABLE = "enable"
    private const val FORCE = "force"
    private const val MSG = "msg"
    private const val LINK = "link"

    private const val SURVEY = "survey"
    private const val ID = "id"

    /**
     * Config object keyed first by a ControlUrlCategory value, then by a ControlUrlType value,
     * each leading to a JSON array of URL strings.
     */
    private const val CONTROL_LIST_URLS = "controlUrls"

    private const val TUN_JIANG_ECID = "tunJiangEcid"
    private const val FAST_POST_CATEGORY_ID = "fastPostCategoryId"

    // 是否為歐盟會員
    private val EC_APP_BLOCK_EU_ENABLE =
        if (ECSuperEnvironment.buildType.isRelease()) "ec_app_block_eu_enable" else "test_ec_app_block_eu_enable"

    // LandingLiveRooms 入口Flag 0: 原狀(問答樣式) 1: 直接抓取資料（區分列表或單一）(defaul 0)
    private const val LANDING_LIVE_ROOMS_ENTRY = "isLandingLiveRoomsEntryPullIn"

    // 原狀Channel
    private const val BUCKET_LANDING_LIVE_ROOMS_ENTRY_DEFAULT = 0

    // 直接抓取資料
    private const val BUCKET_LANDING_LIVE_ROOMS_ENTRY_PULL = 1

    // p13n stream control
    private const val ENABLE_P13N_SEARCH = "enable_p13n_search"

    // P13NStream
    private const val BUCKET_P13N_STREAM_PARAM_DEFAULT = "ec_auc_stream_ga"

    // CoBranded credit card
    private const val CO_BRANDED_CREDIT_CARD = "coBrandedCreditCard"

    private const val CO_BRANDED_CREDIT_URL = "coBrandedCreditCardUrl"

    // Customer Service
    private const val ENABLE_DIAL_CUSTOMER_SERVICE_DIRECTLY = "enableDialCustomerServiceDirectly"

    // 7-11
    private const val ENABLE_SEVEN_ELEVEN_PICKUP_NO_PAYMENT = "enableSevenElevenPickupNoPayment"

    // 捷運快取貨
    private const val ENABLE_METRO_EXPRESS = "enableMetroExpress"

    // P13n Best selling Control
    private const val BEST_SELLING = "best_selling"

    // Best selling 類別設定 for 隨機亂數產生最佳賣家
    private const val BEST_SELLING_CATEGORY_ENABLE = "bs_category_enable"
    /**
     * The best-selling list settings are read from inside the BEST_SELLING object, not as
     * top-level keys.
     */
    private const val BEST_SELLING_CATEGORY_BLACK_LIST = "bs_categoryBlackList"
    private const val BEST_SELLING_CATEGORY_WHITE_LIST = "bs_categoryWhiteList"

    // 最佳賣家排除文字 for 隨機亂數產生最佳賣家
    private const val BEST_SELLING_EXCLUDE_WORDS = "bs_excludeWords"

    // 指定特定賣家不顯示於最佳賣家榜單 for 隨機亂數產生最佳賣家
    private const val BEST_SELLING_SELLER_BLACK_LIST = "bs_sellerBlackList"

    // 指定特定商品id不顯示於最佳賣家榜單 for 隨機亂數產生最佳賣家
    private const val BEST_SELLING_PRODUCT_ID_BLACK_LIST = "bs_productIdBlackList"

    // 最佳賣家門檻 for 隨機亂數產生最佳賣家
    private const val BEST_SELLING_THRESHOLDS = "bs_thresholds"

    private const val BEST_SELLING_KEYWORD = "bs_bestSellingKeyword"

    private const val ENABLE_BEST_SELLING = "enableBestSelling"

    // 全團會
    private const val BUYEE_SUBTITLE = "buyeeSubTitle"

    // Buyee
    private const val ENABLE_BUYEE = "enableBuyee"

    // 新詢價分眾AB test
    private const val ENABLE_CHAT_BLOCK = "enableChatBlock"

    // Buyee DD
    private const val ENABLE_BUYEE_SEARCH_DD = "enableBuyeeSearchDd"

    private const val ENABLE_IN_APP_UPDATE = "enableInAppUpdate"

    // In App Update Config: 透過遠端動態調整行為
    private const val IN_APP_UPDATE_CONFIG = "inAppUpdateConfig"

    private const val ENABLE_IMAGE_SEARCH = "enableImageSearch"

    private const val NPS_ENABLE = "nps_enable"

    private const val NPS_URL = "nps_url"

    private const val CMS_CHAT_GUIDANCE_MODULE_ID = "cmsChatGuidanceModuleId"

    private const val WALLET_PATH = "walletPath"

    private const val METRO_EXPRESS_LOCATION_PATH = "metroExpressLocationPath"

    private const val ENABLE_ACCOUNT_TRAPS = "enableAccountTraps"

    private const val NOTICE_MESSAGE = "noticeMessage"
    private const val NOTICE_MESSAGE_COA_PREVENTION = "coaPrevention"
    private const val NOTICE_MESSAGE_USED_CAR  = "usedCar"

    // Sending Video in Chat Room
    private const val ENABLE_CHAT_SEND_VIDEO_IN_BROADCAST = "enable_chat_send_video_in_broadcast"
    private const val ENABLE_CHAT_SEND_VIDEO_IN_SINGLE = "enable_chat_send_video_in_single"

     private const val ENABLE_REVAMP_POSTED_ITEM = "enableRevampPostedItem"

    // 加50轉4蝦
    private const val REWARD_POINTS_THRESHOLD_PRICE_CHANGE_DATE_TIME = "rewardPointsThresholdPriceChangeDateTime"
    private const val REWARD_POINTS_REVEAL_DATE_TIME = "rewardPointsRevealDateTime"

    private const val CAPYBARA_POST_ERROR_MESSAGES = "capybaraPostErrorMessages"

    private const val NEW_REGISTER_RAFFLE_EVENT_TIME = "newRegisterRaffleEventTime"

    private const val BEST_SELLING_BUCKET_ID = "bucket_id"

    /**
     * In-memory only: it starts false in each process and can only be set to true through
     * setItemChatLottieDisplayed, so it is not kept across restarts.
     */
    private var itemChatLottieDisplayed = false

    private const val SWITCH_PROPERTY_REWARD = "switchPropertyReward"

    // live broadcasting enters chat room new mechanism
    private const val ENABLE_LIVE_ENTER_ROOM_TOP_STICKY_MSG = "enableLiveEnterRoomTopStickyMsg"

    // 通報轟炸
    private const val IS_ENABLE_NOTIFICATION_DEDUPLICATE = "isEnableNotificationDeduplicate"

    // GA4
    private const val ENABLE_CHECKOUT_GA4 = "enable_checkout_ga4"

    /**
     * Fetched once on first use. Every getter in this object then reads through this single domain
     * config instance.
     */
    @JvmStatic
    val config: Config by lazy {
        ECSuperConfigManager.getDomainConfig(ECSuperProperty.Auction)
    }

    @JvmStatic
    fun processAppUpgradeAlertIfNeed(context: ECAuctionActivity?) {
        // A null activity gives a null package name, which never equals the domain, so a null
        // context also returns here.
        if (context?.packageName != CONFIG_DOMAIN) return

        // Any exception while reading or building the dialog is swallowed, so a malformed config
        // object only skips the alert.
        try {
            config.getJSONObject(HOCKEY)?.run {
                if (optBoolean(ENABLE)) {
                    val shouldForce = optBoolean(FORCE)
                    val alertBoxMessage = optString(MSG)
                    val link = optString(LINK)
                    // A forced upgrade gets no cancel button, and the helper makes the dialog
                    // non-cancelable, so the only way out is the upgrade link.
                    if (shouldForce) {
                        showLinkDialog(
                            context,
                            alertBoxMessage,
                            link,
                            R.string.auc_btn_upgrade
                        )
                    } else {
                        showLinkDialog(
                            context,
                            alertBoxMessage,
                            link,
                            R.string.auc_btn_upgrade,
                            R.string.auc_btn_later
                        )
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showSurvey(activity: Activity?) {
        // Like the upgrade alert, any failure here is swallowed and no dialog is shown.
        try {
            config.getJSONObject(SURVEY)?.run {
                val enable = optBoolean(ENABLE)
                val msg = optString(MSG)
                val link = optString(LINK)
                // A missing id becomes -1, and that value is still stored when the survey is
                // enabled.
                val id = optInt(ID, -1)

                if (enable) {
                    // The id is stored before the dialog appears. From then on isNeedShowSurvey
                    // returns false for this id, even if the user dismisses the dialog.
                    PreferenceUtils.surveyId = id
                    showLinkDialog(
                        activity,
                        msg,
                        link,
                        R.string.auc_btn_want_join,
                        R.string.auc_btn_next_time
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun getOnlineControlUrls(category: String?, type: String?): List<String> {
        // For example, {"webView":{"blackList":["a","b"]}} with category "webView" and type
        // "blackList" yields ["a","b"]. A missing category, type or array, or a null argument,
        // yields an empty list.
        config.getLatestJSONObject(CONTROL_LIST_URLS)?.let { data ->
            return data.optJSONObject(category)?.optJSONArray(type)?.asSequence<String> { json, i ->
                json.optString(i)
            }?.toList() ?: emptyList()
        } ?: run {
            return emptyList()
        }
    }

    @JvmStatic
    val tunJiangECID: String
        get() {
            // An empty configured value counts as unset, so the string resource is used both when
            // the key is absent and when it is blank.
            val ecid = config.getLatestString(TUN_JIANG_ECID, "").takeIf {
                it.isNotEmpty()
            }

            return ecid ?: string(R.string.TUN_JIANG_ECID)
        }

    /**
     * The Java-facing function is kept apart from the property below. The property's getter would
     * otherwise also compile to getFastPostCategoryId, which is why that getter is renamed.
     */
    @JvmStatic
    fun getFastPostCategoryId(): String = fastPostCategoryId

    @get:JvmName("fastPostCategoryIdValue")
    @JvmStatic
    val fastPostCategoryId: String
        get() {
            // Beta builds and all other builds get different default category ids. A configured
            // value overrides either one.
            val defaultValue = if (ECSuperEnvironment.buildType.isBeta()) "8491984" else "39539159"

            return config.getLatestString(FAST_POST_CATEGORY_ID, defaultValue)
        }

    @JvmStatic
    val isPullInToLiveHall: Boolean
        get() {
            // Non-release builds always take the direct pull-in entry. Release builds take it only
            // when the config holds exactly BUCKET_LANDING_LIVE_ROOMS_ENTRY_PULL (1), so a value
            // such as 2 behaves like the default.
            if (ECSuperEnvironment.buildType.isNotRelease()) {
                return true
            }
            return 1 == config.getLatestInt(LANDING_LIVE_ROOMS_ENTRY, BUCKET_LANDING_LIVE_ROOMS_ENTRY_DEFAULT)
        }

    @JvmStatic
    val isEnableBlockEU: Boolean
        get() {
            if (ECSuperEnvironment.buildType.isNotRelease()) {
                return true
            }
            // Release builds read the plain key, because EC_APP_BLOCK_EU_ENABLE picks its name
            // from the build type when the object is initialised.
            return config.getLatestBoolean(EC_APP_BLOCK_EU_ENABLE, false)
        }

    @JvmStatic
    val isEnableP13nSearch: Boolean
        get() {
            // On by default: only an explicit false in the config turns it off.
            return config.getLatestBoolean(ENABLE_P13N_SEARCH, true)
        }

    @JvmStatic
    fun getP13nStreamBucket(): String? {
        // The key is written inline rather than as a constant. When it is absent, the default
        // bucket constant is returned.
        return config.getString("p13n_stream_param", BUCKET_P13N_STREAM_PARAM_DEFAULT)
    }

    @JvmStatic
    val isEnableCoBrandedCreditCard: Boolean
        get() {
            return config.getBoolean(CO_BRANDED_CREDIT_CARD, true)
        }

    @JvmStatic
    val coBrandedCreditCardUrl: String?
        get() {
            // When the config has no URL, the fallback comes from the endpoint manager, so it
            // follows whichever endpoint setup that manager uses.
            return config.getString(CO_BRANDED_CREDIT_URL, AucEndpointManager.getCoBrandedCreditCardUrl())
        }

    @JvmStatic
    val isEnableDialCustomerServiceOnSettingsFragment: Boolean
        get() {
            if (ECSuperEnvironment.buildType.isNotRelease()) {
                return true
            }
            return config.getLatestBoolean(ENABLE_DIAL_CUSTOMER_SERVICE_DIRECTLY, false)
        }

    @JvmStatic
    val isSevenElevenPickNoPaymentEnabled: Boolean
        get() {
            // Unlike most switches, non-release builds do not force this on; a local preference
            // decides instead.
            if (ECSuperEnvironment.buildType.isNotRelease()) {
                // For test purpose, use preference to control
                return PreferenceUtils.isSevenElevenPickNoPaymentEnabled()
            }

            // Release, use remote config to control
            return config.getLatestBoolean(ENABLE_SEVEN_ELEVEN_PICKUP_NO_PAYMENT, false)
        }

    @JvmStatic
    val isEnableMetroExpress: Boolean
        get() {
            if (ECSuperEnvironment.buildType.isNotRelease()) {
                return true
            }
            return config.getLatestBoolean(ENABLE_METRO_EXPRESS, false)
        }

    @JvmStatic
    val isEnableBestSelling: Boolean
        get() {
            // On by default, and read the same way in every build type.
            return config.getLatestBoolean(ENABLE_BEST_SELLING, true)
        }

    @JvmStatic
    val bestSellingThresholds: List<BestSellingManager.Threshold>?
        get() {
            // A missing config is passed on as the text "null"
            val json = config.getLatestJSONObject(BEST_SELLING)?.optJSONArray(BEST_SELLING_THRESHOLDS).toString()
            // The array text is parsed into Threshold objects with the shared Gson instance, so
            // the result depends on that instance's registered adapters.
            return GsonUtils.fromJson(json, object : TypeToken<List<BestSellingManager.Threshold>>(){},
                ECSuperGsonRegistry.gson)
        }

    @JvmStatic
    val bestSellingBucketId: String?
        get() {
            // Null only when the BEST_SELLING object is missing. If the object exists without
            // bucket_id, optString gives an empty string instead.
            return config.getLatestJSONObject(BEST_SELLING)?.optString(BEST_SELLING_BUCKET_ID)
        }

    @JvmStatic
    val isBestSellingCategoryEnable: Boolean
        get() {
            // Defaults split on where the value is missing. An object without the key gives true,
            // while a missing BEST_SELLING object gives false.
            return config.getLatestJSONObject(BEST_SELLING)
                ?.optBoolean(BEST_SELLING_CATEGORY_ENABLE, true) ?: false
        }

    @JvmStatic
    val bestSellingCategoryBlackList: String
        get() {
            // Returned as the raw configured text and not split here, so callers parse the list
            // format themselves. It is an empty string when the object or key is missing.
            return config.getJSONObject(BEST_SELLING)
                ?.optString(BEST_SELLING_CATEGORY_BLACK_LIST, "") ?: ""
        }

    @JvmStatic
    val bestSellingCategoryWhiteList: String
        get() {
            // Same rule as the black list: raw text, or an empty string when the object or key is
            // missing.
            return config.getJSONObject(BEST_SELLING)
                ?.optString(BEST_SELLING_CATEGORY_WHITE_LIST, "") ?: ""
        }

    @JvmStatic
    val bestSellingExcludeWords: String
        get() {
            // Raw text, or an empty string when the object or key is missing.
            return config.getJSONObject(BEST_SELLING)
                ?.optString(BEST_SELLING_EXCLUDE_WORDS, "") ?: ""
        }

    @JvmStatic
    val bestSellingSellerBlackList: String
        get() {
            // Raw text, or an empty string when the object or key is missing.
            return config.getJSONObject(BEST_SELLING)
                ?.optString(BEST_SELLING_SELLER_BLACK_LIST, "") ?: ""
        }

    @JvmStatic
    val bestSellingProductIdBlackList: String
        get() {
            // Raw text, or an empty string when the object or key is missing.
            return config.getJSONObject(BEST_SELLING)
                ?.optString(BEST_SELLING_PRODUCT_ID_BLACK_LIST, "") ?: ""
        }

    @JvmStatic
    val buyeeSubTitle: String
        get() {
            // An empty string when unset, so callers cannot tell a blank subtitle from a missing
            // one.
            return config.getLatestString(BUYEE_SUBTITLE, "")
        }

    @JvmStatic
    val isEnableBuyee: Boolean
        get() {
            if (ECSuperEnvironment.buildType.isNotRelease()) {
                return true
            }
            return config.getLatestBoolean(ENABLE_BUYEE, false)
        }

    @JvmStatic
    val isEnableChatBlock: Boolean
        get() {
            // Only debug builds force this on. Other non-release builds, such as beta, follow the
            // config like release does.
            if (ECSuperEnvironment.buildType.isDebug()) {
                // 設定新詢價分眾AB test始終為打開
                return true
            }
            return config.getLatestBoolean(ENABLE_CHAT_BLOCK, false)
        }

    @JvmStatic
    val isEnableBuyeeSearchDD: Boolean
        get() {
            if (ECSuperEnvironment.buildType.isNotRelease()) {
                return true
            }
            return config.getLatestBoolean(ENABLE_BUYEE_SEARCH_DD, false)
        }

    @JvmStatic
    val inAppUpdateConfig: InAppUpdateConfig
        get() {
            // The return inside run exits the getter. A missing string and a Gson result of null
            // both fall back to InAppUpdateConfig.DEFAULT, so callers always get a config object.
            return config.getLatestString(IN_APP_UPDATE_CONFIG)?.run {
                val gson = ECSuperGsonRegistry.gson
                return GsonUtils.fromJson(this, object : TypeToken<InAppUpdateConfig>() {},
                    gson) ?: InAppUpdateConfig.DEFAULT
            } ?: InAppUpdateConfig.DEFAULT
        }

    @JvmStatic
    val isEnableInAppUpdate: Boolean
        get() {
            // The reverse of most switches here: non-release builds, and any app whose package
            // differs from the auction property, always get false.
            if (ECSuperEnvironment.context.packageName != CONFIG_DOMAIN || ECSuperEnvironment.buildType.isNotRelease()) {
                return false
            }

            return config.getLatestBoolean(ENABLE_IN_APP_UPDATE, false)
        }

    @JvmStatic
    val isEnableImageSearch: Boolean
        get() {
            if (ECSuperEnvironment.buildType.isNotRelease()) {
                // In non-release builds a local preference decides, so testers can switch image
                // search on and off without the remote config.
                return PreferenceUtils.isEnableImageSearch()
            }

            return config.getLatestBoolean(ENABLE_IMAGE_SEARCH, false)
        }

    @JvmStatic
    val isEnableAbuse: Boolean
        get() {
            // Depends on the build type alone; no config key is read.
            return ECSuperEnvironment.buildType.isNotRelease()
        }

    @JvmStatic
    val npsSurveyUrl: String? get() {
        // May be null, for example when the key is unset. Callers must check before opening it.
        return config.getLatestString(NPS_URL)
    }

    @JvmStatic
    val cmsChatGuidanceModuleId: String? get() = config.getLatestString(CMS_CHAT_GUIDANCE_MODULE_ID)

    @JvmStatic
    val walletPath: String? get() = config.getLatestString(WALLET_PATH)

    @JvmStatic
    val metroExpressLocationPath: String? get() = config.getLatestString(METRO_EXPRESS_LOCATION_PATH)

    @JvmStatic
    val isEnableNPS: Boolean
        get() {
            if (ECSuperEnvironment.buildType.isNotRelease()) {
                return true
            }

            return config.getLatestBoolean(NPS_ENABLE, false)
        }

    @JvmStatic
    val isEnableAccountTraps: Boolean get() {
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            return true
        }
        return config.getLatestBoolean(ENABLE_ACCOUNT_TRAPS, true)
    }

    @JvmStatic
    val cOAPreventionNoticeMessageImageUrl: String? // coaPrevention
        get() {
            // optString returns an empty string for a missing key, so the emptiness check below is
            // what turns an unset image into null. A missing NOTICE_MESSAGE object also ends in
            // null.
            val dynamicImageUrl = config.getJSONObject(NOTICE_MESSAGE)?.optString(NOTICE_MESSAGE_COA_PREVENTION)
            if (dynamicImageUrl != null && dynamicImageUrl.isNotEmpty()) {
                return dynamicImageUrl
            }
            return null
        }

    @JvmStatic
    val usedCarNoticeMessageImageUrl: String? // Used Car
        get() {
            // Same rules as the COA prevention image, but reading the usedCar key of the same
            // NOTICE_MESSAGE object.
            val dynamicImageUrl = config.getJSONObject(NOTICE_MESSAGE)?.optString(NOTICE_MESSAGE_USED_CAR)
            if (dynamicImageUrl != null && dynamicImageUrl.isNotEmpty()) {
                return dynamicImageUrl
            }
            return null
        }

    @JvmStatic
    val isEnableChatSendVideoInBroadcast: Boolean get() {
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            return true
        }
        return config.getLatestBoolean(ENABLE_CHAT_SEND_VIDEO_IN_BROADCAST, false)
    }

    @JvmStatic
    val isEnableChatSendVideoInSingle: Boolean get() {
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            return true
        }
        return config.getLatestBoolean(ENABLE_CHAT_SEND_VIDEO_IN_SINGLE, false)
    }

    @JvmStatic
    val isEnableRevampPostedItem : Boolean
        get() {
            // On by default in every build type.
            return config.getLatestBoolean(ENABLE_REVAMP_POSTED_ITEM, true)
        }

    @JvmStatic
    val capybaraPostErrorMessages: Map<String, String>
        get() {
            val defect = config.getLatestJSONObject(CAPYBARA_POST_ERROR_MESSAGES)
            // Copies every key of the config object into a new map, one entry per key. A missing
            // object yields an empty map rather than null.
            return buildMap {
                defect?.keys()?.forEach { key ->
                    put(key, defect.getString(key))
                }
            }
        }

    @JvmStatic
    val newRegisterRaffleEventTime: NewRegisterRaffleEventTime?
        get() {
            val jsonObject = config.getLatestJSONObject(NEW_REGISTER_RAFFLE_EVENT_TIME)
            return jsonObject?.let {
                // This return null exits the whole getter. A missing or non-positive timestamp
                // reads as 0, so if either bound is unset no event time is returned; for example,
                // start 100 with no end gives null.
                val start = it.optInt("startTimestamp").takeIf { it > 0 } ?: return null
                val end = it.optInt("endTimestamp").takeIf { it > 0 } ?: return null
                NewRegisterRaffleEventTime(start, end)
            }
        }

    /**
     * SOURCE retention keeps this annotation out of the compiled classes. It only groups the
     * category strings that getOnlineControlUrls takes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ControlUrlCategory {
        companion object {
            const val WEBVIEW = "webView"
            const val CHAT = "chat"
            const val DEEPLINK = "deepLink"
        }
    }

    /**
     * Source-only grouping of the type strings that getOnlineControlUrls takes as its second
     * argument.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ControlUrlType {
        companion object {
            const val BLACKLIST = "blackList"
            const val WHITELIST = "whiteList"
        }
    }

    @JvmStatic
    val switchPropertyRewardConfig: SwitchPropertyRewardConfig?
        get() {
            // The JSON object is turned back into text and parsed again with Gson. A missing
            // object, or a parse that returns null, gives null.
            return config.getLatestJSONObject(SWITCH_PROPERTY_REWARD)?.toString()?.let {
                return GsonUtils.fromJson(it, object : TypeToken<SwitchPropertyRewardConfig>() {}, ECSuperGsonRegistry.gson)
            }
        }

    @JvmStatic
    val isEnableLiveEnterRoomTopStickyMsg: Boolean
        get() {
            return config.getLatestBoolean(ENABLE_LIVE_ENTER_ROOM_TOP_STICKY_MSG, false)
        }

    @JvmStatic
    val isNeedShowSurvey : Boolean
        get() {
            try {
                config.getJSONObject(SURVEY)?.run {
                    val enable = optBoolean(ENABLE)
                    // Unlike showSurvey, this uses getInt. A missing or non-numeric id therefore
                    // throws, and the catch below turns that into false.
                    val id = getInt(ID)
                    // For example, config id 5 with a stored id of 3 and enable true gives true.
                    // Once showSurvey has stored 5, it gives false until the config carries a new
                    // id.
                    return PreferenceUtils.surveyId != id && enable
                }
                return false
            } catch (e: Exception) {
                return false
            }
        }

    @JvmStatic
    val isItemChatLottieDisplayed: Boolean
        get() = itemChatLottieDisplayed

    @JvmStatic
    fun setItemChatLottieDisplayed() {
        itemChatLottieDisplayed = true
    }

    @JvmStatic
    val isEnableNotificationDeduplicate: Boolean
        get() {
            return config.getLatestBoolean(IS_ENABLE_NOTIFICATION_DEDUPLICATE, false)
        }

    // 按確認後，以 link 開啟網頁；cancelButtonRes 為 0 時不顯示取消按鈕
    private fun showLinkDialog(activity: Activity?, message: String?, link: String?, confirmButtonRes: Int, cancelButtonRes: Int = 0) {
        // Any null input, or a zero confirm resource, means nothing is shown. An empty message
        // string still passes this check.
        if (activity == null || message == null || link == null || confirmButtonRes == 0) {
            return
        }

        val messageDialog = AlertDialog.Builder(activity).apply {
            setMessage(message)
            // The dialog cannot be closed with back or an outside touch, so the user has to press
            // one of its buttons.
            setCancelable(false)
            setPositiveButton(confirmButtonRes) { dialog, _ ->
                dialog.cancel()
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(link)
                    )
                )

            }
            if (cancelButtonRes != 0) {
                // Passing a null listener means the negative button only closes the dialog.
                setNegativeButton(cancelButtonRes, null)
            }
        }

        messageDialog.create().show()
    }

    private fun getRewardPointConfigInstant(key: String, defaultValue: String): Instant? {
        // Only non-release builds can use the preference override. Release builds always read the
        // configured time.
        val shouldReveal = if (ECSuperEnvironment.buildType.isNotRelease()) {
            PreferenceUtils.isEnableRewardPointsReveal()
        } else {
            false
        }

        return if (shouldReveal) {
            // One second in the past, so any check that now is after this instant passes at once.
            // This lets testers see the post-reveal behaviour without waiting.
            Instant.now().minusSeconds(1)
        } else {
            config.getLatestString(key, defaultValue)?.let {
                // The value must carry an offset, as the built-in defaults do. Text that does not
                // parse makes the formatter throw, and nothing in this method catches that.
                Instant.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(it))
            }
        }
    }

    @JvmStatic
    val rewardPointRevealInstant: Instant?
        get() = getRewardPointConfigInstant(
            REWARD_POINTS_REVEAL_DATE_TIME,
            "2022-03-01T00:00:00+08:00"
        )

    @JvmStatic
    val rewardPointPriceThreshold: Int
        get() {
            // When no instant is available, the higher threshold of 200 is used.
            val dynamicInstant = getRewardPointConfigInstant(
                REWARD_POINTS_THRESHOLD_PRICE_CHANGE_DATE_TIME,
                "2023-03-01T00:00:00+08:00"
            ) ?: return 200
            val now = Instant.now()
            // Strictly after the switch instant gives 100; before it, or exactly at it, gives 200.
            // With the reveal preference on, the instant is one second ago, so the result is 100.
            return if (now.isAfter(dynamicInstant)) {
                100
            } else {
                200
            }
        }

    @JvmStatic
    val isEnableCheckoutGA4: Boolean
        get() {
            // When the key is unset, the default follows the build type: on in non-release builds,
            // off in release.
            return config.getLatestBoolean(ENABLE_CHECKOUT_GA4, ECSuperEnvironment.buildType.isNotRelease())
        }

    // Feature switches read from the remote config. Non-release builds turn the ones that only
    // guard new screens on; the others follow the config in every build.
    private const val ENABLE_HILIFE = "enableHiLife"
    private const val ENABLE_CHAT = "enableChat"
    private const val ENABLE_POWER_PACK = "enablePowerPack"
    private const val ENABLE_ESCROW = "enableEscrow"
    private const val ESCROW_ACTIVATED_DATE_TIME = "escrowActivatedDateTime"
    private const val ENABLE_LIVE = "enableLive"
    private const val ENABLE_LIVE_DEMO = "enableLiveDemo"
    private const val ENABLE_YAPEE = "enableYapee"
    private const val ENABLE_YAPEE_PROMO = "enableYapeePromo"
    private const val ENABLE_REVAMPED_ITEM_PAGE = "enableRevampedItemPage"
    private const val ENABLE_STETHO = "enableStetho"
    private const val ENABLE_REVAMP_POST_CATEGORY_PICKER = "enableRevampPostCategoryPicker"
    private const val ENABLE_POINT = "enablePoint"
    private const val ENABLE_FREE_ADVERTISEMENT_PROMO = "enableFreeAdvertisementPromo"
    private const val ENABLE_FREE_AD_QUALIFICATION_CHECK = "enableFreeAdQualificationCheck"
    // The privacy keys are shared with the Shopping and Store properties' configs.
    private const val ENABLE_PRIVACY_DASHBOARD = "oath_privacy_dashboard_enable"
    private const val ENABLE_PRIVACY_DO_NOT_SELL = "oath_privacy_do_not_sell_link_enable"
    private const val ENABLE_EMBRACE = "enableEmbrace"
    private const val ENABLE_BROWSING_HISTORY = "enableBrowsingHistory"
    private const val ENABLE_ADVERTISEMENT_DASHBOARD = "enableAdvertisementDashboard"
    private const val CAPYBARA_PUBLISH_API_ADOPTED = "isCapybaraPublishApiAdopted"
    private const val ENABLE_RANKING_UP_OR_DOWN = "enableRankingUpOrDown"
    private const val PROMO_IN_SEARCH = "promoInSearch"
    private const val SHOWING_QUANTITY_ON_ALL_RANKING_PLACES = "showingQuantityOnAllRankingPlaces"
    private const val ENABLE_SLINGSTONE_BUY_DEBOOST = "enableSlingStoneBuyDeboost"

    @JvmStatic
    fun isEnableHiLife(): Boolean = config.getLatestBoolean(ENABLE_HILIFE, false)

    @JvmStatic
    fun isEnableChat(): Boolean = config.getLatestBoolean(ENABLE_CHAT, true)

    @JvmStatic
    fun isEnablePowerPack(): Boolean = config.getLatestBoolean(ENABLE_POWER_PACK, false)

    @JvmStatic
    fun isEnableEscrow(): Boolean = config.getLatestBoolean(ENABLE_ESCROW, false)

    /** Older search screens: the search-bar promotion (wording and link); null when not configured. */
    @JvmStatic
    fun getPromoInSearch(): ECPromoInSearchbar? =
        GsonUtils.fromJson(config.getLatestString(PROMO_IN_SEARCH, ""), ECPromoInSearchbar::class.java)

    /** Older ranking screens: the up/down tag next to a ranking place. */
    @JvmStatic
    fun isEnableRankingUpOrDown(): Boolean = config.getLatestBoolean(ENABLE_RANKING_UP_OR_DOWN, false)

    /** Older ranking screens: 1 shows the quantity on every ranking place, otherwise only on the first. */
    @JvmStatic
    fun getShowingQuantityOnAllRankingPlacesBucket(): Int = config.getLatestInt(SHOWING_QUANTITY_ON_ALL_RANKING_PLACES, 0)

    /** Older discovery stream: the bucketed stream in place of the default one. */
    @JvmStatic
    fun isEnableSlingStoneBuyDeboost(): Boolean = config.getLatestBoolean(ENABLE_SLINGSTONE_BUY_DEBOOST, false)

    /** The same switch as isEnableEscrow(), for callers that read it as a property. */
    @get:JvmName("isEnableEscrowValue")
    @JvmStatic
    val isEnableEscrow: Boolean
        get() = isEnableEscrow()

    /**
     * When escrow starts for everyone (an ISO instant in the config); null when unset or
     * unparsable, and with [onlyUpcoming] also when that time has passed.
     */
    @JvmStatic
    fun getEscrowActivatedDateTime(onlyUpcoming: Boolean): Instant? {
        // Passing null as the default means an unset key returns null here instead of falling back
        // to a value.
        val value = config.getLatestString(ESCROW_ACTIVATED_DATE_TIME, null) ?: return null
        // Instant.parse expects an ISO instant such as one ending in Z. Any parse failure is
        // caught and treated as unset.
        val instant = runCatching { Instant.parse(value) }.getOrNull() ?: return null
        // For example, a time already passed gives null when onlyUpcoming is true, but is still
        // returned when onlyUpcoming is false.
        return if (onlyUpcoming && instant.isBefore(Instant.now())) null else instant
    }

    @JvmStatic
    fun isEnableLive(): Boolean = config.getLatestBoolean(ENABLE_LIVE, true)

    @JvmStatic
    fun isEnableLiveDemo(): Boolean = ECSuperEnvironment.buildType.isNotRelease() &&
        config.getLatestBoolean(ENABLE_LIVE_DEMO, false)

    @JvmStatic
    fun isEnableYapee(): Boolean = config.getLatestBoolean(ENABLE_YAPEE, false)

    @JvmStatic
    fun isEnableYapeePromo(): Boolean = config.getLatestBoolean(ENABLE_YAPEE_PROMO, false)

    @JvmStatic
    fun isRevampedItemPageEnabled(): Boolean =
        config.getLatestBoolean(ENABLE_REVAMPED_ITEM_PAGE, ECSuperEnvironment.buildType.isNotRelease())

    @JvmStatic
    fun isEnableStetho(): Boolean = ECSuperEnvironment.buildType.isDebug() && config.getLatestBoolean(ENABLE_STETHO, true)

    @JvmStatic
    fun isEnableRevampPostCategoryPicker(): Boolean =
        config.getLatestBoolean(ENABLE_REVAMP_POST_CATEGORY_PICKER, ECSuperEnvironment.buildType.isNotRelease())

    @JvmStatic
    fun isEnablePoint(): Boolean = config.getLatestBoolean(ENABLE_POINT, false)

    @JvmStatic
    fun isEnableFreeAdvertisementPromo(): Boolean = config.getLatestBoolean(ENABLE_FREE_ADVERTISEMENT_PROMO, false)

    @JvmStatic
    fun isEnableFreeAdQualificationCheck(): Boolean = config.getLatestBoolean(ENABLE_FREE_AD_QUALIFICATION_CHECK, false)

    /**
     * The privacy dashboard entry; non-release builds read a separate "test_" key, as the other
     * properties do.
     */
    @JvmStatic
    fun isEnablePrivacy(): Boolean = if (ECSuperEnvironment.buildType.isRelease()) {
        config.getLatestBoolean(ENABLE_PRIVACY_DASHBOARD, false)
    } else {
        // For example, a non-release build reads "test_oath_privacy_dashboard_enable".
        config.getLatestBoolean("test_$ENABLE_PRIVACY_DASHBOARD", false)
    }

    @JvmStatic
    fun isEnableDoNotSell(): Boolean = config.getLatestBoolean(ENABLE_PRIVACY_DO_NOT_SELL, false)

    @JvmStatic
    fun isEnableEmbrace(): Boolean = config.getLatestBoolean(ENABLE_EMBRACE, false)

    @JvmStatic
    fun isEnableBrowsingHistory(): Boolean = config.getLatestBoolean(ENABLE_BROWSING_HISTORY, true)

    @JvmStatic
    fun isEnableAdvertisementDashboard(): Boolean = config.getLatestBoolean(ENABLE_ADVERTISEMENT_DASHBOARD, false)

    @JvmStatic
    fun isCapybaraPublishApiAdopted(): Boolean = config.getLatestBoolean(CAPYBARA_PUBLISH_API_ADOPTED, false)
}
