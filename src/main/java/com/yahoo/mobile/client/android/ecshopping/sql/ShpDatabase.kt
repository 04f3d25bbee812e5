/*
 * Defines the Room database that holds brands, start-sell and product-promotion reminders,
 * recently browsed clusters and store shortcut reminders, and carries the chain of migrations that
 * brings an on-disk schema from version 4 up to DATABASE_VERSION. Callers get the shared instance
 * from the no-argument getDataBase, which builds it once from ECSuperEnvironment.context and
 * caches it. They then reach each table through the abstract DAO accessors that Room implements.
 * Room picks migrations by their start and end versions. Several migrations move rows out of
 * tables that earlier ones created, so the steps depend on running in version order.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpRecentBrowsedCluster
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand
import com.yahoo.mobile.client.android.ecshopping.reminder.ShpProductPromoReminder
import com.yahoo.mobile.client.android.ecshopping.sql.model.ShpStartSellRemind
import com.yahoo.mobile.client.android.ecshopping.sql.model.ShpStoreShortcutRemind
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

/**
 * A database container which is created by using Android Room Library.
 *
 * @see ShpBrandDao
 */
@StabilityInferred(parameters = 1)
@Database(entities = [(ShpBrand::class), (ShpStartSellRemind::class), (ShpProductPromoReminder.Remind::class),
    (ShpRecentBrowsedCluster::class), (ShpStoreShortcutRemind::class)],
    version = ShpDatabase.DATABASE_VERSION)
