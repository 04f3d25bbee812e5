package com.yahoo.mobile.client.android.ecstore.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecstore.models.DraftProductReview

/**
 * Product reviews the user started but did not send, one per account and product.
 */
@Dao
interface DraftProductReviewDao {

    /**
     * A newer draft of the same account and product replaces the older one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertProductReview(draft: DraftProductReview)

    @Query("DELETE FROM draftProductReview WHERE guid = :accountId AND productId = :productId")
    fun removeProductReview(accountId: String, productId: String)

    /**
     * Removes the account's drafts created before [timestamp] (ms).
     */
    @Query("DELETE FROM draftProductReview WHERE guid = :accountId AND createdAt < :timestamp")
    fun removeOutdatedProductReviews(accountId: String, timestamp: Long)
}
