/*
 * Holds a background and foreground image URL plus a publish time in seconds, and checks that all
 * three are present.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpCoverImage (
        val backgroundImageUrl: String? = null,
        val foregroundImageUrl: String? = null,
        private val publishTime: String? = null
) {


        fun isValid(): Boolean {
                return !backgroundImageUrl.isNullOrEmpty()
                        && !foregroundImageUrl.isNullOrEmpty()
                        && !publishTime.isNullOrEmpty()
        }

        // publishTime is in seconds
        fun getStartTimeMillis(): Long {
                // A null or non-numeric publishTime becomes 0, so the result is 0; for example
                // "120" gives 120000.
                val startTimeMillis = publishTime?.toLongOrNull() ?: 0L
                return startTimeMillis * 1000L
        }


        companion object {
                /**
                 * Every field is null here, so isValid() returns false for this instance.
                 */
                val NOT_FOUND = ShpCoverImage()

        }
}
