/*
 * Draws the live player's control bar: play/pause, share, report, clean mode, picture-in-picture,
 * two time labels and a seek bar. The host pushes playback data in through setData and
 * onPlaybackStateChanged, and updateUI maps it onto the views. User actions go back out through
 * PlayerPanelListener. initialize must run before use, because the click and seek listeners are
 * attached only there.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLivePlayerViewBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

class LivePlayerPanelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val binding = AucLivePlayerViewBinding.inflate(LayoutInflater.from(context), this)
    private var playerListener: PlayerPanelListener? = null

    // -1 means the position or duration is not known yet
    private var currentPosition: Int = -1
    private var duration: Int = -1
    private var bufferPercentage: Int = 0

    private val seekListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Position updates made by code also fire this callback, and setData already sets the
            // label for those.
            if (!fromUser) {
                return
            }
            // Shows the time under the thumb while dragging; for example, a duration of 120,
            // progress 500 and max 1000 give 60, passed on as 60000.
            binding.currentTimeTv.text = ECSuperTimeUtils.getVideoDuration(
                ((duration * (progress.toFloat() / seekBar.max)).toLong() * 1000),
            )
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            playerListener?.onProgressBarDragStarted()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Sends the drop point as a fraction of the bar, 0 to 1, rather than as a time.
            playerListener?.onProgressBarDragEnded(seekBar.progress.toFloat() / seekBar.max)
        }
    }

    init {
        binding.root.background = drawable(R.drawable.auc_live_player_transparent_black_bg)
    }

    private fun updateUI() {
        // Fields still at their unknown value are skipped, so labels keep their earlier text and
        // visibility instead of being hidden.
        if (currentPosition != -1) {
            binding.currentTimeTv.text =
                ECSuperTimeUtils.getVideoDuration(currentPosition * 1000L)
            binding.currentTimeTv.visibility = View.VISIBLE
        }

        if (duration > 0) {
            binding.endTimeTv.text =
                ECSuperTimeUtils.getVideoDuration(duration * 1000L)
            binding.endTimeTv.visibility = View.VISIBLE
        }

        // Requiring duration > 0 also prevents division by zero. For example, position 30 and
        // duration 120 give 30 * 1000 / 120 = 250 thousandths.
        if (currentPosition != -1 && duration > 0) {
            val progressBarPercentage =
                currentPosition * 1000L / duration
            binding.progressBar.progress = progressBarPercentage.toInt()
        }

        if (bufferPercentage > 0) {
            // Percent to thousandths of the bar, e.g. 50 gives 500.
            val secondProgress = bufferPercentage * 10
            binding.progressBar.secondaryProgress = secondProgress
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Runs on every touch, so parents such as scroll containers do not take seek-bar drags
        // away from this view.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    fun initialize() {
        binding.progressBar.setOnSeekBarChangeListener(seekListener)
        binding.playPauseBtn.getThrottle().setOnClickListener { playerListener?.onPressPlayButton() }
        binding.reportBtn.getThrottle().setOnClickListener { playerListener?.onPressReportButton() }
        binding.shareBtn.getThrottle().setOnClickListener { playerListener?.onPressShareButton() }
        binding.cleanModeBtn.getThrottle().setOnClickListener { playerListener?.onPressCleanModeButton() }
        binding.pipBtn.getThrottle().setOnClickListener { playerListener?.onPressPIPButton() }
        // Applies any data set before this call.
        updateUI()
    }

    fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        // A null state counts as not playing, so the button is shown unselected.
        val playing: Boolean = state?.state == PlaybackStateCompat.STATE_PLAYING
        binding.playPauseBtn.isSelected = playing
    }

    fun setData(position: Int, duration: Int, bufferPercentage: Int) {
        this.currentPosition = position
        this.duration = duration
        this.bufferPercentage = bufferPercentage
        updateUI()
    }

    fun setPlayerPanelListener(listener: PlayerPanelListener?) {
        playerListener = listener
    }

    interface PlayerPanelListener {
        fun onPressPlayButton()

        fun onPressShareButton()

        fun onPressReportButton()

        fun onPressCleanModeButton()

        fun onPressPIPButton()

        fun onProgressBarDragStarted()

        fun onProgressBarDragEnded(newPositionPercentage: Float)
    }
}
