/*
 * Parcelable map from space type to a Long space id, filled through Builder and read with
 * getSpaceId.
 */
package com.yahoo.mobile.client.android.mbox.model

import android.os.Parcelable

import androidx.annotation.Keep

import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class MboxSpaceIdConfig(
    val spaceIds: Map<MboxSpaceType, Long>
) : Parcelable {

    /**
     * Throws IllegalStateException, rather than returning null, when the type has no entry.
     */
    fun getSpaceId(type: MboxSpaceType): Long =
        spaceIds[type] ?: throw IllegalStateException("Can't find spaceId for ${type.name}")

    class Builder {
        private val spaceIds = mutableMapOf<MboxSpaceType, Long>()

        fun setSpaceId(type: MboxSpaceType, value: Long): Builder {
            spaceIds[type] = value
            return this
        }

        // Entries from the given map replace any existing value for the same type.
        fun setSpaceIds(spaceIds: Map<MboxSpaceType, Long>): Builder {
            this.spaceIds.putAll(spaceIds)
            return this
        }

        fun build(): MboxSpaceIdConfig {
            return MboxSpaceIdConfig(spaceIds)
        }
    }
}
