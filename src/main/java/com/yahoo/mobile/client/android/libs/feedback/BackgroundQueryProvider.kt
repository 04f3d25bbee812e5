/*
 * Reads a username from a content provider by querying one fixed URI and taking the third column
 * of the result, keeping it in a field that each later call overwrites.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * Wraps around the content provider query and returns a string.
 *
 */
class BackgroundQueryProvider(private val context: Context) {
    private var backyardUsername: String? = null

    /**
     * Queries the provider for the username
     *
     */
    internal suspend fun queryProvider(): String? {
        val contentProviderUri = Uri.parse("content://com.yahoo.mobile.client.android.yappstore.data.provider/byinfo")
        var cursor: Cursor? = null
        return try {
            cursor = context.contentResolver.query(contentProviderUri, null, null, null, null)
            // A null cursor leaves the field untouched, so the value from an earlier call is
            // returned again.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // With several rows each pass overwrites the value, so the last row's third
                    // column wins; an empty cursor sets it to null.
                    do {
                        backyardUsername = cursor.getString(2)
                    } while (cursor.moveToNext())
                } else {
                    backyardUsername = null
                }
            }
            backyardUsername
        } catch (e: SecurityException) {
            "Could not obtain username from the query provider: $e"
            null
        } finally {
            // Closing in finally releases the cursor both on success and after a
            // SecurityException.
            cursor?.close()
        }
    }

    companion object {
        const val LOG_TAG = "BackgroundQueryProvider"
    }
}
