/*
 * Stores and reads auction bid listings in the BidListings table through Room. insertAll writes
 * whole entities and flattens the nested seller, highest bidder, won bidder and status objects
 * into prefixed columns. queryPageByBidType rebuilds those objects from the same columns for a
 * paged list ordered by indexInResponse. update rewrites only the bid-progress columns of rows
 * still in state code -1, deleteAll empties the table, and getNextIndex gives the position after
 * the current highest indexInResponse. Write statements are built once per instance and shared, so
 * each method acquires one and releases it in a finally block.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.mobile.client.android.ecauction.database.entity.BidListingEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BidListingDao_Impl implements BidListingDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT query and the binding of one entity's 22 column values; the column order in
   * the query must match the index numbers used in bind, or values land in the wrong columns.
   */
  private final EntityInsertionAdapter<BidListingEntity> __insertionAdapterOfBidListingEntity;

  /**
   * Shared statements are reused across calls; a method that acquires one must release it so the
   * next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Takes fifteen placeholders: the fourteen SET values in query order, then the listing id for
   * the WHERE clause.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public BidListingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBidListingEntity = new EntityInsertionAdapter<BidListingEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that collides with an existing key replace that row
        // instead of failing. nullif(?, 0) turns a bound id of 0 into NULL, so an entity with id 0
        // is written with a NULL id, while id 7 is written as 7.
        return "INSERT OR REPLACE INTO `BidListings` (`indexInResponse`,`id`,`listing_id`,`title`,`end_time`,`bids`,`price`,`img_url`,`qty`,`my_price`,`seller_ecid`,`seller_screen_name`,`highest_bidder_ecid`,`highest_bidder_nickname`,`highest_bidder_rating`,`won_bidder_ecid`,`won_bidder_nickname`,`won_bidder_rating`,`listing_state_code`,`listing_state_text`,`listing_state_dueTs`,`listing_state_orderId`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BidListingEntity value) {
        // Index 1 is indexInResponse and index 2 is id, matching the column list; reordering the
        // query means renumbering every bind below.
        stmt.bindLong(1, value.getIndexInResponse());
        stmt.bindLong(2, value.getId());
        if (value.getBidListingId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBidListingId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        stmt.bindLong(5, value.getEndTime());
        stmt.bindLong(6, value.getTotalBids());
        stmt.bindDouble(7, value.getCurrentPrice());
        if (value.getImageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImageUrl());
        }
        stmt.bindLong(9, value.getQuantity());
        stmt.bindDouble(10, value.getMyLastBidPrice());
        // A null seller binds both seller columns as NULL. On reading, a row with both NULL gives
        // a null Seller, so a Seller whose ecid and screen name are both null comes back as null,
        // not as an empty object.
        final BidListingEntity.Seller _tmpSeller = value.getSeller();
        if (_tmpSeller != null) {
          if (_tmpSeller.getEcid() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpSeller.getEcid());
          }
          if (_tmpSeller.getScreenName() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpSeller.getScreenName());
          }
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
        // Bidder columns are ecid, nickname, then rating as an integer; a null bidder leaves all
        // three NULL. A non-null bidder always writes its rating, so its row is never read back as
        // a null bidder.
        final BidListingEntity.Bidder _tmpHighestBidder = value.getHighestBidder();
        if (_tmpHighestBidder != null) {
          if (_tmpHighestBidder.getEcid() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpHighestBidder.getEcid());
          }
          if (_tmpHighestBidder.getNickname() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpHighestBidder.getNickname());
          }
          stmt.bindLong(15, _tmpHighestBidder.getRating());
        } else {
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
        }
        // Uses the same layout as the highest bidder, in columns 16 to 18.
        final BidListingEntity.Bidder _tmpWonBidder = value.getWonBidder();
        if (_tmpWonBidder != null) {
          if (_tmpWonBidder.getEcid() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpWonBidder.getEcid());
          }
          if (_tmpWonBidder.getNickname() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpWonBidder.getNickname());
          }
          stmt.bindLong(18, _tmpWonBidder.getRating());
        } else {
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
        }
        // The code is always written when a status exists, so such a row always reads back with a
        // status; dueTs and orderId are boxed and become NULL when absent.
        final BidListingEntity.BidListingStatus _tmpStatus = value.getStatus();
        if (_tmpStatus != null) {
          stmt.bindLong(19, _tmpStatus.getCode());
          if (_tmpStatus.getText() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpStatus.getText());
          }
          if (_tmpStatus.getDueTs() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindLong(21, _tmpStatus.getDueTs());
          }
          if (_tmpStatus.getOrderId() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpStatus.getOrderId());
          }
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row is removed.
        final String _query = "DELETE FROM BidListings";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows whose listing_state_code is exactly -1 change; a row with another code, or
        // with a NULL code, is left as is, because NULL = -1 is not true in SQL. Title, image,
        // quantity, seller, id and indexInResponse are not touched.
        final String _query = "\n"
                + "        UPDATE BidListings \n"
                + "        SET \n"
                + "        end_time = ?, \n"
                + "        bids = ?, \n"
                + "        price = ?, \n"
                + "        my_price = ?, \n"
                + "        highest_bidder_ecid = ?, \n"
                + "        highest_bidder_nickname = ?, \n"
                + "        highest_bidder_rating = ?, \n"
                + "        won_bidder_ecid = ?, \n"
                + "        won_bidder_nickname = ?, \n"
                + "        won_bidder_rating = ?,\n"
                + "        listing_state_code = ?, \n"
                + "        listing_state_text = ?, \n"
                + "        listing_state_dueTs = ?,\n"
                + "        listing_state_orderId = ? \n"
                + "        WHERE listing_id = ? AND listing_state_code = -1\n"
                + "        ";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because no type converters are needed: every column holds a number or a
   * string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts all rows in one transaction. If any insert throws, setTransactionSuccessful is skipped
   * and endTransaction rolls back, so no part of the list is kept. An empty list opens and commits
   * a transaction that writes nothing.
   */
  @Override
  public void insertAll(final List<BidListingEntity> bidListings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBidListingEntity.insert(bidListings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the fourteen SET values in query order, then binds the listing id last as parameter 15,
   * even though it is the first argument, because its placeholder sits in the WHERE clause. A null
   * string or boxed argument stores NULL in its column. A null listingID binds NULL, and
   * listing_id = NULL matches no row, so nothing changes. The count of affected rows is discarded.
   */
  @Override
  public void update(final String listingID, final long endTime, final int numOfBid,
                     final double currentPrice, final double myLastBidPrice,
                     final String bidderId, final String bidderName, final Integer bidderRating,
                     final String wonBidderId, final String wonBidderName,
                     final Integer wonBidderRating,
                     final Integer statusCode, final String statusText,
                     final Long statusDueTs, final String statusOrderId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, endTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, numOfBid);
    _argIndex = 3;
    _stmt.bindDouble(_argIndex, currentPrice);
    _argIndex = 4;
    _stmt.bindDouble(_argIndex, myLastBidPrice);
    _argIndex = 5;
    if (bidderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bidderId);
    }
    _argIndex = 6;
    if (bidderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bidderName);
    }
    _argIndex = 7;
    if (bidderRating == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, bidderRating);
    }
    _argIndex = 8;
    if (wonBidderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, wonBidderId);
    }
    _argIndex = 9;
    if (wonBidderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, wonBidderName);
    }
    _argIndex = 10;
    if (wonBidderRating == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, wonBidderRating);
    }
    _argIndex = 11;
    if (statusCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, statusCode);
    }
    _argIndex = 12;
    if (statusText == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, statusText);
    }
    _argIndex = 13;
    if (statusDueTs == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, statusDueTs);
    }
    _argIndex = 14;
    if (statusOrderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, statusOrderId);
    }
    _argIndex = 15;
    if (listingID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, listingID);
    }
    // Runs the statement inside a transaction. Release comes after endTransaction in the finally
    // block, so the shared statement is returned even when execution throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  /**
   * Removes every listing in one transaction, using the shared DELETE statement and releasing it
   * in the finally block.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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

  /**
   * Acquires the query once and shares it with every data source the factory creates. Each
   * LimitOffsetDataSource pages through the query with LIMIT and OFFSET. Because it watches the
   * BidListings table, the data source can be invalidated when that table changes, and the pager
   * then builds a new one. Ordering by indexInResponse keeps pages in the order the rows were
   * numbered on insert.
   */
  @Override
  public DataSource.Factory<Integer, BidListingEntity> queryPageByBidType() {
    final String _sql = "SELECT * FROM BidListings ORDER BY indexInResponse ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, BidListingEntity>() {
      @Override
      public LimitOffsetDataSource<BidListingEntity> create() {
        return new LimitOffsetDataSource<BidListingEntity>(__db, _statement, false, true, new String[]{"BidListings"}) {
          @Override
          protected List<BidListingEntity> convertRows(Cursor cursor) {
            // Looks up column positions by name once per page instead of relying on SELECT *
            // order; a missing column throws rather than reading the wrong data.
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfBidListingId = CursorUtil.getColumnIndexOrThrow(cursor, "listing_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(cursor, "end_time");
            final int _cursorIndexOfTotalBids = CursorUtil.getColumnIndexOrThrow(cursor, "bids");
            final int _cursorIndexOfCurrentPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "img_url");
            final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(cursor, "qty");
            final int _cursorIndexOfMyLastBidPrice = CursorUtil.getColumnIndexOrThrow(cursor, "my_price");
            final int _cursorIndexOfEcid = CursorUtil.getColumnIndexOrThrow(cursor, "seller_ecid");
            final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(cursor, "seller_screen_name");
            final int _cursorIndexOfEcid_1 = CursorUtil.getColumnIndexOrThrow(cursor, "highest_bidder_ecid");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(cursor, "highest_bidder_nickname");
            final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(cursor, "highest_bidder_rating");
            final int _cursorIndexOfEcid_2 = CursorUtil.getColumnIndexOrThrow(cursor, "won_bidder_ecid");
            final int _cursorIndexOfNickname_1 = CursorUtil.getColumnIndexOrThrow(cursor, "won_bidder_nickname");
            final int _cursorIndexOfRating_1 = CursorUtil.getColumnIndexOrThrow(cursor, "won_bidder_rating");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(cursor, "listing_state_code");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(cursor, "listing_state_text");
            final int _cursorIndexOfDueTs = CursorUtil.getColumnIndexOrThrow(cursor, "listing_state_dueTs");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "listing_state_orderId");
            // Sizes the list to the page's row count, so it does not grow while filling.
            final List<BidListingEntity> _result = new ArrayList<BidListingEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final BidListingEntity _item;
              final int _tmpId;
              _tmpId = cursor.getInt(_cursorIndexOfId);
              final String _tmpBidListingId;
              if (cursor.isNull(_cursorIndexOfBidListingId)) {
                _tmpBidListingId = null;
              } else {
                _tmpBidListingId = cursor.getString(_cursorIndexOfBidListingId);
              }
              final String _tmpTitle;
              if (cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              }
              final long _tmpEndTime;
              _tmpEndTime = cursor.getLong(_cursorIndexOfEndTime);
              final int _tmpTotalBids;
              _tmpTotalBids = cursor.getInt(_cursorIndexOfTotalBids);
              final double _tmpCurrentPrice;
              _tmpCurrentPrice = cursor.getDouble(_cursorIndexOfCurrentPrice);
              final String _tmpImageUrl;
              if (cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = cursor.getString(_cursorIndexOfImageUrl);
              }
              final int _tmpQuantity;
              _tmpQuantity = cursor.getInt(_cursorIndexOfQuantity);
              final double _tmpMyLastBidPrice;
              _tmpMyLastBidPrice = cursor.getDouble(_cursorIndexOfMyLastBidPrice);
              final BidListingEntity.Seller _tmpSeller;
              // Rebuilds a nested object only when at least one of its columns is not NULL; when
              // all are NULL the field stays null, which mirrors how bind writes a null object.
              if ( ! ((cursor.isNull(_cursorIndexOfEcid)) && (cursor.isNull(_cursorIndexOfScreenName)))) {
                final String _tmpEcid;
                if (cursor.isNull(_cursorIndexOfEcid)) {
                  _tmpEcid = null;
                } else {
                  _tmpEcid = cursor.getString(_cursorIndexOfEcid);
                }
                final String _tmpScreenName;
                if (cursor.isNull(_cursorIndexOfScreenName)) {
                  _tmpScreenName = null;
                } else {
                  _tmpScreenName = cursor.getString(_cursorIndexOfScreenName);
                }
                _tmpSeller = new BidListingEntity.Seller(_tmpEcid,_tmpScreenName);
              } else {
                _tmpSeller = null;
              }
              final BidListingEntity.Bidder _tmpHighestBidder;
              // Includes the rating column in the check, so a bidder whose ecid and nickname are
              // NULL but whose rating was written still comes back as a Bidder.
              if (!((cursor.isNull(_cursorIndexOfEcid_1)) && ((cursor.isNull(_cursorIndexOfNickname)) && (cursor.isNull(_cursorIndexOfRating))))) {
                final String _tmpEcid_1;
                if (cursor.isNull(_cursorIndexOfEcid_1)) {
                  _tmpEcid_1 = null;
                } else {
                  _tmpEcid_1 = cursor.getString(_cursorIndexOfEcid_1);
                }
                final String _tmpNickname;
                if (cursor.isNull(_cursorIndexOfNickname)) {
                  _tmpNickname = null;
                } else {
                  _tmpNickname = cursor.getString(_cursorIndexOfNickname);
                }
                final int _tmpRating;
                _tmpRating = cursor.getInt(_cursorIndexOfRating);
                _tmpHighestBidder = new BidListingEntity.Bidder(_tmpEcid_1,_tmpNickname,_tmpRating);
              } else {
                _tmpHighestBidder = null;
              }
              final BidListingEntity.Bidder _tmpWonBidder;
              if ( ! ((cursor.isNull(_cursorIndexOfEcid_2)) && ((cursor.isNull(_cursorIndexOfNickname_1)) && (cursor.isNull(_cursorIndexOfRating_1))))) {
                final String _tmpEcid_2;
                if (cursor.isNull(_cursorIndexOfEcid_2)) {
                  _tmpEcid_2 = null;
                } else {
                  _tmpEcid_2 = cursor.getString(_cursorIndexOfEcid_2);
                }
                final String _tmpNickname_1;
                if (cursor.isNull(_cursorIndexOfNickname_1)) {
                  _tmpNickname_1 = null;
                } else {
                  _tmpNickname_1 = cursor.getString(_cursorIndexOfNickname_1);
                }
                final int _tmpRating_1;
                _tmpRating_1 = cursor.getInt(_cursorIndexOfRating_1);
                _tmpWonBidder = new BidListingEntity.Bidder(_tmpEcid_2,_tmpNickname_1,_tmpRating_1);
              } else {
                _tmpWonBidder = null;
              }
              final BidListingEntity.BidListingStatus _tmpStatus;
              // Treats status as absent only when all four state columns are NULL; a row with just
              // a code, such as -1, yields a status with null text, due time and order id.
              if ( ! ((cursor.isNull(_cursorIndexOfCode)) && ((cursor.isNull(_cursorIndexOfText)) && ((cursor.isNull(_cursorIndexOfDueTs)) && (cursor.isNull(_cursorIndexOfOrderId)))))) {
                final int _tmpCode;
                _tmpCode = cursor.getInt(_cursorIndexOfCode);
                final String _tmpText;
                if (cursor.isNull(_cursorIndexOfText)) {
                  _tmpText = null;
                } else {
                  _tmpText = cursor.getString(_cursorIndexOfText);
                }
                final Long _tmpDueTs;
                if (cursor.isNull(_cursorIndexOfDueTs)) {
                  _tmpDueTs = null;
                } else {
                  _tmpDueTs = cursor.getLong(_cursorIndexOfDueTs);
                }
                final String _tmpOrderId;
                if (cursor.isNull(_cursorIndexOfOrderId)) {
                  _tmpOrderId = null;
                } else {
                  _tmpOrderId = cursor.getString(_cursorIndexOfOrderId);
                }
                _tmpStatus = new BidListingEntity.BidListingStatus(_tmpCode,_tmpText,_tmpDueTs,_tmpOrderId);
              } else {
                _tmpStatus = null;
              }
              // The constructor does not take indexInResponse, so it is set afterwards; without
              // this line every item would keep the entity's default index.
              _item = new BidListingEntity(_tmpId,_tmpBidListingId,_tmpTitle,_tmpEndTime,_tmpTotalBids,_tmpCurrentPrice,_tmpImageUrl,_tmpQuantity,_tmpMyLastBidPrice,_tmpSeller,_tmpHighestBidder,_tmpWonBidder,_tmpStatus);
              _item.setIndexInResponse(cursor.getInt(_cursorIndexOfIndexInResponse));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public int getNextIndex() {
    // With indices 0, 1 and 2 stored, this returns 3. On an empty table MAX is NULL, and so is
    // NULL + 1, yet the aggregate still returns that one row; the else branch covers only a cursor
    // with no row at all.
    final String _sql = "SELECT MAX(indexInResponse) + 1 FROM BidListings";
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
      // Closes the cursor and releases the query in the finally block, so both are freed even if
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