abstract class ShpDatabase : RoomDatabase() {
    companion object {
        private const val DATABASE_NAME = "shopping.db"
        /**
         * Raise this together with a new Migration ending at this number, and register that
         * migration in getDataBase. A stored version with no migration path to this number has all
         * its tables dropped and rebuilt empty, because the builder calls
         * fallbackToDestructiveMigration.
         */
        const val DATABASE_VERSION = 16

        // old table
        private const val OLD_BRAND_TABLE = "brand_store"
        private const val OLD_NOTIFICATION_TABLE = "notification"
        /**
         * These two names are plain properties rather than const so that tests can read them.
         * MIGRATION_6_7 and MIGRATION_7_8 create the tables they name, and MIGRATION_11_12 moves
         * their rows out.
         */
        @VisibleForTesting
        val OLD_FLASH_SALE_PRODUCT_REMIND_TABLE = "FlashSaleProductRemind"
        @VisibleForTesting
        val OLD_PRODUCT_PROMOTION_REMIND_TABLE = "ProductPromotionRemind"
        private const val OLD_RECENTBROWSEDCLUSTER_TABLE = "RecentBrowsedCluster"

        // old table drop sql
        private const val SQL_DROP_OLD_BRAND_TABLE = "DROP TABLE IF EXISTS $OLD_BRAND_TABLE"
        private const val SQL_DROP_OLD_NOTIFICATION_TABLE = "DROP TABLE IF EXISTS $OLD_NOTIFICATION_TABLE"

        /**
         * This cannot be const because it interpolates OLD_FLASH_SALE_PRODUCT_REMIND_TABLE, which
         * is not a compile-time constant.
         */
        private val SQL_DROP_OLD_FLASH_SALE_PRODUCT_REMIND =
            "DROP TABLE IF EXISTS $OLD_FLASH_SALE_PRODUCT_REMIND_TABLE"
        private const val SQL_DROP_OLD_RECENTBROWSEDCLUSTER_TABLE = "DROP TABLE IF EXISTS $OLD_RECENTBROWSEDCLUSTER_TABLE"

        @Volatile
        private var sDataBase: ShpDatabase? = null

        /**
         * Builds a new instance on every call with no caching, so tests can open a separately
         * named file. Room opens the file, and runs any migrations, on first use rather than at
         * build. This overload and the no-argument one share the lock on the companion object.
         */
        @VisibleForTesting
        @Synchronized
        fun getDataBase(context: Context, name: String): ShpDatabase {
            return Room.databaseBuilder(context, ShpDatabase::class.java, name)
                .fallbackToDestructiveMigration()
                .addMigrations(MIGRATION_4_5,
                    MIGRATION_5_6,
                    MIGRATION_6_7,
                    MIGRATION_7_8,
                    MIGRATION_8_9,
                    MIGRATION_9_10,
                    MIGRATION_9_11,
                    MIGRATION_10_11,
                    MIGRATION_11_12,
                    MIGRATION_12_13,
                    MIGRATION_13_14,
                    MIGRATION_14_15,
                    MIGRATION_15_16
                )
                .build()
        }

        /**
         * Returns the cached instance, building it under the companion lock on first use. This
         * stops concurrent first callers from creating two Room instances over shopping.db.
         */
        @Synchronized
        fun getDataBase(): ShpDatabase {
            return sDataBase ?: getDataBase(ECSuperEnvironment.context, DATABASE_NAME).also {
                sDataBase = it
            }
        }

        /**
         * Replaces the snake_case brand_store table with ECBrandStore, copying each row under
         * renamed columns, for example icon_url to iconUrl and is_flagship to isFlagship. It then
         * drops brand_store and the notification table. The copy needs brand_store to exist, and
         * it fails if two rows share a categoryId and categoryLevel, since that pair is the new
         * primary key.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS ECBrandStore " +
                    "(`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `iconUrl` TEXT, " +
                    "`clusterValue` TEXT, `categoryId` INTEGER NOT NULL, " +
                    "`categoryLevel` INTEGER NOT NULL, `isFlagship` INTEGER NOT NULL, " +
                    "`moduleId` TEXT, `moduleDataKey` TEXT, PRIMARY KEY(`categoryId`, `categoryLevel`))")
                database.execSQL("CREATE INDEX `index_ECBrandStore_isFlagship` ON " +
                    "ECBrandStore (`isFlagship`)")

                // Copy brand data from the old table
                database.execSQL(
                    "INSERT INTO ECBrandStore " +
                        "(id, title, description, iconUrl, " +
                        "clusterValue, categoryId, categoryLevel, isFlagship, " +
                        "moduleId, moduleDataKey) " +
                        "SELECT " +
                        "id, title, description, icon_url, " +
                        "cluster_value, category_id, category_level, is_flagship, " +
                        "module_id, module_data_key " +
                        "FROM $OLD_BRAND_TABLE")

                // Drop old brand table
                database.execSQL(SQL_DROP_OLD_BRAND_TABLE)

                // Drop old notification table
                database.execSQL(SQL_DROP_OLD_NOTIFICATION_TABLE)
            }
        }

        /**
         * Creates the first recent-cluster table, keyed by the pair of relatedSectionId and
         * displayName. MIGRATION_8_9 later drops it without copying its rows.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS RecentBrowsedCluster " +
                        "(`name` TEXT, `displayName` TEXT NOT NULL, `image` TEXT, " +
                        "`keywords` TEXT, `relatedCategories` TEXT, `brand` TEXT, " +
                        "`relatedSectionId` TEXT NOT NULL, " +
                        "PRIMARY KEY(`relatedSectionId`, `displayName`))")
            }
        }

        /**
         * Creates the flash-sale remind table with one row per productId. MIGRATION_11_12 later
         * folds these rows into StartSellRemind as type 1.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS $OLD_FLASH_SALE_PRODUCT_REMIND_TABLE " +
                        "(`flashSaleStartTimeMillis` TEXT NOT NULL, `productId` TEXT NOT NULL, " +
                        "PRIMARY KEY(`productId`))")
                database.execSQL("CREATE INDEX " +
                        "`index_FlashSaleProductRemind_flashSaleStartTimeMillis` ON " +
                        "$OLD_FLASH_SALE_PRODUCT_REMIND_TABLE " +
                        "(`flashSaleStartTimeMillis`)")
            }
        }

        /**
         * The table name here matches OLD_PRODUCT_PROMOTION_REMIND_TABLE but is written as a
         * literal. ShpProductPromotionRemindDao still reads and writes this table.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS ProductPromotionRemind " +
                    "(`productDetailId` TEXT NOT NULL, " +
                    "`beenPromoted` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`productDetailId`))")
            }
        }

        /**
         * No rows are carried over. The new RecentBrowsedClusters table, keyed by link, starts
         * empty, and the old RecentBrowsedCluster table is dropped.
         */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS RecentBrowsedClusters " +
                        "(`image` TEXT NOT NULL, `link` TEXT NOT NULL, `name` TEXT NOT NULL, " +
                        "`enabled` INTEGER NOT NULL, `cmsModuleId` TEXT, `cmsDataKey` TEXT, " +
                        "`id` INTEGER NOT NULL, `custLevel` INTEGER NOT NULL, `clusterType` INTEGER NOT NULL, " +
                        "`catId` TEXT, PRIMARY KEY(`link`))")

