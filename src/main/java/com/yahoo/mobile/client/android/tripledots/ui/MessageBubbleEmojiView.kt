/*
 * Renders a message bubble's footer: reaction emojis, their total count and an optional
 * read-percentage label. Callers pass the feeling types through setEmojiList before calling setup.
 * setup pairs those types, in order, with up to seven image views into emojiMap, which
 * checkVisible reads. setup first hides every child and clears the read fields. It then shows the
 * read label for eligible messages and the emoji row when the counted feelings add up to more than
 * zero. A tap on the read label reaches the registered listener only after setReadAnalyticsInfo
 * has stored a percentage of zero or more.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewMessageBubbleEmojiBinding
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import kotlin.math.min

class MessageBubbleEmojiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    /**
     * -1 means no read data; the click handler in init ignores taps until this is zero or more.
     */
    private var readPercentage = -1
    private var readCount: Int = -1
    private var unReadCount: Int = -1
    private var totalReadCount: Int = -1

    private var analyticsClickListener: AnalyticsClickListener? = null

    private val binding = TdsViewMessageBubbleEmojiBinding.inflate(LayoutInflater.from(context), this)

    private var emojiList: List<FeelingPickerType.Feeling> = listOf()
    /**
     * Rebuilt on every setup call before checkVisible reads it.
     */
    private lateinit var emojiMap: Map<FeelingPickerType.Feeling, ImageView>
    private val emojiViews = arrayOf(
        binding.tdsEmojiMessageBubble1,
        binding.tdsEmojiMessageBubble2,
        binding.tdsEmojiMessageBubble3,
        binding.tdsEmojiMessageBubble4,
        binding.tdsEmojiMessageBubble5,
        binding.tdsEmojiMessageBubble6,
        binding.tdsEmojiMessageBubble7
    )

    init {
        emojiViews.forEach { it.visibility = View.GONE }

        binding.tdsReadAnalytics.setOnClickListener {
            if (readPercentage >= 0)
                analyticsClickListener?.onAnalyticsClicked()
        }
    }

    private fun checkVisible(): Boolean {
        return emojiMap.values.any { it.visibility == View.VISIBLE }
    }

    fun setReadAnalyticsInfo(read: Int, unread: Int, total: Int) {
        readCount = read
        unReadCount = unread
        totalReadCount = total

        // With total 0, read 3 and unread 1 give 3/4, so 75. If read and unread are both 0, the
        // float division gives NaN, which toInt turns into 0. Read 12 of total 10 gives 120, which
        // is capped to 100.
        val percentage = when (total) {
            0 -> {
                // no total available, derive it from read + unread
                val count = read + unread
                ((read.toFloat() / count) * 100).toInt()
            }
            else -> ((read.toFloat() / total) * 100).toInt()
        }.coerceAtMost(100)

        readPercentage = percentage
        binding.tdsReadAnalytics.text = string(R.string.tds_read_analytics_dialog_read_percentage, percentage)
    }

    fun setup(
        message: TDSMessage?,
        showReadAnalytics: Boolean = false,
        showEmoji: Boolean = true
    ) {
        val messageEmojiCount = binding.tdsTvMessageBubbleEmojiCount
        val readAnalytics = binding.tdsReadAnalytics
        val divider = binding.tdsDivider

        // Clears values left by an earlier call, so a stale percentage cannot keep the label tap
        // active.
        readPercentage = -1
        readCount = -1
        unReadCount = -1
        totalReadCount = -1

        // reset
        readAnalytics.text = string(R.string.tds_read_analytics_dialog_read_default)
        visibility = View.GONE
        emojiViews.forEach { it.visibility = View.GONE }
        readAnalytics.visibility = View.GONE
        divider.visibility = View.GONE
        messageEmojiCount.visibility = View.GONE

        // Takes n = min(list size, 7) and pairs the first n feelings with the first n views. Nine
        // feelings give seven entries, and the last two get no view.
        emojiMap = emojiList.subList(0, min(emojiList.size, emojiViews.size))
            .mapIndexed { index, _ -> emojiList[index] to emojiViews[index] }
            .toMap()

        // A null message gives time 0 and read values of -1.
        val time = message?.sendTime ?: 0L
        val read = message?.readCount ?: -1
        val unread = message?.unReadCount ?: -1
        val total = message?.totalReadCount ?: -1
        // The read label appears only when it is requested and the message was sent at or after
        // the start-date constant.
        if (showReadAnalytics && time >= Constants.JUIKER_READ_COUNT_START_DATE.timeInMillis) {
            visibility = View.VISIBLE
            readAnalytics.visibility = View.VISIBLE
            setReadAnalyticsInfo(read, unread, total)
        }

        // show emoji by type feelings
        message?.feelings?.let { feeling ->
            val count = emojiList.sumBy {
                if (feeling.containsKey(it.juikerId)) {
                    feeling[it.juikerId] ?: 0
                } else {
                    0
                }
            }
            if (count > 0 && showEmoji) {
                messageEmojiCount.text = count.toString()
                messageEmojiCount.visibility = View.VISIBLE
                emojiMap.forEach { (emoji, imageView) ->
                    val emojiCount = message.feelings?.get(emoji.juikerId) ?: 0
                    imageView.visibility = if (emojiCount > 0) View.VISIBLE else View.GONE
                    // The selected state marks the current user's own feeling, whatever its count.
                    imageView.isSelected = (message.myFeeling == emoji.juikerId)
                    if (emojiCount > 0) {
                        imageView.loadImage(emoji.channelFeeling.url)
                    }
                }
                // This overrides the visibility set for the read label. If every positive count
                // belongs to an unmapped feeling, the whole view is hidden.
                visibility = if (checkVisible()) View.VISIBLE else View.GONE
            }
            // The divider shows only when both a visible emoji and the read label are shown.
            divider.visibility = if (checkVisible() && readAnalytics.visibility == View.VISIBLE && showEmoji) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    fun setAnalyticsClickListener(listener: AnalyticsClickListener) {
        analyticsClickListener = listener
    }

    /**
     * Takes effect on the next setup call, which rebuilds emojiMap.
     */
    fun setEmojiList(emojiList: List<FeelingPickerType.Feeling>) {
        this.emojiList = emojiList
    }

    interface AnalyticsClickListener {
        fun onAnalyticsClicked()
    }
}
