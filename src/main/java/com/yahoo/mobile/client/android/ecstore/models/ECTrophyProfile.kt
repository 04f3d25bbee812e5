/*
 * Holds a cached trophy profile; only cachedAt and snapshotId have public setters, and all other
 * fields have private setters.
 */
package com.yahoo.mobile.client.android.ecstore.models

import java.util.concurrent.TimeUnit

class ECTrophyProfile {
    companion object {
        const val TROPHY_DEFAULT_EXPERIENCE = 0
        const val TROPHY_DEFAULT_LEVEL = 1
    }

    var cachedAt: Long? = null
    var snapshotId: String? = null
    var experience: Long? = null
        private set
    var holdBadges: ECTrophyChallenges? = null
        private set
    var level: Int? = null
        private set
    var profile: ECTrophyAvatar? = null
        private set
    var stats: List<ECTrophyStat>? = null
        private set

    /**
     * True once an hour has passed since cachedAt: cachedAt 0 and time 3600000 give true. A null
     * cachedAt counts as 0.
     */
    fun isExpired(time: Long): Boolean = (time - (cachedAt ?: 0)) >= TimeUnit.HOURS.toMillis(1)
}
