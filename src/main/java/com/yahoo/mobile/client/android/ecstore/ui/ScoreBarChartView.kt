/*
 * A rating summary panel showing the average score as text and stars, the total reviewer count,
 * and one vote bar for each star level from one to five. animateScore is the entry point: it reads
 * the product's rating histogram, animates the average, then the total, then each bin's count, and
 * switches the background between the good and bad drawables. Each animation starts from the value
 * currently shown: the average from the star view's points, the total from the stored
 * reviewerCount.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoScoreBarChartViewBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.math.BigDecimal

class ScoreBarChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The values of these entries are the keys of voteBarViewMap.
     */
    enum class Points(val value: Int) {
        ONE(1),
        TWO(2),
        THREE(3),
        FOUR(4),
        FIVE(5);

        companion object {
            /**
             * Null or out-of-range ratings, such as 0 or 6, give null, and animateScore skips
             * those bins.
             */
            fun of(integer: Int?): Points? {
                return when (integer) {
                    1 -> ONE
                    2 -> TWO
                    3 -> THREE
                    4 -> FOUR
                    5 -> FIVE
                    else -> null
                }
            }
        }
    }

    enum class Evaluation {
        BAD,
        GOOD
    }

    private val goodBgDrawable: Drawable = drawable(R.drawable.sto_blue_gradient_bg, context)
    private val badBgDrawable: Drawable = drawable(R.drawable.sto_score_bar_chart_bad_bg, context)

    private val voteBarViewMap: MutableMap<Int, VoteBarView> = mutableMapOf<Int, VoteBarView>()
    private val avgPointsAnimator = ValueAnimator()
    private val totalReviewerCountAnimator = ValueAnimator()
    private val binding =
        StoScoreBarChartViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds the last value the reviewer-count animator wrote, so the next animation starts from
     * what is on screen.
     */
    private var reviewerCount: Int = 0

    init {
        background = goodBgDrawable

        voteBarViewMap[Points.ONE.value] = binding.onePointsBarView
        voteBarViewMap[Points.TWO.value] = binding.twoPointsBarView
        voteBarViewMap[Points.THREE.value] = binding.threePointsBarView
        voteBarViewMap[Points.FOUR.value] = binding.fourPointsBarView
        voteBarViewMap[Points.FIVE.value] = binding.fivePointsBarView

        // Each bar is labelled with its own star number, so "1" through "5".
        voteBarViewMap.forEach { (points, voteBarView) ->
            voteBarView.setStarCountText(points.toString())
        }

        avgPointsAnimator.apply {
            // Both animators use the same 400 ms ease-in-out, so the average and the total move
            // together.
            duration = 400L
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                val newPoints = getFormattedPoints(animation.animatedValue as Float)
                binding.avgPointsText.text = newPoints.toString()
                binding.reviewStarView.setReviewPoints(newPoints)
            }
        }
        totalReviewerCountAnimator.apply {
            duration = 400L
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                reviewerCount = animation.animatedValue as Int
                binding.reviewerCountText.text = string(
                    R.string.sto_reviewer_count,
                    reviewerCount.numberStringWithComma().orEmpty()
                )
            }
        }
    }

    private fun animateAvgPoints(endValue: Float) {
        // Starts from the star view's current points, so a new call carries on from whatever value
        // is shown.
        val startValue = binding.reviewStarView.getReviewPoints()
        avgPointsAnimator.apply {
            setFloatValues(startValue, endValue)
            start()
        }
        // The background changes at once to match the final value, not when the animation ends. An
        // end value of 2.96 rounds to 3.0 and gives GOOD, while 2.94 rounds to 2.9 and gives BAD.
        background = when (getEvaluation(endValue)) {
            Evaluation.BAD -> badBgDrawable
            else -> goodBgDrawable
        }
    }

    private fun animateVoteCount(points: Points, endValue: Int) {
        voteBarViewMap[points.value]?.apply {
            animateCountTo(endValue)
        }
    }

    private fun animateTotalReviewerCount(endValue: Int) {
        // animateScore calls this before animateVoteCount, so every bar has the new total before
        // its own count starts moving.
        voteBarViewMap.forEach { (_, voteBarView) ->
            voteBarView.setTotalCount(endValue)
        }
        totalReviewerCountAnimator.apply {
            setIntValues(reviewerCount, endValue)
            start()
        }
    }

    fun animateScore(details: ECProductDetails?): Boolean {
        // Returns false and animates nothing when there are no details or no histogram bins.
        if (details == null) return false
        // The let block ends with forEach, which returns Unit, so the elvis branch runs only when
        // bins is null.
        details.ratingHistograms?.bins?.let { bins ->
            animateAvgPoints(details.rating)
            animateTotalReviewerCount(details.ratingCount)
            bins.forEach { bin ->
                val points = Points.of(bin.rating) ?: return@forEach
                // A bin with a null count animates its bar to zero.
                animateVoteCount(points, bin.count ?: 0)
            }
        } ?: return false
        return true
    }

    companion object {
        private const val GOOD_REVIEW_THRESHOLD = 3
        fun getFormattedPoints(points: Float): Float {
            // Rounds half up to one decimal, so 4.25 becomes 4.3 and 4.24 becomes 4.2.
            return BigDecimal(points.toDouble()).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
        }

        fun getEvaluation(points: Float): Evaluation {
            // The rounded value is compared, so scores just under 3 that round to 3.0 still count
            // as GOOD.
            return if (getFormattedPoints(points) < GOOD_REVIEW_THRESHOLD) Evaluation.BAD else Evaluation.GOOD
        }
    }
}
