package com.yahoo.mobile.client.android.ecstore.storage;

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
import com.yahoo.mobile.client.android.ecstore.storage.dao.TempCouponDao;
import com.yahoo.mobile.client.android.ecstore.storage.dao.TempCouponDao_Impl;
import com.yahoo.mobile.client.android.ecstore.storage.dao.TempStoreCollectionDao;
import com.yahoo.mobile.client.android.ecstore.storage.dao.TempStoreCollectionDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class TempDatabase_Impl extends TempDatabase {
  private volatile TempCouponDao _tempCouponDao;

  private volatile TempStoreCollectionDao _tempStoreCollectionDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `tempCoupon` (`couponId` TEXT NOT NULL, `activityId` TEXT, `title` TEXT, `storeId` TEXT, `description` TEXT, `activityStartTime` TEXT, `activityEndTime` TEXT, `validityStartTime` TEXT, `validityEndTime` TEXT, `money` TEXT, `shoppingPrice` TEXT, `subType` TEXT, `link` TEXT, `imageUrl` TEXT, `status` TEXT, PRIMARY KEY(`couponId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tempStoreCollection` (`storeId` TEXT NOT NULL, PRIMARY KEY(`storeId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c17714da163a5572c780078ee283c395')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `tempCoupon`");
        db.execSQL("DROP TABLE IF EXISTS `tempStoreCollection`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsTempCoupon = new HashMap<String, TableInfo.Column>(15);
        _columnsTempCoupon.put("couponId", new TableInfo.Column("couponId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("activityId", new TableInfo.Column("activityId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("storeId", new TableInfo.Column("storeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("activityStartTime", new TableInfo.Column("activityStartTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("activityEndTime", new TableInfo.Column("activityEndTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("validityStartTime", new TableInfo.Column("validityStartTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("validityEndTime", new TableInfo.Column("validityEndTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("money", new TableInfo.Column("money", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("shoppingPrice", new TableInfo.Column("shoppingPrice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("subType", new TableInfo.Column("subType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCoupon.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempCoupon = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempCoupon = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTempCoupon = new TableInfo("tempCoupon", _columnsTempCoupon, _foreignKeysTempCoupon, _indicesTempCoupon);
        final TableInfo _existingTempCoupon = TableInfo.read(db, "tempCoupon");
        if (!_infoTempCoupon.equals(_existingTempCoupon)) {
          return new RoomOpenHelper.ValidationResult(false, "tempCoupon(com.yahoo.mobile.client.android.ecstore.models.TempCoupon).\n"
                  + " Expected:\n" + _infoTempCoupon + "\n"
                  + " Found:\n" + _existingTempCoupon);
        }
        final HashMap<String, TableInfo.Column> _columnsTempStoreCollection = new HashMap<String, TableInfo.Column>(1);
        _columnsTempStoreCollection.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempStoreCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempStoreCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTempStoreCollection = new TableInfo("tempStoreCollection", _columnsTempStoreCollection, _foreignKeysTempStoreCollection, _indicesTempStoreCollection);
        final TableInfo _existingTempStoreCollection = TableInfo.read(db, "tempStoreCollection");
        if (!_infoTempStoreCollection.equals(_existingTempStoreCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "tempStoreCollection(com.yahoo.mobile.client.android.ecstore.models.TempStoreCollection).\n"
                  + " Expected:\n" + _infoTempStoreCollection + "\n"
                  + " Found:\n" + _existingTempStoreCollection);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c17714da163a5572c780078ee283c395", "1143e32be59b8db9715dac1a48db95f9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tempCoupon","tempStoreCollection");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tempCoupon`");
      _db.execSQL("DELETE FROM `tempStoreCollection`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TempCouponDao.class, TempCouponDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TempStoreCollectionDao.class, TempStoreCollectionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public TempCouponDao couponDao() {
    if (_tempCouponDao != null) {
      return _tempCouponDao;
    } else {
      synchronized(this) {
        if(_tempCouponDao == null) {
          _tempCouponDao = new TempCouponDao_Impl(this);
        }
        return _tempCouponDao;
      }
    }
  }

  @Override
  public TempStoreCollectionDao storeCollectionDao() {
    if (_tempStoreCollectionDao != null) {
      return _tempStoreCollectionDao;
    } else {
      synchronized(this) {
        if(_tempStoreCollectionDao == null) {
          _tempStoreCollectionDao = new TempStoreCollectionDao_Impl(this);
        }
        return _tempStoreCollectionDao;
      }
    }
  }
}
