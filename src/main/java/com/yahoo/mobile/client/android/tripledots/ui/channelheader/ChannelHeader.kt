/*
 * Builds the channel header from a layout, then lets callers drive it through setConfig,
 * setupBizConnectChannel and setOnCloseListener, while taps flow out through eventListener.
 * setConfig rewrites every part from one config, so calling it again replaces the earlier state.
 * It ends by restarting the end-time countdown, whose ticks and finish are forwarded to the
 * listener. Share, more and the timer start hidden in init and appear only through those calls.
 * Each new touch gesture on the header is reported without taking it from the children.
 */
package com.yahoo.mobile.client.android.tripledots.ui.channelheader

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.model.gql.getFirstBadgeUrl
import com.yahoo.mobile.client.android.tripledots.ui.CountDownTimerTextView
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.nowInSec
import com.yahoo.mobile.client.android.tripledots.utils.toEpochTimestamp
import com.yahoo.mobile.client.android.tripledots.utils.toSeconds

/**
 * The header above a channel: the left (close or back) button, avatar, title, status line, the
 * first badge, the channel's most given feeling, tag, the end-time countdown, and the share and
 * more buttons. It shows a [ChannelHeaderConfig] and
 * reports taps to its [EventListener].
 */
class ChannelHeader @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Each callback is reached only while eventListener is set; events that happen while it is
     * null are dropped.
     */
    interface EventListener {
        fun onChannelHeaderInterceptTouchEvent()
        fun onShareClicked()
        fun onShowMoreMenuClicked()
        fun onTimerStopped()
        fun onTimerUpdate(remainingSeconds: Long)
        fun onTitleClicked()
    }

    private val leftButtonIv: ImageView
    private val avatarIv: ImageView
    internal val titleTv: TextView
    internal val statusTv: TextView
    private val badgeIv: ImageView
    private val topFeelingIv: ImageView
    private val tagContainer: FrameLayout
    private val timerTv: CountDownTimerTextView
    private val shareIv: ImageView
    internal val moreIv: ImageView
    private val dividerView: View

    /**
     * Read at each event rather than captured, so it can be set or replaced after the view is
     * built.
     */
    var eventListener: EventListener? = null

    var isDividerVisible: Boolean
        get() = dividerView.isVisible
        set(value) {
            dividerView.isVisible = value
        }

    init {
        // Inflates into this layout itself, so every findViewById below must run after this call.
        inflate(context, R.layout.tds_view_channel_header, this)

        leftButtonIv = findViewById(R.id.tds_channel_header_left_button)
        avatarIv = findViewById(R.id.tds_channel_header_avatar)
        titleTv = findViewById(R.id.tds_channel_header_title)
        statusTv = findViewById(R.id.tds_channel_header_status)
        badgeIv = findViewById(R.id.tds_channel_header_badge)
        topFeelingIv = findViewById(R.id.tds_channel_header_top_feeling)
        tagContainer = findViewById(R.id.tds_channel_header_tag_container)
        timerTv = findViewById(R.id.tds_channel_header_timer)
        shareIv = findViewById(R.id.tds_channel_header_share)
        moreIv = findViewById(R.id.tds_channel_header_more)
        dividerView = findViewById(R.id.tds_channel_header_divider)

        titleTv.setOnClickListener { eventListener?.onTitleClicked() }
        avatarIv.setOnClickListener { eventListener?.onTitleClicked() }
        shareIv.setOnClickListener { eventListener?.onShareClicked() }
        moreIv.setOnClickListener { eventListener?.onShowMoreMenuClicked() }

        // Share is offered only to biz-connect channels, see setupBizConnectChannel.
        shareIv.visibility = GONE
        moreIv.visibility = GONE
        timerTv.visibility = GONE
    }

    /**
     * setConfig changes the left button's icon between back and close, but its click always goes
     * to this listener either way.
     */
    fun setOnCloseListener(listener: OnClickListener?) {
        leftButtonIv.setOnClickListener(listener)
    }

    /**
     * Nothing else hides share again, so a later setConfig leaves it visible.
     */
    fun setupBizConnectChannel(showDivider: Boolean) {
        shareIv.visibility = VISIBLE
        isDividerVisible = showDivider
    }

    /**
     * A null config clears the header.
     */
    fun setConfig(config: ChannelHeaderConfig?) {
        titleTv.text = config?.title
        statusTv.text = config?.statusView
        statusTv.isVisible = !config?.statusView.isNullOrEmpty()

        avatarIv.isVisible = !config?.avatarUrl.isNullOrEmpty()
        avatarIv.loadImage(config?.avatarUrl)

        badgeIv.isVisible = !config?.badges.isNullOrEmpty()
        // Visibility follows whether any badge exists, while only the first badge's url is loaded.
        badgeIv.loadImage(config?.badges?.getFirstBadgeUrl())

        topFeelingIv.isVisible = config?.topFeeling != null
        topFeelingIv.loadImage(config?.topFeeling?.url)

        // Tag views are rebuilt on each call: the old child is removed first so repeated calls
        // never stack tags, and the container stays hidden when createTagView gives nothing.
        tagContainer.removeAllViews()
        config?.tagView?.createTagView()?.let { tagContainer.addView(it) }
        tagContainer.isVisible = tagContainer.childCount > 0

        moreIv.isVisible = config?.showMoreButton == true

        // Screens opened from inside the chat (or asking for it) go back; the others close.
        val showBack = config != null &&
            (config.showHeaderLeftButton || config.launchFromInternal || config.launchTopicChannelInternal)
        // For example, a config with only launchFromInternal set gets the back icon, while a null
        // config or one with all three flags false gets the close icon.
        leftButtonIv.setImageResource(if (showBack) R.drawable.tds_vt_ic_back else R.drawable.tds_vt_ic_close)

        // Runs last, so a null or past endTs also stops the countdown left from the previous
        // config.
        updateTimer(config?.endTs)
    }

    private fun updateTimer(endTs: String?) {
        timerTv.cancelTimer()
        val endInSec = endTs?.toEpochTimestamp(true)?.toSeconds()
        // A missing end time, or one already reached, hides the timer instead of starting a
        // countdown at zero or below.
        if (endInSec == null || endInSec <= nowInSec()) {
            timerTv.visibility = GONE
            return
        }
        timerTv.visibility = VISIBLE
        // Splits the remaining count into hours, minutes and seconds: 3725 becomes 01:02:05.
        timerTv.textConverter = { remaining ->
            "%02d:%02d:%02d".format(remaining / 3600, remaining % 3600 / 60, remaining % 60)
        }
        timerTv.countDownListener = object : CountDownTimerTextView.CountDownListener {
            override fun onTick(millisUntilFinished: Long) {
                eventListener?.onTimerUpdate(millisUntilFinished)
            }

            override fun onFinish() {
                timerTv.visibility = GONE
                eventListener?.onTimerStopped()
            }
        }
        timerTv.startCountDown(endInSec)
    }

    /**
     * Reports only ACTION_DOWN, once per gesture, and always returns the default result, so the
     * header's children still get their taps.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            eventListener?.onChannelHeaderInterceptTouchEvent()
        }
        return super.onInterceptTouchEvent(ev)
    }
}
