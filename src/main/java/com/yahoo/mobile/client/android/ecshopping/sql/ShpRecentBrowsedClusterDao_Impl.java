package com.yahoo.mobile.client.android.ecshopping.sql;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.mobile.client.android.ecshopping.deputy.ShpRecentBrowsedCluster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of the recent browsed cluster DAO. Each write runs in its own transaction,
 * and every query releases its cursor and statement in a finally block.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShpRecentBrowsedClusterDao_Impl extends ShpRecentBrowsedClusterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ShpRecentBrowsedCluster> __insertionAdapterOfShpRecentBrowsedCluster;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ShpRecentBrowsedClusterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShpRecentBrowsedCluster = new EntityInsertionAdapter<ShpRecentBrowsedCluster>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RecentBrowsedClusters` (`image`,`link`,`name`,`enabled`,`cmsModuleId`,`cmsDataKey`,`id`,`custLevel`,`clusterType`,`catId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShpRecentBrowsedCluster value) {
        bindNullableString(stmt, 1, value.getImage());
        bindNullableString(stmt, 2, value.getLink());
        bindNullableString(stmt, 3, value.getName());
        stmt.bindLong(4, value.getEnabled() ? 1 : 0);
        bindNullableString(stmt, 5, value.getCmsModuleId());
        bindNullableString(stmt, 6, value.getCmsDataKey());
        stmt.bindLong(7, value.getId());
        stmt.bindLong(8, value.getCustLevel());
        stmt.bindLong(9, value.getClusterType());
        bindNullableString(stmt, 10, value.getCatId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RecentBrowsedClusters";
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
  public long[] insertAll(List<ShpRecentBrowsedCluster> recentBrowsedClusters) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfShpRecentBrowsedCluster.insertAndReturnIdsArray(recentBrowsedClusters);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] updateAll(List<ShpRecentBrowsedCluster> recentBrowsedClusters) {
    // The clear and the insert share one transaction, so a failed insert restores the old rows.
    __db.beginTransaction();
    try {
      long[] _result = super.updateAll(recentBrowsedClusters);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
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
  public LiveData<List<ShpRecentBrowsedCluster>> getAllData() {
    final String _sql = "SELECT * FROM RecentBrowsedClusters";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData re-runs the query whenever the table is invalidated.
    return __db.getInvalidationTracker().createLiveData(new String[] {"RecentBrowsedClusters"}, false, new Callable<List<ShpRecentBrowsedCluster>>() {
      @Override
      public List<ShpRecentBrowsedCluster> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readRows(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ShpRecentBrowsedCluster> queryAll() {
    final String _sql = "SELECT * FROM RecentBrowsedClusters";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static List<ShpRecentBrowsedCluster> readRows(Cursor _cursor) {
    final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
    final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
    final int _cursorIndexOfCmsModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cmsModuleId");
    final int _cursorIndexOfCmsDataKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cmsDataKey");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfCustLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "custLevel");
    final int _cursorIndexOfClusterType = CursorUtil.getColumnIndexOrThrow(_cursor, "clusterType");
    final int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "catId");
    final List<ShpRecentBrowsedCluster> _result = new ArrayList<ShpRecentBrowsedCluster>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final ShpRecentBrowsedCluster _item = new ShpRecentBrowsedCluster();
      _item.setImage(_cursor.isNull(_cursorIndexOfImage) ? null : _cursor.getString(_cursorIndexOfImage));
      _item.setLink(_cursor.isNull(_cursorIndexOfLink) ? null : _cursor.getString(_cursorIndexOfLink));
      _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
      _item.setEnabled(_cursor.getInt(_cursorIndexOfEnabled) != 0);
      _item.setCmsModuleId(_cursor.isNull(_cursorIndexOfCmsModuleId) ? null : _cursor.getString(_cursorIndexOfCmsModuleId));
      _item.setCmsDataKey(_cursor.isNull(_cursorIndexOfCmsDataKey) ? null : _cursor.getString(_cursorIndexOfCmsDataKey));
      _item.setId(_cursor.getInt(_cursorIndexOfId));
      _item.setCustLevel(_cursor.getInt(_cursorIndexOfCustLevel));
      _item.setClusterType(_cursor.getInt(_cursorIndexOfClusterType));
      _item.setCatId(_cursor.isNull(_cursorIndexOfCatId) ? null : _cursor.getString(_cursorIndexOfCatId));
      _result.add(_item);
    }
    return _result;
  }

  // The entity stores only strings, ints and booleans, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
