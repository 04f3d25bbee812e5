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
import com.yahoo.mobile.client.android.ecauction.database.dao.FlashSellProductReminderDao;
import com.yahoo.mobile.client.android.ecauction.database.dao.FlashSellProductReminderDao_Impl;
import com.yahoo.mobile.client.android.ecauction.database.dao.SomeoneLikesYourItemDao;
import com.yahoo.mobile.client.android.ecauction.database.dao.SomeoneLikesYourItemDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class ECDatabase_Impl extends ECDatabase {
  private volatile SomeoneLikesYourItemDao _someoneLikesYourItemDao;

  private volatile FlashSellProductReminderDao _flashSellProductReminderDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChatDraftMessage` (`chat_id` TEXT NOT NULL, `message` TEXT, `created_time` INTEGER NOT NULL, PRIMARY KEY(`chat_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `FlashSaleProductReminder` (`merchantId` TEXT NOT NULL, `title` TEXT NOT NULL, `startTimeInEpochSeconds` TEXT NOT NULL, PRIMARY KEY(`merchantId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_FlashSaleProductReminder_startTimeInEpochSeconds` ON `FlashSaleProductReminder` (`startTimeInEpochSeconds`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SomeoneLikesYourItem` (`listingId` TEXT NOT NULL, `description` TEXT NOT NULL, `modified_at` INTEGER NOT NULL, PRIMARY KEY(`listingId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c261c4e6aa503462f8edbbf8d838f98')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `ChatDraftMessage`");
        db.execSQL("DROP TABLE IF EXISTS `FlashSaleProductReminder`");
        db.execSQL("DROP TABLE IF EXISTS `SomeoneLikesYourItem`");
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
        final HashMap<String, TableInfo.Column> _columnsChatDraftMessage = new HashMap<String, TableInfo.Column>(3);
        _columnsChatDraftMessage.put("chat_id", new TableInfo.Column("chat_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatDraftMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatDraftMessage.put("created_time", new TableInfo.Column("created_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatDraftMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatDraftMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatDraftMessage = new TableInfo("ChatDraftMessage", _columnsChatDraftMessage, _foreignKeysChatDraftMessage, _indicesChatDraftMessage);
        final TableInfo _existingChatDraftMessage = TableInfo.read(db, "ChatDraftMessage");
        if (!_infoChatDraftMessage.equals(_existingChatDraftMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatDraftMessage(com.yahoo.mobile.client.android.ecauction.database.entity.ChatDraftMessageEntity).\n"
                  + " Expected:\n" + _infoChatDraftMessage + "\n"
                  + " Found:\n" + _existingChatDraftMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsFlashSaleProductReminder = new HashMap<String, TableInfo.Column>(3);
        _columnsFlashSaleProductReminder.put("merchantId", new TableInfo.Column("merchantId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashSaleProductReminder.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashSaleProductReminder.put("startTimeInEpochSeconds", new TableInfo.Column("startTimeInEpochSeconds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlashSaleProductReminder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFlashSaleProductReminder = new HashSet<TableInfo.Index>(1);
        _indicesFlashSaleProductReminder.add(new TableInfo.Index("index_FlashSaleProductReminder_startTimeInEpochSeconds", false, Arrays.asList("startTimeInEpochSeconds"), Arrays.asList("ASC")));
        final TableInfo _infoFlashSaleProductReminder = new TableInfo("FlashSaleProductReminder", _columnsFlashSaleProductReminder, _foreignKeysFlashSaleProductReminder, _indicesFlashSaleProductReminder);
        final TableInfo _existingFlashSaleProductReminder = TableInfo.read(db, "FlashSaleProductReminder");
        if (!_infoFlashSaleProductReminder.equals(_existingFlashSaleProductReminder)) {
          return new RoomOpenHelper.ValidationResult(false, "FlashSaleProductReminder(com.yahoo.mobile.client.android.ecauction.database.entity.FlashSellProductReminderEntity).\n"
                  + " Expected:\n" + _infoFlashSaleProductReminder + "\n"
                  + " Found:\n" + _existingFlashSaleProductReminder);
        }
        final HashMap<String, TableInfo.Column> _columnsSomeoneLikesYourItem = new HashMap<String, TableInfo.Column>(3);
        _columnsSomeoneLikesYourItem.put("listingId", new TableInfo.Column("listingId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSomeoneLikesYourItem.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSomeoneLikesYourItem.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSomeoneLikesYourItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSomeoneLikesYourItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSomeoneLikesYourItem = new TableInfo("SomeoneLikesYourItem", _columnsSomeoneLikesYourItem, _foreignKeysSomeoneLikesYourItem, _indicesSomeoneLikesYourItem);
        final TableInfo _existingSomeoneLikesYourItem = TableInfo.read(db, "SomeoneLikesYourItem");
        if (!_infoSomeoneLikesYourItem.equals(_existingSomeoneLikesYourItem)) {
          return new RoomOpenHelper.ValidationResult(false, "SomeoneLikesYourItem(com.yahoo.mobile.client.android.ecauction.database.entity.SomeoneLikesYourItemEntity).\n"
                  + " Expected:\n" + _infoSomeoneLikesYourItem + "\n"
                  + " Found:\n" + _existingSomeoneLikesYourItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3c261c4e6aa503462f8edbbf8d838f98", "92ea7f8d8a5e76257c5676696aa7e2c2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ChatDraftMessage","FlashSaleProductReminder","SomeoneLikesYourItem");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ChatDraftMessage`");
      _db.execSQL("DELETE FROM `FlashSaleProductReminder`");
      _db.execSQL("DELETE FROM `SomeoneLikesYourItem`");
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
    _typeConvertersMap.put(SomeoneLikesYourItemDao.class, SomeoneLikesYourItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FlashSellProductReminderDao.class, FlashSellProductReminderDao_Impl.getRequiredConverters());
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
  public SomeoneLikesYourItemDao getSomeoneLikesYourItemDao() {
    if (_someoneLikesYourItemDao != null) {
      return _someoneLikesYourItemDao;
    } else {
      synchronized(this) {
        if(_someoneLikesYourItemDao == null) {
          _someoneLikesYourItemDao = new SomeoneLikesYourItemDao_Impl(this);
        }
        return _someoneLikesYourItemDao;
      }
    }
  }

  @Override
  public FlashSellProductReminderDao getFlashSellProductReminderDao() {
    if (_flashSellProductReminderDao != null) {
      return _flashSellProductReminderDao;
    } else {
      synchronized(this) {
        if(_flashSellProductReminderDao == null) {
          _flashSellProductReminderDao = new FlashSellProductReminderDao_Impl(this);
        }
        return _flashSellProductReminderDao;
      }
    }
  }
}
