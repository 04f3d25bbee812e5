/*
 * Stores flash-sale reminders, each made of a merchantId, a title and a start time string, in the
 * FlashSaleProductReminder table. insert replaces any conflicting row and returns a rowid. delete
 * removes by merchantId, and deleteByStartTime removes every reminder with a given start time. The
 * query methods find one reminder by merchantId and start time, or list all reminders for a start
 * time. Start times are stored and compared as text, so callers must format them identically for
 * lookups and deletes to match.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.mobile.client.android.ecauction.database.entity.FlashSellProductReminderEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FlashSellProductReminderDao_Impl implements FlashSellProductReminderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FlashSellProductReminderEntity> __insertionAdapterOfFlashSellProductReminderEntity;

  private final EntityDeletionOrUpdateAdapter<FlashSellProductReminderEntity> __deletionAdapterOfFlashSellProductReminderEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByStartTime;

  public FlashSellProductReminderDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFlashSellProductReminderEntity = new EntityInsertionAdapter<FlashSellProductReminderEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // On a key conflict, the old row is replaced and the insert does not fail.
        return "INSERT OR REPLACE INTO `FlashSaleProductReminder` (`merchantId`,`title`,`startTimeInEpochSeconds`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FlashSellProductReminderEntity entity) {
        statement.bindString(1, entity.getMerchantId());
        statement.bindString(2, entity.getTitle());
        // The start time is bound as text, so "100" and "0100" are different values for every
        // query and delete here.
        statement.bindString(3, entity.getStartTimeInEpochSeconds());
      }
    };
    // Deletion matches only on merchantId. Deleting one reminder removes every row with that
    // merchantId, whatever its title or start time.
    this.__deletionAdapterOfFlashSellProductReminderEntity = new EntityDeletionOrUpdateAdapter<FlashSellProductReminderEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `FlashSaleProductReminder` WHERE `merchantId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FlashSellProductReminderEntity entity) {
        statement.bindString(1, entity.getMerchantId());
      }
    };
    this.__preparedStmtOfDeleteByStartTime = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM FlashSaleProductReminder WHERE startTimeInEpochSeconds = ?";
        return _query;
      }
    };
  }

  // COUNT(*) always returns one row, so the fallback of 0 only guards against an empty cursor.
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM FlashSaleProductReminder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  @Override
  public int delete(final FlashSellProductReminderEntity reminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is 0 when no row has that merchantId.
      final int _result = __deletionAdapterOfFlashSellProductReminderEntity.handle(reminder);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByStartTime(final String startTimeString) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStartTime.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, startTimeString);
    try {
      __db.beginTransaction();
      try {
        // Returns how many rows had exactly this start string. The outer finally releases the
        // shared statement even if the delete throws.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByStartTime.release(_stmt);
    }
  }

  @Override
  public long insert(final FlashSellProductReminderEntity reminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the row written by this insert.
      final long _result = __insertionAdapterOfFlashSellProductReminderEntity.insertAndReturnId(reminder);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public FlashSellProductReminderEntity query(final String merchantId,
      final String startTimeString) {
    // Both parameters are compared as exact strings: merchantId is bound first, then the start
    // time.
    final String _sql = "SELECT * FROM FlashSaleProductReminder WHERE merchantId = ? AND startTimeInEpochSeconds = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, merchantId);
    _argIndex = 2;
    _statement.bindString(_argIndex, startTimeString);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfStartTimeInEpochSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeInEpochSeconds");
      final FlashSellProductReminderEntity _result;
      // Only the first matching row is used. With no match the method returns null, so callers
      // must check for null.
      if (_cursor.moveToFirst()) {
        final String _tmpMerchantId;
        _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpStartTimeInEpochSeconds;
        _tmpStartTimeInEpochSeconds = _cursor.getString(_cursorIndexOfStartTimeInEpochSeconds);
        _result = new FlashSellProductReminderEntity(_tmpMerchantId,_tmpTitle,_tmpStartTimeInEpochSeconds);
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
  public List<FlashSellProductReminderEntity> queryByStartTime(final String startTimeString) {
    // Uses the same filter as deleteByStartTime, so it lists exactly the rows that call would
    // remove.
    final String _sql = "SELECT * FROM FlashSaleProductReminder WHERE startTimeInEpochSeconds = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, startTimeString);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfStartTimeInEpochSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeInEpochSeconds");
      final List<FlashSellProductReminderEntity> _result = new ArrayList<FlashSellProductReminderEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FlashSellProductReminderEntity _item;
        final String _tmpMerchantId;
        _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpStartTimeInEpochSeconds;
        _tmpStartTimeInEpochSeconds = _cursor.getString(_cursorIndexOfStartTimeInEpochSeconds);
        _item = new FlashSellProductReminderEntity(_tmpMerchantId,_tmpTitle,_tmpStartTimeInEpochSeconds);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because all three columns are plain strings and need no converter class.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
