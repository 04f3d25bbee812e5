/*
 * Keeps NPS survey state in one private SharedPreferences file: install time, minimum delay and
 * install thresholds, allowed redirect domains, a pending survey URI and a history of shown survey
 * URIs. Each read and write opens the file by name, and every write uses apply, so it is saved
 * asynchronously. putSurveyUri stores a pending URI only if it is not already in the history.
 * addToSurveyHistory records a shown URI and clears the pending one, so getSurveyUri returns null
 * after a survey is shown.
 */
package com.quatador.mobile.analytics.nps

import android.content.Context
import android.net.Uri
import androidx.annotation.IntRange

object OASurveyCache {

    /**
     * Any changes made to the cache names will affect previous cached data.
     */
    private const val SURVEY_INSTALL = "surveyinstalltime"
    private const val SURVEY_MINDELAY = "mindelay"
    private const val SURVEY_MININSTALL = "mininstall"
    private const val SURVEY_HISTORY = "surveyhistory"
    private const val SURVEY_URL = "surveyuri"
    private const val SURVEY_ALLOWED_DOMAINS = "allowedsurveydomains"

    private const val SHARED_PREF_FILE_NAME = "survey.shared.prefs"

    private fun readLong(context: Context, key: String, defaultValue: Long = 0) =
        context.getSharedPreferences(
            SHARED_PREF_FILE_NAME,
            Context.MODE_PRIVATE
        )
            .getLong(key, defaultValue)

    private fun readString(context: Context, key: String, defaultValue: String? = null) =
        context.getSharedPreferences(
            SHARED_PREF_FILE_NAME,
            Context.MODE_PRIVATE
        ).getString(key, defaultValue)

    private fun readStringSet(context: Context, key: String, defaultValue: Set<String>? = null) =
        context.getSharedPreferences(
            SHARED_PREF_FILE_NAME,
            Context.MODE_PRIVATE
        ).getStringSet(key, defaultValue)

    private fun writeLong(context: Context, key: String, value: Long) {
        context.getSharedPreferences(
            SHARED_PREF_FILE_NAME,
            Context.MODE_PRIVATE
        ).edit().run {
            putLong(key, value)
            apply()
        }
    }

    private fun writeString(context: Context, key: String, value: String?) {
        context.getSharedPreferences(
            SHARED_PREF_FILE_NAME,
            Context.MODE_PRIVATE
        ).edit().run {
            putString(key, value)
            apply()
        }
    }

    private fun writeStringSet(context: Context, key: String, value: Set<String>) {
        context.getSharedPreferences(
            SHARED_PREF_FILE_NAME,
            Context.MODE_PRIVATE
        ).edit().run {
            putStringSet(key, value)
            apply()
        }
    }

    private fun removePref(context: Context, key: String) {
        context.getSharedPreferences(
            SHARED_PREF_FILE_NAME,
            Context.MODE_PRIVATE
        ).edit().run {
            remove(key)
            apply()
        }
    }

    /**
     * The history is one string in which each entry is followed by ';'. The containment test is a
     * substring match, so a URI contained in a longer recorded one counts as already present.
     */
    fun addToSurveyHistory(context: Context, uri: Uri) {
        val history = getSurveyHistory(context)
        if (!history.contains(uri.toString())) {
            val newHistory = history + uri.toString() + ";"
            newHistory.split(";")
                .filter { it != "" }
                .toMutableList()
                .also {
                    // Keeps at most four entries. For example, four stored entries plus the new
                    // one makes five, so the first entry and its ';' are removed. replace drops
                    // every occurrence of that text, not only the leading one.
                    val updatedHistory =
                        if (it.size > 4) newHistory.replace(it[0] + ";", "") else newHistory
                    writeString(context, SURVEY_HISTORY, updatedHistory)
                    // The pending URI is cleared whenever a new history entry is written, whatever
                    // URI it held.
                    writeString(context, SURVEY_URL, null)
                }
        }
    }

    /**
     * A stored set takes priority; otherwise the bundled string array is used. Because it is
     * stored as a set, order and duplicates from putAllowedSurveyDomains are lost.
     */
    fun getAllowedSurveyDomains(context: Context): List<String> =
        readStringSet(context, SURVEY_ALLOWED_DOMAINS)?.toMutableList()
            ?: context.resources.getStringArray(R.array.allowed_survey_domains).toList()

    fun getInstallTime(context: Context): Long = readLong(context, SURVEY_INSTALL, 0)

    fun getMinDelayTime(context: Context): Long = readLong(context, SURVEY_MINDELAY, 0)

    fun getMinInstallTime(context: Context): Long = readLong(context, SURVEY_MININSTALL, 0)

    /**
     * The empty-string default is what keeps the !! from throwing when no history is stored.
     */
    fun getSurveyHistory(context: Context): String = readString(context, SURVEY_HISTORY, "")!!

    fun getSurveyUri(context: Context): Uri? = readString(context, SURVEY_URL)?.let { Uri.parse(it) }

    /**
     * Passing null removes the stored set, so reads fall back to the resource array again.
     */
    fun putAllowedSurveyDomains(context: Context, allowedSurveyDomains: MutableList<String>?) {
        allowedSurveyDomains?.let {
            writeStringSet(context, SURVEY_ALLOWED_DOMAINS, it.toHashSet())
        } ?: removePref(context, SURVEY_ALLOWED_DOMAINS)
    }

    fun putMinDelayTime(context: Context, @IntRange(from = 0) minDelayTimeInSecs: Long) =
        writeLong(context, SURVEY_MINDELAY, minDelayTimeInSecs)

    fun putMinInstallTime(context: Context, @IntRange(from = 0) minInstallTimeInSecs: Long) =
        writeLong(context, SURVEY_MININSTALL, minInstallTimeInSecs)

    fun putSurveyUri(context: Context, uri: Uri) {
        val surveyHistory = getSurveyHistory(context)
        // Also a substring match. If the URI already appears in the history, the previous pending
        // value is left as it was.
        if (surveyHistory.isBlank() || (!surveyHistory.contains(uri.toString()))) {
            writeString(context, SURVEY_URL, uri.toString())
        }
    }

    /**
     * Clears every key, including install time, so the next saveInstallTimeIfNotSet records a
     * fresh time.
     */
    fun resetSurveyCache(context: Context) {
        context.getSharedPreferences(
            SHARED_PREF_FILE_NAME,
            Context.MODE_PRIVATE
        ).edit().clear().apply()
    }

    fun resetSurveyHistory(context: Context?) {
        // A null context makes this do nothing.
        context?.getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)?.edit()?.remove(SURVEY_HISTORY)?.apply()
    }

    fun saveInstallTimeIfNotSet(context: Context) {
        // Zero means unset. Once a time is written it stays until the cache is reset.
        if (getInstallTime(context) == 0L) {
            writeLong(context, SURVEY_INSTALL, System.currentTimeMillis())
        }
    }
}
