/*
 * Empties the ChatDraftMessage table through one shared DELETE statement that is built once per
 * instance and reused by each clear call.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ChatDraftMessageDao_Impl implements ChatDraftMessageDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ChatDraftMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ChatDraftMessage";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Deletes all rows in one transaction; if execution throws, the transaction is not marked
   * successful and rolls back. Release in the finally block returns the shared statement either
   * way.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }
}
