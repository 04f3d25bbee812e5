package com.yahoo.mobile.client.android.ecstore.storage.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.yahoo.mobile.client.android.ecstore.models.TempStoreCollection;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class TempStoreCollectionDao_Impl implements TempStoreCollectionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TempStoreCollection> __insertionAdapterOfTempStoreCollection;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllStoreCollections;

  public TempStoreCollectionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTempStoreCollection = new EntityInsertionAdapter<TempStoreCollection>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `tempStoreCollection` (`storeId`) VALUES (?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TempStoreCollection entity) {
        if (entity.getStoreId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getStoreId());
        }
      }
    };
    this.__preparedStmtOfRemoveAllStoreCollections = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM tempStoreCollection";
        return _query;
      }
    };
  }

  @Override
  public void addStoreCollection(final TempStoreCollection storeCollection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTempStoreCollection.insert(storeCollection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllStoreCollections() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllStoreCollections.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemoveAllStoreCollections.release(_stmt);
    }
  }

  @Override
  public List<TempStoreCollection> getStoreCollections() {
    final String _sql = "SELECT * FROM tempStoreCollection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
      final List<TempStoreCollection> _result = new ArrayList<TempStoreCollection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TempStoreCollection _item;
        final String _tmpStoreId;
        if (_cursor.isNull(_cursorIndexOfStoreId)) {
          _tmpStoreId = null;
        } else {
          _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
        }
        _item = new TempStoreCollection(_tmpStoreId);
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
