/*
 * Adds referral tracking parameters to outgoing URLs and stores the ones received from incoming
 * links in preferences, each with an expiry timestamp. Stored values read back as empty once their
 * expiry has passed: one day for the act code and first server name, thirty days for c2. When
 * building a URL, co_servername is always added and prefixed with the host property's name; c2 is
 * added only when a value is stored. The act value is either the stored code or one built from the
 * current external and in-app order sources. Assigning orderSourceTypeExternal stores a new act
 * code from the in-app type current at that moment.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.net.Uri

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

import java.util.Calendar

import kotlin.properties.Delegates

object ShpReferralCodeUtils {

    private const val CO_SERVERNAME_SHOPPING = "Shopping_App_Android"
    private const val CO_SERVERNAME_AUCTION = "Auction_App_Android"
    private const val CO_SERVERNAME_STORE = "Store_App_Android"

    enum class UrlParameter {
        ActCode,
        CoServerName1,
        CoServerName2
    }

    /**
     * The observer does nothing, so a new in-app type only shows up in act codes built later: on
     * the next external assignment, or when appending with no stored code.
     */
    var orderSourceTypeInApp by Delegates.observable(OrderSourceInAppType.DIRECT) { _, _, _ ->
    }

    /**
     * Every assignment, even of the same value, overwrites the stored act code and restarts its
     * one-day expiry.
     */
    var orderSourceTypeExternal by Delegates.observable(OrderSourceExternalType.DIRECT) { _, _, new ->
        setOrderSourceExternalActCode(new)
    }

    fun getCoServerName1(): String {

        var name = getCoServerName1FromPreference()
        val nameFromProperty = getCoServerNameByProperty()
        // With a Shopping host, a stored "fb" becomes "Shopping_App_Android_fb". A stored value
        // that already contains the host name is kept as is, and an empty one yields the host name
        // alone.
        name = when {
            name.isEmpty() -> nameFromProperty
            !name.contains(nameFromProperty) -> "${nameFromProperty}_${name}"
            else -> name
        }

        return name
    }

    /**
     * These readers return an empty string rather than a stale value once isValid reports the
     * stored timestamp as past.
     */
    private fun getCoServerName1FromPreference(): String =
        when (isValid(UrlParameter.CoServerName1)) {
            false -> ""
            true -> ShpPreferenceUtils.coServerName1
        }

    private fun getCoServerName2FromPreference(): String =
        when (isValid(UrlParameter.CoServerName2)) {
            false -> ""
            true -> ShpPreferenceUtils.coServerName2
        }

    private fun getActCodeFromPreference(): String =
        when (isValid(UrlParameter.ActCode)) {
            false -> ""
            true -> ShpPreferenceUtils.actCode
        }

    fun getCoServerNameByProperty(): String =
        when (ECSuperEnvironment.hostProperty) {
            ECSuperProperty.Shopping -> CO_SERVERNAME_SHOPPING
            ECSuperProperty.Auction -> CO_SERVERNAME_AUCTION
            ECSuperProperty.Store -> CO_SERVERNAME_STORE
        }

    /**
     * Calendar.add on DATE rolls over month and year ends; the result is the current local time
     * plus one day, in milliseconds.
     */
    private fun getNextDay(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1)
        return calendar.timeInMillis
    }

    private fun getNext30Days(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 30)
        return calendar.timeInMillis
    }

    private fun isValid(parameter: UrlParameter): Boolean {
        val lastTimeValid = when (parameter) {
            UrlParameter.ActCode -> ShpPreferenceUtils.actCodeTimestamp
            UrlParameter.CoServerName1 -> ShpPreferenceUtils.coServerName1Timestamp
            UrlParameter.CoServerName2 -> ShpPreferenceUtils.coServerName2Timestamp
        }
        // The comparison is strict, so a timestamp equal to the current time already counts as
        // expired.
        return System.currentTimeMillis() < lastTimeValid
    }

    /**
     * A null type leaves preferences untouched. NOTIFICATION with in-app SEARCH stores
     * "push_search".
     */
    fun setOrderSourceExternalActCode(type: OrderSourceExternalType?) {
        type?.let {
            val actCode = "${type.value}_${orderSourceTypeInApp.value}"
            ShpPreferenceUtils.actCode = actCode
            ShpPreferenceUtils.actCodeTimestamp = getNextDay()
        }
    }

    /**
     * Uri.Builder appends parameters, so a URL that already carries co_servername, c2 or act ends
     * up with both copies.
     */
    fun appendReferralCode(fullPathUrl: String): String {

        val uri = Uri.parse(fullPathUrl)
        val builder = uri.buildUpon()

        val coServerName1 = getCoServerName1()
        builder.appendQueryParameter("co_servername", coServerName1)

        val coServerName2 = getCoServerName2FromPreference()
        if (coServerName2.isNotEmpty())
            builder.appendQueryParameter("c2", coServerName2)

        val actCode = getActCodeFromPreference()
        builder.appendQueryParameter(
            "act",
            when (actCode.isEmpty()) {
                // With both order sources at their defaults this gives "direct_direct".
                true -> "${orderSourceTypeExternal.value}_${orderSourceTypeInApp.value}"
                false -> actCode
            }
        )

        return builder.build().toString()
    }

    fun parseReferralCode(url: String?): ReferralCode? {

        // Null is returned only for a null or empty URL; otherwise each field holds whatever the
        // helper reads for its parameter.
        if (url.isNullOrEmpty()) return null
        val uri = Uri.parse(url) ?: return null
        val referralCode = ReferralCode(
            actCode = ShpUriUtils.getQueryParameterSafely(uri, "act"),
            coServerName1 = ShpUriUtils.getQueryParameterSafely(uri, "co_servername"),
            coServerName2 = ShpUriUtils.getQueryParameterSafely(uri, "c2")
        )
        return referralCode
    }

    /**
     * Null and empty arguments are skipped. Each non-empty value is stored with its own expiry and
     * added to the logged map, and the event is sent only if at least one value was stored.
     */
    fun setReferralCodes(act_code: String?, co_server_name1: String?, co_server_name2: String?) {

        val paramMap = mutableMapOf<String, String>()

        act_code?.let {
            if (it.isEmpty()) return@let
            ShpPreferenceUtils.actCode = it
            ShpPreferenceUtils.actCodeTimestamp = getNextDay()
            paramMap["act_code"] = it
        }

        co_server_name1?.let {
            if (it.isEmpty()) return@let
            ShpPreferenceUtils.coServerName1 = it
            ShpPreferenceUtils.coServerName1Timestamp = getNextDay()
            paramMap["co_server_name1"] = it
        }

        co_server_name2?.let {
            if (it.isEmpty()) return@let
            ShpPreferenceUtils.coServerName2 = it
            // c2 is kept for thirty days, unlike the one-day expiry of the other two values.
            ShpPreferenceUtils.coServerName2Timestamp = getNext30Days()
            paramMap["c2"] = it
        }

        if (paramMap.isNotEmpty()) {
            ShpSplunkTracker.logEvent("referral_code", paramMap)
        }
    }

    class ReferralCode(
        val actCode: String? = null,
        val coServerName1: String? = null,
        val coServerName2: String? = null
    )

    // orderSource
    enum class OrderSourceInAppType(val value: String) {
        /**
         * Each value is the second half of an act code, after the external source's value.
         */
        SEARCH("search"),
        CATEGORY_NEW("catenew"), // new category page
        DEALS("deals"),
        FAVBRAND("fav_brand"),
        MIP_BACKFILL("mipbackfill"),
        // default
        DIRECT("direct")
    }

    /**
     * Each value is the first half of an act code, joined to the in-app value with an underscore.
     */
    enum class OrderSourceExternalType(val value: String) {
        NOTIFICATION("push"),
        DEEPLINK_OTHER("dp-other"),
        DEEPLINK_FACEBOOK("dp-fb"),
        DIRECT("direct"),
        REMINDER_WISH("rmd-wh"),
        REMINDER_VIEW("rmd-view"),
        REMINDER_PAY("rmd-pay"),
        REMINDER_CART("rmd-cart"),
    }

    private const val TAG = "ShpReferralCodeUtils"
}
