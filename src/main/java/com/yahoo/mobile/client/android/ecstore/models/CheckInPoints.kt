/*
 * Holds check-in status, timing, cheer and wording text, with numeric fields arriving as strings
 * and parsed on first read. Status checks tell whether check-in is open or done, and readiness
 * compares the timestamp count with the parsed numbers target.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.util.SparseArray
import com.google.gson.annotations.SerializedName

data class CheckInPoints(@SerializedName("startTime") private val _startTime: String? = null,
      @SerializedName("endTime")  private val _endTime: String? = null,
      @JvmField val status: String? = null,
      @JvmField val icon: String? = null,
      @JvmField val image: String? = null,
      @JvmField val link: String? = null,
      @JvmField val url: String? = null,
      @JvmField val detail: String? = null,
      @SerializedName("numbers")  private val _numbers: String? = null,
      @JvmField val cheer1: String? = null,
      @JvmField val cheer2: String? = null,
      @JvmField val cheer3: String? = null,
      @JvmField val cheer4: String? = null,
      @JvmField val wording1: String? = null,
      @JvmField val wording2: String? = null,
      @JvmField val timestamps: MutableList<Long>? = null) {

    val isValid: Boolean get() = status != null && status != "failed"

    /**
     * Missing or non-numeric text gives 0, and because it is lazy the text is parsed only once.
     */
    val numbers: Int by lazy { _numbers?.toIntOrNull()?: 0}

    val startTime: Long by lazy { _startTime?.toLongOrNull() ?: 0 }

    val endTime: Long by lazy { _endTime?.toLongOrNull() ?: 0 }

    val isAlreadyCheckedIn: Boolean get() = status == "alreadyCheckedIn"

    val isOpenForCheckIn: Boolean get() = status == "open"

    // Each cheer entry is "<position>,<text>", with a 1-based position
    fun getCheerMap(): SparseArray<String> = SparseArray<String>().also { array ->
        val regex = Regex("(\\d+),([^\$]+)")
        // A null cheer becomes the text "null", which has no digits and so is skipped; "2,Go"
        // stores "Go" at index 1.
        listOf(cheer1, cheer2, cheer3, cheer4).mapNotNull{regex.find(it.toString())}.forEach {
            it.groupValues.let { match ->
                array.put(match[1].toInt() - 1, match[2])
            }
        }
    }


    fun sortValidTimestamps() {
        timestamps?.filterNotNull()?.sorted().let {
            // Clears and refills the same list, so callers holding it see the sorted order.
            timestamps?.clear()
            if (it != null && it.isNotEmpty())
                timestamps?.addAll(it)
        }
    }

    /**
     * When numbers is 0, as it is when the value is missing, this is always true.
     */
    fun isReadyForCollect(): Boolean = (timestamps?.size ?: 0) >= numbers

}
