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

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of the brand DAO. Each write runs in its own transaction, and every query
 * releases its cursor and statement in a finally block.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShpBrandDao_Impl implements ShpBrandDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ShpBrand> __insertionAdapterOfShpBrand;

  private final EntityDeletionOrUpdateAdapter<ShpBrand> __deletionAdapterOfShpBrand;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ShpBrandDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShpBrand = new EntityInsertionAdapter<ShpBrand>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ECBrandStore` (`id`,`title`,`description`,`iconUrl`,`clusterValue`,`categoryId`,`categoryLevel`,`isFlagship`,`enabled`,`link`,`moduleId`,`moduleDataKey`,`channelId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShpBrand value) {
        stmt.bindLong(1, value.getId());
        bindNullableString(stmt, 2, value.getTitle());
        bindNullableString(stmt, 3, value.getDescription());
        bindNullableString(stmt, 4, value.getIconUrl());
        bindNullableString(stmt, 5, value.getClusterValue());
        stmt.bindLong(6, value.getCategoryId());
        stmt.bindLong(7, value.getCategoryLevel());
        stmt.bindLong(8, value.isFlagship() ? 1 : 0);
        stmt.bindLong(9, value.getEnabled() ? 1 : 0);
        bindNullableString(stmt, 10, value.getLink());
        bindNullableString(stmt, 11, value.getModuleId());
        bindNullableString(stmt, 12, value.getModuleDataKey());
        bindNullableString(stmt, 13, value.getChannelId());
      }
    };
    this.__deletionAdapterOfShpBrand = new EntityDeletionOrUpdateAdapter<ShpBrand>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ECBrandStore` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShpBrand value) {
        stmt.bindLong(1, value.getId());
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

  private static void bindNullableString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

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

  @Override
  public long insertBrand(ShpBrand brand) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfShpBrand.insertAndReturnId(brand);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertBrands(List<ShpBrand> brands) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfShpBrand.insertAndReturnIdsArray(brands);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteBrands(ShpBrand... brands) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      _result += __deletionAdapterOfShpBrand.handleMultiple(brands);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM ECBrandStore";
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
  public List<ShpBrand> queryAllFlagships() {
    final String _sql = "SELECT * FROM ECBrandStore WHERE isFlagship = 1 AND enabled = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ShpBrand> _result = new ArrayList<ShpBrand>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readRow(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ShpBrand queryBrand(int id) {
    final String _sql = "SELECT * FROM ECBrandStore WHERE id = ? AND enabled = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return queryOne(_statement);
  }

  @Override
  public ShpBrand queryBrand(int catId, int catLevel) {
    final String _sql = "SELECT * FROM ECBrandStore WHERE categoryId = ? AND categoryLevel = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, catId);
    _statement.bindLong(2, catLevel);
    return queryOne(_statement);
  }

  private ShpBrand queryOne(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ShpBrand _result;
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

  private static String readNullableString(Cursor _cursor, int index) {
    return _cursor.isNull(index) ? null : _cursor.getString(index);
  }

  private ShpBrand readRow(Cursor _cursor) {
    final ShpBrand _item = new ShpBrand();
    _item.setId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
    _item.setTitle(readNullableString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "title")));
    _item.setDescription(readNullableString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "description")));
    _item.setIconUrl(readNullableString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl")));
    _item.setClusterValue(readNullableString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "clusterValue")));
    _item.setCategoryId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId")));
    _item.setCategoryLevel(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "categoryLevel")));
    _item.setFlagship(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isFlagship")) != 0);
    _item.setEnabled(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "enabled")) != 0);
    _item.setLink(readNullableString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "link")));
    _item.setModuleId(readNullableString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "moduleId")));
    _item.setModuleDataKey(readNullableString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "moduleDataKey")));
    _item.setChannelId(readNullableString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "channelId")));
    return _item;
  }

  // The entity stores only strings, ints and booleans, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
