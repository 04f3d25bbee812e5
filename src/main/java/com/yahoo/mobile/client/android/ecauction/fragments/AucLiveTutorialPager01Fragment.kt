/*
 * Shows the first tutorial page. Tapping the add-to-listing image plays a red-dot Lottie
 * animation, and the end of that animation is reported to the listener. The fragment registers
 * itself as the animation's listener in onViewCreated: animation start swaps the button to its
 * filled image, and animation end calls onAddToListingClicked. onDestroyView detaches both
 * listeners and drops the view references, so no callback reaches views that are gone.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

@StabilityInferred(parameters = 0)
class AucLiveTutorialPager01Fragment : Fragment(), Animator.AnimatorListener {
    //
    // Listeners
    //
    interface OnAddToListingClickListener {
        fun onAddToListingClicked()
    }

    /**
     * Set by the host. While it is null, the animation ends without any callback.
     */
    var listener: OnAddToListingClickListener? = null

    //
    // Event handling
    //

    private var addToListingIv: ImageView? = null
    private var redDotAnimation: LottieAnimationView? = null

    //
    // Overrides Fragment
    //

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.auc_fragment_live_tutorial_page_01, container, false)
        return view
    }

    override fun onDestroyView() {
        redDotAnimation?.removeAnimatorListener(this)
        redDotAnimation = null

        addToListingIv?.setOnClickListener(null)
        addToListingIv = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addToListingIv = view.findViewById<ImageView>(R.id.live_tutorial_add_to_listing_button)?.apply {
            // The click handler reads redDotAnimation at tap time, so it works even though that
            // field is assigned after this line.
            throttle.setOnClickListener {
                redDotAnimation?.playAnimation()
            }
        }
        // Registering the fragment itself lets the start and end callbacks below drive the button
        // image and the listener.
        redDotAnimation = view.findViewById<LottieAnimationView>(R.id.red_dot_animation).apply {
            addAnimatorListener(this@AucLiveTutorialPager01Fragment)
        }
    }

    // Animator.AnimatorListener

    override fun onAnimationRepeat(animation: Animator) {
        // NOOP
    }

    /**
     * Fires once the red-dot animation finishes, so the host is told only after the tap animation
     * has played.
     */
    override fun onAnimationEnd(animation: Animator) {
        listener?.onAddToListingClicked()
    }

    override fun onAnimationCancel(animation: Animator) {
        // NOOP
    }

    /**
     * Switches the button to its filled image as soon as the animation begins. Nothing in this
     * fragment resets it to the unfilled image.
     */
    override fun onAnimationStart(animation: Animator) {
        addToListingIv?.setImageResource(R.drawable.auc_live_tutorial_button_01_filled)
    }

    //
    // Companion object
    //

    companion object {
        fun newInstance() = AucLiveTutorialPager01Fragment()
    }
}
