/*
 * Builds telemetry events for the auction app and sends them to OathAnalytics on a background
 * coroutine. Each public log method puts together a map of fields and passes it, with an Event, to
 * logTelemetryEvent. Some of these maps start from a copy of the lazily built device info, and
 * some nest that info under "device". Two kinds of method fill a PWTelemetryParams instead and
 * send its telemetryParams map. logTelemetryEvent adds the event name, property and timestamp,
 * drops nulls, converts every value with toJson, and hands the payload on, ignoring any throwable.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.Escrow
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.notification.NotificationResponse
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.util.PackageInfoUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.threeten.bp.Instant

object SplunkTracker {

    private const val TAG = "SplunkTracker"

    /**
     * Built once, on first access, and then shared by all events. Methods that add their own
     * fields call toMutableMap first, so this shared map is never changed.
     */
    private val deviceInfoData: Map<String, Any?> by lazy {
        mapOf(
            "android_version" to Build.VERSION.RELEASE,
            "app_version" to PackageInfoUtils.getVersionName(),
            "brand" to Build.BRAND,
            "core" to System.getProperty("os.version"),
            "device" to Build.DEVICE,
            "id" to Build.ID,
            "manufacturer" to Build.MANUFACTURER,
            "model" to Build.MODEL,
            "product" to Build.PRODUCT,
        )
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later events still run.
     * Dispatchers.Default moves the work off the caller's thread. Nothing here ever cancels this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Runs after the caller's fields are copied, so these two keys overwrite any "property" or
     * "timestamp" the caller passed. The timestamp is taken when the coroutine runs, not when the
     * log method was called.
     */
    private fun appendCommonData(data: MutableMap<String, Any?>) {
        data["property"] = "auction"
        data["timestamp"] = Instant.now().toEpochMilli()
    }

    /**
     * Returns the ecid only when withValidEcid() is true, and null otherwise. A null ecid is later
     * dropped, so the "ecid" key is then left out of the payload.
     */
    private fun getUserEcid(): String? =
        AucAccountManager.getInstance().run {
            this.takeIf { this.withValidEcid() }?.ecid
        }

    /**
     * Every argument defaults to null, and any that stays null is left out of the payload. The
     * message and the serialized errorTrack are HTML-encoded, so "a<b" is sent as "a&lt;b".
     */
    fun logErrorStatus(
        error: String? = null,
        errorSource: String? = null,
        message: String? = null,
        errorTrack: JSONObject? = null
    ) {
        val data = deviceInfoData.toMutableMap().apply {
            put("error", error)
            put("errorSource", errorSource)
            put("ecid", getUserEcid())
            put("wssid", AucAccountManager.getInstance().cachedWssId)
            put("msg", message?.let { TextUtils.htmlEncode(message) })
            put("errorTrack", errorTrack?.toJson()?.let { TextUtils.htmlEncode(it) })
        }
        logTelemetryEvent(Event.ErrorStatus, data)
    }

    /**
     * Send posting listing related error
     */
    fun logListingPostError(errorCode: String?, errorMsg: String?, isImageIssue: Boolean, error: String? = "") {
        val data = deviceInfoData.toMutableMap().apply {
            put("errorMsg", errorMsg)
            // The prefix separates image failures from posting failures. For errorCode "500",
            // isImageIssue true gives "img_500" and false gives "post_500". A null errorCode gives
            // "img_null" or "post_null", because string templates print null as "null".
            put("code", if (isImageIssue) "img_$errorCode" else "post_$errorCode")
            put("error", error)
        }

        logTelemetryEvent(Event.ListingPostError, data);
    }

    /**
     * Send a posted (submitted or modified) listing with its posting status and category
     */
    fun logListingPosted(listingId: String, postingStatus: String, postDataModel: PostDataModel) {
        val data = deviceInfoData.toMutableMap().apply {
            put("ecid", getUserEcid())
            put("listingId", listingId)
            put("status", postingStatus)
            // This is null when no category has been picked, and the key is then dropped.
            put("catId", postDataModel.categoryPickerItem?.category?.id)
        }

        logTelemetryEvent(Event.ListingPosted, data)
    }

    /**
     * Device info goes in whole as a nested map under "device" instead of being merged in. The
     * event is sent as YlcHelp, the same event the logSmartRatingHelp overloads use.
     */
    fun log2ndLoginChallengeHelp(ecid: String) {
        val data = mapOf(
            "device" to deviceInfoData,
            "ecid" to ecid,
        )
        logTelemetryEvent(Event.YlcHelp, data)
    }

    fun log2ndLoginChallengeStatus(action: String, ecid: String) {
        val data = mapOf(
            "action" to action,
            "device" to deviceInfoData,
            "ecid" to ecid,
        )
        logTelemetryEvent(Event.SecondLoginChallenge, data)
    }

    fun logAddToCartEvent(id: String?, price: String?, title: String?, url: String) {
        val data = mapOf(
            "id" to id,
            "price" to price,
            "title" to title,
            "url" to url,
        )
        logTelemetryEvent(Event.AddToCart, data)
    }

    fun logCMSError(throwable: Throwable, moduleId: String) {
        // The keys sent are whatever PWTelemetryParams.telemetryParams produces from these fields,
        // not keys chosen here.
        val params = PWTelemetryParams().apply {
            type = "wrong_data"
            severity = "warn"
            message = throwable.toString()
            // The module id travels in the url field of the telemetry params.
            url = moduleId
        }
        logTelemetryEvent(Event.CmsError, params.telemetryParams)
    }

    fun logCutPriceNotify() {
        val data = mapOf("action" to "cutPriceNotifyOpen")
        logTelemetryEvent(Event.CutPrice, data)
    }

    fun logDeepLinkReferral(
        type: String?, landingScreen: String?, referral: String?, referralUrl: String?,
        referralDomain: String?, destinationUrl: String?, appName: String?
    ) {
        val data = mapOf(
            "type" to type,
            "landing_screen" to landingScreen,
            "referral" to referral,
            "referral_url" to referralUrl,
            "referral_domain" to referralDomain,
            "dest_url" to destinationUrl,
            "app_name" to appName,
        )
        logTelemetryEvent(Event.DeepLinkReferral, data)
    }

    fun logNotificationLauncher(action: String, type: String) {
        val data = mapOf(
            "action" to action,
            "type" to type,
        )
        logTelemetryEvent(Event.NotificationLauncher, data)
    }

    /**
     * Title and body are HTML-encoded when present. "isUserPerceives" carries
     * response.isSuccessful, and "rid" is null when the model has no meta.
     */
    fun logReceivedRemoteMessage(model: NotificationModel, response: NotificationResponse) {
        val data = mapOf(
            "title" to (model.title?.let(TextUtils::htmlEncode)),
            "body" to (model.body?.let(TextUtils::htmlEncode)),
            "notifyType" to model.notifyType,
            "rid" to model.meta?.rid,
            "isUserPerceives" to response.isSuccessful,
            "code" to response.code,
        )
        logTelemetryEvent(Event.RemoteMessageReceived, data)
    }

    fun logSmartRating(action: String, from: String) {
        val data = mapOf(
            "action" to action,
            "from" to from,
        )
        logTelemetryEvent(Event.SmartRating, data)
    }

    /**
     * The older form, without an install id: the same YlcHelp event with the contact fields only.
     */
    fun logSmartRatingHelp(ecid: String, phone: String, mail: String, issue: String) {
        val data = mapOf(
            "device" to deviceInfoData,
            "ecid" to ecid,
            "issue" to issue,
            "mail" to mail,
            "phone" to phone,
        )
        logTelemetryEvent(Event.YlcHelp, data)
    }

    /**
     * Same payload as the overload above, plus "installId".
     */
    fun logSmartRatingHelp(ecid: String, phone: String, mail: String, issue: String, installId: String) {
        val data = mapOf(
            "device" to deviceInfoData,
            "ecid" to ecid,
            "issue" to issue,
            "mail" to mail,
            "phone" to phone,
            "installId" to installId,
        )

        logTelemetryEvent(Event.YlcHelp, data)
    }

    /**
     * Only device info and the ecid are sent. The ecid key is dropped when getUserEcid returns
     * null.
     */
    fun logUncaughtError() {
        val data = mapOf(
            "device" to deviceInfoData,
            "ecid" to getUserEcid()
        )
        logTelemetryEvent(Event.UncaughtException, data)
    }

    /**
     * Serializes the whole escrow with toJson into the message field, with severity "error".
     */
    fun logUnknownEscrow(escrow: Escrow) {
        val params = PWTelemetryParams().apply {
            type = "wrong_data"
            severity = "error"
            message = escrow.toJson()
        }

        logTelemetryEvent(Event.UnknownEscrow, params.telemetryParams)
    }

    fun logWebDeepLink(action: String, webUrl: String) {
        val data = mapOf(
            "action" to action,
            "webrul" to webUrl,
        )

        logTelemetryEvent(Event.WebDeepLink, data)
    }

    /**
     * uriHost and uriLastPath are null when uri is null, and those keys are then dropped.
     * timeSpent is always sent.
     */
    fun logWebPerformance(uri: Uri?, timeSpent: Long) {
        val data = mapOf(
            "uriHost" to uri?.host,
            "uriLastPath" to uri?.lastPathSegment,
            "timeSpent" to timeSpent
        )

        logTelemetryEvent(Event.WebPerformance, data)
    }

    /**
     * Same body as the Escrow overload above, but for the AucOrder.Escrow type.
     */
    fun logUnknownEscrow(escrow: AucOrder.Escrow) {
        val params = PWTelemetryParams().apply {
            type = "wrong_data"
            severity = "error"
            message = escrow.toJson()
        }

        logTelemetryEvent(Event.UnknownEscrow, params.telemetryParams)
    }

    /**
     * Returns right away. Building and sending happen inside the launched coroutine, so separate
     * calls are not guaranteed to reach OathAnalytics in the order they were made.
     */
    private fun logTelemetryEvent(event: Event, params: Map<String, Any?>) {
        scope.launch {
            try {
                // The copy leaves the caller's map and the shared device map unchanged. The event
                // name overwrites any "eventname" key the caller supplied. Example: the map from
                // logCutPriceNotify becomes action, eventname "cut_price", property "auction" and
                // a timestamp.
                val payload = params.toMutableMap().apply{
                    put(SplunkKey.EVENT_NAME, event.eventName)
                    appendCommonData(this)
                }.mapNotNull { entry ->
                    entry.value?.toJson()?.let {
                        entry.key to it
                    }
                }.toMap()

                OathAnalytics.logTelemetryEvent(event.eventName, payload, false)
            } catch (t: Throwable) {
                // Telemetry failures are ignored
            }
        }
    }

    /**
     * eventName is the string sent both as the event name and under "eventname" in the payload.
     * Because the class is sealed, a when over Event can cover every case.
     */
    sealed class Event(val eventName: String) {
        data object AddToCart : Event("add_to_cart")
        data object CmsError : Event("cms_error")
        data object CutPrice : Event("cut_price")

        data object DeepLinkReferral : Event("referral")

        data object ErrorStatus : Event("error_status")
        data object ListingPosted : Event("listing_posted")
        data object ListingPostError : Event("listing_posting_error")
        data object NotificationLauncher : Event("notification_launcher")
        data object RemoteMessageReceived : Event("remote_message_received")
        data object SecondLoginChallenge : Event("2nd_login_challenge")
        data object SmartRating : Event("smart_rating")
        data object UncaughtException : Event("uncaught_exception_info")
        data object UnknownEscrow : Event("unknown_escrow")
        data object WebDeepLink : Event("web_deep_link")
        data object WebPerformance : Event("web_performance")
        data object YlcHelp : Event("ylc_help")
    }

    /**
     * Holds the key under which logTelemetryEvent writes each event's name into the payload.
     */
    private class SplunkKey {
        companion object {
            const val EVENT_NAME = "eventname"
        }
    }
}
