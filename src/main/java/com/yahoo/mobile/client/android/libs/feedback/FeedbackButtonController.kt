package com.yahoo.mobile.client.android.libs.feedback

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.annotation.VisibleForTesting
import java.lang.ref.WeakReference

/**
 * Owns the floating feedback button's frame layout and the rectangle that limits where the button
 * may be dragged. The layout objects are created lazily and dropped again on hide.
 */
class FeedbackButtonController {

    /* References to the objects we will remove/insert when enabling/disabling the button. */
    private var feedbackButton: MovableImageButton? = null
    private var frameLayout: FrameLayout? = null

    private var customBarHeight = 0

    /* Object which holds the number of pixels the imageButton is allowed to be moved around. */
    private var feedbackButtonBoundariesRect: Rect? = null

    companion object {
        private val LOG_TAG = FeedbackButtonController::class.java.simpleName

        private const val IDENTIFIER_ACTION_BAR_HEIGHT = "action_bar_default_height"
        private const val IDENTIFIER_NAVIGATION_BAR_HEIGHT = "navigation_bar_height"
        private const val IDENTIFIER_STATUS_BAR_HEIGHT = "status_bar_height"

    }

    /**
     * Method to initialize the button
     * @param activity activity where it gets initialized and drawn
     */
    private fun createAndControlButton(activity: Activity) {
        createLayout(activity)
    }

    private fun createLayout(activity: Activity) {
        // Object which holds the number of pixels the imageButton is allowed to be moved around.
        feedbackButtonBoundariesRect = Rect()

        // Inflate the custom layout/view
        frameLayout = activity.layoutInflater.inflate(R.layout.feedback_button_layout, getRootViewGroup(activity), false) as FrameLayout

        // The cast throws if the layout's button is not a MovableImageButton. When called from
        // showFloatingButton, that exception is swallowed.
        feedbackButton = frameLayout!!.findViewById(R.id.feedback_round_button) as MovableImageButton

        //Pass the velue of abh height so that movable button can be alinged centrally on that
        feedbackButton!!.customBarHeight  = customBarHeight

        // The boundaries need measured on-screen rectangles, which exist only after layout, so the
        // calculation is posted to the button's queue instead of running here.
        feedbackButton!!.post(CalculateScreenDimensionRunnable(activity, feedbackButton!!, this))

    }

    private fun getIdentifier(resources: Resources, dimenString: String): Int {
        // Looks up a system dimension in the "android" package. Returns 0 when the name is
        // unknown.
        return resources.getIdentifier(dimenString, "dimen", "android")
    }

    @VisibleForTesting
    fun calculateFeedbackControllerButtonBoundaries(activity: Activity, screenRect: Rect,
                                                     buttonRect: Rect, orientation: Int) {
        // Returns early if cleanupLayout ran before the posted runnable did.
        val feedbackButtonBoundariesRect: Rect? = feedbackButtonBoundariesRect ?: return

        //Calculate the Screen width and Height...
        //Both Width and Height of the Button!
        val screenWidth = screenRect.right - screenRect.left

        val screenHeight = screenRect.bottom - screenRect.top
        val buttonWidth = buttonRect.right - buttonRect.left
        val buttonHeight = buttonRect.bottom - buttonRect.top

        val resources = activity.resources

        //Dimensions of ActionBar(Default)
        val actionBarHeight = getIdentifierHeight(resources, IDENTIFIER_ACTION_BAR_HEIGHT)
        val statusBarHeight = getIdentifierHeight(resources, IDENTIFIER_STATUS_BAR_HEIGHT)
        val navigationBarHeight = getIdentifierHeight(resources, IDENTIFIER_NAVIGATION_BAR_HEIGHT)

        // The limits are in the button's own x/y coordinates and let half the button pass each
        // edge. Example: a 100 px button on a 1080 px wide portrait screen gives left -50 and
        // right 1030.
        feedbackButtonBoundariesRect!!.left = -(buttonWidth / 2)

        feedbackButtonBoundariesRect.top = actionBarHeight - buttonHeight / 2

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            feedbackButtonBoundariesRect.right = screenWidth - buttonWidth / 2
            // In portrait the navigation bar is subtracted from the vertical range. In landscape
            // it is taken from the right edge instead.
            feedbackButtonBoundariesRect.bottom = screenHeight - actionBarHeight - buttonHeight / 2 - statusBarHeight - navigationBarHeight
        } else {
            feedbackButtonBoundariesRect.right = screenWidth - buttonWidth / 2 - navigationBarHeight
            feedbackButtonBoundariesRect.bottom = screenHeight - actionBarHeight - buttonHeight / 2 - statusBarHeight
        }

