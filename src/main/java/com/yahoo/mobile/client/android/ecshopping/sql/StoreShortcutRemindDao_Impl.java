/*
 * Runs the store-reminder table's reads and writes against one Room database. The constructor
 * builds one insert adapter and four reusable update statements, all tied to the same database.
 * Each write method binds its arguments, runs the statement inside a transaction and releases it
 * in a finally block. The query method borrows a pooled statement for each call and maps at most
 * one row into a StoreShortcutRemind. Every method first asserts that it is not running inside a
 * suspending transaction.
 */
package com.yahoo.mobile.client.android.ecshopping.sql;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.mobile.client.android.ecshopping.sql.model.StoreShortcutRemind;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StoreShortcutRemindDao_Impl implements StoreShortcutRemindDao {
  // Shared by the insert adapter, all four update statements and every transaction the methods
  // open.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so inserting a storeId that already exists replaces that row instead
  // of failing.
  private final EntityInsertionAdapter<StoreShortcutRemind> __insertionAdapterOfStoreShortcutRemind;

  // Each shared statement compiles its SQL once and is reused across calls, so every acquire must
  // be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfIncrementCancelCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCancelCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimestamps;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastReminded;

  public StoreShortcutRemindDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStoreShortcutRemind = new EntityInsertionAdapter<StoreShortcutRemind>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order here fixes the bind indices below: storeId is 1, timestamps 2,
        // lastReminded 3 and cancelCount 4.
        return "INSERT OR REPLACE INTO `StoreShortcutRemind` (`storeId`,`timestamps`,`lastReminded`,`cancelCount`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoreShortcutRemind value) {
        if (value.storeId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.storeId);
        }
        if (value.timestamps == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.timestamps);
        }
        if (value.lastReminded == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lastReminded);
        }
        // cancelCount is a primitive int, so it needs no null branch and is always bound as a
        // number.
        stmt.bindLong(4, value.cancelCount);
      }
    };
    this.__preparedStmtOfIncrementCancelCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE StoreShortcutRemind SET cancelCount = cancelCount + 1 WHERE storeId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCancelCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE StoreShortcutRemind SET cancelCount = ? WHERE storeId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTimestamps = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE StoreShortcutRemind SET timestamps = ? WHERE storeId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastReminded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE StoreShortcutRemind SET lastReminded = ? WHERE storeId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(StoreShortcutRemind storeShortcutRemind) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With REPLACE, a row that clashes on storeId is dropped and the new row is written, and the
      // returned value is the new row's id.
      long _result = __insertionAdapterOfStoreShortcutRemind.insertAndReturnId(storeShortcutRemind);
      // The transaction must be marked successful before endTransaction runs, otherwise
      // endTransaction rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int incrementCancelCount(String storeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementCancelCount.acquire();
    int _argIndex = 1;
    // A null storeId is bound as NULL, and "storeId = NULL" matches no row in SQL, so the update
    // changes nothing and returns 0.
    if (storeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, storeId);
    }
    __db.beginTransaction();
    try {
      // Returns how many rows changed. For example, incrementing a store that was never inserted
      // returns 0 and creates no row.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, so the next call can reuse the same compiled
      // statement.
      __preparedStmtOfIncrementCancelCount.release(_stmt);
    }
  }

  @Override
  public StoreShortcutRemind query(String storeId) {
    final String _sql = "SELECT * FROM StoreShortcutRemind WHERE storeId = ?";
    // Takes a pooled query with room for one argument; it goes back to the pool in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (storeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These calls throw if the table lacks one of the expected columns, rather than reading the
      // wrong index.
      final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
      final int _cursorIndexOfTimestamps = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamps");
      final int _cursorIndexOfLastReminded = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReminded");
      final int _cursorIndexOfCancelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelCount");
      final StoreShortcutRemind _result;
      // storeId is the primary key, so at most one row can match. When no row matches, the method
      // returns null rather than an empty object.
      if(_cursor.moveToFirst()) {
        final String _tmpStoreId;
        if (_cursor.isNull(_cursorIndexOfStoreId)) {
          _tmpStoreId = null;
        } else {
          _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
        }
        final String _tmpTimestamps;
        if (_cursor.isNull(_cursorIndexOfTimestamps)) {
          _tmpTimestamps = null;
        } else {
          _tmpTimestamps = _cursor.getString(_cursorIndexOfTimestamps);
        }
        final String _tmpLastReminded;
        if (_cursor.isNull(_cursorIndexOfLastReminded)) {
          _tmpLastReminded = null;
        } else {
          _tmpLastReminded = _cursor.getString(_cursorIndexOfLastReminded);
        }
        final int _tmpCancelCount;
        _tmpCancelCount = _cursor.getInt(_cursorIndexOfCancelCount);
        _result = new StoreShortcutRemind(_tmpStoreId,_tmpTimestamps,_tmpLastReminded,_tmpCancelCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen in finally, so both are freed even if
      // reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int updateCancelCount(String storeId, int cancelCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCancelCount.acquire();
    int _argIndex = 1;
    // cancelCount is bound at index 1 and storeId at index 2, because SET comes before WHERE in
    // the SQL.
    _stmt.bindLong(_argIndex, cancelCount);
    _argIndex = 2;
    if (storeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, storeId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCancelCount.release(_stmt);
    }
  }

  @Override
  public int updateLastReminded(String storeId, String lastReminded) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastReminded.acquire();
    int _argIndex = 1;
    // Passing null for lastReminded stores NULL in the column. StoreShortcutRemind reads a NULL
    // lastReminded as never reminded.
    if (lastReminded == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastReminded);
    }
    _argIndex = 2;
    if (storeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, storeId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastReminded.release(_stmt);
    }
  }

  @Override
  public int updateTimestamps(String storeId, String timestamps) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimestamps.acquire();
    int _argIndex = 1;
    if (timestamps == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timestamps);
    }
    _argIndex = 2;
    if (storeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, storeId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTimestamps.release(_stmt);
    }
  }

  // Returns an empty list because every column is a String or an int, so no type converters are
  // required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
