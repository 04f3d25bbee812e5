/*
 * Shows a full-screen notice with a star image, fades its texts and buttons in one after another,
 * and then pops in a mask over the My Account tab that switches to that tab when tapped.
 * onCreateView inflates the binding and chooses either a frame animation, logging that the notice
 * was shown, or a static star image. onViewCreated sizes the mask spacer from the tab's on-screen
 * bounds and starts the animations. The binding is valid only from onCreateView until
 * onDestroyView, and onDismiss stops and detaches the frame animation.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator

import androidx.core.content.ContextCompat

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentVvipNoticeDialogBinding
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.util.ShpVvipUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

class ShpVvipNoticeDialogFragment : ShpDialogFragment(), View.OnClickListener {

    private var _binding: ShpFragmentVvipNoticeDialogBinding? = null
    /**
     * Throws if read outside the view's lifetime, because _binding is null then.
     */
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Features are requested here, before any content is set; the translucent black
            // background takes the place of the cleared dim-behind effect.
            window?.apply {
                requestFeature(Window.FEATURE_NO_TITLE)
                setBackgroundDrawableResource(R.color.shp_black_75_percent)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentVvipNoticeDialogBinding.inflate(inflater, container, false)
        binding.btnDone.setOnClickListener(this)
        // The frame animation is used only when ShpVvipUtils allows it, and a drawable of any
        // other type also falls back to the static star.
        val animationDrawable = if (ShpVvipUtils.shouldPlayFrameAnimation()) {
            ContextCompat.getDrawable(requireContext(), R.drawable.shp_vvip_notice_star_animation) as? AnimationDrawable
        } else {
            null
        }
        if (animationDrawable != null) {
            // Stored as the background, so startAnimations and onDismiss can find it there to
            // start and stop it.
            binding.ivStarAnimation.background = animationDrawable
            ShpVvipUtils.logNoticeDialogIsShown()
        } else {
            binding.ivStarAnimation.setImageResource(R.drawable.shp_star_025)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (binding.ivStarAnimation.background as? AnimationDrawable)?.stop()
        binding.ivStarAnimation.background = null
    }

    /**
     * The mask tap also switches tabs; Done and the root (wired only once the last fade begins)
     * just dismiss.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_myaccount_mask -> {
                goToMyAccountTab()
                dismiss()
            }
            R.id.btn_done -> {
                dismiss()
            }
            else -> {
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window in onStart so the overlay covers the whole screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustMyAccountMaskPosition()
        startAnimations()
    }

    private fun adjustMyAccountMaskPosition() {
        // Returns early, leaving the spacer at its layout width, if the host is not
        // ECShoppingActivity or the tab view is not found.
        val activity = activity as? ECShoppingActivity ?: return
        val myAccountView = activity.getTabView(ShpMainTab.MyAccount.menuItemId) ?: return
        val anchorRect = Rect().apply {
            myAccountView.getGlobalVisibleRect(this)
        }
        val maskRightSpace = binding.myaccountMaskRightSpace
        val maskRightSpaceLayoutParams = maskRightSpace.layoutParams
        // The spacer pushes the mask so its centre lines up with the tab's centre. For example,
        // with a 120 px tab, an 80 px circle item and a 30 px placeholder: 60 - 40 + 30 = 50 px.
        maskRightSpaceLayoutParams.width = (anchorRect.width() / 2) - (
                resources.getDimensionPixelOffset(R.dimen.shp_circle_attribute_item_width) / 2) +
                pixelOffset(R.dimen.extra_navigation_item_placeholder_width)
        maskRightSpace.layoutParams = maskRightSpaceLayoutParams
    }

    private fun goToMyAccountTab() {
        // Does nothing if there is no activity or no tab bar controller.
        activity?.let {
            it.findTabBarController()?.changeTab(ShpMainTab.MyAccount.menuItemId)
        }
    }

    private fun startAnimations() {
        (binding.ivStarAnimation.background as? AnimationDrawable)?.start()

        // Starts each view fully transparent so it stays hidden until its delayed fade begins.
        binding.tvSubject.alpha = 0f
        binding.tvDescription.alpha = 0f
        binding.btnDone.alpha = 0f
        binding.tvCheckDetail.alpha = 0f
        binding.ivArrowDown.alpha = 0f

        val duration = 700L
        val offset = 80L
        // Fades wait 800 ms for the frame animation when it plays, otherwise they start at once;
        // each later view waits 80 ms more. With the frame animation, the delays are 800, 880,
        // 960, 1040 and 1120 ms.
        var startDelay = if (ShpVvipUtils.shouldPlayFrameAnimation()) {
            ANIM_START_DELAY
        } else {
            0
        }
        val interpolator = AccelerateDecelerateInterpolator()

        getAlphaAnimation(binding.tvSubject, interpolator, startDelay).start()
        startDelay += offset.toInt()

        getAlphaAnimation(binding.tvDescription, interpolator, startDelay).start()
        startDelay += offset.toInt()

        getAlphaAnimation(binding.btnDone, interpolator, startDelay).start()
        startDelay += offset.toInt()

        getAlphaAnimation(binding.tvCheckDetail, interpolator, startDelay).start()
        startDelay += offset.toInt()

        getAlphaAnimation(binding.ivArrowDown, interpolator, startDelay).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Skips setup if the fragment is no longer started, since binding may be gone
                    // by the time the delayed fade begins.
                    if (!isAtLeastStarted()) return
                    // Tapping outside becomes possible only now, so the user cannot dismiss before
                    // the last element appears.
                    binding.root.setOnClickListener(this@ShpVvipNoticeDialogFragment)
                    binding.ivMyaccountMask.visibility = View.VISIBLE
                    binding.ivMyaccountMask.setOnClickListener(this@ShpVvipNoticeDialogFragment)
                    // Grows the mask from 30% to full size over 700 ms, overshooting slightly
                    // before it settles.
                    AnimatorSet().apply {
                        setDuration(duration)
                        playTogether(
                            ObjectAnimator.ofFloat(binding.ivMyaccountMask, View.SCALE_X, 0.3f, 1.0f),
                            ObjectAnimator.ofFloat(binding.ivMyaccountMask, View.SCALE_Y, 0.3f, 1.0f)
                        )
                        setInterpolator(AnticipateOvershootInterpolator())
                    }.start()
                }
            })
        }.start()
    }

    private fun getAlphaAnimation(
        view: View,
        interpolator: TimeInterpolator,
        startDelay: Int
    ): ObjectAnimator {
        // Builds an unstarted 0-to-1 fade lasting ANIM_PLAY_DURATION ms; the caller starts it.
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(ANIM_PLAY_DURATION.toLong()).apply {
            setStartDelay(startDelay.toLong())
            setInterpolator(interpolator)
        }
    }

    companion object {
        const val TAG = "ShpVvipNoticeDialogFragment"

        private const val ANIM_PLAY_DURATION = 700
        private const val ANIM_START_DELAY = 800
        private const val ANIM_START_OFFSET = 80

        /**
         * Takes no arguments; the dialog reads all of its state from ShpVvipUtils and the host
         * activity.
         */
        fun newInstance(): ShpVvipNoticeDialogFragment {
            return ShpVvipNoticeDialogFragment()
        }
    }
}
