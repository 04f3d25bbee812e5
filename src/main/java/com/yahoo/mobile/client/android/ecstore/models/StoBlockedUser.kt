/*
 * Room entity for the table blockedUser, keyed by ecid, and Parcelable through the Parcelize
 * plugin.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.os.Parcelable
import androidx.room.Entity
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(
    tableName = "blockedUser",
    primaryKeys = ["ecid"],
)
data class StoBlockedUser(
    val ecid: String
) : Parcelable