        // The same Rect object is handed to the button, so a later recalculation changes the
        // button's bounds in place.
        if (feedbackButton != null) {
            feedbackButton!!.setFeedbackButtonBoundariesRect(feedbackButtonBoundariesRect)
        }

    }

    @VisibleForTesting
    fun cleanupLayout() {
        if (feedbackButton != null) {
            // After this, the next show inflates a fresh layout.
            feedbackButton!!.setOnTouchListener(null)
        }
        frameLayout?.removeView(feedbackButton)
        feedbackButton = null
        frameLayout = null

        feedbackButtonBoundariesRect = null
    }

    @VisibleForTesting
    fun getIdentifierHeight(resources: Resources, identifier: String): Int {
        var result = 0
        try {
            val resourceId = getIdentifier(resources, identifier)
            // For an id of 0, getDimensionPixelSize throws Resources.NotFoundException, which the
            // catch turns into a height of 0.
            result = resources.getDimensionPixelSize(resourceId)
        } catch (e: Exception) {
            // Missing dimension: fall back to 0
        }

        return result
    }

    @VisibleForTesting
    fun getRootViewGroup(activity: Activity): ViewGroup {
        return activity.findViewById<View>(android.R.id.content) as ViewGroup
    }

    @VisibleForTesting
    fun hideFloatingButton(activity: Activity) {
        try {
            val rootViewGroup = getRootViewGroup(activity)
            // Exceptions are ignored, so hiding a button that is not shown does nothing visible.
            rootViewGroup.removeView(frameLayout)

            cleanupLayout()
        } catch (e: Exception) {
        }

    }

    @VisibleForTesting
    fun showFloatingButton(activity: Activity) {
        try {
            // cleanupLayout nulls frameLayout, so a show after a hide inflates the layout again.
            if (frameLayout == null) {
                createLayout(activity)
            }

            val rootViewGroup = getRootViewGroup(activity)
            // addView throws if the frame already has a parent. That exception is swallowed, so a
            // repeated show keeps a single button.
            rootViewGroup.addView(frameLayout)
        } catch (e: Exception) {
        }

    }

    @JvmOverloads
    fun showOrHideButton(activity: Activity, showOrHide: Boolean, actionBarHeight: Int = 0) {
        //Populate the value of cutom bar height
        customBarHeight = actionBarHeight

        //Pass the velue of abh height so that movable button can be alinged centrally on that
        feedbackButton?.customBarHeight = actionBarHeight

        // customBarHeight is stored before showing, so a layout created inside showFloatingButton
        // picks up the new value.
        if (showOrHide) {
            showFloatingButton(activity)
        } else {
            hideFloatingButton(activity)
        }
    }

    @JvmOverloads
    fun startController(activity: Activity, showOrHide: Boolean, actionBarHeight: Int = 0) {
        // Only the first start creates the layout here, because FeedbackManager increments count
        // after this call returns. Later starts depend on showFloatingButton to recreate it.
        if (FeedbackManager.getInstance().count == 0) {
            createAndControlButton(activity)
        }
        showOrHideButton(activity, showOrHide, actionBarHeight)
    }

    /**
     * Static nested class holding only weak references, so the posted runnable does not keep
     * the activity, the button or the controller alive.
     */
    private class CalculateScreenDimensionRunnable (activity: Activity, imageButton: ImageButton, feedbackButtonController: FeedbackButtonController):Runnable {
        private val activityWeakReference = WeakReference(activity)
        private val buttonWeakReference = WeakReference(imageButton)
        private val feedbackButtonControllerWeakReference = WeakReference(feedbackButtonController)

        override fun run() {
            val weakActivity = activityWeakReference.get()
            val weakButton = buttonWeakReference.get()
            val feedbackButtonControllerObj = feedbackButtonControllerWeakReference.get()

            // If any referent was collected first, no boundaries are set and the button cannot be
            // dragged.
            if (weakActivity != null && weakButton != null && feedbackButtonControllerObj != null) {
                val orientation = weakActivity.resources.configuration.orientation
                val outRect = Rect()
                val window = weakActivity.window
                // The decor view's visible rectangle is used as the screen size.
                window.decorView.getGlobalVisibleRect(outRect)
                val buttonOutRect = Rect()
                weakButton.getGlobalVisibleRect(buttonOutRect)
                feedbackButtonControllerObj.calculateFeedbackControllerButtonBoundaries(weakActivity, outRect, buttonOutRect, orientation)
            }
        }
    }

}
