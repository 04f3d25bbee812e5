/*
 * Implements StartSellRemindDao on a RoomDatabase. The constructor builds one insertion adapter
 * and one deletion adapter, whose SQL and bind order fix how a StartSellRemind maps to its four
 * columns. The two query methods bind their own arguments and pass each cursor row to readRow.
 * Writes run inside a transaction that is marked successful only after the statement returns, so
 * an exception ends the transaction without committing. Each public method first asserts it is not
 * inside a suspending transaction, and query statements and cursors are released in finally blocks
 * whether the read succeeds or throws.
 */
package com.yahoo.mobile.client.android.ecshopping.sql;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.mobile.client.android.ecshopping.sql.model.StartSellRemind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StartSellRemindDao_Impl implements StartSellRemindDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StartSellRemind> __insertionAdapterOfStartSellRemind;

  private final EntityDeletionOrUpdateAdapter<StartSellRemind> __deletionAdapterOfStartSellRemind;

  public StartSellRemindDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 4 follow the column list in createQuery, so changing one without the
    // other shifts values into the wrong columns. Null strings go through bindNull instead of
    // bindString.
    this.__insertionAdapterOfStartSellRemind = new EntityInsertionAdapter<StartSellRemind>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `StartSellRemind` (`startTimeMillis`,`id`,`type`,`optionals`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StartSellRemind value) {
        if (value.getStartTimeMillis() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStartTimeMillis());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        // type is a primitive int, so it is always bound as a long and has no null branch.
        stmt.bindLong(3, value.getType());
        if (value.getOptionals() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOptionals());
        }
      }
    };
    // handle() returns the number of rows the DELETE removed, which is 0 when no row has this id
    // and type.
    this.__deletionAdapterOfStartSellRemind = new EntityDeletionOrUpdateAdapter<StartSellRemind>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `StartSellRemind` WHERE `id` = ? AND `type` = ?";
      }

      // Deletion matches on the composite primary key only.
      @Override
      public void bind(SupportSQLiteStatement stmt, StartSellRemind value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getType());
      }
    };
  }

  @Override
  public long insert(StartSellRemind remind) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the SQLite rowid of the written row. With INSERT OR REPLACE, a
      // row with the same key is deleted and a new one written, so the rowid can differ from the
      // old row's.
      long _result = __insertionAdapterOfStartSellRemind.insertAndReturnId(remind);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(StartSellRemind remind) {
    __db.assertNotSuspendingTransaction();
    // Only one entity is handled, so the total is just that single statement's count.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfStartSellRemind.handle(remind);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public StartSellRemind queryById(int type, String id) {
    final String _sql = "SELECT * FROM StartSellRemind WHERE id = ? AND type = ?";
    // Acquires a pooled statement with two bind slots. It is handed back by release() in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true in SQL, so the lookup then finds no row
    // and returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final StartSellRemind _result;
      // Only the first row is read. Any further rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = readRow(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StartSellRemind> queryByTime(int type, String startTime) {
    final String _sql = "SELECT * FROM StartSellRemind WHERE startTimeMillis = ? AND type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null startTime binds NULL and matches nothing, so the result is an empty list.
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized to the row count. When nothing matches, the caller gets an empty list
      // rather than null.
      final List<StartSellRemind> _result = new ArrayList<StartSellRemind>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readRow(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up all four column indices by name on every call, so queryByTime repeats them for each
  // row. getColumnIndexOrThrow throws if the SELECT lacks one of these columns.
  private StartSellRemind readRow(Cursor _cursor) {
    final int _cursorIndexOfStartTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeMillis");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfOptionals = CursorUtil.getColumnIndexOrThrow(_cursor, "optionals");
    final String _tmpStartTimeMillis;
    if (_cursor.isNull(_cursorIndexOfStartTimeMillis)) {
      _tmpStartTimeMillis = null;
    } else {
      _tmpStartTimeMillis = _cursor.getString(_cursorIndexOfStartTimeMillis);
    }
    final String _tmpId;
    if (_cursor.isNull(_cursorIndexOfId)) {
      _tmpId = null;
    } else {
      _tmpId = _cursor.getString(_cursorIndexOfId);
    }
    final int _tmpType = _cursor.getInt(_cursorIndexOfType);
    final String _tmpOptionals;
    if (_cursor.isNull(_cursorIndexOfOptionals)) {
      _tmpOptionals = null;
    } else {
      _tmpOptionals = _cursor.getString(_cursorIndexOfOptionals);
    }
    // The argument order (startTimeMillis, id, type, optionals) must match the StartSellRemind
    // constructor.
    return new StartSellRemind(_tmpStartTimeMillis,_tmpId,_tmpType,_tmpOptionals);
  }

  // Returns an empty list because every column is read and bound directly as a String or int, with
  // no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
