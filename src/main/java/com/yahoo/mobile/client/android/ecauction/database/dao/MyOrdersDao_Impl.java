/*
 * Implements the order DAO against a RoomDatabase by pairing fixed SQL with code that binds
 * entities to statements and reads rows from cursors. Each AucOrder is stored as JSON text made by
 * the OrderEntityConverter held in a field, and the same converter turns that text back into an
 * AucOrder when pages are read. Each of the three writes runs inside a database transaction, so a
 * failure part way leaves the table as it was. The next-index read closes its cursor and releases
 * its query in a finally block.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.mobile.client.android.ecauction.database.OrderEntityConverter;
import com.yahoo.mobile.client.android.ecauction.database.entity.OrderEntity;
import com.yahoo.mobile.client.android.ecauction.models.AucOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyOrdersDao_Impl implements MyOrdersDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OrderEntity> __insertionAdapterOfOrderEntity;

  // One converter instance serves inserts, updates and paged reads, so every row is written and
  // read with the same JSON mapping.
  private final OrderEntityConverter __orderEntityConverter = new OrderEntityConverter();

  private final EntityDeletionOrUpdateAdapter<OrderEntity> __updateAdapterOfOrderEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MyOrdersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the three columns in the order of the INSERT placeholders; a null id or null JSON text
    // is stored as SQL NULL. OR REPLACE means a row that clashes with an existing key is removed
    // and the new one written in its place.
    this.__insertionAdapterOfOrderEntity = new EntityInsertionAdapter<OrderEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MyOrders` (`orderId`,`order_json_text`,`indexInResponse`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderEntity value) {
        if (value.getOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderId());
        }
        final String _tmp = __orderEntityConverter.orderToJsonText(value.getOrder());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getIndexInResponse());
      }
    };
    // The update finds the row by orderId, so placeholder 4 repeats the id bound at 1; the id
    // itself cannot be changed this way, and an entity whose id matches no row updates nothing.
    this.__updateAdapterOfOrderEntity = new EntityDeletionOrUpdateAdapter<OrderEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `MyOrders` SET `orderId` = ?,`order_json_text` = ?,`indexInResponse` = ? WHERE `orderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderEntity value) {
        if (value.getOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderId());
        }
        final String _tmp = __orderEntityConverter.orderToJsonText(value.getOrder());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getIndexInResponse());
        if (value.getOrderId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrderId());
        }
      }
    };
    // One DELETE statement reused across calls: acquire hands out the cached statement, or a new
    // one if it is in use, and release returns it for reuse.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MyOrders";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<OrderEntity> ordersEntity) {
    // Checks first that the caller is not inside a suspending transaction, then writes the whole
    // list in one transaction so either every row is stored or none is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderEntity.insert(ordersEntity);
      // Marking success before endTransaction is what commits; if insert throws, this line is
      // skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOrder(final OrderEntity ordersEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfOrderEntity.handle(ordersEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only in finally, after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int getNextIndex() {
    // MAX over an empty table gives NULL and NULL + 1 stays NULL, yet the aggregate still yields
    // one row, so moveToFirst succeeds and the value comes from reading a NULL column, not from
    // the else branch. With stored indexes 0, 1 and 2 the query gives 3.
    final String _sql = "SELECT MAX(indexInResponse) + 1 FROM MyOrders";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Closing the cursor and releasing the pooled query sit in finally so neither is left open
      // when reading fails.
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, OrderEntity> queryPagedOrders() {
    final String _sql = "SELECT * FROM MyOrders ORDER BY indexInResponse ASC";
    // The query object is acquired once and shared by every data source this factory creates; each
    // data source is tied to the MyOrders table and reads pages of rows by limit and offset in
    // ascending indexInResponse order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, OrderEntity>() {
      @Override
      public LimitOffsetDataSource<OrderEntity> create() {
        return new LimitOffsetDataSource<OrderEntity>(__db, _statement, false, true, "MyOrders") {
          @Override
          protected List<OrderEntity> convertRows(Cursor cursor) {
            // Column positions are looked up by name once per page, and a missing column throws
            // instead of reading the wrong data.
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
            final int _cursorIndexOfOrderJsonText = CursorUtil.getColumnIndexOrThrow(cursor, "order_json_text");
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
            final List<OrderEntity> _result = new ArrayList<OrderEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final String _tmpOrderId;
              if (cursor.isNull(_cursorIndexOfOrderId)) {
                _tmpOrderId = null;
              } else {
                _tmpOrderId = cursor.getString(_cursorIndexOfOrderId);
              }
              final AucOrder _tmpOrder;
              final String _tmp;
              if (cursor.isNull(_cursorIndexOfOrderJsonText)) {
                _tmp = null;
              } else {
                _tmp = cursor.getString(_cursorIndexOfOrderJsonText);
              }
              // NULL JSON text reaches the converter as null, and whatever it returns for that
              // case becomes the order on the entity.
              _tmpOrder = __orderEntityConverter.fromJsonText(_tmp);
              final OrderEntity _item;
              // The constructor takes only the id and the order, so indexInResponse is set
              // afterwards from its own column.
              _item = new OrderEntity(_tmpOrderId,_tmpOrder);
              final int _tmpIndexInResponse;
              _tmpIndexInResponse = cursor.getInt(_cursorIndexOfIndexInResponse);
              _item.setIndexInResponse(_tmpIndexInResponse);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Lists no extra converter classes; the converter this DAO uses is created in its own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
