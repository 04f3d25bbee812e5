/*
 * Stores order entities in the AucMyOrders table through Room and reads them back one page at a
 * time. Writes use three paths: an INSERT OR REPLACE adapter, an UPDATE adapter matched on
 * orderId, and a shared DELETE statement, and each runs in its own transaction. The order object
 * is stored as JSON text by one converter instance. The write binders and the paging reader both
 * use that instance, so the two directions must stay symmetric. deleteAll and insertAll are
 * blocking and assert they are not inside a suspending transaction, while updateOrder runs as a
 * suspend call through CoroutinesRoom.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.mobile.client.android.ecauction.database.AucOrderEntityConverter;
import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity;
import com.yahoo.mobile.client.android.ecauction.models.AucOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AucMyOrdersDao_Impl implements AucMyOrdersDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AucOrderEntity> __insertionAdapterOfAucOrderEntity;

  // The insert binder, the update binder and the paging reader all share this one instance. A row
  // written with orderToJsonText must come back non-null from fromJsonText, or the page load
  // throws.
  private final AucOrderEntityConverter aucOrderEntityConverter = new AucOrderEntityConverter();

  private final EntityDeletionOrUpdateAdapter<AucOrderEntity> __updateAdapterOfAucOrderEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AucMyOrdersDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds the eight columns in the order the INSERT lists them. OR REPLACE means a row that
    // conflicts on a key is deleted and replaced, so the insert does not abort.
    this.__insertionAdapterOfAucOrderEntity = new EntityInsertionAdapter<AucOrderEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `AucMyOrders` (`orderId`,`paymentType`,`paymentStatus`,`shippingType`,`shippingStatus`,`order_json_text`,`escrowStatus`,`archive`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AucOrderEntity entity) {
        // The five type and status columns use bindString with no null branch, unlike columns 6
        // and 7. Their getters are expected to return non-null values.
        statement.bindString(1, entity.getOrderId());
        statement.bindString(2, entity.getPaymentType());
        statement.bindString(3, entity.getPaymentStatus());
        statement.bindString(4, entity.getShippingType());
        statement.bindString(5, entity.getShippingStatus());
        // A null JSON result is stored as SQL NULL. The paging reader later requires the converted
        // order to be non-null, so such a row cannot be read back.
        final String _tmp = aucOrderEntityConverter.orderToJsonText(entity.getOrder());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        if (entity.getEscrowStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEscrowStatus());
        }
        // Booleans are stored as INTEGER 1 or 0, and the reader treats any nonzero value as true.
        final int _tmp_1 = entity.getArchive() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
      }
    };
    // Binds the same eight columns as the insert, plus a ninth parameter for the WHERE clause.
    this.__updateAdapterOfAucOrderEntity = new EntityDeletionOrUpdateAdapter<AucOrderEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR REPLACE `AucMyOrders` SET `orderId` = ?,`paymentType` = ?,`paymentStatus` = ?,`shippingType` = ?,`shippingStatus` = ?,`order_json_text` = ?,`escrowStatus` = ?,`archive` = ? WHERE `orderId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AucOrderEntity entity) {
        statement.bindString(1, entity.getOrderId());
        statement.bindString(2, entity.getPaymentType());
        statement.bindString(3, entity.getPaymentStatus());
        statement.bindString(4, entity.getShippingType());
        statement.bindString(5, entity.getShippingStatus());
        final String _tmp = aucOrderEntityConverter.orderToJsonText(entity.getOrder());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        if (entity.getEscrowStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEscrowStatus());
        }
        final int _tmp_1 = entity.getArchive() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        // The WHERE key repeats the entity's own orderId, the same value written to SET. This
        // adapter therefore cannot move a row to a different orderId.
        statement.bindString(9, entity.getOrderId());
      }
    };
    // The statement is compiled once and handed out by acquire and release, so repeated deleteAll
    // calls do not recompile it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM AucMyOrders";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Fails if called from inside a coroutine-based transaction on this database.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      // The transaction sits inside the try whose finally releases the statement. The statement
      // goes back for reuse even if beginTransaction or the delete throws.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        // If success is not marked, endTransaction rolls the delete back.
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insertAll(final List<AucOrderEntity> orders) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so a failure partway through rolls back the
      // entire batch.
      __insertionAdapterOfAucOrderEntity.insert(orders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Loads pages by LIMIT and OFFSET over the whole table. Passing the table name lets the source
  // be invalidated when AucMyOrders changes. The query has no ORDER BY, so row order is whatever
  // SQLite returns.
  @Override
  public PagingSource<Integer, AucOrderEntity> pagingSource() {
    final String _sql = "SELECT * FROM AucMyOrders";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new LimitOffsetPagingSource<AucOrderEntity>(_statement, __db, "AucMyOrders") {
      @Override
      @NonNull
      protected List<AucOrderEntity> convertRows(@NonNull final Cursor cursor) {
        // Column indexes are looked up by name once per page, not once per row.
        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
        final int _cursorIndexOfPaymentType = CursorUtil.getColumnIndexOrThrow(cursor, "paymentType");
        final int _cursorIndexOfPaymentStatus = CursorUtil.getColumnIndexOrThrow(cursor, "paymentStatus");
        final int _cursorIndexOfShippingType = CursorUtil.getColumnIndexOrThrow(cursor, "shippingType");
        final int _cursorIndexOfShippingStatus = CursorUtil.getColumnIndexOrThrow(cursor, "shippingStatus");
        final int _cursorIndexOfOrderJsonText = CursorUtil.getColumnIndexOrThrow(cursor, "order_json_text");
        final int _cursorIndexOfEscrowStatus = CursorUtil.getColumnIndexOrThrow(cursor, "escrowStatus");
        final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(cursor, "archive");
        final List<AucOrderEntity> _result = new ArrayList<AucOrderEntity>(cursor.getCount());
        while (cursor.moveToNext()) {
          final AucOrderEntity _item;
          final String _tmpOrderId;
          _tmpOrderId = cursor.getString(_cursorIndexOfOrderId);
          final String _tmpPaymentType;
          _tmpPaymentType = cursor.getString(_cursorIndexOfPaymentType);
          final String _tmpPaymentStatus;
          _tmpPaymentStatus = cursor.getString(_cursorIndexOfPaymentStatus);
          final String _tmpShippingType;
          _tmpShippingType = cursor.getString(_cursorIndexOfShippingType);
          final String _tmpShippingStatus;
          _tmpShippingStatus = cursor.getString(_cursorIndexOfShippingStatus);
          final String _tmpOrderJsonText;
          // The binders can write NULL into order_json_text, so NULL is read as a null string
          // before conversion.
          if (cursor.isNull(_cursorIndexOfOrderJsonText)) {
            _tmpOrderJsonText = null;
          } else {
            _tmpOrderJsonText = cursor.getString(_cursorIndexOfOrderJsonText);
          }
          final AucOrder _tmpOrder;
          _tmpOrder = aucOrderEntityConverter.fromJsonText(_tmpOrderJsonText);
          // AucOrderEntity needs a non-null order, so a row whose JSON converts to null aborts the
          // whole page load with this exception.
          if (_tmpOrder == null) {
            throw new IllegalStateException("Expected NON-NULL 'com.yahoo.mobile.client.android.ecauction.models.AucOrder', but it was NULL.");
          }
          final String _tmpEscrowStatus;
          if (cursor.isNull(_cursorIndexOfEscrowStatus)) {
            _tmpEscrowStatus = null;
          } else {
            _tmpEscrowStatus = cursor.getString(_cursorIndexOfEscrowStatus);
          }
          final boolean _tmpArchive;
          final int _tmp;
          _tmp = cursor.getInt(_cursorIndexOfArchive);
          // Any nonzero integer counts as archived, which matches the 1 or 0 the binders write.
          _tmpArchive = _tmp != 0;
          _item = new AucOrderEntity(_tmpOrderId,_tmpPaymentType,_tmpPaymentStatus,_tmpShippingType,_tmpShippingStatus,_tmpOrder,_tmpEscrowStatus,_tmpArchive);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  @Override
  public Object updateOrder(final AucOrderEntity orderEntity,
      final Continuation<? super Unit> continuation) {
    // The true flag runs the callable as a transactional operation within the suspend call. handle
    // returns the number of affected rows, but that count is discarded. An entity with no matching
    // orderId updates nothing and still completes with Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfAucOrderEntity.handle(orderEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns an empty list because the converter is created directly as a field and is not supplied
  // through the database.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
