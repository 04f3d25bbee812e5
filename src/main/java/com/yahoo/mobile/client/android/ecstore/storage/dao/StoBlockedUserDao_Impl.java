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
import com.yahoo.mobile.client.android.ecstore.models.StoBlockedUser;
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
public final class StoBlockedUserDao_Impl implements StoBlockedUserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StoBlockedUser> __insertionAdapterOfStoBlockedUser;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public StoBlockedUserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStoBlockedUser = new EntityInsertionAdapter<StoBlockedUser>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `blockedUser` (`ecid`) VALUES (?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final StoBlockedUser entity) {
        if (entity.getEcid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getEcid());
        }
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM blockedUser";
        return _query;
      }
    };
  }

  @Override
  public void insertBlockedUser(final StoBlockedUser user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStoBlockedUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public List<StoBlockedUser> getAllBlockedUsers() {
    final String _sql = "SELECT * FROM blockedUser";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEcid = CursorUtil.getColumnIndexOrThrow(_cursor, "ecid");
      final List<StoBlockedUser> _result = new ArrayList<StoBlockedUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StoBlockedUser _item;
        final String _tmpEcid;
        if (_cursor.isNull(_cursorIndexOfEcid)) {
          _tmpEcid = null;
        } else {
          _tmpEcid = _cursor.getString(_cursorIndexOfEcid);
        }
        _item = new StoBlockedUser(_tmpEcid);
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
