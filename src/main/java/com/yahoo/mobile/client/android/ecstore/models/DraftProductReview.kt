/*
 * Saves an unsent product review as a Room row that can also be passed as a Parcelable.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.os.Parcelable
import androidx.room.Entity
import kotlinx.parcelize.Parcelize

/**
 * The composite key allows at most one draft for each guid and productId pair.
 */
@Entity(
    tableName = "draftProductReview",
    primaryKeys = ["guid", "productId"]
)
@Parcelize
data class DraftProductReview(
    val guid: String,
    val productId: String,
    val description: String,
    val reviewPoint: Float,
    val createdAt: Long
) : Parcelable
