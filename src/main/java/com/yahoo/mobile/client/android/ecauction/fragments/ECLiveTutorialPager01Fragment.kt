/*
 * First live-tutorial page. Tapping the "add to listing" image plays a Lottie red-dot animation,
 * unless the tap comes too soon after the last one. When the animation starts, the image switches
 * to its filled drawable. When it ends, the host is told through OnAddToListingClickListener. The
 * fragment is the animation's AnimatorListener, and both view references and listeners are cleared
 * in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R

class ECLiveTutorialPager01Fragment : Fragment(), Animator.AnimatorListener {

    private var addToListingIv: ImageView? = null
    private var redDotAnimation: LottieAnimationView? = null

    /**
     * Set by the host. It is called only after the animation finishes, not at the moment of the
     * tap.
     */
    var listener: OnAddToListingClickListener? = null

    interface OnAddToListingClickListener {
        fun onAddToListingClicked()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.auc_fragment_live_tutorial_page_01, container, false)
    }

    /**
     * Removing this fragment as the animator listener stops a running animation from calling back
     * into a destroyed view.
     */
    override fun onDestroyView() {
        redDotAnimation?.removeAnimatorListener(this)
        redDotAnimation = null
        addToListingIv?.setOnClickListener(null)
        addToListingIv = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addToListingIv = view.findViewById<ImageView>(R.id.live_tutorial_add_to_listing_button)?.also { iv ->
            iv.setOnClickListener {
                // Taps that FastClickUtils reports as too quick are dropped, so the animation
                // isn't restarted mid-play.
                if (FastClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                redDotAnimation?.playAnimation()
            }
        }

        redDotAnimation = view.findViewById<LottieAnimationView>(R.id.red_dot_animation).also { d ->
            d.addAnimatorListener(this)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        addToListingIv?.setImageResource(R.drawable.auc_live_tutorial_button_01_filled)
    }

    /**
     * The click is reported here, at the animation's end, so the host reacts only after the full
     * red-dot effect.
     */
    override fun onAnimationEnd(animation: Animator) {
        listener?.onAddToListingClicked()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    companion object {
        fun newInstance(): ECLiveTutorialPager01Fragment {
            return ECLiveTutorialPager01Fragment()
        }
    }
}
