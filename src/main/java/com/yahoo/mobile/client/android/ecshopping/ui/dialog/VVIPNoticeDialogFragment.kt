/*
 * Shows a full-screen translucent overlay that points the user to the My Account tab. onCreateView
 * inflates the binding and picks either the star frame animation or a static star. onViewCreated
 * lines the mask up under the tab and starts staggered fade-ins. The last fade-in wires the click
 * handlers and pops the mask into view. Tapping the mask switches to that tab and closes the
 * overlay, and any other tap just closes it. The binding is only valid between onCreateView and
 * onDestroyView.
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
import com.yahoo.mobile.client.android.ecshopping.util.VVIPUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

/**
 * The Notice dialog show for guide user understand where to check VVIP exclusively privilege.
 */
class VVIPNoticeDialogFragment : ECDialogFragment(), View.OnClickListener {

    companion object {
        val TAG: String = VVIPNoticeDialogFragment::class.java.simpleName
        /**
         * All three values are in milliseconds: each fade lasts 700, successive fades start 80
         * apart, and every fade starts 800 later when the star frame animation plays.
         */
        private const val ANIM_PLAY_DURATION = 700
        private const val ANIM_START_OFFSET = 80
        private const val ANIM_START_DELAY = 800
        fun newInstance() = VVIPNoticeDialogFragment()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window makes
     * checkNotNull throw IllegalStateException.
     */
    private var _binding: ShpFragmentVvipNoticeDialogBinding? = null
    private val binding: ShpFragmentVvipNoticeDialogBinding
        get() = checkNotNull(_binding)

    /**
     * Sizes the spacer right of the mask to half the tab width minus half the item width. For
     * example, a 200px tab and a 60px item give 100 - 30 = 70px. Returns unchanged if the activity
     * is not an ECShoppingActivity or has no view for that tab.
     */
    private fun adjustMyAccountMaskPosition() {
        val myAccountTabView: View = (activity as? ECShoppingActivity)
            ?.getTabView(ShpMainTab.MyAccount.menuItemId)
            ?: return

        // Only the width of the tab's on-screen bounds is used.
        val tabRect = Rect()
        myAccountTabView
            .getGlobalVisibleRect(tabRect)

        binding
            .apply {
                val spaceParams = myaccountMaskRightSpace.layoutParams
                spaceParams.width = tabRect.width() / 2 -
                    resources.getDimensionPixelOffset(R.dimen.shp_circle_attribute_item_width) / 2
                myaccountMaskRightSpace.layoutParams = spaceParams
            }
    }

    /**
     * Builds, but does not start, a 0-to-1 alpha fade lasting ANIM_PLAY_DURATION ms that begins
     * after startDelay ms.
     */
    private fun getAlphaAnimation(view: View, interpolator: TimeInterpolator, startDelay: Int): ObjectAnimator =
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
            .setDuration(ANIM_PLAY_DURATION.toLong())
            .apply {
                val delayMills = startDelay.toLong()
                this.startDelay = delayMills
                this.interpolator = interpolator
            }

    private fun startAnimations() {
        // star frame animation
        (binding.ivStarAnimation.background as? AnimationDrawable)?.start()
        // reset animation position
        binding.apply {
            // Every view is reset to transparent so each fade starts from invisible.
            tvSubject.alpha = 0f
            tvDescription.alpha = 0f
            btnDone.alpha = 0f
            tvCheckDetail.alpha = 0f
            ivArrowDown.alpha = 0f
        }

        // With the frame animation the five fades start at 800, 880, 960, 1040 and 1120 ms;
        // without it they start at 0, 80, 160, 240 and 320 ms.
        var animationOffset = if (VVIPUtils.shouldPlayFrameAnimation()) {
            ANIM_START_DELAY
        } else {
            0
        }

        val animInterpolator = AccelerateDecelerateInterpolator()

        getAlphaAnimation(binding.tvSubject, animInterpolator, animationOffset).start()
        animationOffset += ANIM_START_OFFSET
        getAlphaAnimation(binding.tvDescription, animInterpolator, animationOffset).start()
        animationOffset += ANIM_START_OFFSET
        getAlphaAnimation(binding.btnDone, animInterpolator, animationOffset).start()
        animationOffset += ANIM_START_OFFSET
        getAlphaAnimation(binding.tvCheckDetail, animInterpolator, animationOffset).start()
        animationOffset += ANIM_START_OFFSET
        getAlphaAnimation(binding.ivArrowDown, animInterpolator, animationOffset)
            .apply {
                // The arrow fades in last, so the root and mask only become clickable once that
                // final fade begins. The check skips this if the fragment has dropped below
                // STARTED by then.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        if (!isAtLeastStarted()) return
                        // enable click
                        binding.apply {
                            root.setOnClickListener(this@VVIPNoticeDialogFragment)
                            ivMyaccountMask.visibility = View.VISIBLE
                            ivMyaccountMask.setOnClickListener(this@VVIPNoticeDialogFragment)
                            // The mask scales from 30% to full size over 700 ms; the interpolator
                            // dips below the start value first and briefly passes full size.
                            AnimatorSet().apply {
                                duration = ANIM_PLAY_DURATION.toLong()
                                playTogether(
                                    ObjectAnimator.ofFloat(ivMyaccountMask, View.SCALE_X, .3f, 1f),
                                    ObjectAnimator.ofFloat(ivMyaccountMask, View.SCALE_Y, .3f, 1f)
                                )
                                interpolator = AnticipateOvershootInterpolator()
                            }.start()
                        }
                    }
                })
            }.start()
    }

    /**
     * Only the mask switches tabs; the done button, the root and any other clicked view just close
     * the overlay.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_myaccount_mask -> {
                goToMyAccountTab()
                dismiss()
            }
            R.id.btn_done -> dismiss()
            else -> dismiss()
        }
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                // A window feature must be requested before content is set, so it is done on the
                // freshly built dialog. The 75% black background takes the place of the cleared
                // system dim.
                requestFeature(Window.FEATURE_NO_TITLE)
                setBackgroundDrawableResource(R.color.shp_black_75_percent)
                // no extra dimming behind the dialog
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated without attaching it. The done button gets its listener at once,
        // while still transparent; the root and mask get theirs only from the arrow animation.
        _binding = ShpFragmentVvipNoticeDialogBinding.inflate(inflater, container, false)
        binding.btnDone.setOnClickListener(this)

        val animationDrawable: AnimationDrawable? =
            if (VVIPUtils.shouldPlayFrameAnimation()) {
                ContextCompat.getDrawable(requireContext(), R.drawable.shp_vvip_notice_star_animation) as? AnimationDrawable
            } else {
                null
            }

        // The safe cast yields null for a non-AnimationDrawable, which also falls back to the
        // static star. The shown event is logged only when the animation is used.
        if (animationDrawable != null) {
            // Add animation to ImageView
            binding.ivStarAnimation.background = animationDrawable
            VVIPUtils.logNoticeDialogIsShown()
        } else {
            // show default image
            binding.ivStarAnimation.setImageResource(R.drawable.shp_star_025)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment stops holding the destroyed view hierarchy.
        _binding = null
    }

    /**
     * Stops the star frame animation and removes its drawable when the overlay closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Remove Animation
        (binding.ivStarAnimation.background as? AnimationDrawable)?.stop()
        binding.ivStarAnimation.background = null
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen each time the fragment starts.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The mask is positioned before the animations begin, so it pops up in its final place.
        adjustMyAccountMaskPosition()
        startAnimations()
    }

    private fun goToMyAccountTab() {
        // Does nothing when the fragment is detached or no tab bar controller is found.
        activity?.findTabBarController()?.changeTab(ShpMainTab.MyAccount.menuItemId)
    }
}
