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
import com.yahoo.mobile.client.android.ecstore.models.TempCoupon;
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
public final class TempCouponDao_Impl implements TempCouponDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TempCoupon> __insertionAdapterOfTempCoupon;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllCoupons;

  public TempCouponDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTempCoupon = new EntityInsertionAdapter<TempCoupon>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `tempCoupon` (`couponId`,`activityId`,`title`,`storeId`,`description`,`activityStartTime`,`activityEndTime`,`validityStartTime`,`validityEndTime`,`money`,`shoppingPrice`,`subType`,`link`,`imageUrl`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TempCoupon entity) {
        if (entity.getCouponId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCouponId());
        }
        if (entity.getActivityId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getActivityId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTitle());
        }
        if (entity.getStoreId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getStoreId());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDescription());
        }
        if (entity.getActivityStartTime() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getActivityStartTime());
        }
        if (entity.getActivityEndTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getActivityEndTime());
        }
        if (entity.getValidityStartTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getValidityStartTime());
        }
        if (entity.getValidityEndTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getValidityEndTime());
        }
        if (entity.getMoney() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getMoney());
        }
        if (entity.getShoppingPrice() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getShoppingPrice());
        }
        if (entity.getSubType() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSubType());
        }
        if (entity.getLink() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getLink());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getImageUrl());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getStatus());
        }
      }
    };
    this.__preparedStmtOfRemoveAllCoupons = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM tempCoupon";
        return _query;
      }
    };
  }

  @Override
  public void addCoupon(final TempCoupon coupon) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTempCoupon.insert(coupon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllCoupons() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllCoupons.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemoveAllCoupons.release(_stmt);
    }
  }

  @Override
  public List<TempCoupon> getCoupons() {
    final String _sql = "SELECT * FROM tempCoupon";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCouponId = CursorUtil.getColumnIndexOrThrow(_cursor, "couponId");
      final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfActivityStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activityStartTime");
      final int _cursorIndexOfActivityEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activityEndTime");
      final int _cursorIndexOfValidityStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "validityStartTime");
      final int _cursorIndexOfValidityEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "validityEndTime");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
      final int _cursorIndexOfShoppingPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "shoppingPrice");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<TempCoupon> _result = new ArrayList<TempCoupon>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TempCoupon _item;
        final String _tmpCouponId;
        if (_cursor.isNull(_cursorIndexOfCouponId)) {
          _tmpCouponId = null;
        } else {
          _tmpCouponId = _cursor.getString(_cursorIndexOfCouponId);
        }
        final String _tmpActivityId;
        if (_cursor.isNull(_cursorIndexOfActivityId)) {
          _tmpActivityId = null;
        } else {
          _tmpActivityId = _cursor.getString(_cursorIndexOfActivityId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpStoreId;
        if (_cursor.isNull(_cursorIndexOfStoreId)) {
          _tmpStoreId = null;
        } else {
          _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpActivityStartTime;
        if (_cursor.isNull(_cursorIndexOfActivityStartTime)) {
          _tmpActivityStartTime = null;
        } else {
          _tmpActivityStartTime = _cursor.getString(_cursorIndexOfActivityStartTime);
        }
        final String _tmpActivityEndTime;
        if (_cursor.isNull(_cursorIndexOfActivityEndTime)) {
          _tmpActivityEndTime = null;
        } else {
          _tmpActivityEndTime = _cursor.getString(_cursorIndexOfActivityEndTime);
        }
        final String _tmpValidityStartTime;
        if (_cursor.isNull(_cursorIndexOfValidityStartTime)) {
          _tmpValidityStartTime = null;
        } else {
          _tmpValidityStartTime = _cursor.getString(_cursorIndexOfValidityStartTime);
        }
        final String _tmpValidityEndTime;
        if (_cursor.isNull(_cursorIndexOfValidityEndTime)) {
          _tmpValidityEndTime = null;
        } else {
          _tmpValidityEndTime = _cursor.getString(_cursorIndexOfValidityEndTime);
        }
        final String _tmpMoney;
        if (_cursor.isNull(_cursorIndexOfMoney)) {
          _tmpMoney = null;
        } else {
          _tmpMoney = _cursor.getString(_cursorIndexOfMoney);
        }
        final String _tmpShoppingPrice;
        if (_cursor.isNull(_cursorIndexOfShoppingPrice)) {
          _tmpShoppingPrice = null;
        } else {
          _tmpShoppingPrice = _cursor.getString(_cursorIndexOfShoppingPrice);
        }
        final String _tmpSubType;
        if (_cursor.isNull(_cursorIndexOfSubType)) {
          _tmpSubType = null;
        } else {
          _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        }
        final String _tmpLink;
        if (_cursor.isNull(_cursorIndexOfLink)) {
          _tmpLink = null;
        } else {
          _tmpLink = _cursor.getString(_cursorIndexOfLink);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item = new TempCoupon(_tmpCouponId,_tmpActivityId,_tmpTitle,_tmpStoreId,_tmpDescription,_tmpActivityStartTime,_tmpActivityEndTime,_tmpValidityStartTime,_tmpValidityEndTime,_tmpMoney,_tmpShoppingPrice,_tmpSubType,_tmpLink,_tmpImageUrl,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getCouponIds() {
    final String _sql = "SELECT couponId FROM tempCoupon";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getCouponLinks() {
    final String _sql = "SELECT link FROM tempCoupon";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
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
