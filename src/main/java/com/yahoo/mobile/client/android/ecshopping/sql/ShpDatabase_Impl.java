/*
 * Opens the shopping SQLite database through Room and hands out one data-access object per table.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and validates the five
 * tables. On open, the delegate stores the live connection and starts the invalidation tracker,
 * which watches the five table names listed in createInvalidationTracker. The table SQL in
 * createAllTables, the expected TableInfo in onValidateSchema, the DELETE list in clearAllTables
 * and the tracker's name list must all describe the same tables and columns. Otherwise validation
 * reports a mismatch when the database opens.
 */
package com.yahoo.mobile.client.android.ecshopping.sql;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ShpDatabase_Impl extends ShpDatabase {
  /**
   * Each of the five DAO fields starts null and is filled at most once by its accessor below. They
   * are volatile so the unlocked null check in the accessor sees an instance that another thread
   * fully built under the lock.
   */
  private volatile ShpBrandDao _shpBrandDao;

  private volatile ShpStartSellRemindDao _shpStartSellRemindDao;

  private volatile ShpProductPromotionRemindDao _shpProductPromotionRemindDao;

  private volatile ShpRecentBrowsedClusterDao _shpRecentBrowsedClusterDao;

  private volatile ShpStoreShortcutRemindDao _shpStoreShortcutRemindDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // The delegate gets schema version 16. The two trailing strings are the identity hash and the
    // legacy hash that RoomOpenHelper compares with the value stored in room_master_table. Any
    // change to the tables below also changes what that check has to match.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(16) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs for a new database and again after dropAllTables. IF NOT EXISTS keeps a repeat run
        // from failing on tables that are already there. Each NOT NULL column here must carry
        // notNull=true in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ECBrandStore` (`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `iconUrl` TEXT, `clusterValue` TEXT, `categoryId` INTEGER NOT NULL, `categoryLevel` INTEGER NOT NULL, `isFlagship` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `link` TEXT, `moduleId` TEXT, `moduleDataKey` TEXT, `channelId` TEXT, PRIMARY KEY(`id`))");
        // The index name and its column order (categoryId first, then categoryLevel) must match
        // the TableInfo.Index built in onValidateSchema.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ECBrandStore_categoryId_categoryLevel` ON `ECBrandStore` (`categoryId`, `categoryLevel`)");
        // The key is the pair (id, type), so one id may appear once per type. startTimeMillis has
        // TEXT type, so comparisons through its index are textual: "900" sorts after "1000".
        db.execSQL("CREATE TABLE IF NOT EXISTS `StartSellRemind` (`startTimeMillis` TEXT NOT NULL, `id` TEXT NOT NULL, `type` INTEGER NOT NULL, `optionals` TEXT, PRIMARY KEY(`id`, `type`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_StartSellRemind_startTimeMillis` ON `StartSellRemind` (`startTimeMillis`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ProductPromotionRemind` (`productDetailId` TEXT NOT NULL, `beenPromoted` INTEGER NOT NULL, PRIMARY KEY(`productDetailId`))");
        // Rows are unique by link, not id. id is an ordinary NOT NULL column, so two rows may
        // share an id as long as their links differ.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecentBrowsedClusters` (`image` TEXT NOT NULL, `link` TEXT NOT NULL, `name` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `cmsModuleId` TEXT, `cmsDataKey` TEXT, `id` INTEGER NOT NULL, `custLevel` INTEGER NOT NULL, `clusterType` INTEGER NOT NULL, `catId` TEXT, PRIMARY KEY(`link`))");
        // One row per storeId. timestamps is a single NOT NULL TEXT value rather than a separate
        // table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `StoreShortcutRemind` (`storeId` TEXT NOT NULL, `timestamps` TEXT NOT NULL, `lastReminded` TEXT, `cancelCount` INTEGER NOT NULL, PRIMARY KEY(`storeId`))");
        // The master table holds one row under a fixed id. INSERT OR REPLACE overwrites that row
        // instead of adding a second one, and the stored value equals the identity hash passed to
        // RoomOpenHelper.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f56a0934a0d4387cb0029be598545497')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops only the five entity tables and leaves room_master_table in place. Registered
        // callbacks are told about the destructive migration only after every drop has run.
        db.execSQL("DROP TABLE IF EXISTS `ECBrandStore`");
        db.execSQL("DROP TABLE IF EXISTS `StartSellRemind`");
        db.execSQL("DROP TABLE IF EXISTS `ProductPromotionRemind`");
        db.execSQL("DROP TABLE IF EXISTS `RecentBrowsedClusters`");
        db.execSQL("DROP TABLE IF EXISTS `StoreShortcutRemind`");
        // mCallbacks is null when none were registered. The loop reads the size once before
        // iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Only forwards the event to callbacks, because the tables themselves are made in
        // createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored first, then the invalidation tracker is initialized on the same
        // connection. Only after both steps do user onOpen callbacks run, so they see a fully
        // wired database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers before any migration changes the schema.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
        // on disk. Tables are checked in order, and the first mismatch returns a failure that
        // names the table and entity class and prints both shapes, so later tables go unchecked.
        // Column arguments are name, type, notNull, primary-key position (0 means not in the key)
        // and default value.
        final HashMap<String, TableInfo.Column> _columnsECBrandStore = new HashMap<String, TableInfo.Column>(13);
        _columnsECBrandStore.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsECBrandStore.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsECBrandStore.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsECBrandStore.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsECBrandStore.put("clusterValue", new TableInfo.Column("clusterValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsECBrandStore.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsECBrandStore.put("categoryLevel", new TableInfo.Column("categoryLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsECBrandStore.put("isFlagship", new TableInfo.Column("isFlagship", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsECBrandStore.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsECBrandStore.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsECBrandStore.put("moduleId", new TableInfo.Column("moduleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsECBrandStore.put("moduleDataKey", new TableInfo.Column("moduleDataKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsECBrandStore.put("channelId", new TableInfo.Column("channelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysECBrandStore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesECBrandStore = new HashSet<TableInfo.Index>(1);
        // The index is non-unique, lists its columns in the same order as the CREATE INDEX
        // statement, and sorts both columns ascending.
        _indicesECBrandStore.add(new TableInfo.Index("index_ECBrandStore_categoryId_categoryLevel", false, Arrays.asList("categoryId", "categoryLevel"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoECBrandStore = new TableInfo("ECBrandStore", _columnsECBrandStore, _foreignKeysECBrandStore, _indicesECBrandStore);
        final TableInfo _existingECBrandStore = TableInfo.read(db, "ECBrandStore");
        // TableInfo equality compares columns, foreign keys and indices, so a missing index alone
        // fails validation.
        if (!_infoECBrandStore.equals(_existingECBrandStore)) {
          return new RoomOpenHelper.ValidationResult(false, "ECBrandStore(com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand).\n"
                  + " Expected:\n" + _infoECBrandStore + "\n"
                  + " Found:\n" + _existingECBrandStore);
        }
        final HashMap<String, TableInfo.Column> _columnsStartSellRemind = new HashMap<String, TableInfo.Column>(4);
        _columnsStartSellRemind.put("startTimeMillis", new TableInfo.Column("startTimeMillis", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id and type hold key positions 1 and 2, matching PRIMARY KEY(`id`, `type`). Swapping the
        // two positions would fail validation.
        _columnsStartSellRemind.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStartSellRemind.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStartSellRemind.put("optionals", new TableInfo.Column("optionals", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStartSellRemind = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStartSellRemind = new HashSet<TableInfo.Index>(1);
        _indicesStartSellRemind.add(new TableInfo.Index("index_StartSellRemind_startTimeMillis", false, Arrays.asList("startTimeMillis"), Arrays.asList("ASC")));
        final TableInfo _infoStartSellRemind = new TableInfo("StartSellRemind", _columnsStartSellRemind, _foreignKeysStartSellRemind, _indicesStartSellRemind);
        final TableInfo _existingStartSellRemind = TableInfo.read(db, "StartSellRemind");
        if (!_infoStartSellRemind.equals(_existingStartSellRemind)) {
          return new RoomOpenHelper.ValidationResult(false, "StartSellRemind(com.yahoo.mobile.client.android.ecshopping.sql.model.ShpStartSellRemind).\n"
                  + " Expected:\n" + _infoStartSellRemind + "\n"
                  + " Found:\n" + _existingStartSellRemind);
        }
        final HashMap<String, TableInfo.Column> _columnsProductPromotionRemind = new HashMap<String, TableInfo.Column>(2);
        // productDetailId is the only key column, so its position is 1.
        _columnsProductPromotionRemind.put("productDetailId", new TableInfo.Column("productDetailId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductPromotionRemind.put("beenPromoted", new TableInfo.Column("beenPromoted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProductPromotionRemind = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProductPromotionRemind = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProductPromotionRemind = new TableInfo("ProductPromotionRemind", _columnsProductPromotionRemind, _foreignKeysProductPromotionRemind, _indicesProductPromotionRemind);
        final TableInfo _existingProductPromotionRemind = TableInfo.read(db, "ProductPromotionRemind");
        if (!_infoProductPromotionRemind.equals(_existingProductPromotionRemind)) {
          return new RoomOpenHelper.ValidationResult(false, "ProductPromotionRemind(com.yahoo.mobile.client.android.ecshopping.reminder.ShpProductPromoReminder.Remind).\n"
                  + " Expected:\n" + _infoProductPromotionRemind + "\n"
                  + " Found:\n" + _existingProductPromotionRemind);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentBrowsedClusters = new HashMap<String, TableInfo.Column>(10);
        _columnsRecentBrowsedClusters.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // link holds key position 1, matching PRIMARY KEY(`link`). id further down has position 0
        // because it is not part of the key.
        _columnsRecentBrowsedClusters.put("link", new TableInfo.Column("link", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentBrowsedClusters.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentBrowsedClusters.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentBrowsedClusters.put("cmsModuleId", new TableInfo.Column("cmsModuleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentBrowsedClusters.put("cmsDataKey", new TableInfo.Column("cmsDataKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentBrowsedClusters.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentBrowsedClusters.put("custLevel", new TableInfo.Column("custLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentBrowsedClusters.put("clusterType", new TableInfo.Column("clusterType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentBrowsedClusters.put("catId", new TableInfo.Column("catId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentBrowsedClusters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentBrowsedClusters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentBrowsedClusters = new TableInfo("RecentBrowsedClusters", _columnsRecentBrowsedClusters, _foreignKeysRecentBrowsedClusters, _indicesRecentBrowsedClusters);
        final TableInfo _existingRecentBrowsedClusters = TableInfo.read(db, "RecentBrowsedClusters");
        if (!_infoRecentBrowsedClusters.equals(_existingRecentBrowsedClusters)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentBrowsedClusters(com.yahoo.mobile.client.android.ecshopping.deputy.ShpRecentBrowsedCluster).\n"
                  + " Expected:\n" + _infoRecentBrowsedClusters + "\n"
                  + " Found:\n" + _existingRecentBrowsedClusters);
        }
        final HashMap<String, TableInfo.Column> _columnsStoreShortcutRemind = new HashMap<String, TableInfo.Column>(4);
        // storeId is the only key column. lastReminded is the only column here that may be null.
        _columnsStoreShortcutRemind.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreShortcutRemind.put("timestamps", new TableInfo.Column("timestamps", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreShortcutRemind.put("lastReminded", new TableInfo.Column("lastReminded", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreShortcutRemind.put("cancelCount", new TableInfo.Column("cancelCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoreShortcutRemind = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoreShortcutRemind = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoreShortcutRemind = new TableInfo("StoreShortcutRemind", _columnsStoreShortcutRemind, _foreignKeysStoreShortcutRemind, _indicesStoreShortcutRemind);
        final TableInfo _existingStoreShortcutRemind = TableInfo.read(db, "StoreShortcutRemind");
        if (!_infoStoreShortcutRemind.equals(_existingStoreShortcutRemind)) {
          return new RoomOpenHelper.ValidationResult(false, "StoreShortcutRemind(com.yahoo.mobile.client.android.ecshopping.sql.model.ShpStoreShortcutRemind).\n"
                  + " Expected:\n" + _infoStoreShortcutRemind + "\n"
                  + " Found:\n" + _existingStoreShortcutRemind);
        }
        // Reached only when all five tables matched their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f56a0934a0d4387cb0029be598545497", "5275a3b32fca54a3b27068341a7e40c1");
    // The open helper is built by the factory supplied in configuration, using the configured file
    // name and the RoomOpenHelper above as its callback, so all create, open and migrate events
    // pass through that delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. The listed names must
    // match the created tables, or writes to an unlisted table would not notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ECBrandStore","StartSellRemind","ProductPromotionRemind","RecentBrowsedClusters","StoreShortcutRemind");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread. The deletes share one transaction, so the tables are
    // emptied together or left untouched if any DELETE throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ECBrandStore`");
      _db.execSQL("DELETE FROM `StartSellRemind`");
      _db.execSQL("DELETE FROM `ProductPromotionRemind`");
      _db.execSQL("DELETE FROM `RecentBrowsedClusters`");
      _db.execSQL("DELETE FROM `StoreShortcutRemind`");
      super.setTransactionSuccessful();
    } finally {
      // This runs in finally, so cleanup happens even when a DELETE fails. The transaction is
      // closed first, then a full WAL checkpoint moves logged pages into the main file. VACUUM
      // runs only when no transaction remains, because SQLite rejects VACUUM inside one; an outer
      // transaction the caller had already opened is therefore left alone.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so the list is always empty and the specs map is
    // ignored.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set because no automatic migration needs a spec class.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converter classes its implementation requires, letting
    // Room check that they were supplied. ShpProductPromotionRemindDao_Impl returns an empty list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ShpBrandDao.class, ShpBrandDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ShpRecentBrowsedClusterDao.class, ShpRecentBrowsedClusterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ShpStartSellRemindDao.class, ShpStartSellRemindDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ShpProductPromotionRemindDao.class, ShpProductPromotionRemindDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ShpStoreShortcutRemindDao.class, ShpStoreShortcutRemindDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ShpBrandDao brandDao() {
    // Double-checked locking: the fast path skips the lock once the field is set. The second check
    // inside the lock stops two racing threads from each building an instance, and every instance
    // is bound to this database.
    if (_shpBrandDao != null) {
      return _shpBrandDao;
    } else {
      synchronized(this) {
        if(_shpBrandDao == null) {
          _shpBrandDao = new ShpBrandDao_Impl(this);
        }
        return _shpBrandDao;
      }
    }
  }

  @Override
  public ShpStartSellRemindDao startSellRemindDao() {
    // Same lazy, single-instance pattern as brandDao, guarded by the same lock on this object.
    if (_shpStartSellRemindDao != null) {
      return _shpStartSellRemindDao;
    } else {
      synchronized(this) {
        if(_shpStartSellRemindDao == null) {
          _shpStartSellRemindDao = new ShpStartSellRemindDao_Impl(this);
        }
        return _shpStartSellRemindDao;
      }
    }
  }

  @Override
  public ShpProductPromotionRemindDao productPromotionRemindDao() {
    // Same lazy, single-instance pattern as brandDao.
    if (_shpProductPromotionRemindDao != null) {
      return _shpProductPromotionRemindDao;
    } else {
      synchronized(this) {
        if(_shpProductPromotionRemindDao == null) {
          _shpProductPromotionRemindDao = new ShpProductPromotionRemindDao_Impl(this);
        }
        return _shpProductPromotionRemindDao;
      }
    }
  }

  @Override
  public ShpRecentBrowsedClusterDao recentBrowsedClusterDao() {
    // Same lazy, single-instance pattern as brandDao.
    if (_shpRecentBrowsedClusterDao != null) {
      return _shpRecentBrowsedClusterDao;
    } else {
      synchronized(this) {
        if(_shpRecentBrowsedClusterDao == null) {
          _shpRecentBrowsedClusterDao = new ShpRecentBrowsedClusterDao_Impl(this);
        }
        return _shpRecentBrowsedClusterDao;
      }
    }
  }

  @Override
  public ShpStoreShortcutRemindDao storeShortcutRemindDao() {
    // Same lazy, single-instance pattern as brandDao. It is the last of the five accessors that
    // share the monitor of this database.
    if (_shpStoreShortcutRemindDao != null) {
      return _shpStoreShortcutRemindDao;
    } else {
      synchronized(this) {
        if(_shpStoreShortcutRemindDao == null) {
          _shpStoreShortcutRemindDao = new ShpStoreShortcutRemindDao_Impl(this);
        }
        return _shpStoreShortcutRemindDao;
      }
    }
  }
}
