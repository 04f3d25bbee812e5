/*
 * Implements the ECBrandStore data-access interface on a RoomDatabase with explicitly bound SQLite
 * statements. The constructor builds three reusable helpers: an insert-or-replace adapter that
 * binds all twelve columns, a delete adapter that binds only the id, and a shared DELETE statement
 * for clear. Write methods wrap a helper in a transaction that commits only if no exception is
 * thrown; read methods acquire a pooled RoomSQLiteQuery, bind arguments, walk a cursor and map
 * each row field by field into a new ECBrandStore. Every method closes or releases its cursor,
 * statement or transaction in a finally block.
 */
package com.yahoo.mobile.client.android.ecshopping.sql;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each method calls assertNotSuspendingTransaction before touching the database, which lets Room
 * reject this blocking use while a suspending transaction is active.
 */
@SuppressWarnings("unchecked")
public final class ECBrandStoreDao_Impl implements ECBrandStoreDao {
  /**
   * Database that every helper and query runs against; its beginTransaction and endTransaction
   * calls bracket every write.
   */
  private final RoomDatabase __db;

  /**
   * Shared by the single and batch insert methods; binds values in the column order of its SQL.
   */
  private final EntityInsertionAdapter<ECBrandStore> __insertionAdapterOfECBrandStore;

  /**
   * Deletes by id only; the other fields of the passed entities play no part.
   */
  private final EntityDeletionOrUpdateAdapter<ECBrandStore> __deletionAdapterOfECBrandStore;

