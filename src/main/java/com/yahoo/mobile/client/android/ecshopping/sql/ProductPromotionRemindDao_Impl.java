/*
 * Implements ProductPromotionRemindDao against the ProductPromotionRemind table through the
 * RoomDatabase passed in. The constructor prepares an insertion adapter and a deletion adapter
 * once, and insert and delete reuse them inside their own transactions. count and query acquire a
 * pooled statement on each call, run it through DBUtil.query, and release it after closing the
 * cursor. Rows map to ProductPromoReminder.Remind, with beenPromoted stored as 0 or 1.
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

import com.yahoo.mobile.client.android.ecshopping.reminder.ProductPromoReminder;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductPromotionRemindDao_Impl implements ProductPromotionRemindDao {
  // Every call runs against this database, and both adapters compile their statements on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProductPromoReminder.Remind> __insertionAdapterOfRemind;

  private final EntityDeletionOrUpdateAdapter<ProductPromoReminder.Remind> __deletionAdapterOfRemind;

  public ProductPromotionRemindDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, writing a Remind whose productDetailId already exists replaces that
    // row instead of failing.
    this.__insertionAdapterOfRemind = new EntityInsertionAdapter<ProductPromoReminder.Remind>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ProductPromotionRemind` (`productDetailId`,`beenPromoted`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductPromoReminder.Remind value) {
        // A null id is bound as SQL NULL, which the NOT NULL productDetailId column rejects, so
        // the insert throws.
        if (value.getProductDetailId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProductDetailId());
        }
        final int _tmp;
        // true is stored as 1 and false as 0, the form that query reads back.
        _tmp = value.getBeenPromoted() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__deletionAdapterOfRemind = new EntityDeletionOrUpdateAdapter<ProductPromoReminder.Remind>(__db) {
      @Override
      public String createQuery() {
        // Only the key column is bound, so the other fields of the passed Remind play no part in
        // the delete.
        return "DELETE FROM `ProductPromotionRemind` WHERE `productDetailId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductPromoReminder.Remind value) {
        // A null id binds NULL, and `= NULL` matches no row, so delete then returns 0.
        if (value.getProductDetailId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProductDetailId());
        }
      }
    };
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM ProductPromotionRemind";
    // The pooled query takes no arguments. It must be released after use, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields exactly one row; the 0 fallback covers a cursor that has none.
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
  public int delete(ProductPromoReminder.Remind remind) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed: 1 when the key existed and 0 otherwise.
      _total +=__deletionAdapterOfRemind.handle(remind);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(ProductPromoReminder.Remind remind) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row.
      long _result = __insertionAdapterOfRemind.insertAndReturnId(remind);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ProductPromoReminder.Remind query(String productDetailId) {
    final String _sql = "SELECT * FROM ProductPromotionRemind WHERE productDetailId = ?";
    // The statement has a single placeholder, bound from productDetailId below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (productDetailId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productDetailId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProductDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "productDetailId");
      final int _cursorIndexOfBeenPromoted = CursorUtil.getColumnIndexOrThrow(_cursor, "beenPromoted");
      final ProductPromoReminder.Remind _result;
      // productDetailId is the primary key, so at most one row matches and only the first is read.
      // When nothing matches, the result is null.
      if (_cursor.moveToFirst()) {
        final String _tmpProductDetailId;
        if (_cursor.isNull(_cursorIndexOfProductDetailId)) {
          _tmpProductDetailId = null;
        } else {
          _tmpProductDetailId = _cursor.getString(_cursorIndexOfProductDetailId);
        }
        final boolean _tmpBeenPromoted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBeenPromoted);
        // Any nonzero stored value reads as true; for example, 1 gives true and 0 gives false.
        _tmpBeenPromoted = _tmp != 0;
        _result = new ProductPromoReminder.Remind(_tmpProductDetailId,_tmpBeenPromoted);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // This list is empty because Remind's columns are only a String and a boolean, which Room maps
  // without converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
