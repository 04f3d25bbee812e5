/*
 * Holds the level-up count, experience points and completed challenges from a trophy evaluation.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class TrophyEvaluation(
        @JvmField val experienceLevelUp: Int = 0,
        @JvmField val experiencePoint: Int = 0,
        @JvmField val completeChallenges: List<ECTrophyChallengeMeta>? = null
) {
    fun shouldShowTrophy(): Boolean {
        // True if any challenge was completed or either count is above zero; a null list counts as
        // none.
        return completeChallenges?.isNotEmpty() == true || experienceLevelUp > 0
                || experiencePoint > 0
    }
}
