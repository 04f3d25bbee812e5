/*
 * Models a check-in campaign: status strings drive the three state checks, the cheer fields parse
 * into a position-keyed map, and timestamps are sorted in place. NOT_FOUND is one shared
 * all-defaults instance.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import android.util.SparseArray

data class CheckInPoints(
    @JvmField val startTime: Long = 0,
    @JvmField val endTime: Long = 0,
    @JvmField val status: String? = null,
    @JvmField val icon: String? = null,
    @JvmField val image: String? = null,
    @JvmField val link: String? = null,
    @JvmField val url: String? = null,
    @JvmField val detail: String? = null,
    @JvmField val numbers: Int = 0,
    @JvmField val cheer1: String? = null,
    @JvmField val cheer2: String? = null,
    @JvmField val cheer3: String? = null,
    @JvmField val cheer4: String? = null,
    @JvmField val wording1: String? = null,
    @JvmField val wording2: String? = null,
    @JvmField val timestamps: MutableList<Long>? = null
) {
    companion object {
        @JvmField
        val NOT_FOUND = CheckInPoints()
    }

    fun getCheerMap(): SparseArray<String> {
        val cheerSparseArray = SparseArray<String>()
        // Each cheer is "<1-based position>,<text>"
        val pattern = Regex("(\\d+),([^$]+)")
        listOf(cheer1, cheer2, cheer3, cheer4)
            .mapNotNull { cheer ->
                pattern.find(cheer.toString())
            }
            .map { cheerMatcher ->
                val (_, index, cheer) = cheerMatcher.groupValues
                // Positions are 1-based, so "2,Great" stores "Great" at key 1; a repeated position
                // keeps the later cheer.
                cheerSparseArray.put(index.toInt() - 1, cheer)
            }
        return cheerSparseArray
    }

    fun sortValidTimestamps() {
        // The sorted copy must exist before clear(), which would otherwise empty the source list.
        val checkedTimestamps = timestamps?.filterNotNull()?.sorted()
        timestamps?.clear()
        if (checkedTimestamps != null && checkedTimestamps.isNotEmpty()) {
            timestamps?.addAll(checkedTimestamps)
        }
    }

    /**
     * Exact, case-sensitive match; a null status yields false.
     */
    fun isAlreadyCheckedIn() = status?.equals("alreadyCheckedIn") ?: false
    fun isOpenForCheckIn() = status?.equals("open") ?: false
    fun isReadyForCollect() = status?.equals("complete") ?: false
}