  /**
   * Pooled statement for clear; each acquire must be paired with a release so the statement can be
   * reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Builds the helpers once per DAO instance; each takes its SQL from createQuery and is reused
   * across calls.
   */
  public ECBrandStoreDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions are 1-based and must follow the column order in createQuery; moving a column
    // in one place but not the other would write values into the wrong columns.
    this.__insertionAdapterOfECBrandStore = new EntityInsertionAdapter<ECBrandStore>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ECBrandStore` (`id`,`title`,`description`,`iconUrl`,`clusterValue`,`categoryId`,`categoryLevel`,`isFlagship`,`enabled`,`link`,`moduleId`,`moduleDataKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ECBrandStore value) {
        // Int fields bind directly; each String field binds SQL NULL when null, since bindString
        // rejects a null value.
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
        if (value.iconUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.iconUrl);
        }
        if (value.clusterValue == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.clusterValue);
        }
        stmt.bindLong(6, value.categoryId);
        stmt.bindLong(7, value.categoryLevel);
        // SQLite has no boolean type, so flags are stored as 1 or 0, which is what the flagship
        // and id lookups compare against.
        final int _tmp;
        _tmp = value.isFlagship ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.enabled ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.link == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.link);
        }
        if (value.moduleId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.moduleId);
        }
        if (value.moduleDataKey == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.moduleDataKey);
        }
      }
    };
    // Binds only the id, so a row is deleted whenever its id matches, even if its other columns
    // differ from the passed object.
    this.__deletionAdapterOfECBrandStore = new EntityDeletionOrUpdateAdapter<ECBrandStore>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ECBrandStore` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ECBrandStore value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ECBrandStore";
        return _query;
      }
    };
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally, so a
    // failing delete still returns it to the pool.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Reached only if the delete does not throw; without it endTransaction rolls the delete
      // back.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs first so the statement goes back to the pool only after the
      // transaction has closed.
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Counts every row, enabled or not.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM ECBrandStore";
    // Zero bind arguments because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT without GROUP BY yields exactly one row, so the zero branch only covers an
      // unexpectedly empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes all given rows in one transaction and returns the total removed; entities whose id has
   * no row add nothing. Example: passing three stores of which two exist returns 2, and an empty
   * call returns 0.
   */
  @Override
  public int deleteBrandStores(ECBrandStore... deletedRows) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      _result += __deletionAdapterOfECBrandStore.handleMultiple(deletedRows);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertBrandStore(ECBrandStore brandStore) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the entity, runs the insert and yields its SQLite row id; under
      // REPLACE a row with the same key is removed first and the new row takes its place.
      long _result = __insertionAdapterOfECBrandStore.insertAndReturnId(brandStore);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertBrandStores(List<ECBrandStore> brandStores) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All inserts share one transaction, so an exception partway rolls back the whole batch; the
      // array holds one row id per list element, in list order.
      long[] _result = __insertionAdapterOfECBrandStore.insertAndReturnIdsArray(brandStores);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list, never null, when no enabled flagship store exists.
   */
  @Override
  public List<ECBrandStore> queryAllFlagshipStore() {
    final String _sql = "SELECT * FROM ECBrandStore WHERE isFlagship = 1 AND enabled = 1";
    // Taken from a shared pool, so it must be released in finally after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow throws if
      // the result lacks a column, so a schema missing one of these twelve fails fast instead of
      // reading wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfClusterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "clusterValue");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryLevel");
      final int _cursorIndexOfIsFlagship = CursorUtil.getColumnIndexOrThrow(_cursor, "isFlagship");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleId");
      final int _cursorIndexOfModuleDataKey = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleDataKey");
      // Sized to the row count so the list does not have to grow while rows are added.
      final List<ECBrandStore> _result = new ArrayList<ECBrandStore>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final ECBrandStore _item;
        _item = new ECBrandStore();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // Each nullable String column is checked with isNull so SQL NULL becomes a null field
        // rather than being read as a string.
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _item.iconUrl = null;
        } else {
          _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        }
        if (_cursor.isNull(_cursorIndexOfClusterValue)) {
          _item.clusterValue = null;
        } else {
          _item.clusterValue = _cursor.getString(_cursorIndexOfClusterValue);
        }
        _item.categoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.categoryLevel = _cursor.getInt(_cursorIndexOfCategoryLevel);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFlagship);
        // Any nonzero stored value reads back as true, not only 1.
        _item.isFlagship = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLink)) {
          _item.link = null;
        } else {
          _item.link = _cursor.getString(_cursorIndexOfLink);
        }
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _item.moduleId = null;
        } else {
          _item.moduleId = _cursor.getString(_cursorIndexOfModuleId);
        }
        if (_cursor.isNull(_cursorIndexOfModuleDataKey)) {
          _item.moduleDataKey = null;
        } else {
          _item.moduleDataKey = _cursor.getString(_cursorIndexOfModuleDataKey);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both run even when mapping throws; the cursor is closed before the pooled statement is
      // released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches on category id and level without an enabled filter, so disabled stores can come back;
   * if several rows match, only the first the cursor yields is mapped, and null is returned when
   * none match.
   */
  @Override
  public ECBrandStore queryBrandStore(int catId, int catLevel) {
    final String _sql = "SELECT * FROM ECBrandStore WHERE categoryId = ? AND categoryLevel = ?";
    // Two placeholders, bound by 1-based index: catId goes to position 1 and catLevel to position
    // 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, catId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, catLevel);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfClusterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "clusterValue");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryLevel");
      final int _cursorIndexOfIsFlagship = CursorUtil.getColumnIndexOrThrow(_cursor, "isFlagship");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleId");
      final int _cursorIndexOfModuleDataKey = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleDataKey");
      final ECBrandStore _result;
      // moveToFirst returns false on an empty result, which is the only way this method returns
      // null.
      if (_cursor.moveToFirst()) {
        _result = new ECBrandStore();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _result.iconUrl = null;
        } else {
          _result.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        }
        if (_cursor.isNull(_cursorIndexOfClusterValue)) {
          _result.clusterValue = null;
        } else {
          _result.clusterValue = _cursor.getString(_cursorIndexOfClusterValue);
        }
        _result.categoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _result.categoryLevel = _cursor.getInt(_cursorIndexOfCategoryLevel);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFlagship);
        _result.isFlagship = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
        _result.enabled = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLink)) {
          _result.link = null;
        } else {
          _result.link = _cursor.getString(_cursorIndexOfLink);
        }
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _result.moduleId = null;
        } else {
          _result.moduleId = _cursor.getString(_cursorIndexOfModuleId);
        }
        if (_cursor.isNull(_cursorIndexOfModuleDataKey)) {
          _result.moduleDataKey = null;
        } else {
          _result.moduleDataKey = _cursor.getString(_cursorIndexOfModuleDataKey);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns null both when the id has no row and when its row has enabled set to 0, so a caller
   * cannot tell the two apart from the result.
   */
  @Override
  public ECBrandStore queryBrandStore(int id) {
    final String _sql = "SELECT * FROM ECBrandStore WHERE id = ? AND enabled = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to a long for the single placeholder.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfClusterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "clusterValue");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryLevel");
      final int _cursorIndexOfIsFlagship = CursorUtil.getColumnIndexOrThrow(_cursor, "isFlagship");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleId");
      final int _cursorIndexOfModuleDataKey = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleDataKey");
      final ECBrandStore _result;
      // Only the first row is read; any further matches are ignored.
      if (_cursor.moveToFirst()) {
        _result = new ECBrandStore();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _result.iconUrl = null;
        } else {
          _result.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        }
        if (_cursor.isNull(_cursorIndexOfClusterValue)) {
          _result.clusterValue = null;
        } else {
          _result.clusterValue = _cursor.getString(_cursorIndexOfClusterValue);
        }
        _result.categoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _result.categoryLevel = _cursor.getInt(_cursorIndexOfCategoryLevel);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFlagship);
        _result.isFlagship = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
        _result.enabled = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLink)) {
          _result.link = null;
        } else {
          _result.link = _cursor.getString(_cursorIndexOfLink);
        }
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _result.moduleId = null;
        } else {
          _result.moduleId = _cursor.getString(_cursorIndexOfModuleId);
        }
        if (_cursor.isNull(_cursorIndexOfModuleDataKey)) {
          _result.moduleDataKey = null;
        } else {
          _result.moduleDataKey = _cursor.getString(_cursorIndexOfModuleDataKey);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every column maps to an int, boolean or String field bound directly, so the list of required
   * converter classes is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
