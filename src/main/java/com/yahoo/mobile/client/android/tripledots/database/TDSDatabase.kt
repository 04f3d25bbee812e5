/*
 * Keeps link previews in one SQLite table keyed by url and hands out a DAO over that table. The
 * DAO reads through readableDatabase and writes through writableDatabase, so the helper opens the
 * file and runs onCreate or onUpgrade on the first such access, not at construction. Inserting a
 * url that is already stored replaces its row. Any version bump drops the table and rebuilds it
 * empty.
 */
package com.yahoo.mobile.client.android.tripledots.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.yahoo.mobile.client.android.tripledots.model.WebPageMeta

/**
 * The chat's local database. It holds the link previews (web_page_meta); a schema version change
 * drops the stored previews, as they are only a cache.
 */
class TDSDatabase(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, VERSION) {

    companion object {
        private const val DATABASE_NAME = "TripleDots.db"
        /**
         * Raising this number makes onUpgrade run on existing installs, which discards every
         * stored preview.
         */
        private const val VERSION = 1
        private const val TABLE_WEB_PAGE_META = "web_page_meta"
    }

    private val webPageMetaDao = object : WebPageMetaDao {

        // The order of the projection fixes the cursor indices 0 to 4 read below; for example,
        // index 3 is image_url.
        override fun getWebPageMeta(url: String): WebPageMeta? =
            readableDatabase.query(
                TABLE_WEB_PAGE_META,
                arrayOf("url", "title", "description", "image_url", "host"),
                "url = ?",
                arrayOf(url),
                null,
                null,
                null
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    // url is the primary key, so at most one row can match, and only the first row
                    // is read.
                    WebPageMeta(
                        url = cursor.getString(0),
                        title = cursor.getString(1),
                        description = cursor.getString(2),
                        imageUrl = cursor.getString(3),
                        host = cursor.getString(4)
                    )
                } else {
                    null
                }
            }

        override fun insertWebPageMeta(webPageMeta: WebPageMeta) {
            // A preview without url has no key and is not stored.
            val url = webPageMeta.url ?: return
            val values = ContentValues().apply {
                put("url", url)
                put("title", webPageMeta.title)
                put("description", webPageMeta.description)
                put("image_url", webPageMeta.imageUrl)
                put("host", webPageMeta.host)
            }
            // With CONFLICT_REPLACE, inserting a url that is already present deletes the old row
            // and writes this one, so null fields overwrite earlier values instead of keeping
            // them.
            writableDatabase.insertWithOnConflict(
                TABLE_WEB_PAGE_META,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
        }
    }

    fun webPageMetaDao(): WebPageMetaDao = webPageMetaDao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE_WEB_PAGE_META (" +
                "url TEXT PRIMARY KEY NOT NULL, " +
                "title TEXT, " +
                "description TEXT, " +
                "image_url TEXT, " +
                "host TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The table is dropped rather than migrated, then recreated on the same db through
        // onCreate.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_WEB_PAGE_META")
        onCreate(db)
    }
}
