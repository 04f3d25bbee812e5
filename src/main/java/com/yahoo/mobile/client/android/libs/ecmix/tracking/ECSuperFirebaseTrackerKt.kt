/*
 * Builds Firebase Analytics parameter bundles and sends them as events. Callers fill a Bundle with
 * event or screenView, which set screen name and class, business unit and the current hour, then
 * run an optional block for extra keys. sendFirebaseEvent and sendFirebaseScreen take a lambda
 * that produces the bundle and pass the result to ECSuperFirebaseTracker.logEvent. In debug or
 * dogfood builds the bundle also goes to printParameters, which walks its keys with dumpParamsTo.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tracking

import android.os.Bundle
import androidx.core.os.BundleCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.util.Calendar

private const val TAG = "ECSuperFirebaseTracker"
private const val KEY_BUSINESS_UNIT = "business_unit"
private const val KEY_HOUR_OF_DAY = "hour_of_day"
private const val KEY_CONTENT_GROUP = "content_group"
private const val KEY_PAGE_TYPE = "page_type"

fun Bundle.event(
    screenName: String,
    screenClass: String,
    businessUnit: String,
    contentGroup: String,
    pageType: String? = null,
    initExtraParams: Bundle.() -> Unit = {}
): Bundle = apply {
    putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
    putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
    putString(KEY_BUSINESS_UNIT, businessUnit)
    putString(KEY_HOUR_OF_DAY, getHourOfDay())
    putString(KEY_CONTENT_GROUP, contentGroup)
    // page_type is written only when given, so a null leaves the key absent rather than storing
    // null.
    if (pageType != null) {
        putString(KEY_PAGE_TYPE, pageType)
    }
    // Runs last, so any extra key written here replaces a same-named key set above.
    initExtraParams()
}

fun Bundle.screenView(
    screenName: String,
    screenClass: String,
    businessUnit: String,
    initExtraParams: Bundle.() -> Unit = {}
): Bundle = apply {
    putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
    putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
    putString(KEY_BUSINESS_UNIT, businessUnit)
    putString(KEY_HOUR_OF_DAY, getHourOfDay())
    initExtraParams()
}

/**
 * Hour on a 24-hour clock in the device's default time zone, so 14:05 gives "14".
 */
private fun getHourOfDay(): String =
    Calendar.getInstance().get(Calendar.HOUR_OF_DAY).toString()

fun sendFirebaseEvent(eventName: String, produceParams: () -> Bundle? = { null }) {
    // The lambda runs exactly once here, and a null result is passed on as it is.
    val bundle = produceParams()
    ECSuperFirebaseTracker.logEvent(eventName, bundle)
    if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
        printParameters(eventName, bundle)
    }
}

fun sendFirebaseScreen(produceParams: () -> Bundle? = { null }) =
    sendFirebaseEvent(FirebaseAnalytics.Event.SCREEN_VIEW, produceParams)

private fun printParameters(eventName: String, params: Bundle?) {
    if (params == null) {
        "logEvent: $eventName with no bundle value"
    } else {
        buildString {
            append("logEvent: $eventName").appendLine()
            params.dumpParamsTo(this)
        }
    }
}

private fun Bundle.dumpParamsTo(output: StringBuilder, keyPrefix: String = "") {
    for (key in keySet()) {
        // Items are nested bundles, and each is dumped with the prefix "items.", giving lines such
        // as params[items.<key>].
        if (key == FirebaseAnalytics.Param.ITEMS) {
            val itemList = BundleCompat.getParcelableArray(this, key, Bundle::class.java)
            itemList
                ?.filterIsInstance<Bundle>()
                ?.forEach { it.dumpParamsTo(output, keyPrefix = "$key.") }
            continue
        }

        val value = when (key) {
            FirebaseAnalytics.Param.PRICE -> getInt(key)
            else -> getString(key)
        }
        output.appendLine("params[$keyPrefix$key]: $value")
    }
}
