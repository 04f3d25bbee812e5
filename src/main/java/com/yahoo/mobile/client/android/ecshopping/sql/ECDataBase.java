/*
 * Defines the app's Room database: five entity tables, one DAO accessor per feature, and the
 * schema migrations from version 4 up to 15. Callers normally use the no-argument getDataBase(),
 * which lazily builds one shared instance with the application context. The builder registers
 * every Migration field, and Room runs whichever chain leads from the on-disk version to
 * DATABASE_VERSION. When no chain exists, for example from a version below 4, the destructive
 * fallback drops and recreates all tables. Migrations are grouped by feature, so they are not in
 * numeric order in the file, and several of them rebuild ECBrandStore from scratch.
 */
package com.yahoo.mobile.client.android.ecshopping.sql;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication;
import com.yahoo.mobile.client.android.ecshopping.deputy.RecentBrowsedCluster;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore;
import com.yahoo.mobile.client.android.ecshopping.reminder.ProductPromoReminder;
import com.yahoo.mobile.client.android.ecshopping.sql.model.StartSellRemind;
import com.yahoo.mobile.client.android.ecshopping.sql.model.StoreShortcutRemind;
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils;

@Database(
        entities = {
                ECBrandStore.class,
                StartSellRemind.class,
                ProductPromoReminder.Remind.class,
                RecentBrowsedCluster.class,
                StoreShortcutRemind.class
        },
        version = ECDataBase.DATABASE_VERSION)
public abstract class ECDataBase extends RoomDatabase {
    // Raising this number requires a Migration ending at the new value, and that Migration must be
    // added to the builder. Without one, fallbackToDestructiveMigration wipes every table on
    // upgrade instead of failing.
    static final int DATABASE_VERSION = 15;
    private static final String DATABASE_NAME = "shopping.db";
    // Holds the shared instance returned by getDataBase(). It is written only inside the
    // synchronized getter, and volatile makes the published reference visible to other threads.
    private static volatile ECDataBase sDataBase;

    // The lock is on the class, so concurrent first calls build only one database. Later calls
    // return the cached instance without rebuilding it.
    public static synchronized ECDataBase getDataBase() {
        if (sDataBase == null) {
            // Uses the application-wide context rather than a caller's context, so the singleton
            // does not hold on to an activity.
            sDataBase = getDataBase(ECShoppingApplication.getContext(), DATABASE_NAME);
        }
        return sDataBase;
    }

