/*
 * Shows an avatar image with an optional badge inside a themed ConstraintLayout, and sends
 * tracking events. Each time the view itself becomes visible it logs a display event and asks for
 * two feature hints. setOnClickListener wraps the caller's listener so that a default action,
 * removing the B2B_SWITCH hint and logging a click, always runs after it. init installs that
 * wrapper with no caller listener, so the default runs from the start.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewB2bAvatarBinding
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TrackEventName
import com.yahoo.mobile.client.android.tripledots.tracking.createEvent
import com.yahoo.mobile.client.android.tripledots.tracking.TrackModule
import com.yahoo.mobile.client.android.tripledots.tracking.TrackSection
import com.yahoo.mobile.client.android.tripledots.utils.FeatureHintManager
import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureHintType
import com.yahoo.mobile.client.android.tripledots.utils.getActivity
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class TDSB2bAvatarView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context.withTdsStyle(), attrs, defStyleAttr) {

    private val binding = TdsViewB2bAvatarBinding.inflate(LayoutInflater.from(this.context), this)

    /**
     * Read when the click happens, so a later setOnClickListener replaces it.
     */
    private var onClickListener: OnClickListener? = null

    private val onClickDefaultListener= OnClickListener {
        FeatureHintManager.remove(TDSFeatureHintType.B2B_SWITCH)
        logB2bButtonClick()
    }

    init {
        setOnClickListener(null)
    }

    private fun logB2bButtonClick() {
        TrackEventName.ChannelListMoreClick.createEvent()
                .withPSec(TrackSection.ChannelList.i13nValue)
                .withSec(TrackModule.BcPanelEntry.i13nValue)
                .send()
    }

    private fun logB2bButtonDisplayed() {
        TrackEventName.ChannelListMoreDisplay.createEvent()
                .withPSec(TrackSection.ChannelList.i13nValue)
                .withSec(TrackModule.BcPanelEntry.i13nValue)
                .send()
    }

    /**
     * Returns false when the view has no activity or window; otherwise returns what
     * FeatureHintManager.display returns.
     */
    private fun showFeatureHint(type: TDSFeatureHintType): Boolean {
        return getActivity()?.window?.let { window ->
            FeatureHintManager.display(
                    context.withTdsStyle(),
                    window,
                    this,
                    type,
                    object : FeatureHintManager.FeatureHintEventListener {
                        // Clicking a hint and its removal both drop that hint type from the
                        // manager.
                        override fun onFeatureHintClick(type: TDSFeatureHintType) {
                            FeatureHintManager.remove(type)
                        }

                        override fun onFeatureHintRemoved(type: TDSFeatureHintType) {
                            FeatureHintManager.remove(type)
                        }
                    })
        } ?: false
    }

    /**
     * Puts back the bundled default icon and hides the badge.
     */
    fun clear() {
        setAvatar(DEFAULT_ICON)
        setBadge(null)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // onVisibilityChanged also runs when an ancestor changes visibility, so the check keeps
        // this to the view's own changes.
        if (changedView == this && visibility == View.VISIBLE) {
            logB2bButtonDisplayed()
            showFeatureHint(TDSFeatureHintType.B2B_SWITCH)
            showFeatureHint(TDSFeatureHintType.B2B_SHARE_BIZ_CONNECT)
        }
    }

    fun setAvatar(url: String?) {
        binding.tdsIvAvatar.apply {
            // A null or blank URL clears the image with resource 0.
            if (url.isNullOrBlank()) {
                setImageResource(0)
            } else if (url == DEFAULT_ICON) {
                setImageResource(R.drawable.tds_vt_ic_b2b_default)
            } else {
                loadImage(url)
            }
        }
    }

    fun setBadge(url: String?) {
        binding.tdsIvBadge.apply {
            // Only null hides the badge; an empty string still shows it and is passed to
            // loadImage.
            if (url != null) {
                visibility = View.VISIBLE
                loadImage(url)
            } else {
                visibility = View.GONE
            }
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
        // The caller's listener runs first and the default click handling always runs after it.
        super.setOnClickListener { view ->
            onClickListener?.onClick(view)
            onClickDefaultListener.onClick(view)
        }
    }

    companion object {
        const val DEFAULT_ICON = "default_icon"
    }
}
