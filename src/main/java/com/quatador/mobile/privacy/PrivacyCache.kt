/*
 * Persists per-account privacy state in one private SharedPreferences file: consent records, GUC
 * cookies, trap URIs and their recheck and expiry timestamps. getKey stores each value under
 * "<guid>_<key>", where getGuid supplies the account GUID or "device" when there is none. Readers
 * such as getConsentRecordMap and refreshConsentRecord compare the stored timestamps with the
 * clock to decide whether cached data can be used or must be fetched again. updateConsentRecord
 * writes a fetched record and both of its timestamps in one synchronous commit. IAB strings and
 * integers are mirrored into the default preferences, and the US-privacy string also into a file
 * named after the package; each is written only when it differs from the stored value.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.preference.PreferenceManager
import org.json.JSONObject
import java.util.concurrent.TimeUnit

internal object PrivacyCache {
    /**
     * Name of the private file that holds every per-guid entry and the device-wide ad ID hashes;
     * getPrivacySharedPrefs opens it on each call.
     */
    @VisibleForTesting
    const val PRIVACY_SHARED_PREFS = "com_quatador_mobile_privacy_shared_prefs"
    /**
     * Suffixes joined to a guid by getKey, e.g. guid "abc" with CONSENT_RECORD gives
     * "abc_consent_record".
     */
    const val CONSENT_RECORD = "consent_record"
    const val CONSENT_RECORD_RECHECK_TIMESTAMP = "consentRecordRecheckTimestamp"
    const val CONSENT_RECORD_EXPIRY_TIMESTAMP = "consentRecordExpiryTimestamp"
    /**
     * Stored without a guid prefix; holds the guid saved by putCurrentUser.
     */
    const val CURRENT_USER = "current_user"
    @VisibleForTesting
    internal const val TRAP_URI = "trap_uri"
    @VisibleForTesting
    internal const val TRAP_URI_RECHECK_TIMESTAMP = "trap_uri_recheck_timestamp"
    @VisibleForTesting
    internal const val GUC_COOKIE_RECHECK_TIMESTAMP = "guccookie_recheck_timestamp"
    @VisibleForTesting
    internal const val GUC_COOKIE = "guc_cookie"
    /**
     * A key inside the parsed consent record map, not a preferences key; its value is compared
     * case-insensitively with "true".
     */
    const val CONSENT_RECORD_IS_GDPRJURISDICTION = "isGDPRJurisdiction"
    /**
     * Device-wide keys stored without a guid prefix.
     */
    const val GOOGLE_PLAY_ADS_ID = "gpaid"
    const val AMAZON_ADS_ID = "amazonadsidcache"

    /**
     * Fallback guid used when there is no account or its GUID is empty, so all such data shares
     * the "device_" prefix.
     */
    @VisibleForTesting
    internal const val DEVICE = "device"

    /**
     * 24 hours expressed in seconds, i.e. 86,400.
     */
    @JvmField
    val CONSENT_RECORD_MAX_EXPIRY_INTERVAL_IN_SECS = TimeUnit.HOURS.toSeconds(24)
    /**
     * 10 days in milliseconds, i.e. 864,000,000; the upper bound applied by
     * saveGucCookieExpiryTime.
     */
    @VisibleForTesting
    @JvmField
    internal val MAX_GUC_COOKIE_RECHECK_INTERVAL = TimeUnit.DAYS.toMillis(10)

    /**
     * These keys are written to the default shared preferences, not to the privacy file.
     */
    const val IAB_TCF_gdprApplies = "IABTCF_gdprApplies"
    const val IAB_US_PRIVACY = "IABUSPrivacy_String"
    const val IAB_TCF_TC = "IABTCF_TCString"
    @VisibleForTesting
    internal const val IAB_TCF_CMP_SDK_ID_KEY = "IABTCF_CmpSdkID"
    @VisibleForTesting
    internal const val IAB_TCF_CMP_SDK_VERSION_KEY = "IABTCF_CmpSdkVersion"
    /**
     * Fixed values written by setIabTcfCmpSdkId.
     */
    @VisibleForTesting
    internal const val IAB_TCF_CMP_SDK_ID_VAL = 14
    @VisibleForTesting
    internal const val IAB_TCF_CMP_SDK_VERSION_VAL = 2
    @VisibleForTesting
    internal const val EU_JURISDICTION = "eu"

    /**
     * Plain concatenation with an underscore, so every entry belonging to one account shares the
     * guid as its prefix.
     */
    @JvmStatic
    @VisibleForTesting
    internal fun getKey(accountGuid: String, key: String): String {
        return "${accountGuid}_$key"
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so the !! is only reached for a non-empty
     * GUID.
     */
    @JvmStatic
    internal fun getGuid(account: IPrivacyAccount?): String {
        return if (account == null || TextUtils.isEmpty(account.getGUID())) DEVICE else account.getGUID()!!
    }

    /**
     * Result is in seconds: now in ms divided by 1000, plus 86,400. For example, 1,000,000,000 ms
     * gives 1,000,000 + 86,400 = 1,086,400.
     */
    @JvmStatic
    internal fun getConsentRecordMaxExpiryTimeInSecs(): Long {
        return CONSENT_RECORD_MAX_EXPIRY_INTERVAL_IN_SECS + System.currentTimeMillis() / 1000
    }

    /**
     * Falls back to "device" when no user has been saved.
     */
    @JvmStatic
    internal fun getCurrentUser(context: Context): String? {
        return getString(context, CURRENT_USER, DEVICE)
    }

    /**
     * Removes the record and both of its timestamps in one edit. Afterwards the expiry reads as 0,
     * so isConsentRecordExpired reports the record as expired.
     */
    @JvmStatic
    internal fun clearConsentRecord(context: Context, guid: String) {
        getPrivacySharedPrefs(context)
                .edit()
                .remove(getKey(guid, CONSENT_RECORD))
                .remove(getKey(guid, CONSENT_RECORD_RECHECK_TIMESTAMP))
                .remove(getKey(guid, CONSENT_RECORD_EXPIRY_TIMESTAMP))
                .apply()
    }

    @JvmStatic
    internal fun clearGucCookie(context: Context, guid: String) {
        removeDataByKey(context, getKey(guid, GUC_COOKIE))
    }

    @JvmStatic
    internal fun clearGucCookieExpiryTime(context: Context, guid: String) {
        removeDataByKey(context, getKey(guid, GUC_COOKIE_RECHECK_TIMESTAMP))
    }

    @JvmStatic
    @VisibleForTesting
    internal fun removeDataByKey(context: Context, key: String) {
        getPrivacySharedPrefs(context).edit().remove(key).apply()
    }

    /**
     * Finds the owning guid through the reverse entry that saveTrapUri keys by the URI string. It
     * then removes that entry, the guid's trap URI and its recheck time. Returns false only for a
     * null URI, and true otherwise even when nothing was stored.
     */
    @JvmStatic
    internal fun clearTrap(context: Context, uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }
        val sharedPreferences = getPrivacySharedPrefs(context)
        val editor = sharedPreferences.edit()
        val accountGuid = sharedPreferences.getStringSafely(uri.toString(), null)
        editor.remove(uri.toString())
        editor.remove("${accountGuid}_$TRAP_URI")
        editor.remove("${accountGuid}_$TRAP_URI_RECHECK_TIMESTAMP")
        editor.apply()

        PrivacyLog.with()
                .trapUri(uri)
                .guid(accountGuid)
                .logEvent(context, "privacy_clear_cached_trap")
        return true
    }

    @JvmStatic
    internal fun clearTrapUri(context: Context, guid: String) {
        removeDataByKey(context, getKey(guid, TRAP_URI))
    }

    @JvmStatic
    internal fun clearTrapUriExpiryTime(context: Context, guid: String) {
        removeDataByKey(context, getKey(guid, TRAP_URI_RECHECK_TIMESTAMP))
    }

    @JvmStatic
    internal fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean {
        val sharedPreferences = getPrivacySharedPrefs(context)
        return sharedPreferences.getBooleanSafely(key, defValue)
    }

    @JvmStatic
    @VisibleForTesting
    @Synchronized
    internal fun getConsentRecordFromSharedPrefs(context: Context, account: IPrivacyAccount?): Map<String, String> {
        val map = HashMap<String, String>()
        val consentRecordJson = getString(context, getKey(getGuid(account), CONSENT_RECORD), "")
        try {
            val consentRecord = JSONObject(consentRecordJson!!)
            val itr = consentRecord.keys()
            while (itr.hasNext()) {
                val key = itr.next()
                if (consentRecord.get(key) is String) {
                    map[key] = consentRecord.get(key) as String
                } else {
                    PrivacyLog.with()
                            .errorMessage("Invalid key = $key, value = ${consentRecord.get(key)}")
                            .logEvent(context, "privacy_invalid_consent_record_value")
                }
            }
        } catch (e: Exception) {
            PrivacyLog.with()
                    .guid(getGuid(account))
                    .response(consentRecordJson.toString())
                    .logTelemetry("privacy_cached_consent_record_error")
        }

        return map
    }

    /**
     * Returns null when the record is expired; otherwise returns a map that may be empty when
     * nothing parsable is stored.
     */
    @JvmStatic
    internal fun getConsentRecordMap(context: Context, account: IPrivacyAccount?): Map<String, String>? {
        return when {
            isConsentRecordExpired(context, account) -> null
            else -> getConsentRecordFromSharedPrefs(context, account)
        }
    }

    @JvmStatic
    internal fun getGucCookie(context: Context, account: IPrivacyAccount?): String? {
        return getGucCookie(context, account, null)
    }

    @JvmStatic
    internal fun getGucCookie(context: Context, account: IPrivacyAccount?, defValue: String?): String? {
        return getString(context, getKey(getGuid(account), GUC_COOKIE), defValue)
    }

    /**
     * Returns 0 when nothing was saved, which puts the time in the past for any comparison with
     * the clock.
     */
    @JvmStatic
    internal fun getGucCookieExpiryTime(context: Context, account: IPrivacyAccount?): Long {
        return getLong(context, getKey(getGuid(account), GUC_COOKIE_RECHECK_TIMESTAMP), 0)
    }

    @JvmStatic
    internal fun getRecheckTime(context: Context, account: IPrivacyAccount?): Long {
        return getLong(context, getKey(getGuid(account), CONSENT_RECORD_RECHECK_TIMESTAMP), 0L)
    }

    @JvmStatic
    internal fun getString(context: Context, key: String, defValue: String?): String? {
        val sharedPreferences = getPrivacySharedPrefs(context)
        return sharedPreferences.getStringSafely(key, defValue)
    }

    @JvmStatic
    internal fun getTrapUri(context: Context, account: IPrivacyAccount?): String? {
        return getString(context, getKey(getGuid(account), TRAP_URI), null)
    }

    @JvmStatic
    internal fun getTrapUriExpiryTime(context: Context, account: IPrivacyAccount?): Long {
        return getLong(context, getKey(getGuid(account), TRAP_URI_RECHECK_TIMESTAMP), 0)
    }

    @JvmStatic
    internal fun getLong(context: Context, key: String, defValue: Long): Long {
        val sharedPrefs = getPrivacySharedPrefs(context)
        return sharedPrefs.getLongSafely(key, defValue)
    }

    /**
     * True only when the record is unexpired and has at least one string entry.
     */
    @JvmStatic
    internal fun isConsentRecordCached(context: Context, account: IPrivacyAccount?): Boolean {
        val consentRecordMap = getConsentRecordMap(context, account)

        return consentRecordMap != null && !consentRecordMap.isEmpty()
    }

    /**
     * The expiry is compared with currentTimeMillis. A missing expiry defaults to 0, so a guid
     * that has no timestamp always counts as expired. Each expired result also logs an event.
     */
    @JvmStatic
    internal fun isConsentRecordExpired(context: Context, account: IPrivacyAccount?): Boolean {
        val consentRecordExpiryTimestamp = getLong(context, getKey(getGuid(account), CONSENT_RECORD_EXPIRY_TIMESTAMP), 0)
        val expired = System.currentTimeMillis() >= consentRecordExpiryTimestamp
        if (expired) {
            PrivacyLog.with()
                    .guid(getGuid(account))
                    .logEvent(context, "privacy_cached_consent_record_expired")
        }
        return expired
    }

    @JvmStatic
    internal fun putBoolean(context: Context, key: String, value: Boolean) {
        val editor = getPrivacySharedPrefs(context).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    @JvmStatic
    internal fun putCurrentUser(context: Context, account: IPrivacyAccount?) {
        val currentUser = getGuid(account)
        putString(context, CURRENT_USER, currentUser)
    }

    @JvmStatic
    internal fun putLong(context: Context, key: String, value: Long) {
        val editor = getPrivacySharedPrefs(context).edit()
        editor.putLong(key, value)
        editor.apply()
    }

    /**
     * A null value is ignored: the existing entry is neither changed nor removed.
     */
    @JvmStatic
    internal fun putString(context: Context, key: String, value: String?) {
        if (value != null) {
            val editor = getPrivacySharedPrefs(context).edit()
            editor.putString(key, value)
            editor.apply()
        }
    }

    /**
     * With an empty or absent cookie the result is always false. Otherwise it is true when the
     * record has expired or the recheck time has passed. For example, a cookie present, an expiry
     * in the future and no saved recheck time (read as 0) gives true.
     */
    @JvmStatic
    internal fun refreshConsentRecord(context: Context, account: IPrivacyAccount?): Boolean {
        // Only refresh consentRecord when gucCookie is present
        val gucCookie = getGucCookie(context, account)
        return !TextUtils.isEmpty(gucCookie) && (isConsentRecordExpired(context, account)
                || System.currentTimeMillis() >= getRecheckTime(context, account))
    }

    @JvmStatic
    internal fun saveGucCookie(context: Context, account: IPrivacyAccount?, gucCookie: String?) {
        putString(context, getKey(getGuid(account), GUC_COOKIE), gucCookie)
    }

    /**
     * Clamps the value to now + 10 days. A server expiry 30 days ahead is stored as now +
     * 864,000,000 ms, and smaller values are stored as given.
     */
    @JvmStatic
    internal fun saveGucCookieExpiryTime(context: Context, account: IPrivacyAccount?, gucCookieExpiryTime: Long) {
        val maxTime = System.currentTimeMillis() + MAX_GUC_COOKIE_RECHECK_INTERVAL

        putLong(context, getKey(getGuid(account), GUC_COOKIE_RECHECK_TIMESTAMP),
                if (gucCookieExpiryTime > maxTime) maxTime else gucCookieExpiryTime)
    }

    /**
     * Writes two entries: the guid-keyed trap URI, and the reverse URI-to-guid entry that
     * clearTrap reads.
     */
    @JvmStatic
    internal fun saveTrapUri(context: Context, account: IPrivacyAccount?, trapUri: String) {
        putString(context, getKey(getGuid(account), TRAP_URI), trapUri)
        // Save the opposite prefs in order to get guid with trap
        putString(context, trapUri, getGuid(account))
    }

    @JvmStatic
    internal fun saveTrapUriExpiryTime(context: Context, account: IPrivacyAccount?, trapUriExpiryTime: Long) {
        putLong(context, getKey(getGuid(account), TRAP_URI_RECHECK_TIMESTAMP), trapUriExpiryTime)
    }

    /**
     * Defaults to "" rather than null when no hash is stored.
     */
    @JvmStatic
    internal fun getGpAdsIdHash(context: Context): String? {
        return getString(context, GOOGLE_PLAY_ADS_ID, "")
    }

    internal fun getAmazonAdsIdHash(context: Context): String? {
        return getString(context, AMAZON_ADS_ID, "")
    }

    /**
     * False when the record is expired, empty or lacks the flag. Otherwise the flag is matched
     * case-insensitively, so "TRUE" also counts.
     */
    @JvmStatic
    internal fun isGdprJurisdictionFromConsentRecord(context: Context, account: IPrivacyAccount?): Boolean {
        val map = getConsentRecordMap(context, account)
        if (map != null && map.isNotEmpty() && map.containsKey(CONSENT_RECORD_IS_GDPRJURISDICTION)) {
            return map[CONSENT_RECORD_IS_GDPRJURISDICTION].equals("true", true)
        }
        return false
    }

    /**
     * Save google play ads Id to sharedPreferences as a: pref.
     */
    @JvmStatic
    internal fun saveGpAdsIdHash(context: Context, gpAdsId: String) {
        putString(context, GOOGLE_PLAY_ADS_ID, gpAdsId)
    }

    /**
     * Save amazon ads Id to sharedPreferences as a: pref.
     */
    @JvmStatic
    internal fun saveAmazonAdsIdHash(context: Context, amazonAdsId: String) {
        putString(context, AMAZON_ADS_ID, amazonAdsId)
    }

    @WorkerThread
    @Synchronized
    internal fun updateConsentRecord(
            context: Context,
            account: IPrivacyAccount?,
            consentRecordResponse: PrivacyTrapsManager.ConsentRecordResponse
    ): Boolean {
        val isChanged = isConsentRecordChanged(context, account, consentRecordResponse.consentRecordData.consentRecordJson)
        val guid = PrivacyCache.getGuid(account)
        val sharedPreferences = getPrivacySharedPrefs(context)
        val editor = sharedPreferences.edit()

        if (isChanged) {
            val key = PrivacyCache.getKey(guid, CONSENT_RECORD)
            editor.putString(key, consentRecordResponse.consentRecordData.consentRecordJson.toString())
        }

        var key = PrivacyCache.getKey(guid, CONSENT_RECORD_RECHECK_TIMESTAMP)
        editor.putLong(key, consentRecordResponse.consentRecordMetadata.recheckTime)

        key = PrivacyCache.getKey(guid, CONSENT_RECORD_EXPIRY_TIMESTAMP)
        editor.putLong(key, consentRecordResponse.consentRecordMetadata.expiryTime)

        // The timestamps are always committed, even when the record itself is unchanged
        val committed = editor.commit()
        return isChanged && committed
    }

    /**
     * A null iabCCPA or iab value leaves the stored string untouched. gdprApplies is always
     * evaluated and stored as 1 or 0 when it differs.
     */
    internal fun updateIabTcfFields(context: Context, consentRecord: ConsentRecord) {

        // Always save the CMP ID and Version.
        setIabTcfCmpSdkId(context)

        // values are only written when they differ from the stored ones
        consentRecord.iabCCPA?.let {
            updateIabUSPrivacy(context, it)
        }
        consentRecord.iab?.let {
            updateIabTcfTc(context, it)
        }
        updateIabTcfGdprApplies(context, consentRecord.isGDPR())
    }

    /**
     * A default of -1 makes a missing key count as different, so the first call writes both
     * values.
     */
    @Synchronized
    internal fun setIabTcfCmpSdkId(context: Context) {

        if (getDefaultIntPref(context,
                IAB_TCF_CMP_SDK_ID_KEY, -1) != IAB_TCF_CMP_SDK_ID_VAL) {
            putDefaultIntPref(context, IAB_TCF_CMP_SDK_ID_KEY, IAB_TCF_CMP_SDK_ID_VAL)
        }

        if (getDefaultIntPref(context,
                        IAB_TCF_CMP_SDK_VERSION_KEY, -1) != IAB_TCF_CMP_SDK_VERSION_VAL) {
            putDefaultIntPref(context, IAB_TCF_CMP_SDK_VERSION_KEY, IAB_TCF_CMP_SDK_VERSION_VAL)
        }
    }

    /**
     * Stored as an integer (1 or 0), not as a boolean.
     */
    @JvmStatic
    @VisibleForTesting
    @Synchronized
    internal fun updateIabTcfGdprApplies(context: Context, isGDPR: Boolean) {

        if (getDefaultIntPref(context, IAB_TCF_gdprApplies, -1) != (if (isGDPR) 1 else 0)) {
            putDefaultIntPref(context, IAB_TCF_gdprApplies, if (isGDPR) 1 else 0)
        }
    }

    /**
     * An empty string is skipped, so this method never clears an existing TC string.
     */
    @JvmStatic
    @VisibleForTesting
    @Synchronized
    internal fun updateIabTcfTc(context: Context, iabTcf: String) {

        if (!TextUtils.isEmpty(iabTcf)) {
            if (getDefaultStringPref(context, IAB_TCF_TC, "") != iabTcf) {
                putDefaultStringPref(context, IAB_TCF_TC, iabTcf)
            }
        }
    }

    /**
     * Both helpers skip empty strings and values equal to what is already stored, each checking
     * against its own file.
     */
    @JvmStatic
    @VisibleForTesting
    @Synchronized
    internal fun updateIabUSPrivacy(context: Context, ccpaUSPrivacy: String) {

        // Store the US privacy string in the app's own prefs.
        saveIabUsPrivacyToAppPrefs(context, ccpaUSPrivacy)

        // In addition, store it in the app's default prefs.
        saveIabUsPrivacyToDefaultPrefs(context, ccpaUSPrivacy)

    }

    /**
     * Targets the preferences file named after the package, see getAppSharedPrefs.
     */
    @Synchronized
    private fun saveIabUsPrivacyToAppPrefs(context: Context, ccpaUSPrivacy: String) {

        if (!TextUtils.isEmpty(ccpaUSPrivacy)) {
            if (getAppStringPref(context,
                            IAB_US_PRIVACY, "") != ccpaUSPrivacy) {
                putAppStringPref(context, IAB_US_PRIVACY, ccpaUSPrivacy)
            }
        }
    }

    @Synchronized
    private fun saveIabUsPrivacyToDefaultPrefs(context: Context, ccpaUSPrivacy: String) {

        if (!TextUtils.isEmpty(ccpaUSPrivacy)) {
            if (getDefaultStringPref(context,
                            IAB_US_PRIVACY, "") != ccpaUSPrivacy) {
                putDefaultStringPref(context, IAB_US_PRIVACY, ccpaUSPrivacy)
            }
        }
    }

    /**
     * Any failure while reading or parsing the stored record counts as a change, including the ""
     * read when nothing is stored. The first fetched record is therefore always written.
     */
    private fun isConsentRecordChanged(context: Context, account: IPrivacyAccount?, consentRecordJsonCurrent: JSONObject): Boolean {
        return try {
            val consentRecordString = getString(context, getKey(getGuid(account), CONSENT_RECORD), "") ?: ""
            val consentRecordJsonSP = JSONObject(consentRecordString)

            !PrivacyUtils.jsonObjectEqual(consentRecordJsonSP, consentRecordJsonCurrent)
        } catch (e: Exception) {
            return true
        }
    }

    /**
     * Uses the package name as the file name; this file is separate from the default preferences
     * that PreferenceManager opens.
     */
    private fun getAppSharedPrefs(context: Context): SharedPreferences {
        val defPrefsName = context.packageName
        return context.getSharedPreferences(defPrefsName, Context.MODE_PRIVATE)
    }

    private fun getPrivacySharedPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PRIVACY_SHARED_PREFS, Context.MODE_PRIVATE)
    }

    /**
     * The default-preferences helpers below are used only for the IAB keys.
     */
    private fun getDefaultIntPref(context: Context, key: String, defValue: Int): Int {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getIntSafely(key, defValue)
    }

    private fun getAppStringPref(context: Context, key: String, defValue: String?): String? {
        val prefs = getAppSharedPrefs(context)
        return prefs.getStringSafely(key, defValue)
    }

    private fun getDefaultStringPref(context: Context, key: String, defValue: String?): String? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getStringSafely(key, defValue)
    }

    private fun putAppStringPref(context: Context, key: String, value: String) {
        val prefs = getAppSharedPrefs(context)
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
    }

    private fun putDefaultIntPref(context: Context, key: String, value: Int) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    private fun putDefaultStringPref(context: Context, key: String, value: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
    }
}
