/*
 * Holds a status whose level string decides isVVIP; NOT_FOUND has no status, and createVVIP builds
 * level "2", which qualifies.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class VVIPStatus(@JvmField val currentStatus: CurrentStatus? = null) {

    val isVVIP: Boolean
        get() {
            // A missing or non-numeric level counts as 0, so "1" fails the check and "2" passes.
            val level = currentStatus?.level?.toIntOrNull() ?: 0
            return level > 1
        }

    override fun toString(): String {
        return """
            VVIPStatus{ 
                level= ${currentStatus?.level}
            }
        """
    }

    companion object {

        @JvmField
        val NOT_FOUND = VVIPStatus()

        @JvmStatic
        fun createVVIP() = VVIPStatus(CurrentStatus("2"))
    }
}
