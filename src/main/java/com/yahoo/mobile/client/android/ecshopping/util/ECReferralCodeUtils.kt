package com.yahoo.mobile.client.android.ecshopping.util

import android.net.Uri
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import java.util.Calendar
import java.util.LinkedHashMap
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Get the referral code from preference and append all valid parameters ( act code, co_servername )
 * to the given url.
 */
object ECReferralCodeUtils {

    private const val TAG = "ECReferralCodeUtils"
    private const val CO_SERVERNAME_SHOPPING = "Shopping_App_Android"
    private const val CO_SERVERNAME_STORE = "Store_App_Android"
    private const val CO_SERVERNAME_AUCTION = "Auction_App_Android"

    enum class OrderSourceInAppType(val value: String) {
        SEARCH("search"),
        CATEGORY_NEW("catenew"),
        DEALS("deals"),
        FAVBRAND("fav_brand"),
        MIP_BACKFILL("mipbackfill"),
        DIRECT("direct")
    }

    enum class OrderSourceExternalType(val value: String) {
        NOTIFICATION("push"),
        DEEPLINK_OTHER("dp-other"),
        DEEPLINK_FACEBOOK("dp-fb"),
        DEEPLINK_GOOGLE("dp-goog"),
        DIRECT("direct"),
        REMINDER_WISH("rmd-wh"),
        REMINDER_VIEW("rmd-view"),
        REMINDER_PAY("rmd-pay"),
        REMINDER_CART("rmd-cart")
    }

    enum class UrlParameter {
        ActCode,
        CoServerName1,
        CoServerName2
    }

    class ReferralCode(
        @JvmField val actCode: String? = null,
        @JvmField val coServerName1: String? = null,
        @JvmField val coServerName2: String? = null
    )

    @JvmStatic
    fun parseReferralCode(uriString: String?): ReferralCode? {
        // check uriString is null or empty
        if (uriString.isNullOrEmpty()) {
            return null
        }

        /**
         * Whatever query parameter is absent becomes null in the result. The ReferralCode is still
         * returned, not null.
         */
        val uri = Uri.parse(uriString) ?: return null
        return ReferralCode(
                actCode = UriUtils.getQueryParameterSafely(uri, "act"),
                coServerName1 = UriUtils.getQueryParameterSafely(uri, "co_servername"),
                coServerName2 = UriUtils.getQueryParameterSafely(uri, "c2")
        )
    }

    @JvmStatic
    fun appendReferralCode(fullPathUrl: String): String {
        val uri = Uri.parse(fullPathUrl)
        val uriBuilder: Uri.Builder = uri.buildUpon()

        //Add co_servername.
        val coServerName1 = getCoServerName1()
        // co_servername is always appended. getCoServerName1 never returns empty, because it falls
        // back to the environment name.
        uriBuilder.appendQueryParameter("co_servername", coServerName1)

        val coServerName2 = getCoServerName2FromPreference()
        // c2 is optional and is omitted once expired or unset, unlike co_servername and act.
        if (coServerName2.isNotEmpty()) {
            uriBuilder.appendQueryParameter("c2", coServerName2)
        }

        // make sure the act code isn't empty.
        var actCode = getActCodeFromPreference()
        // An expired or missing act code is rebuilt from the current in-app and external order
        // sources, so "act" is always present. For example, "direct_search".
        if (actCode.isEmpty()) {
            actCode = ECShoppingApplication.orderSourceTypeExternal.value +
                    "_" + ECShoppingApplication.orderSourceTypeInApp.value
        }

        uriBuilder.appendQueryParameter("act", actCode)

        val res = uriBuilder.build()
        "appendReferralCode :$res"
        // build() is called a second time. Only this result is returned.
        return uriBuilder.build().toString()
    }

    /**
     * Get the act code in format (order source external) + "_" + (order source in-app)
     * ex: "dp-goog_search"
     */
    private fun getActCodeFromPreference(): String {
        if (!isValid(UrlParameter.ActCode)) {
            return ""
        }
        return PreferenceUtils.getActCode()
    }

    /**
     * * The first param "co_servername1" can't be empty and must set
     * * c2 can be empty
     * * format: (ec super environment) + "_" + (co_servername1 from preference)
     * EX: "Auction_App_Android_abc"
     */
    @JvmStatic
    fun getCoServerName1(): String {
        var coServerName1 = getCoServerName1FromPreference()
        val coServerNameFromProperty = getCoServerNameByProperty()
        if (coServerName1.isEmpty()) {
            coServerName1 = coServerNameFromProperty
        } else {
            // The environment prefix is added only when it isn't already contained. This avoids
            // values like "Auction_App_Android_Auction_App_Android_abc".
            if (!coServerName1.contains(coServerNameFromProperty)) {
                coServerName1 = "${coServerNameFromProperty}_${coServerName1}"
            }
        }
        return coServerName1
    }

