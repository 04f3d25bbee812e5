/*
 * Keeps a bounded list of hashes of recent push meta data, saved in preferences, so repeated
 * deliveries can be spotted. isDuplicate only checks the list; a message is recorded only through
 * store or record, which append its hash, trim the list to the newest 50 and save it as one
 * comma-joined string. One instance per process is created lazily from the application context.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/**
 * Remembers the last push messages (by the text of their meta data) so a message delivered twice
 * is handled once. The list survives restarts.
 */
class DeduplicationStore private constructor(context: Context) : PayloadStore {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val recent = ArrayDeque<String>()

    init {
        // Filtering out empty parts lets an empty saved string load as an empty list.
        preferences.getString(KEY_RECENT, null)?.split(SEPARATOR)?.filter { it.isNotEmpty() }?.let { recent.addAll(it) }
    }

    private fun keyOf(meta: JSONObject): String = Fnv1aHash.hash(meta.toString())

    @Synchronized
    override fun isDuplicate(meta: JSONObject): Boolean = recent.contains(keyOf(meta))

    override fun store(payload: JSONObject) = record(payload)

    @Synchronized
    fun record(meta: JSONObject) {
        recent.addLast(keyOf(meta))
        // With 50 entries held, recording a 51st drops the oldest, so a message recorded 51
        // records ago is no longer caught.
        while (recent.size > MAX_ENTRIES) {
            recent.removeFirst()
        }
        preferences.edit().putString(KEY_RECENT, recent.joinToString(SEPARATOR)).apply()
    }

    companion object {
        private const val PREFS_NAME = "phnx_push_dedup"
        private const val KEY_RECENT = "recent"
        private const val SEPARATOR = ","
        private const val MAX_ENTRIES = 50

        @Volatile
        private var instance: DeduplicationStore? = null

        @JvmStatic
        fun getInstance(context: Context): DeduplicationStore =
            instance ?: synchronized(this) {
                instance ?: DeduplicationStore(context).also { instance = it }
            }
    }
}
