/*
 * Collects device and app identifiers for privacy requests: the Android ID, the Play Services
 * advertising ID, an Amazon advertising ID, a language-country locale tag, the dashboard namespace
 * and the app version data. Each lookup that can fail catches its error, logs it through
 * PrivacyLog under its own event name, and returns null or an empty string instead of throwing.
 * getDeviceIdentifiers merges the three device IDs into one map, and getDebugIdentifiers builds
 * the source and application fields. All members live in the companion object, because the class
 * cannot be instantiated.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.privacy.Stub.Request
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.util.HashMap
import java.util.Locale

/**
 * Every constructor call throws from init, even in tests, so the companion members are the only
 * usable entry points.
 */
internal class Identifiers @VisibleForTesting constructor() {
    init {
        // Only static helpers; instances are not allowed
        throw UnsupportedOperationException()
    }

    companion object {
        /**
         * Get ANDROIDID
         *
         * @param context calling context
         * @return Android ID
         */
        fun getAndroidId(context: Context): String? {
            var result: String? = null
            // Any Throwable from the settings read is logged as privacy_andid_error and the method
            // returns null, so callers see a failure the same way as a missing ID.
            try {
                result = _getAndroidId(context)
            } catch (throwable: Throwable) {
                PrivacyLog.with().errorMessage(throwable.toString())
                    .logEvent(context, "privacy_andid_error")
            }
            return result
        }

        @VisibleForTesting
        internal fun _getAndroidId(context: Context): String? {
            return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
            )
        }

        /**
         * Get GPAID
         *
         * @param context calling context
         * @return GPSA ID or null
         */
        @JvmStatic
        fun getGpsaId(context: Context): String? {
            var result: String? = null

            // The ID is only requested when Play Services reports SUCCESS; any other status
            // returns null without logging anything.
            try {
                val googleApiAvailability = GoogleApiAvailability.getInstance()
                val status = googleApiAvailability.isGooglePlayServicesAvailable(context)
                if (status == ConnectionResult.SUCCESS) {
                    // getAdvertisingIdInfo blocks while it contacts Play Services, so this method
                    // belongs on a worker thread; a thrown failure ends in one of the catch
                    // branches below and leaves result null.
                    val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    // An empty ID is treated like a missing one and leaves result null.
                    if (info != null && !TextUtils.isEmpty(info.id)) {
                        result = info.id
                    }
                }
            } catch (e: GooglePlayServicesNotAvailableException) {
                // Both Play Services exceptions carry a numeric code that is attached to the
                // logged event; the generic Throwable branch below logs only the message.
                PrivacyLogger.e("Identifiers", "Error while getting gpaid", e)
                PrivacyLog.with().errorMessage(e.toString()).errorCode(e.errorCode)
                    .logEvent(context, "privacy_gpaid_error")
            } catch (e: GooglePlayServicesRepairableException) {
                PrivacyLogger.e("Identifiers", "Error while getting gpaid", e)
                PrivacyLog.with().errorMessage(e.toString()).errorCode(e.connectionStatusCode)
                    .logEvent(context, "privacy_gpaid_error")
            } catch (ex: Throwable) {
                PrivacyLogger.e("Identifiers", "Error while getting gpaid", ex)
                PrivacyLog.with().errorMessage(ex.toString()).logEvent(
                    context,
                    "privacy_gpaid_error"
                )
            }

            return result
        }

        @JvmStatic
        val locale: String
            get() {
                // Builds a tag such as "en-US" from the default locale; an empty language or
                // country is replaced by the Request default, so the result always has a value on
                // both sides of the dash.
                val locale = Locale.getDefault()
                var language = locale.language
                if (TextUtils.isEmpty(language)) {
                    language = Request.DEFAULT_LANGUAGE
                }
                var country = locale.country
                if (TextUtils.isEmpty(country)) {
                    country = Request.DEFAULT_COUNTRY
                }
                return "$language-$country"
            }

        @JvmStatic
        fun getNamespace(context: Context): String {
            return context.getResources().getString(R.string.privacy_dashboard_namespace)
        }

        /**
         * Get debug identifiers
         *
         * @param context calling context
         * @return return debug identifiers
         */
        @JvmStatic
        fun getDebugIdentifiers(context: Context): Map<String, String> {
            // Holds exactly four entries keyed by Request constants: the fixed source and source
            // version, plus this app's package name and version name.
            val identifiers: MutableMap<String, String> = HashMap()
            identifiers[Request.SOURCE] = Request.SOURCE_ANDROID
            identifiers[Request.SOURCE_VERSION] = Request.SOURCE_VERSION_VALUE
            identifiers[Request.APPLICATION_SOURCE] = context.getPackageName()
            identifiers[Request.APPLICATION_SOURCE_VERSION] = getApplicationVersionName(context)
            return identifiers
        }

        @VisibleForTesting
        @JvmStatic
        fun getApplicationVersionName(context: Context): String {
            // Starts empty so that a failed package lookup, for example a NameNotFoundException,
            // returns "" after logging telemetry instead of throwing.
            var versionName = ""
            try {
                val packageName = context.getPackageName()
                val info = context.getPackageManager()
                    .getPackageInfo(packageName, 0)
                versionName = info.versionName
            } catch (ex: Exception) {
                PrivacyLog.with().errorMessage(ex.localizedMessage)
                    .logTelemetry("privacy_get_app_name_error")
            }
            return versionName
        }

        /**
         * Get device identifiers - gpaid, andid and amzfaid if applicable.
         *
         * @param context calling context
         * @return return device map
         */
        @JvmStatic
        fun getDeviceIdentifiers(context: Context): Map<String, String> {
            // Each ID is added only when its lookup returned non-null, so the map can be empty;
            // the gpaid lookup blocks, which makes this call blocking too.
            val identifiers: MutableMap<String, String> = HashMap()
            val gpaid = getGpsaId(context)
            if (gpaid != null) {
                identifiers["gpaid"] = gpaid
            }
            val andid = getAndroidId(context)
            if (andid != null) {
                identifiers["andid"] = andid
            }
            val amzfaid = getAmazonAdsId(context)
            if (amzfaid != null) {
                identifiers["amzfaid"] = amzfaid
            }
            return identifiers
        }

        @JvmStatic
        fun getAmazonAdsId(context: Context): String? {
            // Only devices whose manufacturer equals Amazon, ignoring case, are checked; every
            // other device returns null without reading settings.
            if ("Amazon".equals(Build.MANUFACTURER, ignoreCase = true)
                && context.getContentResolver() != null
            ) {
                try {
                    // Settings.Secure.getString yields null when the key is absent, so a null
                    // return is possible here as well as after a caught failure.
                    val amazonAdsId = Settings.Secure.getString(
                        context.getContentResolver(),
                        "advertising_id"
                    )
                    return amazonAdsId
                } catch (e: Throwable) {
                    PrivacyLog.with().errorMessage(e.toString())
                        .logEvent(context, "privacy_amzfaid_error")
                }
            }
            return null
        }
    }
}
