package com.yahoo.mobile.client.android.ecstore.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import com.yahoo.mobile.client.android.ecstore.models.DraftProductReview
import com.yahoo.mobile.client.android.ecstore.storage.dao.DraftProductReviewDao

/**
 * Drafts of product reviews.
 */
@Database(
    entities = [
        DraftProductReview::class
    ],
    version = 1, exportSchema = false
)
abstract class DraftReviewDatabase : RoomDatabase() {
    abstract fun draftProductReviewDao(): DraftProductReviewDao
}