                // Drop old recent browsed cluster table
                database.execSQL(SQL_DROP_OLD_RECENTBROWSEDCLUSTER_TABLE)
            }
        }

        /**
         * SQLite accepts a NOT NULL column added by ALTER TABLE only when it has a default, so
         * every existing row gets isFavorite = 0.
         */
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE ECBrandStore ADD COLUMN " +
                        "`isFavorite` INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Removes the isFavorite column that MIGRATION_9_10 added, by renaming the table,
         * recreating it, copying the rows and dropping the renamed copy.
         */
        val MIGRATION_10_11 = object : Migration(10, 11) {

            private val TEMP_BRAND_STORE_TABLE_NAME = "tempECBrandStore"

            override fun migrate(database: SupportSQLiteDatabase) {
                // Rebuild ECBrandStore through a temp table, leaving out the isFavorite column
                database.execSQL("ALTER TABLE ECBrandStore RENAME TO $TEMP_BRAND_STORE_TABLE_NAME")

                database.execSQL("CREATE TABLE IF NOT EXISTS ECBrandStore " +
                        "(`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `iconUrl` TEXT, " +
                        "`clusterValue` TEXT, `categoryId` INTEGER NOT NULL, " +
                        "`categoryLevel` INTEGER NOT NULL, `isFlagship` INTEGER NOT NULL, " +
                        "`moduleId` TEXT, `moduleDataKey` TEXT, PRIMARY KEY(`categoryId`, `categoryLevel`))")

                // Copies every column except isFavorite, so any favorite flags stored at version
                // 10 are lost.
                database.execSQL(
                    "INSERT INTO ECBrandStore (id, title, description, iconUrl, clusterValue, categoryId, " +
                        "categoryLevel, isFlagship, moduleId, moduleDataKey) " +
                        "SELECT id, title, description, iconUrl, clusterValue, categoryId, " +
                        "categoryLevel, isFlagship, moduleId, moduleDataKey " +
                        "FROM $TEMP_BRAND_STORE_TABLE_NAME")

                database.execSQL("DROP TABLE $TEMP_BRAND_STORE_TABLE_NAME")

                // The index is created only after the temp table is dropped. The rename kept
                // index_ECBrandStore_isFlagship attached to tempECBrandStore under its old name,
                // so creating it earlier would fail on a duplicate index name.
                database.execSQL("CREATE INDEX `index_ECBrandStore_isFlagship` ON " +
                    "ECBrandStore (`isFlagship`)")
            }
        }

        /**
         * Lets a database at version 9 reach 11 in one step without running any SQL. A version 9
         * file already matches the version 11 schema, because MIGRATION_10_11 only removes what
         * MIGRATION_9_10 added.
         */
        val MIGRATION_9_11 = object: Migration(9, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Nothing to migrate
            }
        }

        /**
         * Merges both reminder tables into StartSellRemind, keyed by (id, type). A flash-sale row
         * with productId "p1" and start "500" becomes id "p1", type 1, startTimeMillis "500". A
         * promotion row with productDetailId "p1" becomes id "p1", type 0, startTimeMillis 0, and
         * the differing type keeps both rows. optionals stays NULL on every moved row.
         */
        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 0. create start sell remind table
                database.execSQL("CREATE TABLE IF NOT EXISTS StartSellRemind " +
                    "(`id` TEXT NOT NULL, " +
                    "`type` INTEGER NOT NULL, " +
                    "`startTimeMillis` TEXT NOT NULL, " +
                    "`optionals` TEXT, " +
                    "PRIMARY KEY(`id`, `type`)" +
                    ")")
                database.execSQL("CREATE INDEX " +
                    "`index_StartReminder_startTimeMillis` ON " +
                    "StartSellRemind " +
                    "(`startTimeMillis`)")

                // 1. transfer flash sale remind data, drop flash sale remind table
                database.execSQL("INSERT INTO " +
                    "StartSellRemind (id, " +
                    "type, startTimeMillis) " +
                    "SELECT productId AS id, " +
                    "1 AS type, " +
                    "flashSaleStartTimeMillis AS startTimeMillis " +
                    "FROM $OLD_FLASH_SALE_PRODUCT_REMIND_TABLE")
                database.execSQL(SQL_DROP_OLD_FLASH_SALE_PRODUCT_REMIND)

                // 2. transfer product promotion data, clear product promotion table
                database.execSQL("INSERT INTO " +
                    "StartSellRemind (id, " +
                    "type, startTimeMillis) " +
                    "SELECT productDetailId AS id, " +
                    "0 AS type, " +
                    "0 AS startTimeMillis " +
                    "FROM $OLD_PRODUCT_PROMOTION_REMIND_TABLE")
                // Only the rows are removed, because a null where-clause deletes them all. The
                // ProductPromotionRemind table itself stays, and ShpProductPromotionRemindDao
                // keeps using it.
                database.delete(OLD_PRODUCT_PROMOTION_REMIND_TABLE, null, null)
            }
        }

        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS StoreShortcutRemind " +
                    "(`storeId` TEXT NOT NULL, " +
                    "`timestamps` TEXT NOT NULL, " +
                    "`lastReminded` TEXT, " +
                    "`cancelCount` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`storeId`)" +
                    ")")
            }
        }

        /**
         * Drops ECBrandStore together with its data instead of copying it, then recreates it with
         * enabled and link columns. The isFlagship index goes with the old table, and an index on
         * id takes its place.
         */
        val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // add link column to ECBrandStore table
                database.execSQL("DROP TABLE ECBrandStore")
                // Resets the brand cache timestamp together with dropping the rows it described.
                // This preference write is not one of the SQL statements, so it stays at 0 even if
                // a later statement in this migration fails.
                ShpPreferenceUtils.setBrandCacheTimestamp(0)

                database.execSQL("CREATE TABLE IF NOT EXISTS ECBrandStore " +
                    "(`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `iconUrl` TEXT, " +
                    "`clusterValue` TEXT, `categoryId` INTEGER NOT NULL, " +
                    "`categoryLevel` INTEGER NOT NULL, `isFlagship` INTEGER NOT NULL, " +
                    "`enabled` INTEGER NOT NULL, `link` TEXT, " +
                    "`moduleId` TEXT, `moduleDataKey` TEXT, PRIMARY KEY(`categoryId`, `categoryLevel`))")

                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                    "`index_ECBrandStore_id` ON " +
                    "ECBrandStore " +
                    "(`id`)")
            }
        }

        /**
         * Rebuilds ECBrandStore empty once more, now with id alone as the primary key. Two brands
         * may therefore share a categoryId and categoryLevel, and that pair keeps lookups through
         * a non-unique index.
         */
        val MIGRATION_14_15 = object: Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE ECBrandStore")
                ShpPreferenceUtils.setBrandCacheTimestamp(0)

                database.execSQL("CREATE TABLE IF NOT EXISTS ECBrandStore " +
                    "(`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `iconUrl` TEXT, " +
                    "`clusterValue` TEXT, `categoryId` INTEGER NOT NULL, " +
                    "`categoryLevel` INTEGER NOT NULL, `isFlagship` INTEGER NOT NULL, " +
                    "`enabled` INTEGER NOT NULL, `link` TEXT, " +
                    "`moduleId` TEXT, `moduleDataKey` TEXT, PRIMARY KEY(`id`))")

                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                    "`index_ECBrandStore_categoryId_categoryLevel` " +
                    "ON ECBrandStore " +
                    "(`categoryId`, `categoryLevel`)")
            }
        }

        /**
         * Repeats the MIGRATION_14_15 rebuild and adds a nullable channelId column. Brand rows are
         * discarded and the cache timestamp is reset again.
         */
        val MIGRATION_15_16 = object: Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE ECBrandStore")
                ShpPreferenceUtils.setBrandCacheTimestamp(0)

                database.execSQL("CREATE TABLE IF NOT EXISTS ECBrandStore " +
                    "(`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `iconUrl` TEXT, " +
                    "`clusterValue` TEXT, `categoryId` INTEGER NOT NULL, " +
                    "`categoryLevel` INTEGER NOT NULL, `isFlagship` INTEGER NOT NULL, " +
                    "`enabled` INTEGER NOT NULL, `link` TEXT, " +
                    "`moduleId` TEXT, `moduleDataKey` TEXT, " +
                    "`channelId` TEXT, " +
                    "PRIMARY KEY(`id`))")

                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                    "`index_ECBrandStore_categoryId_categoryLevel` " +
                    "ON ECBrandStore " +
                    "(`categoryId`, `categoryLevel`)")
            }
        }
    }

    /**
     * Room generates the implementation of each DAO accessor below, and every one of them works on
     * this single database.
     */
    abstract fun brandDao(): ShpBrandDao

    abstract fun startSellRemindDao(): ShpStartSellRemindDao

    abstract fun productPromotionRemindDao(): ShpProductPromotionRemindDao

    abstract fun recentBrowsedClusterDao(): ShpRecentBrowsedClusterDao

    abstract fun storeShortcutRemindDao(): ShpStoreShortcutRemindDao
}
