/*
 * Process-wide singleton around a SQLiteOpenHelper. init must run before database.credentialDao is
 * used, because requireHelper throws IllegalStateException while no helper is set. The same holds
 * after deleteDatabase until init runs again. The credential table holds one row per integer key:
 * reading returns all rows, and insert writes a batch in one transaction, replacing rows whose key
 * already exists. At schema version 1, onUpgrade drops the table, so an upgrade loses every stored
 * credential.
 */
package com.syvatix.sdk.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.syvatix.sdk.init.LTCredentialEntity
import com.syvatix.sdk.init.LTCredentialKeyType

/**
 * The local database of the SDK. It holds the credential table (key, value) that
 * LTCredentialManager reads and fills.
 */
class LTDBCipherHelper private constructor() {

    /**
     * Null before init and again after deleteDatabase.
     */
    private var openHelper: OpenHelper? = null

    val database: Database = Database()

    fun init(context: Context) {
        // Repeated calls do nothing and keep the first helper. The application context is used so
        // that no passed-in activity is held.
        if (openHelper == null) {
            openHelper = OpenHelper(context.applicationContext)
        }
    }

    /**
     * Closes and deletes the database file; the next init opens a new, empty one.
     */
    fun deleteDatabase(context: Context) {
        openHelper?.close()
        openHelper = null
        // Deletes the file through the given context, even if init never ran.
        context.deleteDatabase(DATABASE_NAME)
    }

    private fun requireHelper(): OpenHelper {
        return openHelper ?: throw IllegalStateException("LTDBCipherHelper is not initialized")
    }

    inner class Database {
        val credentialDao: CredentialDao = CredentialDao()
    }

    inner class CredentialDao {

        /**
         * Every stored credential row.
         */
        val credentialCallback: List<LTCredentialEntity>
            get() {
                val result = mutableListOf<LTCredentialEntity>()
                // There is no selection or ordering, so rows come back in SQLite's order. Column
                // index 0 is the key and index 1 is the value, following the projection.
                requireHelper().readableDatabase.query(TABLE_CREDENTIAL, arrayOf(COLUMN_KEY, COLUMN_VALUE),
                    null, null, null, null, null).use { cursor ->
                    while (cursor.moveToNext()) {
                        // The stored integer is turned back into a key type by
                        // LTCredentialKeyType.create.
                        result.add(LTCredentialEntity(LTCredentialKeyType.create(cursor.getInt(0)), cursor.getString(1)))
                    }
                }
                return result
            }

        /**
         * Stores the rows; a row with a key already stored replaces it.
         */
        fun insert(entities: List<LTCredentialEntity>) {
            val db = requireHelper().writableDatabase
            // The batch is written in one transaction, so the rows commit together. If an
            // exception escapes before setTransactionSuccessful, the finally block's
            // endTransaction rolls the batch back.
            db.beginTransaction()
            try {
                entities.forEach {
                    val values = ContentValues()
                    values.put(COLUMN_KEY, it.key.value)
                    values.put(COLUMN_VALUE, it.value)
                    // The key is the primary key, so storing a key that already exists replaces
                    // its row instead of adding a second one.
                    db.insertWithOnConflict(TABLE_CREDENTIAL, null, values, SQLiteDatabase.CONFLICT_REPLACE)
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    private class OpenHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            // INTEGER PRIMARY KEY limits the table to one row per credential key type.
            db.execSQL("CREATE TABLE $TABLE_CREDENTIAL ($COLUMN_KEY INTEGER PRIMARY KEY NOT NULL, $COLUMN_VALUE TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Dropping and recreating the table discards every stored credential.
            db.execSQL("DROP TABLE IF EXISTS $TABLE_CREDENTIAL")
            onCreate(db)
        }
    }

    companion object {
        private const val DATABASE_NAME = "ltsdk.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_CREDENTIAL = "credential"
        private const val COLUMN_KEY = "key"
        private const val COLUMN_VALUE = "value"

        /**
         * Created eagerly when the class loads, so getInstance always returns this same object.
         */
        private val instance = LTDBCipherHelper()

        @JvmStatic
        fun getInstance(): LTDBCipherHelper = instance
    }
}
