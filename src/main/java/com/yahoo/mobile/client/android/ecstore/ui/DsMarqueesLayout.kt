/*
 * Shows one marquee at a time from a list and flips to the next one every four seconds while the
 * view is attached and holds at least two marquees. A main-thread handler drives a
 * self-rescheduling runnable. Each tick runs a short flip animation whose midpoint advances the
 * index with wraparound and rewrites the title, tag colour and content. The current index can be
 * saved and restored through stateCallback, and the restored value is applied the next time
 * setMarquees receives a new list.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.core.view.ViewCompat
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsMarqueesLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import java.util.concurrent.TimeUnit

class DsMarqueesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val binding: StoDsMarqueesLayoutBinding

    private var marquees: List<DiscoveryStreamEntries.DsMarquee>? = null
    /**
     * Index into marquees of the item on screen; updateContent resets it to 0 when it falls
     * outside the list.
     */
    private var curMarqueeIndex = 0
    /**
     * Index restored from saved state and used as the starting position by setMarquees.
     */
    private var defaultMarqueeIndex = 0
    private val animHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Runs a flip and then posts itself again, so one post keeps the rotation going until the
     * handler's messages are removed.
     */
    private val flipRunnable = Runnable {
        flipMarquee()
        scheduleNextFlip()
    }

    init {
        binding = StoDsMarqueesLayoutBinding.inflate(LayoutInflater.from(context), this)
    }

    val stateCallback = object : ViewHolderStateCallback {
        override fun onSaveStates(states: Bundle) {
            states.putInt(ARG_CURRENT_MARQUEE_INDEX, getCurrentMarqueeIndex())
        }

        override fun onRestoreStates(states: Bundle) {
            // Does not change the visible item by itself. It only takes effect on the next
            // setMarquees call with a different list.
            defaultMarqueeIndex = states.getInt(ARG_CURRENT_MARQUEE_INDEX)
        }
    }

    private fun flipMarquee() {
        ECAnimationUtils.flip(binding.marqueeCardViewWithShadow, 200L, object : ECAnimationUtils.OnFlipListener {
            override fun onFlipHalf() {
                val marquees = marquees ?: return

                // Wraps around; for example, with 3 marquees index 2 goes to 0.
                curMarqueeIndex++

                if (curMarqueeIndex >= marquees.size) {
                    curMarqueeIndex = 0
                }
                updateContent()
            }
        })
    }

    private fun setTagColor(colorKey: String?) {
        // Keys other than "0", "1" and "2", including null, fall back to blue.
        val colorResId = when (colorKey) {
            "0" -> R.color.sto_super_point_purple
            "1" -> R.color.sto_marketing_orange
            "2" -> R.color.sto_green_209
            else -> R.color.sto_blue
        }
        binding.marqueeTitle.setBackgroundColor(colorResId.color())
    }

    private fun updateContent() {
        val marquees = marquees ?: return
        // Handles a restored index that came from a longer list; for example, index 5 with 3
        // marquees shows the first one.
        if (marquees.size <= curMarqueeIndex) {
            curMarqueeIndex = 0
        }

        val marquee = marquees[curMarqueeIndex]
        // An empty or null title keeps whatever title text is already shown.
        marquee.mediumTitle.takeIf { it.isNullOrEmpty().not() }?.let {
            binding.marqueeTitle.text = marquee.mediumTitle.decodeHtmlText()
        }

        setTagColor(marquee.mediumColor)
        binding.marqueeContent.text = marquee.mediumContent.decodeHtmlText()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startFlip()
    }

    override fun onDetachedFromWindow() {
        // Removing pending callbacks before detaching ends the flip loop.
        stopFlip()
        super.onDetachedFromWindow()
    }

    fun setMarquees(marquees: List<DiscoveryStreamEntries.DsMarquee>?) {
        // Identity check: passing the same list instance again keeps the current index instead of
        // resetting it. setMarquees does not start flipping; that happens on attach or through
        // startFlip.
        if (marquees.isNullOrEmpty() || this.marquees === marquees) {
            return
        }

        this.marquees = marquees
        curMarqueeIndex = defaultMarqueeIndex
        updateContent()
    }

    fun startFlip() {
        marquees?.let {
            if (it.size < 2 || !ViewCompat.isAttachedToWindow(this)) {
                return
            }

            // Clears any pending flip first, so repeated calls never run two loops at once.
            animHandler.removeCallbacksAndMessages(null)
            scheduleNextFlip()
        }
    }

    private fun scheduleNextFlip() {
        animHandler.postDelayed(flipRunnable, FLIP_INTERVAL)
    }

    fun getCurrentMarqueeIndex(): Int {
        return curMarqueeIndex
    }

    fun stopFlip() {
        animHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * 4000 ms between flips.
         */
        private val FLIP_INTERVAL = TimeUnit.SECONDS.toMillis(4)

        private const val ARG_CURRENT_MARQUEE_INDEX = "current_marquee_index"
    }
}
