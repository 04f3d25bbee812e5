package com.quatador.mobile.privacy

import android.app.UiModeManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import androidx.annotation.StringRes
import com.evnolin.mobile.acookieprovider.ACookieProvider
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

internal object PrivacyUtils {
    /**
     * Using [Fnv1aHash] class, computes the 64bit FNV1A hash of [input]
     *
     * @return The 64bit FNV1A hash of input
     */
    @JvmStatic
    fun computeFNV1A(input: String): String = Fnv1aHash.hash64(input)

    /**
     * Gets [Stub.Request.VERIFIER], device information and A1 cookie from user provided [PrivacySession.Request]
     * @return The identifiers map
     */
    @JvmStatic
    fun getAllIdentifiers(request: PrivacySession.Request): Map<String, String> = HashMap<String, String>().apply {
        // Insertion order matters because later maps overwrite matching keys. Application source
        // and the A1 cookie are set last and always win, while the verifier can be replaced by a
        // client, device or debug identifier with the same key.
        this[Stub.Request.VERIFIER] = request.verifier
        putAll(PrivacyManager.getClientIdentifiers())
        putAll(Identifiers.getDeviceIdentifiers(request.context))
        putAll(Identifiers.getDebugIdentifiers(request.context))
        this[Stub.Request.APPLICATION_SOURCE] = request.applicationSource
        // Throws if ACookieProvider.getInstance returns null.
        this[Stub.Request.A1COOKIE] =
                ACookieProvider.getInstance(request.context)!!.getACookie().a1CookieHttpCookie.value
    }

    /**
     * Determines whether the API level is equal to or above API level 23.
     *
     * @return always true
     */
    @JvmStatic
    fun isApiLevelEqualOrAboveMarshMallow(): Boolean {
        return true
    }

    /**
     * Checks the [ApplicationInfo] to determine if
     * the application is set to debug mode.
     *
     * @return true if the provided [Context] is debuggable
     */
    @JvmStatic
    fun isOnDebugMode(context: Context): Boolean {
        // Bitmask test on the debuggable flag.
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * Debug logging hook for the provided [Exception]; nothing is logged.
     *
     * @param tag A human-readable identifier for the message
     * @param e The exception
     */
    @JvmStatic
    fun logExceptionInDebug(tag: String?, e: Exception) {
    }

    /**
     * Passes the provided [Exception] to the tagged [logExceptionInDebug].
     *
     * @param e exception to be logged
     */
    @JvmStatic
    fun logExceptionInDebug(e: Exception) {
        logExceptionInDebug("PrivacyUtils", e)
    }

    /**
     * @return false because isDebuggable is a compile var, not available at runtime, and library jar is build in release mode
     */
    @JvmStatic
    fun isDebugBuild(): Boolean {
        return false
    }

    /**
     * Returns the current app version.
     *
     * @return The version name of the app
     */
    @JvmStatic
    fun getApplicationVersionName(context: Context): String {
        val packageName = context.packageName
        // Returns an empty string when the package lookup fails.
        return try {
            context.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (exception: Exception) {
            ""
        }
    }

    /**
     * We get around the i18n resource identifier cache by only creating a Context
     * using the provided Context parameter.
     * This will not use the Application Resources.
     * @return The properly localized string representing the resource
     */
    @JvmStatic
    fun getStringByLocale(context: Context, locale: Locale, @StringRes id: Int): String {
        // Copied so the caller's context configuration stays unchanged; only the derived context
        // uses the requested locale.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration).getString(id)
    }

    /**
     * False for a null context or when the service isn't a UiModeManager.
     */
    @JvmStatic
    fun isTVApp(context: Context?) = (context?.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION

    fun isDeviceLanguageSpanish(): Boolean {
        val locale = Locale.getDefault().language
        // An empty language falls back to Stub.Request.DEFAULT_LANGUAGE before comparing with the
        // Spanish language code.
        return (if (locale.isNullOrEmpty()) Stub.Request.DEFAULT_LANGUAGE else locale).equals(Locale("es").language)
    }

    /**
     * Object comparison works, however jsonObject.equals doesn't work.
     * Using JSONObject.toString sometimes can have mismatched order i.e. {"key1":"value1", "key2":"value2"} and {"key2":"value2", "key1":"value1"}
     * @return true if both JSONObject are equal
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun jsonObjectEqual(obj1: JSONObject, obj2: JSONObject): Boolean {
        // Create deep copy so we don't mutate json objects
        val jsonObject1Copy = JSONObject(obj1.toString())
        val jsonObject2Copy = JSONObject(obj2.toString())

        // Equal sizes, plus every key of the first matching in the second, means both objects hold
        // the same key set.
        if(jsonObject1Copy.length() != jsonObject2Copy.length()) return false // reject early if sizes do not match

        for (key in jsonObject1Copy.keys()) {
            // opt returns null for a missing key, so a key absent from the second object fails the
            // match.
            if(jsonObject1Copy[key] == null || !jsonValuesEqual(jsonObject1Copy[key], jsonObject2Copy.opt(key))) return false
        }
        return true
    }

    private fun jsonValuesEqual(value1: Any?, value2: Any?): Boolean = when {
        value1 is JSONObject && value2 is JSONObject -> jsonObjectEqual(value1, value2)
        value1 is JSONArray && value2 is JSONArray -> value1.length() == value2.length() &&
                (0 until value1.length()).all { jsonValuesEqual(value1.opt(it), value2.opt(it)) }
        else -> value1 == value2
    }
}

/**
 * If the stored value has another type, the typed getter throws ClassCastException. These helpers
 * return the default instead of failing.
 */
fun SharedPreferences.getBooleanSafely(key: String, default: Boolean = false): Boolean {
    return try { getBoolean(key, default) } catch (exception: Exception) { default }
}

fun SharedPreferences.getIntSafely(key: String, default: Int = 0): Int {
    return try { getInt(key, default) } catch (exception: Exception) { default }
}

fun SharedPreferences.getLongSafely(key: String, default: Long = 0): Long {
    return try { getLong(key, default) } catch (exception: Exception) { default }
}

fun SharedPreferences.getStringSafely(key: String, default: String? = null): String? {
    return try { getString(key, default) } catch (exception: Exception) { default }
}

fun SharedPreferences.getStringSetSafely(key: String, default: Set<String>? = null): Set<String>? {
    return try { getStringSet(key, default) } catch (exception: Exception) { default }
}

/**
 * A missing key makes getString throw JSONException, which gives the default here.
 */
fun JSONObject.getStringSafely(key: String, default: String? = null): String? {
    return try { getString(key) } catch (exception: Exception) { default }
}
