/*
 * Persists one reminder record per store in the StoreShortcutRemind table, with a store id, a
 * timestamps string, an optional lastReminded string and a cancel count. insert writes a whole
 * row. The four update methods each change one column of the row whose storeId matches, and query
 * reads that row back as a ShpStoreShortcutRemind, or null. Every write runs in its own
 * transaction on the shared RoomDatabase. Each update reuses one cached prepared statement per SQL
 * text, which is acquired before binding and released after the transaction ends.
 */
package com.yahoo.mobile.client.android.ecshopping.sql;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.mobile.client.android.ecshopping.sql.model.ShpStoreShortcutRemind;

import java.util.Collections;
import java.util.List;

public final class ShpStoreShortcutRemindDao_Impl implements ShpStoreShortcutRemindDao {
  /**
   * Database that supplies connections and transactions; every adapter and statement below is
   * created against it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ShpStoreShortcutRemind> __insertionAdapterOfShpStoreShortcutRemind;

  /**
   * A SharedSQLiteStatement compiles its SQL once and hands out the same statement on acquire, so
   * each caller must release it before the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfIncrementCancelCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCancelCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimestamps;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastReminded;

  public ShpStoreShortcutRemindDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShpStoreShortcutRemind = new EntityInsertionAdapter<ShpStoreShortcutRemind>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a row that conflicts on a unique key is deleted and this one is written
        // in its place, so inserting again overwrites all four columns, including cancelCount.
        return "INSERT OR REPLACE INTO `StoreShortcutRemind` (`storeId`,`timestamps`,`lastReminded`,`cancelCount`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final ShpStoreShortcutRemind entity) {
        // Bind indexes follow the column list: 1 storeId, 2 timestamps, 3 lastReminded, 4
        // cancelCount.
        stmt.bindString(1, entity.getStoreId());
        stmt.bindString(2, entity.getTimestamps());
        // lastReminded is the one nullable column; a null value is stored as SQL NULL, and query
        // maps it back to null.
        if (entity.getLastReminded() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getLastReminded());
        }
        stmt.bindLong(4, entity.getCancelCount());
      }
    };
    this.__preparedStmtOfIncrementCancelCount = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The increment happens inside SQL, so the read and write of cancelCount are one statement
        // and no separate read is needed.
        final String _query = "UPDATE StoreShortcutRemind SET cancelCount = cancelCount + 1 WHERE storeId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCancelCount = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE StoreShortcutRemind SET cancelCount = ? WHERE storeId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTimestamps = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE StoreShortcutRemind SET timestamps = ? WHERE storeId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastReminded = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE StoreShortcutRemind SET lastReminded = ? WHERE storeId = ?";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps directly to a String or an int.
    return Collections.emptyList();
  }

  @Override
  public long insert(final ShpStoreShortcutRemind data) {
    // Refuses to run this blocking call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the written row.
      long _result = __insertionAdapterOfShpStoreShortcutRemind.insertAndReturnId(data);
      // The commit happens only if the insert returned. If it throws, endTransaction in the
      // finally block rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int incrementCancelCount(final String storeId) {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally, so it goes back for reuse even when the
    // transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementCancelCount.acquire();
    int _argIndex = 1;
    // A null storeId is bound as NULL, and `storeId = NULL` never matches in SQL, so the call
    // changes nothing and returns 0.
    if (storeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, storeId);
    }
    try {
      __db.beginTransaction();
      try {
        // The result is the number of rows changed, which is 0 when no row has this storeId.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfIncrementCancelCount.release(_stmt);
    }
  }

  @Override
  public int updateCancelCount(final String storeId, final int cancelCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCancelCount.acquire();
    int _argIndex = 1;
    // The value fills the first placeholder and storeId the second, matching their order in the
    // SQL.
    _stmt.bindLong(_argIndex, cancelCount);
    _argIndex = 2;
    _stmt.bindString(_argIndex, storeId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateCancelCount.release(_stmt);
    }
  }

  @Override
  public int updateTimestamps(final String storeId, final String timestamps) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimestamps.acquire();
    int _argIndex = 1;
    // The new timestamps string replaces the stored one as a whole; nothing is appended.
    _stmt.bindString(_argIndex, timestamps);
    _argIndex = 2;
    _stmt.bindString(_argIndex, storeId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateTimestamps.release(_stmt);
    }
  }

  @Override
  public int updateLastReminded(final String storeId, final String lastRemind) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastReminded.acquire();
    int _argIndex = 1;
    // Index 1 is the SET value and index 2 is the WHERE key, as in the other update methods.
    _stmt.bindString(_argIndex, lastRemind);
    _argIndex = 2;
    _stmt.bindString(_argIndex, storeId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateLastReminded.release(_stmt);
    }
  }

  @Override
  public ShpStoreShortcutRemind query(final String storeId) {
    final String _sql = "SELECT * FROM StoreShortcutRemind WHERE storeId = ?";
    // Takes a pooled query object sized for one argument; it goes back to the pool in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, storeId);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if a column is absent, since SELECT * depends on the table's current columns.
      final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
      final int _cursorIndexOfTimestamps = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamps");
      final int _cursorIndexOfLastReminded = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReminded");
      final int _cursorIndexOfCancelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelCount");
      final ShpStoreShortcutRemind _result;
      // Only the first row is read. When no row matches, the method returns null rather than
      // throwing.
      if (_cursor.moveToFirst()) {
        final String _tmpStoreId;
        _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
        final String _tmpTimestamps;
        _tmpTimestamps = _cursor.getString(_cursorIndexOfTimestamps);
        final String _tmpLastReminded;
        // A stored NULL stays null, the same as a null written by insert.
        if (_cursor.isNull(_cursorIndexOfLastReminded)) {
          _tmpLastReminded = null;
        } else {
          _tmpLastReminded = _cursor.getString(_cursorIndexOfLastReminded);
        }
        final int _tmpCancelCount;
        _tmpCancelCount = _cursor.getInt(_cursorIndexOfCancelCount);
        _result = new ShpStoreShortcutRemind(_tmpStoreId,_tmpTimestamps,_tmpLastReminded,_tmpCancelCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
