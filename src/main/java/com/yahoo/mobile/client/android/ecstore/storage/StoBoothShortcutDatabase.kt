/*
 * Room database at schema version 2 holding StoBoothShortcutRecord rows, with a hand-written
 * migration from version 1. The migration rebuilds store_shortcut in four ordered steps: create a
 * replacement table, copy rows, drop the old table, then rename. This lets the table end up with
 * store_id as a non-null primary key and a non-null timestamp.
 */
package com.yahoo.mobile.client.android.ecstore.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.yahoo.mobile.client.android.ecstore.models.StoBoothShortcutRecord
import com.yahoo.mobile.client.android.ecstore.storage.dao.StoBoothShortcutDao

@Database(
    entities = [
        StoBoothShortcutRecord::class
    ],
    version = 2, exportSchema = false
)
abstract class StoBoothShortcutDatabase: RoomDatabase() {
    abstract fun shortcutDao(): StoBoothShortcutDao
    class Migration1To2 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Create the new table
            database.execSQL(
                "CREATE TABLE new_store_shortcut (\n" +
                        "    store_id TEXT PRIMARY KEY NOT NULL,\n" +
                        "    timestamp INTEGER NOT NULL\n" +
                        ")"
            )

            // Copy the data
            database.execSQL(
                "INSERT INTO new_store_shortcut (store_id, timestamp)\n" +
                        "SELECT store_id, timestamp FROM store_shortcut"
            )

            // Remove the old table
            database.execSQL("DROP TABLE store_shortcut")

            // Rename the new table
            database.execSQL("ALTER TABLE new_store_shortcut RENAME TO store_shortcut")
        }
    }
}
