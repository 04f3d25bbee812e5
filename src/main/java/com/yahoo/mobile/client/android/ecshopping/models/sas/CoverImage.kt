/*
 * Holds a cover's background and foreground image URLs and a publish time kept as text in seconds.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class CoverImage(@JvmField val backgroundImageUrl: String? = null,
                      @JvmField val foregroundImageUrl: String? = null,
                      private val publishTime: String? = null) {
    /**
     * A missing or non-numeric publishTime gives 0. For example, "1700" becomes 1700000
     * milliseconds.
     */
    fun getStartTimeMillis(): Long {
        val timeInSeconds = publishTime?.toLongOrNull() ?: 0L
        return timeInSeconds * 1000
    }

    fun isValid(): Boolean {
        return !backgroundImageUrl.isNullOrEmpty() &&
                !foregroundImageUrl.isNullOrEmpty() &&
                !publishTime.isNullOrEmpty()
    }

    companion object {
        @JvmField
        val NOT_FOUND = CoverImage()
    }
}
