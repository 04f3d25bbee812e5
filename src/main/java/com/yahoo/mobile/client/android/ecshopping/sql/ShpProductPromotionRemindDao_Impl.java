/*
 * Stores and reads ProductPromotionRemind rows, one row per productDetailId, with the beenPromoted
 * boolean kept as 1 or 0. An insert replaces any row with the same key, and a delete matches on
 * the key alone. query returns the single matching row or null, and count reports the number of
 * rows. Each write runs in its own transaction on the shared RoomDatabase, and each read releases
 * its pooled statement when it is done.
 */
package com.yahoo.mobile.client.android.ecshopping.sql;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.mobile.client.android.ecshopping.reminder.ShpProductPromoReminder;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ShpProductPromotionRemindDao_Impl implements ShpProductPromotionRemindDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ShpProductPromoReminder.Remind> __insertionAdapterOfRemind;

  private final EntityDeletionOrUpdateAdapter<ShpProductPromoReminder.Remind> __deletionAdapterOfRemind;

  public ShpProductPromotionRemindDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 and 2 follow the column order in the INSERT statement. true is stored as 1
    // and false as 0.
    this.__insertionAdapterOfRemind = new EntityInsertionAdapter<ShpProductPromoReminder.Remind>(__db) {
      @Override
      protected void bind(@NonNull SupportSQLiteStatement statement,
          @NonNull ShpProductPromoReminder.Remind value) {
        // productDetailId is the NOT NULL key, so a null id is rejected when it is bound rather
        // than stored.
        statement.bindString(1, value.getProductDetailId());
        final int _tmp = value.getBeenPromoted() ? 1 : 0;
        statement.bindLong(2, _tmp);
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Because of OR REPLACE, inserting a Remind whose productDetailId already exists
        // overwrites the row instead of failing. For example, inserting (A, true) over (A, false)
        // leaves the single row (A, true).
        return "INSERT OR REPLACE INTO `ProductPromotionRemind` (`productDetailId`,`beenPromoted`) VALUES (?,?)";
      }
    };
    this.__deletionAdapterOfRemind = new EntityDeletionOrUpdateAdapter<ShpProductPromoReminder.Remind>(__db) {
      @Override
      protected void bind(@NonNull SupportSQLiteStatement statement,
          @NonNull ShpProductPromoReminder.Remind value) {
        // Only the key is bound, so the row is removed by productDetailId whatever beenPromoted
        // the passed object holds.
        statement.bindString(1, value.getProductDetailId());
      }

      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `ProductPromotionRemind` WHERE `productDetailId` = ?";
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final ShpProductPromoReminder.Remind entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row, whether it is new or replaced an older one.
      long _result = __insertionAdapterOfRemind.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final ShpProductPromoReminder.Remind entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted: 1 if the key existed, 0 if it did not.
      int _result = __deletionAdapterOfRemind.handle(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ShpProductPromoReminder.Remind query(final String detailId) {
    final String _sql = "SELECT * FROM ProductPromotionRemind WHERE productDetailId = ?";
    // The statement comes from a shared pool and is released in finally after the cursor closes,
    // so the pool gets it back even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, detailId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProductDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "productDetailId");
      final int _cursorIndexOfBeenPromoted = CursorUtil.getColumnIndexOrThrow(_cursor, "beenPromoted");
      final ShpProductPromoReminder.Remind _result;
      // Only the first row is read. productDetailId is the primary key, so at most one row can
      // match, and no match yields null.
      if (_cursor.moveToFirst()) {
        final String _tmpProductDetailId;
        _tmpProductDetailId = _cursor.getString(_cursorIndexOfProductDetailId);
        final boolean _tmpBeenPromoted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBeenPromoted);
        // Any nonzero stored value reads as true.
        _tmpBeenPromoted = _tmp != 0;
        _result = new ShpProductPromoReminder.Remind(_tmpProductDetailId,_tmpBeenPromoted);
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
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM ProductPromotionRemind";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns exactly one row, so the 0 fallback only covers a cursor with no rows.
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
}