    /**
     * Get the valid co_serverName1 and return it.
     * Return empty string if it's not valid(expired).
     */
    private fun getCoServerName1FromPreference(): String {
        if (!isValid(UrlParameter.CoServerName1)) {
            return ""
        }
        return PreferenceUtils.getCoServerName1()
    }

    /**
     * Get the valid co_serverName2 and return it.
     * Return empty string if it's not valid(expired).
     */
    private fun getCoServerName2FromPreference(): String {
        if (!isValid(UrlParameter.CoServerName2)) {
            return ""
        }
        return PreferenceUtils.getCoServerName2()
    }

    /**
     * @return hardcode name by ec super environment
     * ex: Auction_App_Android, Shopping_App_Android, Store_App_Android
     */
    @JvmStatic
    fun getCoServerNameByProperty(): String {
        // The when has no else branch, so a new ECSuperProperty value must get a name here or this
        // stops compiling.
        return when (ECSuperEnvironment.hostProperty) {
            ECSuperProperty.Auction -> {
                CO_SERVERNAME_AUCTION
            }
            ECSuperProperty.Shopping -> {
                CO_SERVERNAME_SHOPPING
            }
            ECSuperProperty.Store -> {
                CO_SERVERNAME_STORE
            }
        }
    }

    /**
     * Get the timestamp of the next 30 days.
     */
    private fun getNext30Days(): Long {
        val calendar = Calendar.getInstance()
        // Adding DAY_OF_MONTH rolls over month and year boundaries, so this is 30 calendar days
        // from now in the local time zone.
        calendar.add(Calendar.DAY_OF_MONTH, 30)
        return calendar.timeInMillis
    }

    /**
     * Get the timestamp of the next day.
     */
    private fun getNextDay(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        return calendar.timeInMillis
    }

    /**
     * Determine whether the UrlParameter is valid.
     */
    private fun isValid(parameter: UrlParameter): Boolean {
        // Already expired. Will not use it
        val expectedTimeStamp = when (parameter) {
            UrlParameter.ActCode -> {
                PreferenceUtils.getActCodeTimestamp()
            }
            UrlParameter.CoServerName1 -> {
                PreferenceUtils.getCoServerName1Timestamp()
            }
            UrlParameter.CoServerName2 -> {
                PreferenceUtils.getCoServerName2Timestamp()
            }
        }

        // A stored timestamp is the expiry instant. A timestamp equal to now already counts as
        // expired, and an unset timestamp of 0 is always expired.
        if (System.currentTimeMillis() >= expectedTimeStamp) {
            return false
        }

        return true
    }

    fun setOrderSourceExternalActCode(type: OrderSourceExternalType?) {
        // A null type leaves the stored act code and its expiry unchanged.
        type?.let { orderSourceExternal ->
            val orderSourceInApp = ECShoppingApplication.orderSourceTypeInApp
            val actCode = orderSourceExternal.value + "_" + orderSourceInApp.value
            PreferenceUtils.setActCode(actCode)
            // The act code expires one day after being set, and setting it again refreshes the
            // expiry.
            PreferenceUtils.setActCodeTimestamp(getNextDay())
        }
    }

    /**
     * Set the referral codes to preference. Will send tracking if any of the codes is not empty.
     */
    fun setReferralCodes(actCode: String?, coServerName1: String?, coServerName2: String?) {
        // LinkedHashMap keeps the insertion order act_code, co_server_name1, c2 in the logged
        // event.
        val map = LinkedHashMap<String, String>()

        if (!actCode.isNullOrEmpty()) {
            PreferenceUtils.setActCode(actCode)
            PreferenceUtils.setActCodeTimestamp(getNextDay())
            map["act_code"] = actCode
        }

        if (!coServerName1.isNullOrEmpty()) {
            PreferenceUtils.setCoServerName1(coServerName1)
            PreferenceUtils.setCoServerName1Timestamp(getNextDay())
            map["co_server_name1"] = coServerName1
        }

        if (!coServerName2.isNullOrEmpty()) {
            PreferenceUtils.setCoServerName2(coServerName2)
            // c2 lasts 30 days, while act and co_servername last only one day.
            PreferenceUtils.setCoServerName2Timestamp(getNext30Days())
            map["c2"] = coServerName2
        }

        // Nothing is logged when every argument was null or empty, and nothing in preferences
        // changes in that case.
        if (!map.isEmpty()) {
            SplunkTracker.logEvent("referral_code", map)
        }

        "setReferralCodes :$actCode, $coServerName1, $coServerName2"
    }
}
