/*
 * Shows one image full-screen in a dialog, where the user can zoom it, drag it sideways, or drag
 * it vertically to dismiss. Touches land on a gesture layer. Its listener measures the drag from
 * the down point, sorts the gesture into a ScrollingState, and then either forwards events to the
 * TouchImageView or moves the photo itself while fading the background. The photo's own touch
 * listener returns userHandledTouch, and its move callback switches the state to ZOOM_IN while the
 * photo is zoomed. onCreate must read the arguments and the threshold before onViewCreated uses
 * them.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentImageSlideshowBinding
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.ui.TouchImageView
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.ViewUtils
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ImageSlideshowFragment : BaseDialogFragment(R.layout.tds_fragment_image_slideshow) {

    interface EventListener {

        /**
         * Called with the image URL when the save button is tapped. Only a parent fragment that
         * implements this interface receives the call.
         */
        fun onImageDownloadClicked(imageUrl: String)
    }

    /**
     * onCreate reads url through requireNotNull, so arguments without a url throw there.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {

        var url by StringArg()
        var showSaveButton by BooleanArg()
    }

    private val binding by viewBinding(TdsFragmentImageSlideshowBinding::bind)

    private var url = ""
    /**
     * The photo's touch listener returns this value, so when it is true the TouchImageView's own
     * handling of forwarded events is skipped. It becomes true once a drag is sorted as a page
     * change or a close.
     */
    private var userHandledTouch = false

    // for zoom photo
    private var scaleFactor = 1f
    private var scaleGestureDetector: ScaleGestureDetector? = null

    // for drag photo to dismiss
    private val initPoint = PointF()
    private var showSaveImgBtn = false
    /**
     * One sixth of the screen height, set in onCreate; for example, a 1920 px screen gives 320. A
     * vertical release beyond this distance dismisses, and the background alpha reaches 0 at this
     * distance.
     */
    private var scrollingThreshold = 0

    enum class ScrollingState {
        TO_CLOSE,
        TO_CHANGE_PAGE,
        ZOOM_IN,
        NONE
    }

    private var touchSessionEnded = true
    private var scrollingState = ScrollingState.NONE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Edge-to-edge padding is applied only on API levels above M.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            with(binding) {
                tdsIvImageSlideshowDismissBtn.getEdgeToEdgeModifier().fitsSystemBarsByPadding(true)
                tdsBtnImageSlideshowSavePhotoBtn.getEdgeToEdgeModifier().fitsSystemBarsByPadding(bottom = true)
            }
        }
        requireDialog().window?.let {
            // Zero disables the window's enter and exit animations, so the drag animations below
            // are the only motion.
            it.attributes.windowAnimations = 0
            it.setBackgroundDrawableResource(R.color.tds_transparent_70)
        }

        initPhoto()
        initSaveBtn()
        initListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initPhoto() {
        // Returning true consumes the event before TouchImageView's own gesture code runs.
        binding.tdsIvImageSlideshowPhoto.setOnTouchListener { _, _ ->
            return@setOnTouchListener userHandledTouch
        }

        binding.tdsIvImageSlideshowPhoto.setOnTouchImageViewListener(object : TouchImageView.OnTouchImageViewListener {

            // Runs through launchWhenStarted, so the binding is touched only while the lifecycle
            // is started. When the photo zooms back out from ZOOM_IN, the state is reset and the
            // dismiss button reappears.
            override fun onMove() {
                lifecycle.launchWhenStarted {
                    if (this@ImageSlideshowFragment.binding.tdsIvImageSlideshowPhoto.isZoomed) {
                        scrollingState = ScrollingState.ZOOM_IN
                    } else if (scrollingState == ScrollingState.ZOOM_IN) {
                        scrollingState = ScrollingState.NONE
                        this@ImageSlideshowFragment.hideViewWhenDrag(false)
                    }
                }
            }
        })
        binding.tdsIvImageSlideshowPhoto.loadImage(url)
    }

    private fun initSaveBtn() {
        binding.tdsBtnImageSlideshowSavePhotoBtn.visibility = if (showSaveImgBtn) View.VISIBLE else View.GONE
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        // The click is throttled, and an empty url is ignored.
        binding.tdsBtnImageSlideshowSavePhotoBtn.getThrottle().setOnClickListener {
            if (url.isNotEmpty()) {
                ((parentFragment as? EventListener))?.onImageDownloadClicked(url)
            }
        }

        binding.tdsIvImageSlideshowDismissBtn.getThrottle().setOnClickListener {
            dismiss()
        }

        // Deltas are computed before the switch, so on ACTION_DOWN they refer to the previous down
        // point and are not used.
        binding.tdsVgImageSlideshowGesture.setOnTouchListener { _, event ->
            val upPoint = PointF(event.rawX, event.rawY)
            val deltaX = upPoint.x - initPoint.x
            val deltaY = upPoint.y - initPoint.y

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchSessionEnded = false
                    initPoint.set(upPoint)
                    // The down event is forwarded so the TouchImageView can start its own gesture.
                    binding.tdsIvImageSlideshowPhoto.dispatchTouchEvent(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    hideViewWhenDrag(true)
                    when (scrollingState) {
                        ScrollingState.ZOOM_IN -> {
                            userHandledTouch = false
                        }
                        // The drag is sorted only while the state is NONE, so once a direction is
                        // chosen it holds until release. With the threshold at 120: dx 150 and dy
                        // 40 gives TO_CHANGE_PAGE; dx 30 and dy 130 gives TO_CLOSE; dx 50 and dy
                        // 60 stays NONE. Ties in size go to the vertical branch.
                        ScrollingState.NONE -> {
                            when {
                                abs(deltaX) > abs(deltaY) && abs(deltaX) > SCROLLING_THRESHOLD -> {
                                    scrollingState = ScrollingState.TO_CHANGE_PAGE
                                    userHandledTouch = true
                                }
                                abs(deltaX) <= abs(deltaY) && abs(deltaY) > SCROLLING_THRESHOLD -> {
                                    scrollingState = ScrollingState.TO_CLOSE
                                    userHandledTouch = true
                                }
                                else -> {
                                    scrollingState = ScrollingState.NONE
                                    userHandledTouch = false
                                }
                            }
                        }
                        else -> {}
                    }

                    // Outside TO_CLOSE, moves go to the photo; the photo's listener then decides,
                    // through userHandledTouch, whether its own handling runs.
                    if (scrollingState != ScrollingState.TO_CLOSE) {
                        binding.tdsIvImageSlideshowPhoto.dispatchTouchEvent(event)
                    } else {
                        // The background fades with the vertical distance: with a threshold of
                        // 320, a deltaY of 160 gives an alpha of 0.5.
                        binding.tdsVgImageSlideshowBackground.alpha = 1 - abs(deltaY) / scrollingThreshold
                        // Moves the photo by the raw vertical delta so it follows the finger.
                        binding.tdsIvImageSlideshowPhoto.y = deltaY
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    handleTouchUpEvent(deltaY, event)
                }
                // Extra fingers reach the photo only in ZOOM_IN or NONE, so a pinch cannot start
                // during a close or page drag.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    if (scrollingState == ScrollingState.ZOOM_IN || scrollingState == ScrollingState.NONE) {
                        binding.tdsIvImageSlideshowPhoto.dispatchTouchEvent(event)
                    }
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    if (scrollingState == ScrollingState.ZOOM_IN || scrollingState == ScrollingState.NONE) {
                        binding.tdsIvImageSlideshowPhoto.dispatchTouchEvent(event)
                    }
                    // Zero pointer-index bits mean the first pointer went up. The event is
                    // rewritten to ACTION_UP, so lifting that finger ends the whole session even
                    // while a second finger remains down.
                    if ((event.action and MotionEvent.ACTION_POINTER_INDEX_MASK) == 0) {
                        event.action = MotionEvent.ACTION_UP
                        handleTouchUpEvent(deltaY, event)
                    }
                }
                else -> {
                    // Other actions are not consumed by the gesture layer.
                    return@setOnTouchListener false
                }
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Ends the session and shows the dismiss button again. A TO_CLOSE drag is finished by
     * animation, which resets the state itself; any other state gets the up event forwarded to the
     * photo. Here only ZOOM_IN is reset to NONE.
     */
    private fun handleTouchUpEvent(deltaY: Float, event: MotionEvent) {
        touchSessionEnded = true
        hideViewWhenDrag(false)
        if (scrollingState == ScrollingState.TO_CLOSE) {
            scrollImageViewVerticallyWithAnimation(deltaY)
        } else {
            binding.tdsIvImageSlideshowPhoto.dispatchTouchEvent(event)
        }
        if (scrollingState == ScrollingState.ZOOM_IN) {
            scrollingState = ScrollingState.NONE
        }
        userHandledTouch = false
    }

    private fun hideViewWhenDrag(hide: Boolean) {
        binding.tdsIvImageSlideshowDismissBtn.visibility = if (hide) View.GONE else View.VISIBLE
    }

    /**
     * Guards the dismiss call at the end of an animation, because the fragment may already be
     * detached or removing by then.
     */
    private fun isFragmentValid() = isAdded && activity != null && !isDetached && !isRemoving

    /**
     * With a threshold of 320, a release at deltaY 200 animates the photo back to 0 and resets the
     * state. A release at deltaY -400 slides the photo to minus the screen height and then
     * dismisses; a positive delta slides it down instead.
     */
    private fun scrollImageViewVerticallyWithAnimation(deltaY: Float) {
        if (scrollingState == ScrollingState.TO_CLOSE) {
            val defaultY = 0f
            val valueAnimator: ValueAnimator = if (abs(deltaY) < scrollingThreshold) {
                ValueAnimator.ofFloat(deltaY, defaultY).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            scrollingState = ScrollingState.NONE
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            scrollingState = ScrollingState.NONE
                        }

                        override fun onAnimationStart(animation: Animator) {
                            // The background alpha is restored only while the lifecycle is at
                            // least CREATED.
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                                binding.tdsVgImageSlideshowBackground.alpha = 1f
                            }
                        }
                    })
                }
            } else {
                val displayHeight = ViewUtils.screenHeight

                if (deltaY > defaultY) {
                    ValueAnimator.ofFloat(deltaY, (displayHeight).toFloat()).apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                if (isFragmentValid()) {
                                    dismissAllowingStateLoss()
                                }
                            }

                            // A cancelled slide is treated as finished, so the dialog is still
                            // dismissed.
                            override fun onAnimationCancel(animation: Animator) {
                                onAnimationEnd(animation)
                            }

                            override fun onAnimationStart(animation: Animator) {}
                        })
                    }
                } else {
                    ValueAnimator.ofFloat(deltaY, (-displayHeight).toFloat()).apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                if (isFragmentValid()) {
                                    dismissAllowingStateLoss()
                                }
                            }

                            override fun onAnimationCancel(animation: Animator) {
                                onAnimationEnd(animation)
                            }

                            override fun onAnimationStart(animation: Animator) {}
                        })
                    }
                }
            }

            // Every animator drives the photo's y through this update listener over
            // DIALOG_ANIMATION_DURATION milliseconds.
            valueAnimator.apply {
                addUpdateListener { animation ->
                    binding.tdsIvImageSlideshowPhoto.y = animation.animatedValue as Float
                }
                duration = DIALOG_ANIMATION_DURATION
                setTarget(binding.tdsIvImageSlideshowPhoto)
                start()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog_AdjustResize)

        // Arguments are read here, before the view exists, because initPhoto and initSaveBtn use
        // url and showSaveImgBtn.
        FragmentArgs(requireArguments()).also {
            url = requireNotNull(it.url)
            showSaveImgBtn = it.showSaveButton
        }

        scaleGestureDetector = ScaleGestureDetector(requireContext(), ScaleListener())
        // Uses the same screen height as the off-screen slide in
        // scrollImageViewVerticallyWithAnimation.
        scrollingThreshold = ViewUtils.screenHeight / 6
    }

    /**
     * Inflates the dialog's views with the TDS-styled context so that theme attributes resolve.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            // The scale accumulates by multiplication across callbacks: 1 × 4 × 3 gives 12, which
            // the next line clamps to 10.
            scaleFactor *= scaleGestureDetector.scaleFactor

            // Don't let the object get too small or too large.
            scaleFactor = max(0.1f, min(scaleFactor, 10.0f))
            binding.tdsIvImageSlideshowPhoto.scaleX = scaleFactor
            binding.tdsIvImageSlideshowPhoto.scaleY = scaleFactor
            return true
        }
    }

    companion object {

        /**
         * Raw movement in pixels needed to sort a drag; it is separate from scrollingThreshold,
         * which decides whether a release dismisses.
         */
        private const val SCROLLING_THRESHOLD = 120
        private const val DIALOG_ANIMATION_DURATION = 200L
    }
}