    // Builds a fresh database on every call and caches nothing. Tests can therefore open an
    // isolated file under their own name, separate from the shared instance.
    @VisibleForTesting
    public static synchronized ECDataBase getDataBase(@NonNull Context context,
                                                      @NonNull String dbName) {
        // Migrations registered here take priority over the destructive fallback. Only an upgrade
        // with no registered path loses data. Two paths reach version 11 from 9: directly, or
        // through 10.
        return Room.databaseBuilder(context, ECDataBase.class, dbName)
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
                        MIGRATION_14_15)
                .build();
    }

    // BrandStoreRelated start
    public abstract ECBrandStoreDao brandStoreDao();

    // Moves brand store data from the older snake_case table brand_store into the camelCase
    // ECBrandStore table. The key is (categoryId, categoryLevel), so two old rows with the same
    // category pair make the INSERT fail. The index is created before the copy, so the copy fills
    // it as rows go in.
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Create new table.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS ECBrandStore (" +
                            "`id` INTEGER NOT NULL, " +
                            "`title` TEXT, " +
                            "`description` TEXT, " +
                            "`iconUrl` TEXT, " +
                            "`clusterValue` TEXT, " +
                            "`categoryId` INTEGER NOT NULL, " +
                            "`categoryLevel` INTEGER NOT NULL, " +
                            "`isFlagship` INTEGER NOT NULL, " +
                            "`moduleId` TEXT, " +
                            "`moduleDataKey` TEXT, " +
                            "PRIMARY KEY(`categoryId`, `categoryLevel`))");

            // Create Index.
            database.execSQL(
                    "CREATE INDEX `index_ECBrandStore_isFlagship` " +
                            "ON ECBrandStore (`isFlagship`)");

            // Make data migration and delete old tables.
            database.execSQL(
                    "INSERT INTO ECBrandStore ("
                            + "id, title, description, iconUrl, clusterValue, categoryId, "
                            + "categoryLevel, isFlagship, moduleId, moduleDataKey"
                            + ") SELECT "
                            + "id, title, description, icon_url, cluster_value, category_id, "
                            + "category_level, is_flagship, module_id, module_data_key FROM "
                            + OLD_BRANDSTORE_TABLE);
            // Runs only after the INSERT ... SELECT has read brand_store. Dropping it any earlier
            // would leave nothing to copy.
            database.execSQL(SQL_DROP_OLD_BRANDSTORE_TABLE);
            // The notification table gets no replacement, so its rows are discarded during this
            // step.
            database.execSQL(SQL_DROP_OLD_NOTIFICATION_TABLE);
        }
    };

    // These names are compile-time constant strings, so the Migration bodies above can use them
    // even though the fields are declared later. The values are inlined and are never seen as
    // null.
    private static final String OLD_BRANDSTORE_TABLE = "brand_store";
    private static final String SQL_DROP_OLD_BRANDSTORE_TABLE =
            "DROP TABLE IF EXISTS " + OLD_BRANDSTORE_TABLE;
    private static final String OLD_NOTIFICATION_TABLE = "notification";
    private static final String SQL_DROP_OLD_NOTIFICATION_TABLE =
            "DROP TABLE IF EXISTS " + OLD_NOTIFICATION_TABLE;
    // BrandStoreRelated end


    // RecentBrowsedClusterRelated start
    public abstract RecentBrowsedClusterDao recentBrowsedClusterDao();

    // Creates the table only and copies nothing. The key is (relatedSectionId, displayName), so
    // one display name can appear once per section.
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Create new table.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS RecentBrowsedCluster (" +
                            "`name` TEXT, " +
                            "`displayName` TEXT NOT NULL, " +
                            "`image` TEXT, " +
                            "`keywords` TEXT, " +
                            "`relatedCategories` TEXT, " +
                            "`brand` TEXT, " +
                            "`relatedSectionId` TEXT NOT NULL, " +
                            "PRIMARY KEY(`relatedSectionId`, `displayName`))");
        }
    };

    // The singular name is the table created by MIGRATION_5_6. MIGRATION_8_9 replaces it with the
    // plural RecentBrowsedClusters.
    private static final String OLD_RECENTBROWSEDCLUSTER_TABLE = "RecentBrowsedCluster";
    private static final String SQL_DROP_OLD_RECENTBROWSEDCLUSTER_TABLE =
            "DROP TABLE IF EXISTS " + OLD_RECENTBROWSEDCLUSTER_TABLE;

    // Builds the new RecentBrowsedClusters table, keyed on link, and then drops the singular table
    // without copying its rows. Recently browsed entries stored before version 9 are therefore
    // lost.
    public static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Create new table and drop the old one.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS RecentBrowsedClusters (" +
                            "`image` TEXT NOT NULL, " +
                            "`link` TEXT NOT NULL, " +
                            "`name` TEXT NOT NULL, " +
                            "`enabled` INTEGER NOT NULL, " +
                            "`cmsModuleId` TEXT, " +
                            "`cmsDataKey` TEXT, " +
                            "`id` INTEGER NOT NULL, " +
                            "`custLevel` INTEGER NOT NULL, " +
                            "`clusterType` INTEGER NOT NULL, " +
                            "`catId` TEXT, " +
                            "PRIMARY KEY(`link`))");
            // IF EXISTS lets this succeed even when the old table was never created.
            database.execSQL(SQL_DROP_OLD_RECENTBROWSEDCLUSTER_TABLE);
        }
    };
    // RecentBrowsedClusterRelated end


    // ProductPromotionRemindRelated start
    public abstract ProductPromotionRemindDao productPromotionRemindDao();

    // Public so tests can name the table. It exists from version 7 until MIGRATION_11_12 copies
    // its rows out and drops it.
    @VisibleForTesting
    public static final String OLD_FLASH_SALE_PRODUCT_REMIND_TABLE = "FlashSaleProductRemind";
    private static final String SQL_DROP_OLD_FLASH_SALE_PRODUCT_REMIND =
            "DROP TABLE IF EXISTS " + OLD_FLASH_SALE_PRODUCT_REMIND_TABLE;

    // One row per product. The index on flashSaleStartTimeMillis supports lookups by start time.
    // The time is stored as TEXT, not INTEGER.
    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Create new table.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS FlashSaleProductRemind (" +
                            "`flashSaleStartTimeMillis` TEXT NOT NULL, " +
                            "`productId` TEXT NOT NULL, " +
                            "PRIMARY KEY(`productId`))");
            // Create Index.
            database.execSQL(
                    "CREATE INDEX `index_FlashSaleProductRemind_flashSaleStartTimeMillis` " +
                            "ON FlashSaleProductRemind (`flashSaleStartTimeMillis`)");
        }
    };

    // Read by MIGRATION_11_12, which copies its rows into StartSellRemind.
    @VisibleForTesting
    public static final String OLD_PRODUCT_PROMOTION_REMIND_TABLE = "ProductPromotionRemind";

    // Keyed on productDetailId. beenPromoted holds a 0/1 flag, since SQLite has no boolean type.
    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Create new table.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS ProductPromotionRemind (" +
                            "`productDetailId` TEXT NOT NULL, " +
                            "`beenPromoted` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`productDetailId`))");
        }
    };
    // ProductPromotionRemindRelated end
    
    
    // BrandStoreRelated
    public static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        // SQLite requires a default when adding a NOT NULL column. Existing brand stores therefore
        // start with isFavorite = 0.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE ECBrandStore ADD COLUMN `isFavorite` INTEGER NOT NULL DEFAULT 0");
        }
    };

    // No-op migration straight from version 9 to 11
    public static final Migration MIGRATION_9_11 = new Migration(9, 11) {
        // Leaves the schema unchanged and only advances the version number.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };

    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        // The name only needs to be different from every real table. The whole table is renamed to
        // it and then dropped, all within this migration.
        private final String TEMP_BRAND_STORE_TABLE_NAME = "tempECBrandStore";
        // Rebuilds ECBrandStore with the ten columns from version 5, so the isFavorite column
        // added in 9 to 10 is left behind. Renaming moves the isFlagship index along with the
        // table, and dropping the temporary table removes that index. The index can only be
        // recreated after that drop; doing it earlier would hit an existing index name.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Rebuild ECBrandStore through a temporary table.

            // I. Rename the table.
            database.execSQL("ALTER TABLE ECBrandStore RENAME TO " + TEMP_BRAND_STORE_TABLE_NAME);

            // II. Create new table (ECBrandStore) .
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS ECBrandStore (" +
                            "`id` INTEGER NOT NULL, " +
                            "`title` TEXT, " +
                            "`description` TEXT, " +
                            "`iconUrl` TEXT, " +
                            "`clusterValue` TEXT, " +
                            "`categoryId` INTEGER NOT NULL, " +
                            "`categoryLevel` INTEGER NOT NULL, " +
                            "`isFlagship` INTEGER NOT NULL, " +
                            "`moduleId` TEXT, " +
                            "`moduleDataKey` TEXT, " +
                            "PRIMARY KEY(`categoryId`, `categoryLevel`))");

            // III. Copy old records into ECBrandStore.
            database.execSQL(
                    "INSERT INTO ECBrandStore ("
                            + "id, title, description, iconUrl, clusterValue, categoryId, "
                            + "categoryLevel, isFlagship, moduleId, moduleDataKey"
                            + ") SELECT "
                            + "id, title, description, iconUrl, clusterValue, categoryId, "
                            + "categoryLevel, isFlagship, moduleId, moduleDataKey FROM "
                            + TEMP_BRAND_STORE_TABLE_NAME);

            // IV. Drop old table.
            database.execSQL("DROP TABLE " + TEMP_BRAND_STORE_TABLE_NAME);

            // V. Re-create all Indices.
            database.execSQL(
                    "CREATE INDEX `index_ECBrandStore_isFlagship` " +
                            "ON ECBrandStore (`isFlagship`)");
        }
    };

    // StartSellReminderRelated start
    public abstract StartSellRemindDao startSellRemindDao();

    // Merges both reminder tables into StartSellRemind, keyed on (id, type). Flash-sale rows get
    // type 1 and keep their start time. Promotion rows get type 0 with startTimeMillis 0. For
    // example, product A in both tables becomes ("A", 1, its time) and ("A", 0, "0"). optionals is
    // left null for every copied row.
    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // I. Create new StartReminder table and index.

            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS StartSellRemind (" +
                            "`id` TEXT NOT NULL, " +
                            "`type` INTEGER NOT NULL, " +
                            "`startTimeMillis` TEXT NOT NULL, " +
                            "`optionals` TEXT, " +
                            "PRIMARY KEY(`id`, `type`))");

            // The index is created before the copies, so the inserted rows are indexed as they go
            // in.
            database.execSQL(
                    "CREATE INDEX `index_StartReminder_startTimeMillis` " +
                            "ON StartSellRemind (`startTimeMillis`)");

            // II. Copy all FlashSaleProductRemind records into StartSellRemind.

            database.execSQL(
                    "INSERT INTO StartSellRemind ("
                            + "id, type, startTimeMillis"
                            + ") SELECT "
                            + "productId AS id, 1 AS type, flashSaleStartTimeMillis AS startTimeMillis FROM "
                            + OLD_FLASH_SALE_PRODUCT_REMIND_TABLE);

            // III. Copy all ProductPromotionRemind records into StartSellRemind with type 0.

            database.execSQL(
                    "INSERT INTO StartSellRemind ("
                            + "id, type, startTimeMillis"
                            + ") SELECT "
                            + "productDetailId AS id, 0 AS type, 0 AS startTimeMillis FROM "
                            + OLD_PRODUCT_PROMOTION_REMIND_TABLE);

            // IV. Clear old reminders.

            database.execSQL(SQL_DROP_OLD_FLASH_SALE_PRODUCT_REMIND);

            // Removes every row from ProductPromotionRemind, since both the where clause and its
            // arguments are null. The table itself remains in the schema, empty.
            database.delete(OLD_PRODUCT_PROMOTION_REMIND_TABLE, null, null);
        }
    };
    // StartSellReminderRelated end

    // Start store shortcut reminder relate
    public abstract StoreShortcutRemindDao storeShortcutRemindDao();

    // Adds the table for store shortcut reminders and copies no existing data. timestamps is a
    // required TEXT value, while lastReminded may be null.
    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // storeId is the only key, so each store has at most one reminder row.
            database.execSQL("CREATE TABLE IF NOT EXISTS StoreShortcutRemind (" +
                        "`storeId` TEXT NOT NULL, " +
                        "`timestamps` TEXT NOT NULL, " +
                        "`lastReminded` TEXT, " +
                        "`cancelCount` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`storeId`))");
        }
    };
    // End store shortcut reminder relate

    public static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        // Discards all brand store rows and recreates the table with the new enabled and link
        // columns. The isFlagship index is not recreated; an index on id replaces it.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            //reset timestamp used for updating brandstore cache
            database.execSQL("DROP TABLE ECBrandStore");
            // Sets the brand store cache timestamp to 0 so it matches the table, which is now
            // empty.
            PreferenceUtils.setBrandStoreCacheTimestamp(0L);
            database.execSQL("CREATE TABLE IF NOT EXISTS ECBrandStore (" +
                        "`id` INTEGER NOT NULL, " +
                        "`title` TEXT, " +
                        "`description` TEXT, " +
                        "`iconUrl` TEXT, " +
                        "`clusterValue` TEXT, " +
                        "`categoryId` INTEGER NOT NULL, " +
                        "`categoryLevel` INTEGER NOT NULL, " +
                        "`isFlagship` INTEGER NOT NULL, " +
                        "`enabled` INTEGER NOT NULL, " +
                        "`link` TEXT, " +
                        "`moduleId` TEXT, " +
                        "`moduleDataKey` TEXT, " +
                        "PRIMARY KEY(`categoryId`, `categoryLevel`))");
            // IF NOT EXISTS prevents a failure if an index with this name somehow survived the
            // table drop.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_ECBrandStore_id` " +
                        "ON ECBrandStore (`id`)");
        }
    };

    // Same drop and rebuild as 13 to 14, with the same columns, but the primary key is now id
    // alone. Two stores with the same id can no longer coexist, while one category pair may now
    // have many stores.
    public static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // reset timestamp used for updating brandstore cache
            database.execSQL("DROP TABLE ECBrandStore");
            // The table is emptied again here, so the stored cache timestamp is reset to 0 once
            // more.
            PreferenceUtils.setBrandStoreCacheTimestamp(0L);
            database.execSQL("CREATE TABLE IF NOT EXISTS ECBrandStore (" +
                        "`id` INTEGER NOT NULL, " +
                        "`title` TEXT, " +
                        "`description` TEXT, " +
                        "`iconUrl` TEXT, " +
                        "`clusterValue` TEXT, " +
                        "`categoryId` INTEGER NOT NULL, " +
                        "`categoryLevel` INTEGER NOT NULL, " +
                        "`isFlagship` INTEGER NOT NULL, " +
                        "`enabled` INTEGER NOT NULL, " +
                        "`link` TEXT, " +
                        "`moduleId` TEXT, " +
                        "`moduleDataKey` TEXT, " +
                        "PRIMARY KEY(`id`))");
            // Keeps (categoryId, categoryLevel) lookups indexed now that the pair is no longer the
            // primary key.
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                    "`index_ECBrandStore_categoryId_categoryLevel` ON ECBrandStore " +
                    "(`categoryId`, `categoryLevel`)");
        }
    };
}
