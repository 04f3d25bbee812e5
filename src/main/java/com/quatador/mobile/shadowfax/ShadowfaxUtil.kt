/*
 * Stateless helpers used across the SDK. They cover JSON parsing that returns null instead of
 * throwing, cookie gathering and formatting, notification-permission checks and conversion of ADM
 * Intents and FCM messages into ShadowfaxNotificationMessageData. They also build the intents
 * behind notification action buttons and scale bitmaps. The only shared state is one Gson instance
 * and an atomic notification-id counter, and both can be shared across threads.
 */
package com.quatador.mobile.shadowfax

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.evnolin.mobile.acookieprovider.ACookieCallback
import com.evnolin.mobile.acookieprovider.ACookieData
import com.evnolin.mobile.acookieprovider.ACookieProvider
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import java.net.HttpCookie
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject

/**
 * Helpers shared by the Shadowfax classes: JSON, cookies, notification data and intents.
 */
object ShadowfaxUtil {
    private const val TAG = "ShadowfaxUtil"
    private const val B_COOKIE_NAME = "B"
    private const val TIMEOUT_SECONDS = 30L
    private const val PSA_HANDLE_ACTIVITY = "com.quatador.mobile.shadowfax.PsaNotificationHandleActivity"
    private const val KEY_LABEL = "label"
    private const val KEY_TYPE = "type"
    private const val KEY_CTA = "cta"
    private const val TYPE_PLAYSTORE = "playstore"
    private const val TYPE_SETTINGS = "settings"
    private const val TYPE_WEB = "web"

    /**
     * The counter starts from the last five decimal digits of the current time in milliseconds,
     * e.g. 1700000012345 gives 12345 and a first id of 12346.
     */
    private val notificationIdCounter = AtomicInteger((System.currentTimeMillis() % 100000).toInt())
    private val gson = Gson()

    @JvmStatic
    fun BuildConfig_DEBUG(): Boolean = false

    @JvmStatic
    fun BuildVersionSDK_INT(): Int = Build.VERSION.SDK_INT

    @JvmStatic
    fun getGson(): Gson = gson

    /**
     * JSONObject.put throws JSONException for NaN or infinite numbers, and the key is then skipped
     * instead of failing the caller. A null value removes the key.
     */
    @JvmStatic
    fun addKeyToJson(json: JSONObject, key: String, value: Any?) {
        try {
            json.put(key, value)
        } catch (e: JSONException) {
            // the key is left out
        }
    }

    /**
     * Returns null for any text that is not a JSON object, including an empty string or a JSON
     * array.
     */
    @JvmStatic
    fun from(jsonString: String): JSONObject? = try {
        JSONObject(jsonString)
    } catch (e: JSONException) {
        null
    }

    @JvmStatic
    fun getErrorMessage(message: String?): String = message ?: "unknown error"

    @JvmStatic
    fun nextNotificationId(): Int = notificationIdCounter.incrementAndGet()

    /**
     * A missing asset and malformed JSON both return null, and use closes the reader either way.
     */
    @JvmStatic
    fun loadJsonFromAsset(fileName: String, context: Context): JSONObject? = try {
        context.assets.open(fileName).bufferedReader().use { JSONObject(it.readText()) }
    } catch (t: Throwable) {
        // no config file in the app: the defaults apply
        null
    }

