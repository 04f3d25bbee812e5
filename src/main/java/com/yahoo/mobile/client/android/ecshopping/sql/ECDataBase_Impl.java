/*
 * Implements the ECDataBase Room database: five tables at schema version 15. createOpenHelper
 * builds a RoomOpenHelper delegate that creates, drops, opens and validates those tables, and
 * hands it to the SQLite helper factory from the configuration. createInvalidationTracker lists
 * the same five tables, so query observers learn about writes to them. Each DAO accessor lazily
 * builds a single DAO implementation that shares this database instance. The five table names
 * appear in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables, so a schema change must be made in all of them together.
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ECDataBase_Impl extends ECDataBase {
  // This field and the four DAO fields below are volatile so that the unlocked null check in each
  // accessor sees a fully built object, published from inside the synchronized block.
  private volatile ECBrandStoreDao _eCBrandStoreDao;

  private volatile RecentBrowsedClusterDao _recentBrowsedClusterDao;

  private volatile StartSellRemindDao _startSellRemindDao;

  private volatile ProductPromotionRemindDao _productPromotionRemindDao;

  private volatile StoreShortcutRemindDao _storeShortcutRemindDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // The 15 passed to the delegate is the schema version. The two strings after the delegate are
    // the identity hashes RoomOpenHelper compares with room_master_table on open, and the first
    // must equal the value inserted in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this for a new database and after a destructive migration; IF NOT
        // EXISTS makes a repeated run harmless.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ECBrandStore` (`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `iconUrl` TEXT, `clusterValue` TEXT, `categoryId` INTEGER NOT NULL, `categoryLevel` INTEGER NOT NULL, `isFlagship` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `link` TEXT, `moduleId` TEXT, `moduleDataKey` TEXT, PRIMARY KEY(`id`))");
        // This composite index on (categoryId, categoryLevel) must keep exactly this name, because
        // onValidateSchema expects it with both columns ascending.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ECBrandStore_categoryId_categoryLevel` ON `ECBrandStore` (`categoryId`, `categoryLevel`)");
        // The primary key is the pair (id, type), so the same id may appear once per type.
        // startTimeMillis is stored as TEXT, not INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StartSellRemind` (`startTimeMillis` TEXT NOT NULL, `id` TEXT NOT NULL, `type` INTEGER NOT NULL, `optionals` TEXT, PRIMARY KEY(`id`, `type`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_StartSellRemind_startTimeMillis` ON `StartSellRemind` (`startTimeMillis`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ProductPromotionRemind` (`productDetailId` TEXT NOT NULL, `beenPromoted` INTEGER NOT NULL, PRIMARY KEY(`productDetailId`))");
        // The key is link, not id, so two rows may share an id but never a link.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentBrowsedClusters` (`image` TEXT NOT NULL, `link` TEXT NOT NULL, `name` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `cmsModuleId` TEXT, `cmsDataKey` TEXT, `id` INTEGER NOT NULL, `custLevel` INTEGER NOT NULL, `clusterType` INTEGER NOT NULL, `catId` TEXT, PRIMARY KEY(`link`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoreShortcutRemind` (`storeId` TEXT NOT NULL, `timestamps` TEXT NOT NULL, `lastReminded` TEXT, `cancelCount` INTEGER NOT NULL, PRIMARY KEY(`storeId`))");
        // room_master_table holds the identity hash checked on later opens. INSERT OR REPLACE on a
        // fixed id overwrites that single row instead of adding another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e9929474e300b02140c9f5a745f3d9f7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped here; createAllTables rewrites its single row
        // afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `ECBrandStore`");
        _db.execSQL("DROP TABLE IF EXISTS `StartSellRemind`");
        _db.execSQL("DROP TABLE IF EXISTS `ProductPromotionRemind`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentBrowsedClusters`");
        _db.execSQL("DROP TABLE IF EXISTS `StoreShortcutRemind`");
        // Registered callbacks are notified only after the tables are gone, so they see the
        // emptied database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // This only forwards to the registered callbacks; the tables themselves are created in
        // createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker is initialized and before
        // callbacks run, so both use this newly opened connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migrations alter tables; onPostMigrate below does
        // nothing afterwards.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull SupportSQLiteDatabase _db) {
        // Each table is checked the same way: build the expected columns, foreign keys and
        // indices, read the live schema with TableInfo.read, and on the first mismatch return a
        // failure that names what was expected and what was found. Tables after a failing one are
        // not examined. Column arguments are name, SQL type, NOT NULL, primary-key position (0
        // means not in the key) and default value.
        final HashMap<String, TableInfo.Column> _columnsECBrandStore = new HashMap<String, TableInfo.Column>(12);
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
        // There are no foreign keys, and this empty set must still equal what TableInfo.read
        // finds.
        final HashSet<TableInfo.ForeignKey> _foreignKeysECBrandStore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesECBrandStore = new HashSet<TableInfo.Index>(1);
        _indicesECBrandStore.add(new TableInfo.Index("index_ECBrandStore_categoryId_categoryLevel", false, Arrays.asList("categoryId", "categoryLevel"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoECBrandStore = new TableInfo("ECBrandStore", _columnsECBrandStore, _foreignKeysECBrandStore, _indicesECBrandStore);
        final TableInfo _existingECBrandStore = TableInfo.read(_db, "ECBrandStore");
        // TableInfo.equals compares columns, keys and indices, so a different type, nullability or
        // index in the live table fails validation here.
        if (!_infoECBrandStore.equals(_existingECBrandStore)) {
          return new RoomOpenHelper.ValidationResult(false, "ECBrandStore(com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore).\n"
                  + " Expected:\n" + _infoECBrandStore + "\n"
                  + " Found:\n" + _existingECBrandStore);
        }
        final HashMap<String, TableInfo.Column> _columnsStartSellRemind = new HashMap<String, TableInfo.Column>(4);
        _columnsStartSellRemind.put("startTimeMillis", new TableInfo.Column("startTimeMillis", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Key positions 1 for id and 2 for type encode the order of PRIMARY KEY(`id`, `type`);
        // swapping them would no longer match the created table.
        _columnsStartSellRemind.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStartSellRemind.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStartSellRemind.put("optionals", new TableInfo.Column("optionals", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStartSellRemind = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStartSellRemind = new HashSet<TableInfo.Index>(1);
        _indicesStartSellRemind.add(new TableInfo.Index("index_StartSellRemind_startTimeMillis", false, Arrays.asList("startTimeMillis"), Arrays.asList("ASC")));
        final TableInfo _infoStartSellRemind = new TableInfo("StartSellRemind", _columnsStartSellRemind, _foreignKeysStartSellRemind, _indicesStartSellRemind);
        final TableInfo _existingStartSellRemind = TableInfo.read(_db, "StartSellRemind");
        if (!_infoStartSellRemind.equals(_existingStartSellRemind)) {
          return new RoomOpenHelper.ValidationResult(false, "StartSellRemind(com.yahoo.mobile.client.android.ecshopping.sql.model.StartSellRemind).\n"
                  + " Expected:\n" + _infoStartSellRemind + "\n"
                  + " Found:\n" + _existingStartSellRemind);
        }
        final HashMap<String, TableInfo.Column> _columnsProductPromotionRemind = new HashMap<String, TableInfo.Column>(2);
        _columnsProductPromotionRemind.put("productDetailId", new TableInfo.Column("productDetailId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductPromotionRemind.put("beenPromoted", new TableInfo.Column("beenPromoted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProductPromotionRemind = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProductPromotionRemind = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProductPromotionRemind = new TableInfo("ProductPromotionRemind", _columnsProductPromotionRemind, _foreignKeysProductPromotionRemind, _indicesProductPromotionRemind);
        final TableInfo _existingProductPromotionRemind = TableInfo.read(_db, "ProductPromotionRemind");
        if (!_infoProductPromotionRemind.equals(_existingProductPromotionRemind)) {
          return new RoomOpenHelper.ValidationResult(false, "ProductPromotionRemind(com.yahoo.mobile.client.android.ecshopping.reminder.ProductPromoReminder.Remind).\n"
                  + " Expected:\n" + _infoProductPromotionRemind + "\n"
                  + " Found:\n" + _existingProductPromotionRemind);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentBrowsedClusters = new HashMap<String, TableInfo.Column>(10);
        _columnsRecentBrowsedClusters.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // link is the only column with a nonzero key position, which matches PRIMARY KEY(`link`);
        // id below is NOT NULL but not part of the key.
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
        final TableInfo _existingRecentBrowsedClusters = TableInfo.read(_db, "RecentBrowsedClusters");
        if (!_infoRecentBrowsedClusters.equals(_existingRecentBrowsedClusters)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentBrowsedClusters(com.yahoo.mobile.client.android.ecshopping.deputy.RecentBrowsedCluster).\n"
                  + " Expected:\n" + _infoRecentBrowsedClusters + "\n"
                  + " Found:\n" + _existingRecentBrowsedClusters);
        }
        final HashMap<String, TableInfo.Column> _columnsStoreShortcutRemind = new HashMap<String, TableInfo.Column>(4);
        _columnsStoreShortcutRemind.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreShortcutRemind.put("timestamps", new TableInfo.Column("timestamps", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreShortcutRemind.put("lastReminded", new TableInfo.Column("lastReminded", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreShortcutRemind.put("cancelCount", new TableInfo.Column("cancelCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoreShortcutRemind = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoreShortcutRemind = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoreShortcutRemind = new TableInfo("StoreShortcutRemind", _columnsStoreShortcutRemind, _foreignKeysStoreShortcutRemind, _indicesStoreShortcutRemind);
        final TableInfo _existingStoreShortcutRemind = TableInfo.read(_db, "StoreShortcutRemind");
        if (!_infoStoreShortcutRemind.equals(_existingStoreShortcutRemind)) {
          return new RoomOpenHelper.ValidationResult(false, "StoreShortcutRemind(com.yahoo.mobile.client.android.ecshopping.sql.model.StoreShortcutRemind).\n"
                  + " Expected:\n" + _infoStoreShortcutRemind + "\n"
                  + " Found:\n" + _existingStoreShortcutRemind);
        }
        // Reached only when all five tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e9929474e300b02140c9f5a745f3d9f7", "15ec94f8c85f9ff65bb27a6e671f310e");
    // The helper gets the caller's context, the database name and the RoomOpenHelper callback
    // above, and is then built by whichever factory the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. Only the five named
    // tables are watched, and a table left out of this list would not notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ECBrandStore","StartSellRemind","ProductPromotionRemind","RecentBrowsedClusters","StoreShortcutRemind");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because this deletes every row and may vacuum the
    // file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ECBrandStore`");
      _db.execSQL("DELETE FROM `StartSellRemind`");
      _db.execSQL("DELETE FROM `ProductPromotionRemind`");
      _db.execSQL("DELETE FROM `RecentBrowsedClusters`");
      _db.execSQL("DELETE FROM `StoreShortcutRemind`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When the caller holds an outer transaction,
      // the deletes still happen but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports, so Room can
    // check that every required converter was supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ECBrandStoreDao.class, ECBrandStoreDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecentBrowsedClusterDao.class, RecentBrowsedClusterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StartSellRemindDao.class, StartSellRemindDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductPromotionRemindDao.class, ProductPromotionRemindDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StoreShortcutRemindDao.class, StoreShortcutRemindDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are needed, so an empty set is returned.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so the list is empty.
    return Arrays.asList();
  }

  @Override
  public ECBrandStoreDao brandStoreDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock. The second null
    // check inside the lock ensures that only one ECBrandStoreDao_Impl is ever created for this
    // database, even when callers race.
    if (_eCBrandStoreDao != null) {
      return _eCBrandStoreDao;
    } else {
      synchronized(this) {
        if(_eCBrandStoreDao == null) {
          _eCBrandStoreDao = new ECBrandStoreDao_Impl(this);
        }
        return _eCBrandStoreDao;
      }
    }
  }

  @Override
  public RecentBrowsedClusterDao recentBrowsedClusterDao() {
    // Uses the same double-checked pattern as brandStoreDao, creating at most one
    // RecentBrowsedClusterDao_Impl.
    if (_recentBrowsedClusterDao != null) {
      return _recentBrowsedClusterDao;
    } else {
      synchronized(this) {
        if(_recentBrowsedClusterDao == null) {
          _recentBrowsedClusterDao = new RecentBrowsedClusterDao_Impl(this);
        }
        return _recentBrowsedClusterDao;
      }
    }
  }

  @Override
  public StartSellRemindDao startSellRemindDao() {
    // Uses the same double-checked pattern, creating at most one StartSellRemindDao_Impl.
    if (_startSellRemindDao != null) {
      return _startSellRemindDao;
    } else {
      synchronized(this) {
        if(_startSellRemindDao == null) {
          _startSellRemindDao = new StartSellRemindDao_Impl(this);
        }
        return _startSellRemindDao;
      }
    }
  }

  @Override
  public ProductPromotionRemindDao productPromotionRemindDao() {
    // Uses the same double-checked pattern, creating at most one ProductPromotionRemindDao_Impl.
    if (_productPromotionRemindDao != null) {
      return _productPromotionRemindDao;
    } else {
      synchronized(this) {
        if(_productPromotionRemindDao == null) {
          _productPromotionRemindDao = new ProductPromotionRemindDao_Impl(this);
        }
        return _productPromotionRemindDao;
      }
    }
  }

  @Override
  public StoreShortcutRemindDao storeShortcutRemindDao() {
    // Uses the same double-checked pattern, creating at most one StoreShortcutRemindDao_Impl.
    if (_storeShortcutRemindDao != null) {
      return _storeShortcutRemindDao;
    } else {
      synchronized(this) {
        if(_storeShortcutRemindDao == null) {
          _storeShortcutRemindDao = new StoreShortcutRemindDao_Impl(this);
        }
        return _storeShortcutRemindDao;
      }
    }
  }
}
