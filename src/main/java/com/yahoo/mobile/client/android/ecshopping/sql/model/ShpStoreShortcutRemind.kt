package com.yahoo.mobile.client.android.ecshopping.sql.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.concurrent.TimeUnit

@Entity(
    tableName = ShpStoreShortcutRemind.TABLE_NAME,
)
class ShpStoreShortcutRemind(
    @PrimaryKey var storeId: String,
    var timestamps: String, // csv format
    var lastReminded: String?,
    var cancelCount: Int
) {
    companion object {
        const val TABLE_NAME = "StoreShortcutRemind"
        const val STORE_VISIT_THRESHOLD = 3
        const val REMINDER_CANCEL_THRESHOLD = 2

        private val STORE_VISIT_VALID_DURATION_IN_MILLIS = TimeUnit.DAYS.toMillis(7)
    }

    /**
     * Empty segments are skipped, and a segment like "abc" makes toLong throw.
     */
    fun getTimestampList() =
        timestamps.split(",").filter { it.isNotEmpty() }.map { it.toLong() }

    /**
     * remove timestamps which expired from [timestamps] field based on the given current time.
     *
     * @return true if timestamps expired, false otherwise.
     */
    fun removeExpiredTimestamps(now: Long): Boolean {
        val timestampList = getTimestampList()
        if (timestampList.isEmpty()) return false

        val builder = StringBuilder()
        var validCount = 0
        for (ts in timestampList) {
            // The comma goes in before the expiry test, so dropped entries can leave "a,,c" or
            // "a,". getTimestampList ignores the empty segments.
            if (builder.isNotEmpty()) {
                builder.append(',')
            }

            // An entry is kept only while it is under 7 days (604800000 ms) old, so one exactly 7
            // days old is dropped.
            if (now - ts < STORE_VISIT_VALID_DURATION_IN_MILLIS) {
                builder.append(ts)
                ++validCount
            }
        }
        timestamps = builder.toString()

        return timestampList.size != validCount
    }

    /**
     * to check if reminder should be shown or not.
     * reminder will show if these rule match:
     *   stored data already visited STORE_VISIT_THRESHOLD times
     *   and not cancel too many times (cancel count < REMINDER_CANCEL_THRESHOLD)
     *   and no popup in past 7 days
     */
    fun shouldShowReminder(now: Long): Boolean {
        // This counts the stored timestamps as they stand, so expired ones count unless
        // removeExpiredTimestamps ran first.
        return !isNeverShow() &&
                getTimestampList().size >= STORE_VISIT_THRESHOLD &&
                (lastReminded?.toLongOrNull()?.let {
                    now - it > STORE_VISIT_VALID_DURATION_IN_MILLIS
                } ?: true)
    }

    fun isNeverShow(): Boolean = cancelCount >= REMINDER_CANCEL_THRESHOLD
}