    @JvmStatic
    fun createOkHttpClient(context: Context): OkHttpClient {
        // The User-Agent is computed once per client. The interceptor sets it on every request,
        // replacing any User-Agent header already present.
        val userAgent = UserAgentUtil.getUserAgent(context)
        val builder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
            }
        // A network interceptor is added only when one is returned; otherwise the client has just
        // the User-Agent interceptor.
        OptionalDependenciesImpl().getStehoInterceptor(context.applicationContext)?.let { builder.addNetworkInterceptor(it) }
        return builder.build()
    }

    // ---- cookies ----

    @JvmStatic
    fun asyncGetDeviceACookieList(context: Context, callback: ACookieCallback) {
        // Without a provider, the callback runs synchronously with empty cookie data, so the
        // missing-provider case also ends in onACookieReady.
        val provider = ACookieProvider.getInstance(context)
        if (provider == null) {
            callback.onACookieReady(ACookieData("", null))
        } else {
            provider.getACookie(callback)
        }
    }

    @JvmStatic
    fun getACookieListFromACookieData(aCookieData: ACookieData): MutableList<HttpCookie> {
        val list = ArrayList<HttpCookie>()
        // A1 is added only when its string is non-empty, and a throw while building either
        // HttpCookie just omits it, so the list holds zero, one or two cookies.
        if (aCookieData.a1CookieString.isNotEmpty()) {
            try {
                list.add(aCookieData.a1CookieHttpCookie)
            } catch (t: Throwable) {
                // unparsable cookie is left out
            }
        }
        try {
            aCookieData.a3CookieHttpCookie?.let { list.add(it) }
        } catch (t: Throwable) {
            // unparsable cookie is left out
        }
        return list
    }

    @JvmStatic
    fun getBCookieData(context: Context): HttpCookie? = try {
        BCookieProviderFactory.getDefault(context).cookieData?.bCookie
    } catch (t: Throwable) {
        null
    }

    /**
     * Puts each cookie in the map under its name; B cookies are left out, the caller adds its own.
     */
    @JvmStatic
    fun setInMapFilterOutBCookie(cookies: List<HttpCookie>?, map: MutableMap<String, HttpCookie>) {
        // The name is matched ignoring case, so a cookie named b is dropped too. A later cookie
        // with the same name replaces an earlier one.
        cookies?.forEach { cookie ->
            if (!B_COOKIE_NAME.equals(cookie.name, ignoreCase = true)) {
                map[cookie.name] = cookie
            }
        }
    }

    /**
     * Produces a Cookie header value, e.g. cookies A=1 and C=2 give A=1; C=2. Values are neither
     * quoted nor encoded.
     */
    @JvmStatic
    fun formatCookieListToString(cookies: List<HttpCookie>): String =
        cookies.joinToString("; ") { "${it.name}=${it.value}" }

    // ---- notification permission ----

    @JvmStatic
    fun currentNotificationsPermission(nm: NotificationManagerCompat): Boolean = nm.areNotificationsEnabled()

    @JvmStatic
    fun hasNotificationPermission(context: Context, nm: NotificationManagerCompat): Boolean = nm.areNotificationsEnabled()

    /**
     * True when the permission changed since the last log, or when the last log is older than
     * the given interval.
     */
    @JvmStatic
    fun notificationPermissionStatusOverdue(context: Context, intervalMillis: Long, currentPermission: Boolean): Boolean {
        // The cache returns the last log time as a string. An empty or unparsable value counts as
        // 0, which makes the interval check true for any realistic interval.
        val (timestamp, lastPermission) = ShadowfaxCache.getLastLogNotificationPermissionStatusTimestamp(context)
        val last = timestamp.toLongOrNull() ?: 0L
        return lastPermission != currentPermission || System.currentTimeMillis() - last >= intervalMillis
    }

    // ---- notification data ----

    @JvmStatic
    fun convertADMMessageToShadowfaxNotificationMessageData(intent: Intent?): ShadowfaxNotificationMessageData? {
        // Only String extras are copied. A null Intent, an Intent without extras, or a missing
        // sfx_gen extra each give null.
        val extras = intent?.extras ?: return null
        val data = HashMap<String, String>()
        for (key in extras.keySet()) {
            extras.getString(key)?.let { data[key] = it }
        }
        return ShadowfaxNotificationMessageData.from(data)
    }

    @JvmStatic
    fun convertFcmMessageToShadowfaxNotificationMessageData(remoteMessage: RemoteMessage?): ShadowfaxNotificationMessageData? {
        val data = remoteMessage?.data ?: return null
        return ShadowfaxNotificationMessageData.from(data)
    }

    @JvmStatic
    fun getShadowfaxNotificationAnalytics(data: ShadowfaxNotificationMessageData?): HashMap<String, String> {
        val map = HashMap<String, String>()
        // For non-null data, msg_shfx_type is put even when it is empty, while msg_channel is
        // added only for a non-empty channel id.
        if (data != null) {
            map["msg_shfx_type"] = data.notificationType
            if (data.channelId.isNotEmpty()) {
                map["msg_channel"] = data.channelId
            }
        }
        return map
    }

    @JvmStatic
    fun logIntent(intent: Intent?, message: String, enabled: Boolean) {
        if (enabled || BuildConfig_DEBUG()) {
            println("$message: ${intent?.extras?.keySet()?.joinToString()}")
        }
    }

    @JvmStatic
    fun logRemoteMessage(remoteMessage: RemoteMessage?, message: String, enabled: Boolean) {
        if (enabled || BuildConfig_DEBUG()) {
            println("$message: ${remoteMessage?.data?.keys?.joinToString()}")
        }
    }

    // ---- intents ----

    @JvmStatic
    fun getActionIntent(context: Context, label: String, type: String, cta: String,
                        data: ShadowfaxNotificationMessageData): Intent {
        // PsaNotificationHandleActivity, named so this util does not pull in the analytics classes
        val intent = Intent().setClassName(context, PSA_HANDLE_ACTIVITY)
        // The message data is put as a Parcelable; label, type and cta are put as plain strings.
        intent.putExtra("sfx_PsaRemoteMessagedata", data)
        intent.putExtra(KEY_LABEL, label)
        intent.putExtra(KEY_TYPE, type)
        intent.putExtra(KEY_CTA, cta)
        intent.putExtra("NOTIFICATION_ACTION", "NOTIFICATION_ACTION_BUTTON")
        // type is matched ignoring case. Anything other than playstore, settings or web is treated
        // as a link into this app, with cta as the link.
        val target = when {
            type.equals(TYPE_PLAYSTORE, true) -> getPlaystoreIntent(context, cta)
            type.equals(TYPE_SETTINGS, true) -> getOpenSettingsIntent(context, cta, BuildVersionSDK_INT())
            type.equals(TYPE_WEB, true) -> getWebLinkIntent(context, cta, BuildVersionSDK_INT())
            else -> getDeeplinkIntent(context, cta, data, BuildVersionSDK_INT())
        }
        // The target is null when no activity resolves or the link is rejected, and the extra is
        // then put as null.
        intent.putExtra(Intent.EXTRA_INTENT, target)
        return intent
    }

    @JvmStatic
    fun getPlaystoreIntent(context: Context, packageName: String): Intent {
        // The cta text is inserted into the market URI as the package id without encoding.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    @JvmStatic
    fun getOpenSettingsIntent(context: Context, cta: String, sdkInt: Int): Intent? {
        // From Android O, the app's notification settings screen is opened; older versions get the
        // app details screen.
        val intent = if (sdkInt >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return if (intent.resolveActivity(context.packageManager) != null) intent else null
    }

    @JvmStatic
    fun getWebLinkIntent(context: Context, url: String, sdkInt: Int): Intent? {
        val uri = Uri.parse(url)
        // Only http and https pass. A link with another scheme or none, such as a bare path,
        // returns null.
        if (uri.scheme != "http" && uri.scheme != "https") {
            return null
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    @JvmStatic
    fun getDeeplinkIntent(context: Context, link: String, data: ShadowfaxNotificationMessageData, sdkInt: Int): Intent? {
        if (link.isEmpty()) {
            return null
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // setPackage limits resolution to this app, so a link that only another app can handle
        // returns null.
        intent.setPackage(context.packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return if (intent.resolveActivity(context.packageManager) != null) intent else null
    }

    @JvmStatic
    fun getScaledDownBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        // A bitmap already within both limits is returned as it is, not copied.
        if (bitmap.width <= maxWidth && bitmap.height <= maxHeight) {
            return bitmap
        }
        // The smaller ratio keeps both sides within their limits, e.g. 2000x1000 into 500x500
        // gives ratio 0.25 and a 500x250 result. Each side is kept at 1 pixel or more.
        val ratio = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt().coerceAtLeast(1),
            (bitmap.height * ratio).toInt().coerceAtLeast(1), true)
    }
}
