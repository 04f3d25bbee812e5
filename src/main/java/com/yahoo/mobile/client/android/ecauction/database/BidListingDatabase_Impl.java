package com.yahoo.mobile.client.android.ecauction.database;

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
import com.yahoo.mobile.client.android.ecauction.database.dao.BidListingDao;
import com.yahoo.mobile.client.android.ecauction.database.dao.BidListingDao_Impl;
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
public final class BidListingDatabase_Impl extends BidListingDatabase {
  private volatile BidListingDao _bidListingDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `BidListings` (`listing_id` TEXT NOT NULL, `title` TEXT NOT NULL, `end_time` INTEGER NOT NULL, `bids` INTEGER NOT NULL, `price` REAL NOT NULL, `img_url` TEXT, `qty` INTEGER NOT NULL, `my_price` REAL NOT NULL, `indexInResponse` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `seller_ecid` TEXT, `seller_screen_name` TEXT, `highest_bidder_ecid` TEXT, `highest_bidder_nickname` TEXT, `highest_bidder_rating` INTEGER, `won_bidder_ecid` TEXT, `won_bidder_nickname` TEXT, `won_bidder_rating` INTEGER, `listing_state_code` INTEGER, `listing_state_text` TEXT, `listing_state_dueTs` INTEGER, `listing_state_orderId` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '989e51e429f6b857e3148a12663827f0')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `BidListings`");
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
        final HashMap<String, TableInfo.Column> _columnsBidListings = new HashMap<String, TableInfo.Column>(22);
        _columnsBidListings.put("listing_id", new TableInfo.Column("listing_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("bids", new TableInfo.Column("bids", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("img_url", new TableInfo.Column("img_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("qty", new TableInfo.Column("qty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("my_price", new TableInfo.Column("my_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("seller_ecid", new TableInfo.Column("seller_ecid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("seller_screen_name", new TableInfo.Column("seller_screen_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("highest_bidder_ecid", new TableInfo.Column("highest_bidder_ecid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("highest_bidder_nickname", new TableInfo.Column("highest_bidder_nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("highest_bidder_rating", new TableInfo.Column("highest_bidder_rating", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("won_bidder_ecid", new TableInfo.Column("won_bidder_ecid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("won_bidder_nickname", new TableInfo.Column("won_bidder_nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("won_bidder_rating", new TableInfo.Column("won_bidder_rating", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("listing_state_code", new TableInfo.Column("listing_state_code", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("listing_state_text", new TableInfo.Column("listing_state_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("listing_state_dueTs", new TableInfo.Column("listing_state_dueTs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBidListings.put("listing_state_orderId", new TableInfo.Column("listing_state_orderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBidListings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBidListings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBidListings = new TableInfo("BidListings", _columnsBidListings, _foreignKeysBidListings, _indicesBidListings);
        final TableInfo _existingBidListings = TableInfo.read(db, "BidListings");
        if (!_infoBidListings.equals(_existingBidListings)) {
          return new RoomOpenHelper.ValidationResult(false, "BidListings(com.yahoo.mobile.client.android.ecauction.database.entity.BidListingEntity).\n"
                  + " Expected:\n" + _infoBidListings + "\n"
                  + " Found:\n" + _existingBidListings);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "989e51e429f6b857e3148a12663827f0", "4965ccc025dc9256c2ee058ac08de7c5");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BidListings");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BidListings`");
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
    _typeConvertersMap.put(BidListingDao.class, BidListingDao_Impl.getRequiredConverters());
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
  public BidListingDao getBidListings() {
    if (_bidListingDao != null) {
      return _bidListingDao;
    } else {
      synchronized(this) {
        if(_bidListingDao == null) {
          _bidListingDao = new BidListingDao_Impl(this);
        }
        return _bidListingDao;
      }
    }
  }
}
