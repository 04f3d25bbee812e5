/*
 * Builds and runs a dialog for a live host, showing the host's name, follower and like counts and
 * profile image, plus a follow button and a booth shortcut. newInstance inflates the layout, ties
 * it to the activity's lifecycle, puts it in an AlertDialog with side padding, and passes
 * everything to the private constructor. The constructor's init fills in the data, sets the first
 * follow state and wires the clicks. A BoothFollowEventDelegate drives the follow button and
 * reports to the same listener that handles profile navigation. clearLikeTask clears that delegate
 * and lets go of it.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.setViewTreeLifecycleOwner

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLayoutLiveHostAlertDialogBinding
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

@StabilityInferred(parameters = 0)
class LiveHostAlertDialogView private constructor(
    private val alertDialog: AlertDialog,
    private val binding: AucLayoutLiveHostAlertDialogBinding,
    private val liveHost: ECLiveHost,
    activity: FragmentActivity,
    isLike: Boolean,
    private val liveHostDialogEventListener: LiveHostDialogEventListener?,
) {
    /**
     * Nullable so clearLikeTask can release it; once it is null, further clearLikeTask calls do
     * nothing.
     */
    private var boothFollowEventDelegate: BoothFollowEventDelegate<ECLiveHost>? = null

    /**
     * Host data and the follow delegate are set up first, then the follow state from isLike, then
     * the close and booth click handlers.
     */
    init {
        setHostData(activity)
        updateFollowStatus(isLike)
        setupListener()

        // The follow button is hidden unless a listener exists and returns true, so a null
        // listener hides it.
        binding.fcbLiveHostFollow.isVisible = liveHostDialogEventListener?.shouldShowFollowHost() == true
    }

    private fun setHostData(activity: FragmentActivity) {
        binding.tvLiveHostName.text = liveHost.name
        binding.tvLiveHostFansCount.text = liveHost.appFollowerCount.toString()
        binding.tvLiveHostLikeCount.text = liveHost.likeCount.toString()
        // Asks for the "resize00" variant of the intro image; the safe call gives null when the
        // host has no intro image.
        binding.ivLiveHostProfile.load(liveHost.introImage?.getImageUrlByRule("resize00"))
        // The delegate works on this host by its id and reports follow events to the dialog
        // listener. It is also made the button's event listener, so the button's events reach it.
        val followEventDelegate = BoothFollowEventDelegate.Builder(
            activity,
            binding.fcbLiveHostFollow,
            liveHost,
            liveHost.id,
        ).onFollowEventListener(liveHostDialogEventListener).build().apply {
            setSuccessToastMsg(R.string.auc_live_follow_successful)
        }
        boothFollowEventDelegate = followEventDelegate
        binding.fcbLiveHostFollow.eventListener = followEventDelegate
        binding.fcbLiveHostFollow.tag = LiveHostAlertDialogView::class.java.simpleName
    }

    private fun setupListener() {
        binding.btnLiveHostClose.getThrottle().setOnClickListener {
            alertDialog.dismiss()
        }
        // The dialog is dismissed before the listener is told, so profile navigation starts with
        // the dialog already closing.
        binding.cbLiveHostBooth.getThrottle().setOnClickListener {
            alertDialog.dismiss()
            liveHostDialogEventListener?.onClickGoPersonalProfile(liveHost)
        }
    }

    /**
     * run on a null delegate does nothing, so calling this twice is harmless.
     */
    fun clearLikeTask() {
        boothFollowEventDelegate?.run {
            clear()
            boothFollowEventDelegate = null
        }
    }

    fun show() {
        alertDialog.show()
    }

    /**
     * Changes only the button's shown state. init calls it with isLike, and callers can call it
     * again to refresh the button.
     */
    fun updateFollowStatus(isFollowed: Boolean) {
        binding.fcbLiveHostFollow.followed = isFollowed
    }

    /**
     * Extends the follow event listener, so one object handles follow results, profile navigation
     * and the follow button visibility check.
     */
    interface LiveHostDialogEventListener : AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost> {
        fun onClickGoPersonalProfile(liveHost: ECLiveHost)
        fun shouldShowFollowHost(): Boolean
    }

    companion object {
        fun newInstance(
            context: Context,
            liveHost: ECLiveHost,
            activity: FragmentActivity,
            isLike: Boolean,
            listener: LiveHostDialogEventListener,
        ): LiveHostAlertDialogView {
            val layoutViewBinding = AucLayoutLiveHostAlertDialogBinding.inflate(
                LayoutInflater.from(context),
            )
            // The dialog window is its own view tree, so without this, lifecycle-aware views in
            // the layout would find no lifecycle owner.
            layoutViewBinding.root.setViewTreeLifecycleOwner(activity)

            val alertDialog = ECDialogBuilder(context).create().apply {
                // Replaces the window's default background with the auc_empty_drawable resource.
                window?.setBackgroundDrawable(R.drawable.auc_empty_drawable.drawable(context))
            }

            // The left and right spacing get the large common margin, and the top and bottom get
            // zero.
            alertDialog.setView(
                layoutViewBinding.root,
                R.dimen.auc_common_margin_l.pixelOffset(),
                0,
                R.dimen.auc_common_margin_l.pixelOffset(),
                0,
            )

            return LiveHostAlertDialogView(
                alertDialog,
                layoutViewBinding,
                liveHost,
                activity,
                isLike,
                listener,
            )
        }
    }
}
