package com.yahoo.mobile.client.android.ecstore.models

import androidx.room.Entity

/**
 * TrackedCategory tracks the viewing history of categories.
 */
@Entity(primaryKeys = ["userId", "categoryId"])
data class TrackedCategory(
    val userId: String,
    val categoryId: String,
    val categoryName: String,
    val viewedCount: Int,
    val updatedAt: Long,
)
