/*
 * Caches products in the BestSellingProduct table, storing each as JSON together with a listing
 * id, a keyword and a creation time. insertAll writes batches with INSERT OR REPLACE. query
 * returns one listing's rows newest first, and queryProductsByKeyword returns only the decoded
 * products for a keyword. deleteAllExpired drops rows whose create_time is more than 3600 below a
 * time the caller supplies. The insert binder and both readers share one converter instance, so
 * written JSON must decode to non-null or reads throw.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.mobile.client.android.ecauction.database.BestSellingProductEntityConverter;
import com.yahoo.mobile.client.android.ecauction.database.entity.BestSellingProductEntity;
import com.yahoo.mobile.client.android.monocle.model.MNCProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BestSellingProductDao_Impl implements BestSellingProductDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BestSellingProductEntity> __insertionAdapterOfBestSellingProductEntity;

  private final BestSellingProductEntityConverter bestSellingProductEntityConverter = new BestSellingProductEntityConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllExpired;

  public BestSellingProductDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBestSellingProductEntity = new EntityInsertionAdapter<BestSellingProductEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, while any nonzero id is written unchanged. On a
        // key conflict, a nonzero id replaces the existing row.
        return "INSERT OR REPLACE INTO `BestSellingProduct` (`id`,`listing_id`,`keyword`,`json`,`create_time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BestSellingProductEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getListingId());
        statement.bindString(3, entity.getKeyword());
        // A null JSON string is stored as NULL. Both readers then throw on that row, because they
        // require a non-null product.
        final String _tmp = bestSellingProductEntityConverter.toJson(entity.getProduct());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        // deleteAllExpired compares against create_time, so this value must be in the same unit as
        // the currentTime passed there.
        statement.bindLong(5, entity.getCreatedAt());
      }
    };
    this.__preparedStmtOfDeleteAllExpired = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Worked case with currentTime 10000: a row created at 6000 (difference 4000) is deleted.
        // A row at 6400 (difference 3600) is kept, because the test is strictly greater than 3600.
        final String _query = "DELETE FROM BestSellingProduct WHERE ? - create_time > 3600";
        return _query;
      }
    };
  }

  @Override
  public void deleteAllExpired(final long currentTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllExpired.acquire();
    int _argIndex = 1;
    // The time is bound before the try, and the finally below returns the shared statement for
    // reuse even if the delete fails.
    _stmt.bindLong(_argIndex, currentTime);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllExpired.release(_stmt);
    }
  }

  @Override
  public void insertAll(final List<BestSellingProductEntity> products) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so any failing row rolls back the entire batch.
      __insertionAdapterOfBestSellingProductEntity.insert(products);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BestSellingProductEntity> query(final String listingId) {
    // Rows come back newest first by create_time. A listingId with no rows gives an empty list.
    final String _sql = "SELECT * FROM BestSellingProduct WHERE listing_id = ? ORDER BY create_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, listingId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfListingId = CursorUtil.getColumnIndexOrThrow(_cursor, "listing_id");
      final int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final List<BestSellingProductEntity> _result = new ArrayList<BestSellingProductEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BestSellingProductEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpListingId;
        _tmpListingId = _cursor.getString(_cursorIndexOfListingId);
        final String _tmpKeyword;
        _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
        final String _tmpJson;
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfJson);
        }
        final MNCProduct _tmpProduct;
        _tmpProduct = bestSellingProductEntityConverter.fromJson(_tmpJson);
        // The entity constructor needs a non-null product, so one row whose JSON decodes to null
        // aborts the whole query.
        if (_tmpProduct == null) {
          throw new IllegalStateException("Expected NON-NULL 'com.yahoo.mobile.client.android.monocle.model.MNCProduct', but it was NULL.");
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item = new BestSellingProductEntity(_tmpId,_tmpListingId,_tmpKeyword,_tmpProduct,_tmpCreatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query object released in finally, so neither leaks
      // when decoding throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MNCProduct> queryProductsByKeyword(final String keyword) {
    // Only the json column is selected, so it is read at index 0 without a name lookup. The query
    // has no ORDER BY, so row order is unspecified.
    final String _sql = "SELECT json FROM BestSellingProduct WHERE keyword = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, keyword);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<MNCProduct> _result = new ArrayList<MNCProduct>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MNCProduct _item;
        final String _tmpJson;
        if (_cursor.isNull(0)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(0);
        }
        _item = bestSellingProductEntityConverter.fromJson(_tmpJson);
        if (_item == null) {
          throw new IllegalStateException("Expected NON-NULL 'com.yahoo.mobile.client.android.monocle.model.MNCProduct', but it was NULL.");
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
