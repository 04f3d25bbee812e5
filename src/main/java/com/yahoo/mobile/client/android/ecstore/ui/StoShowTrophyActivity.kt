/*
 * Plays a full-screen sequence of rating rewards: first a rating-point bubble, then a level-up
 * screen, then each unlocked badge in turn, and closes when nothing is left. createIntent flattens
 * a TrophyEvaluation into three extras, and onCreate reads them back into ratingPoint, levelUp and
 * badgeInfoList. The bubble's end listener and the per-step click listeners choose the next step.
 * badgeInfoList is consumed from the front, so what remains in it decides whether another badge
 * follows. The activity finishes with RESULT_OK only through the check-rating button paths.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityRatingBadgeBinding
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyBadgeInfo
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallengeLevel
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoShowTrophyActivity : StoBaseActivity() {
    private var _binding: StoActivityRatingBadgeBinding? = null
    /**
     * Throws if read before onCreate inflates the layout.
     */
    private val binding get() = _binding!!

    private var ratingPoint: Int = 0
    /**
     * Level number from the evaluation; zero or below means the level-up step is skipped.
     */
    private var levelUp: Int = 0
    private var isLevelUp: Boolean = false
    private val handler = Handler(Looper.getMainLooper())

    override fun finish() {
        super.finish()
        // Passing zero for both transitions suppresses the exit animation, matching the zero
        // resources in createAnimation.
        overridePendingTransition(0, 0)
    }

    /**
     * Badges still waiting to be shown; the head is shown next and is removed when its animation
     * starts.
     */
    private val badgeInfoList = mutableListOf<ECTrophyBadgeInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = StoActivityRatingBadgeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ratingPoint = intent.getIntExtra(EXTRA_RATING_POINT, 0)
        levelUp = intent.getIntExtra(EXTRA_LEVEL_UP, 0)
        // Without the extra the list stays empty and the badge step is skipped; the !! assumes a
        // present extra decodes as a list of ECTrophyBadgeInfo.
        if (intent.hasExtra(EXTRA_BADGE_INFO_LIST)) {
            badgeInfoList.clear()
            badgeInfoList.addAll(
                IntentCompat.getParcelableArrayListExtra(intent, EXTRA_BADGE_INFO_LIST, ECTrophyBadgeInfo::class.java)!!
            )
        }

        binding.ratingBadge.setConfirmClickListener(onConfirmClicked)
        binding.ratingBadge.setCheckRatingClickListener(onCheckRatingClicked)
        // Once the bubble finishes, the level-up step takes priority over badges, and the activity
        // closes if neither is pending.
        binding.ratingBubble.setBubbleAnimationListener(object : ECAnimationUtils.SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                when {
                    hasLevelUp() -> {
                        playLevelUpAnimation()
                    }

                    hasBadges() -> {
                        playBadgeAnimation()
                    }

                    else -> {
                        finish()
                    }
                }
            }
        })

        playAnimation()
    }

    /**
     * Picks the first step that has data. For example, with ratingPoint 0, levelUp 3 and two
     * badges, the level-up screen shows first and the badges follow on button taps.
     */
    private fun playAnimation() {
        if (ratingPoint > 0) {
            binding.ratingBubble.playAnimation(ratingPoint)
        } else if (hasLevelUp()) {
            playLevelUpAnimation()
        } else if (hasBadges()) {
            playBadgeAnimation()
        } else {
            finish()
        }

        // allow user to dismiss it if there's a new badge animation or level up event
        if (hasLevelUp() || hasBadges()) {
            binding.ratingBadgeActivity.setOnClickListener {
                finish()
            }
        }
    }

    private fun playBadgeAnimation() {
        // Called again from click listeners, so it must tolerate an empty list.
        if (!hasBadges()) return
        // reset state
        isLevelUp = false
        binding.ratingBadgeActivity.setBackgroundColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.sto_transparent_black
            )
        )
        binding.ratingBadge.visibility = View.VISIBLE
        // Removing before choosing the button text makes hasBadges report what remains after this
        // badge. With two badges, the first shows the continue text and the second shows the
        // rating-page text.
        val currentBadge = badgeInfoList.removeAt(0)
        val leftButtonText = when {
            hasBadges() -> getString(R.string.sto_continue_next)
            else -> getString(R.string.sto_goto_rating_badge_page)
        }
        binding.ratingBadge.playBadgeAnimation(
            currentBadge.badgeCriterion ?: "",
            currentBadge.badgeImage,
            currentBadge.badgeName ?: "",
            leftButtonText
        )
        // Replaces whichever check-rating listener was set before; the last badge closes with
        // RESULT_OK.
        binding.ratingBadge.setCheckRatingClickListener {
            if (hasBadges()) {
                playBadgeAnimation()
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        val params = ECFlurryParams().apply {
            contentName = getString(R.string.sto_rating_badge_header, currentBadge.badgeName)
            contentType = "badge"
        }
        FlurryTracker.logFlurryEvent("animation_display", params)
    }

    private fun playLevelUpAnimation() {
        // reset state
        isLevelUp = true
        binding.ratingBadgeActivity.setBackgroundColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.sto_transparent_black
            )
        )
        binding.ratingBadge.visibility = View.VISIBLE
        binding.levelUpView.apply {
            setAnimation("lottie/pullgun_animation.json")
            // Plays once; the end listener then hides the Lottie view.
            repeatCount = 0
            addAnimatorListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.levelUpView.visibility = View.GONE
                }
            })
        }
        binding.ratingBadge.playLevelUpAnimation(
            getString(R.string.sto_rating_level, levelUp),
            ""
        )
        // Without badges the button keeps onCheckRatingClicked from onCreate, so it closes with
        // RESULT_OK.
        if (hasBadges()) {
            // Only set click listener if badge event is coming.
            binding.ratingBadge.setCheckRatingClickListener {
                playBadgeAnimation()
            }
        }

        // start lottie animation
        binding.levelUpView.playAnimation()
        val params = ECFlurryParams().apply {
            contentName = getString(R.string.sto_rating_level_up_header)
            contentType = "levelup"
        }
        FlurryTracker.logFlurryEvent("animation_display", params)
    }

    override fun onDestroy() {
        // Drops any pending messages on the main-looper handler before the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Closes without setting a result, so the caller receives RESULT_CANCELED.
     */
    private val onConfirmClicked = View.OnClickListener {
        finish()
    }

    private val onCheckRatingClicked = View.OnClickListener {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun hasBadges(): Boolean {
        return badgeInfoList.isNotEmpty()
    }

    private fun hasLevelUp(): Boolean = levelUp > 0

    companion object {
        private const val EXTRA_RATING_POINT = "rating_point"
        private const val EXTRA_LEVEL_UP = "level_up"
        private const val EXTRA_BADGE_INFO_LIST = "badge_info_list"

        fun createIntent(context: Context, evaluation: TrophyEvaluation): Intent {
            return Intent(context, StoShowTrophyActivity::class.java).apply {
                getEvaluationData(this, evaluation)
            }
        }

        /**
         * Concatenates threshold, unit and name with no spaces, and joins the rules with the
         * sto_comma string. For example, rules (3, "A", "B") and (1, "C", "D") give "3AB", the
         * comma string, then "1CD". Null rules give an empty string.
         */
        private fun getBadgeCriterion(level: ECTrophyChallengeLevel): String {
            return level.rules.orEmpty().joinToString(
                separator = string(R.string.sto_comma),
                transform = { criterion -> "${criterion.threshold}${criterion.unit}${criterion.name}" }
            )
        }

        private fun getEvaluationData(intent: Intent, evaluation: TrophyEvaluation) {
            val ratingCurrentPoint = evaluation.experiencePoint
            val ratingCurrentLevelUp = evaluation.experienceLevelUp
            val badgeInfoList = ArrayList<ECTrophyBadgeInfo>()
            // Keeps only challenges whose type is "badge", ignoring case. Each level that has an
            // unlock image becomes one badge, in challenge and level order. The return@forEach
            // skips only the current level, not the rest of the loop.
            evaluation.completeChallenges.orEmpty().filter { it -> "badge".equals(it.challengeType, ignoreCase = true) }
                .forEach { challenge ->
                    challenge.challengeDetail.orEmpty().forEach { level ->
                        val images = level.images ?: return@forEach
                        val unlockBadge = images.unlock ?: return@forEach

                        val badgeInfo = ECTrophyBadgeInfo(
                            badgeImage = unlockBadge,
                            badgeName = level.getBadgeFullName(false),
                            badgeCriterion = getBadgeCriterion(level)
                        )
                        badgeInfoList.add(badgeInfo)
                    }
                }

            intent.apply {
                putExtra(EXTRA_RATING_POINT, ratingCurrentPoint)
                putExtra(EXTRA_LEVEL_UP, ratingCurrentLevelUp)
                // The list is always put, even when empty, so onCreate finds the extra and decodes
                // it.
                putParcelableArrayListExtra(EXTRA_BADGE_INFO_LIST, badgeInfoList)
            }
        }

        /**
         * Zero resource IDs request no custom enter or exit animation when the activity is
         * launched.
         */
        fun createAnimation(context: Context): ActivityOptionsCompat {
            return ActivityOptionsCompat.makeCustomAnimation(
                context,
                0, // enterResId
                0  // exitResId
            )
        }
    }
}
