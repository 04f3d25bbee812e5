/*
 * A reaction picker view that fills up to seven emoji slots from emojiList and tracks one selected
 * feeling with local counts. emojiList must be set before initUI, and initUI must run before
 * showPopupAnimation, updateEmojiViewBackgroundColor or updateSelectedState, because those read
 * the lateinit holder map. Taps go to one shared listener. It changes the counts and selection of
 * the slot holders, then reports the new feeling, or FeelingPickerType.None on cancel, to
 * eventListener once the selection spring ends. Each EmojiViewHolder wraps one slot and stores
 * itself as its emoji view's tag, which is how the click listener finds it.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewEmojiPickerBinding
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType.Feeling
import com.yahoo.mobile.client.android.tripledots.model.totalFeelingCount
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.getTags
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.spring
import kotlin.math.min

class EmojiPicker(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val binding: TdsViewEmojiPickerBinding =
        TdsViewEmojiPickerBinding.inflate(LayoutInflater.from(context), this, true)

    private val emojiViews: Array<View> = arrayOf(
        binding.tdsVEmoji1.root,
        binding.tdsVEmoji2.root,
        binding.tdsVEmoji3.root,
        binding.tdsVEmoji4.root,
        binding.tdsVEmoji5.root,
        binding.tdsVEmoji6.root,
        binding.tdsVEmoji7.root
    )

    var emojiList: List<Feeling> = listOf()

    var eventListener: EventListener? = null

    private lateinit var messageBubble: MessageBubble

    private var selectedEmojiHolder: EmojiViewHolder? = null

    private lateinit var emojiHolders: Map<Feeling, EmojiViewHolder>

    private fun bindEmojiHolders() {
        val m = messageBubble
        // Count labels are shown on every slot only when the message has at least one reaction in
        // total, so a message with no reactions shows no row of zeros.
        val displayCount = m.message.totalFeelingCount() > 0
        emojiHolders.forEach { (feeling, emojiHolder) ->
            val count = m.message?.feelings?.get(feeling.juikerId) ?: 0
            // Every slot is bound unselected here; the selection stored by initUI is drawn only
            // when updateSelectedState() is called.
            val isHighlight = false
            emojiHolder.bindTo(count, isHighlight, displayCount)
        }
    }

    private fun createEmojiHolders():
            Map<Feeling, EmojiViewHolder> {
        // All seven slots are hidden first, so a shorter list on a later call leaves no stale
        // slots visible.
        emojiViews.forEach { it.visibility = View.GONE }
        // Trims the list to the slot count. For example, ten feelings fill slots 1 to 7 and the
        // rest get no holder, while three feelings show slots 1 to 3 and leave 4 to 7 gone.
        return emojiList.subList(0, min(emojiViews.size, emojiList.size)).mapIndexed { index, emojiType ->
            Pair(emojiType, emojiViews[index]).apply { emojiViews[index].visibility = View.VISIBLE }
        }.toList().associate {
            Pair(it.first, EmojiViewHolder(it.first, it.second))
        }.also {
            // onEmojiClicked is initialised during construction, so it is set by the time initUI
            // calls this.
            it.forEach { (_, emojiHolder) ->
                emojiHolder.setOnEmojiClickListener(onEmojiClicked)
            }
        }
    }

    fun initUI(messageBubble: MessageBubble) {
        this.messageBubble = messageBubble

        // create emojiViewHolder
        emojiHolders = createEmojiHolders()

        // bind data to viewHolders then let them display
        bindEmojiHolders()

        // determine the selected state
        selectedEmojiHolder =
            messageBubble.message?.myFeeling?.let {
                // Maps the stored feeling id to its Feeling and then to its holder; the result is
                // null if the id is not among the shown feelings.
                emojiHolders[emojiList.firstOrNull { x -> x.juikerId == it }]
            }
    }

    private val onEmojiClicked: View.OnClickListener = View.OnClickListener {
        // Clicks on a view that has no holder tag are ignored; the tag is set in bindTo.
        val emojiHolder = it.tag as? EmojiViewHolder ?: return@OnClickListener
        val emojiType = emojiHolder.emojiType

        val lastSelectedEmojiHolder = selectedEmojiHolder
        // Tapping the already selected slot cancels the reaction. For example, a selected count of
        // 5 drops to 4, and None is reported after the fade-out spring ends.
        if (lastSelectedEmojiHolder != null && lastSelectedEmojiHolder == emojiHolder) {
            // Cancel reaction case
            lastSelectedEmojiHolder.apply {
                updateCount(lastSelectedEmojiHolder.count - 1)
                updateSelectedState(false) {
                    eventListener?.onEmojiClicked(FeelingPickerType.None, messageBubble)
                }
                // The selection is cleared at once, before the animation finishes and the listener
                // is called.
                selectedEmojiHolder = null
            }
        } else {
            // Switching moves one count between slots without a callback for the old one. For
            // example, with A selected at 3 and B at 1, tapping B leaves A at 2 and B at 2, and
            // reports B.
            lastSelectedEmojiHolder?.apply {
                updateSelectedState(false)
                updateCount(count - 1)
            }

            emojiHolder.apply {
                updateCount(count + 1)
                updateSelectedState(true) {
                    eventListener?.onEmojiClicked(emojiType, messageBubble)
                }
                selectedEmojiHolder = emojiHolder
            }
        }
    }

    fun showPopupAnimation(onFinished: (() -> Unit)? = null) {
        // Functional tests skip the animation and finish immediately.
        if (Constants.isFunctionalTest) {
            onFinished?.invoke()
            return
        }

        emojiList.forEachIndexed { index, feeling ->
            val delay = (400 + index * 50).toLong()
            // onFinished is attached only to the last shown slot, which starts last; feelings past
            // the seventh have no holder, so their lookup yields null and is skipped.
            if (index == min(emojiViews.size, emojiList.size) - 1) {
                emojiHolders[feeling]?.fadeInEmojiView(delay, onFinished)
            } else {
                emojiHolders[feeling]?.fadeInEmojiView(delay)
            }
        }
    }

    fun updateEmojiViewBackgroundColor(@ColorInt backgroundColor: Int) {
        emojiHolders.forEach { (_, emojiHolder) ->
            emojiHolder.setBackgroundColor(backgroundColor)
        }
    }

    /**
     * Re-applies the selected look to the stored selection, for example after initUI bound every
     * slot unselected.
     */
    fun updateSelectedState() {
        selectedEmojiHolder?.updateSelectedState(true)
    }

    private class EmojiViewHolder(val emojiType: Feeling, containerView: View) {

        companion object {
            /**
             * Counts are clamped to the range 0 to 999.
             */
            private const val MAX_COUNT = 999
        }

        var count: Int = 0
            private set

        val emojiView: ImageView = containerView.findViewById(R.id.tds_emoji)

        val countLabel: TextView = containerView.findViewById<TextView>(R.id.tds_tv_emoji_count)

        private val backgroundView: View = containerView.findViewById(R.id.tds_view_emoji_bg)

        private val selectedBackgroundView: View =
            containerView.findViewById(R.id.tds_view_emoji_selected_bg)

        init {
            // The same description, "emoji_" plus the feeling id, is put on the emoji, its count
            // label and its selected background.
            emojiView.loadImage(emojiType.channelFeeling.url)
            "emoji_${emojiType.juikerId}".also { description ->
                emojiView.contentDescription = description // Put the description on the emoji itself
                countLabel.contentDescription = description
                selectedBackgroundView.contentDescription = description
            }
        }

        fun bindTo(emojiCount: Int, isSelected: Boolean, isShowEmojiCount: Boolean) {
            updateSelectedState(isSelected, null)
            updateCount(emojiCount)
            countLabel.visibility = if (isShowEmojiCount) View.VISIBLE else View.GONE
            // Storing the holder as the tag is what lets the shared click listener find it.
            emojiView.tag = this
        }

        fun fadeInEmojiView(delay: Long, onFinished: (() -> Unit)? = null) {
            // Starts from invisible at zero scale, so the overshoot animation pops the emoji past
            // full size before it settles.
            emojiView.alpha = 0f
            emojiView.scaleX = 0f
            emojiView.scaleY = 0f
            emojiView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(OvershootInterpolator())
                .setStartDelay(delay)
                .apply {
                    if (onFinished != null) {
                        withEndAction {
                            onFinished.invoke()
                        }
                    }
                }
        }

        fun setBackgroundColor(@ColorInt backgroundColor: Int) {
            // mutate keeps the colour filter on this view's own drawable instead of on drawable
            // state it may share with other views.
            backgroundView.background?.mutate()?.apply {
                colorFilter = PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP)
            }
            backgroundView.visibility = View.VISIBLE
        }

        fun setOnEmojiClickListener(listener: View.OnClickListener) {
            emojiView.setOnClickListener(listener)
        }

        fun updateCount(value: Int) {
            // For example, -1 becomes 0 and 1200 becomes 999, so cancelling at 0 stays at 0.
            count = value.coerceIn(0, MAX_COUNT)
            countLabel.text = count.toString()
        }

        fun updateSelectedState(isSelected: Boolean, onFinished: (() -> Unit)? = null) {
            // selected/normal state for tv_emoji_count
            countLabel.isSelected = isSelected
            // selected/normal state for view_emoji_selected_bg
            selectedBackgroundView.isSelected = isSelected

            val targetValue = if (isSelected) 1f else 0f
            // In functional tests the alpha jumps straight to its target and the callback runs at
            // once.
            if (Constants.isFunctionalTest) {
                selectedBackgroundView.alpha = targetValue
                onFinished?.invoke()
                return
            }

            // alpha 0 to 1, 1 to 0
            selectedBackgroundView.spring(DynamicAnimation.ALPHA)
                .apply {
                    // Remove the previous end listener before adding a new one
                    val listener = selectedBackgroundView.getTags().springEndListener
                    // The last end listener is kept in the view's tags and removed here, so
                    // repeated taps don't stack callbacks; only the newest onFinished runs.
                    if (listener != null) {
                        removeEndListener(listener)
                    }
                }
                .apply {
                    // With no callback, no listener is added, but the earlier one has still been
                    // removed.
                    if (onFinished != null) {
                        val listener =
                            DynamicAnimation.OnAnimationEndListener { _, _, _, _ ->
                                onFinished.invoke()
                            }
                        addEndListener(listener)
                        selectedBackgroundView.getTags().springEndListener = listener
                    }
                }.animateToFinalPosition(targetValue)
        }
    }

    /**
     * Receives the picked feeling, or FeelingPickerType.None when a reaction is cancelled,
     * together with the bubble passed to initUI.
     */
    interface EventListener {
        fun onEmojiClicked(emojiType: FeelingPickerType, messageBubble: MessageBubble)
    }
}
