/*
 * Room DAO for the bid listing table: rows are inserted in batches, patched with live bid data,
 * and read back in response order as a paging source.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecauction.database.entity.BidListingEntity

@Dao
interface BidListingDao {

    /**
     * Gives the position after the highest stored index; if the highest is 4, this returns 5. On
     * an empty table MAX yields NULL, so the sum is NULL too.
     */
    @Query("SELECT MAX(indexInResponse) + 1 FROM BidListings")
    fun getNextIndex(): Int

    /**
     * The WHERE clause changes a listing only while its listing_state_code is -1; rows that
     * already have another state keep their values, and an unknown listingId changes nothing.
     */
    @Query("""
        UPDATE BidListings 
        SET 
        end_time = :endTime, 
        bids = :totalBids, 
        price = :currentPrice, 
        my_price = :myLastBidPrice, 
        highest_bidder_ecid = :highestBidderEcid, 
        highest_bidder_nickname = :highestBidderNickname, 
        highest_bidder_rating = :highestBidderRating, 
        won_bidder_ecid = :wonBidderEcid, 
        won_bidder_nickname = :wonBidderNickname, 
        won_bidder_rating = :wonBidderRating,
        listing_state_code = :bidStatusCode, 
        listing_state_text = :bidStatusText, 
        listing_state_dueTs = :bidStatusDueTs,
        listing_state_orderId = :bidStatusOrderId 
        WHERE listing_id = :listingId AND listing_state_code = -1
        """)
    fun update(
        listingId: String,
        endTime: Long,
        totalBids: Int,
        currentPrice: Double,
        myLastBidPrice: Double,
        highestBidderEcid: String?,
        highestBidderNickname: String?,
        highestBidderRating: Int?,
        wonBidderEcid: String?,
        wonBidderNickname: String?,
        wonBidderRating: Int?,
        bidStatusCode: Int?,
        bidStatusText: String?,
        bidStatusDueTs: Long?,
        bidStatusOrderId: String?)

    @Query("DELETE FROM BidListings")
    fun deleteAll()

    /**
     * A row that conflicts on a key or unique constraint is replaced rather than failing the
     * batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<BidListingEntity>)

    /**
     * Despite its name, this applies no bid type filter and returns every row ordered by
     * indexInResponse.
     */
    @Query("SELECT * FROM BidListings ORDER BY indexInResponse ASC")
    fun queryPageByBidType(): DataSource.Factory<Int, BidListingEntity>
}
