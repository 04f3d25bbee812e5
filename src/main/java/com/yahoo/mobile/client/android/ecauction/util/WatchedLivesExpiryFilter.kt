package com.yahoo.mobile.client.android.ecauction.util

/**
 * Matches watched live entries whose value is more than [oneDaySeconds] before [currentTime].
 */
internal class WatchedLivesExpiryFilter(
    private val currentTime: Long,
    private val oneDaySeconds: Long
) : (Map.Entry<String, Long>) -> Boolean {
    /**
     * The comparison is strict, so an entry exactly oneDaySeconds old does not match.
     */
    override fun invoke(it: Map.Entry<String, Long>): Boolean = currentTime - it.value > oneDaySeconds
}
