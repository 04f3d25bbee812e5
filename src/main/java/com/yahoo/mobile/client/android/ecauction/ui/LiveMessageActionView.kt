/*
 * Shows one call to action under the live chat: a hint text with either an action button or a
 * follow button, chosen by setType. Button clicks pass through a throttle to onButtonClick, which
 * hands the current type and message to the listener from setEventHandler. Follow clicks go to the
 * delegate built in setupFavoriteHostInfo. That delegate receives the listener held at build time,
 * so setEventHandler has to be called first.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.IntDef
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveChatActionLayoutBinding
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

class LiveMessageActionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: AucLiveChatActionLayoutBinding =
        AucLiveChatActionLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private var eventListener: LiveChatActionEventListener? = null
    var boothFollowEventDelegate: BoothFollowEventDelegate<ECLiveHost>? = null
        private set
    /**
     * Holds NONE until setType is called, so the button does nothing before then.
     */
    @ChatActionType
    private var type = 0
    private var liveMessage: LiveMessage? = null

    init {
        // The throttle wraps the click listener, so repeated taps close together do not all reach
        // onButtonClick.
        binding.tvChatActionBtn.getThrottle().setOnClickListener { onButtonClick() }
    }

    private fun onButtonClick() {
        // FAVORITE_HOST and NONE are ignored here; in those states the button is hidden or was
        // never set up.
        if (type == RECONNECT_CHAT_ROOM || type == WON_BID) {
            val msg = liveMessage
            // A WON_BID set with a null message still shows the button, but tapping it reports
            // nothing.
            if (msg == null) return
            eventListener?.onChatActionBtnClick(type, msg)
        }
    }

    fun setFavoriteStatus(isFollowed: Boolean) {
        binding.fcbHatActionFollow.followed = isFollowed
    }

    /**
     * Each branch sets visibility for both buttons, so switching types never leaves both shown.
     * NONE matches no branch and leaves the previous texts and visibility as they were.
     */
    fun setType(@ChatActionType type: Int, liveMessage: LiveMessage?) {
        this.type = type
        this.liveMessage = liveMessage
        if (type == RECONNECT_CHAT_ROOM) {
            binding.fcbHatActionFollow.isVisible = false
            binding.tvChatActionHint.setText(R.string.auc_live_chat_retry_fail)
            binding.tvChatActionBtn.setText(R.string.auc_live_chat_reconnect)
            binding.tvChatActionBtn.isVisible = true
        } else if (type == FAVORITE_HOST) {
            binding.tvChatActionBtn.isVisible = false
            binding.tvChatActionHint.setText(R.string.auc_live_chat_follow_host)
            binding.fcbHatActionFollow.isVisible = true
        } else if (type == WON_BID) {
            binding.fcbHatActionFollow.isVisible = false
            // With a null message, the hint and button keep whatever text an earlier type left on
            // them.
            if (liveMessage != null) {
                binding.tvChatActionHint.text = liveMessage.content
                binding.tvChatActionBtn.setText(R.string.auc_live_chat_won_bid)
            }
            binding.tvChatActionBtn.isVisible = true
        }
    }

    fun setupFavoriteHostInfo(liveHost: ECLiveHost, activity: FragmentActivity) {
        // The listener passed here is the one held now; a later setEventHandler call does not
        // reach this delegate.
        val delegate = BoothFollowEventDelegate
            .Builder(activity, binding.fcbHatActionFollow, liveHost, liveHost.id)
            .onFollowEventListener(eventListener)
            .build()
            .apply { setSuccessToastMsg(R.string.auc_live_follow_successful) }
        boothFollowEventDelegate = delegate
        // The follow button reports its events to the same delegate that is exposed through
        // boothFollowEventDelegate.
        binding.fcbHatActionFollow.eventListener = delegate
        binding.fcbHatActionFollow.tag = TAG
    }

    fun setEventHandler(eventListener: LiveChatActionEventListener?) {
        this.eventListener = eventListener
    }

    @IntDef(NONE, RECONNECT_CHAT_ROOM, FAVORITE_HOST, WON_BID)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ChatActionType

    /**
     * A single listener receives both the follow events from the delegate and the action button
     * clicks.
     */
    interface LiveChatActionEventListener :
        AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost> {
        fun onChatActionBtnClick(@ChatActionType type: Int, liveMessage: LiveMessage)
    }

    companion object {
        private const val TAG = "LiveMessageActionView"
        const val NONE = 0
        const val RECONNECT_CHAT_ROOM = 1
        const val FAVORITE_HOST = 2
        const val WON_BID = 3
    }
}
