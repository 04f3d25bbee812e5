/*
 * Walks the user through a three-step popup tutorial on an item page. One TutorialPopupWindow is
 * anchored in turn to the recent button, the add-to-cart menu button and the add-to-cart button
 * supplied by the listener. show builds the window and its content views, resets the step counter
 * and displays step one. The OK button and a released back key both call showNextStep, which
 * advances the counter and re-anchors the same window. A missing anchor view, a step past three,
 * or destruction of the fragment's view dismisses the window and notifies the listener.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.tutorial.model.Anchor
import com.yahoo.mobile.client.android.tutorial.view.TutorialPopupWindow

class ItemPageTutorial(fragment: Fragment) {
    /**
     * Supplies the anchor view for each step and is told when the tutorial ends; a null view at a
     * step ends the tutorial there.
     */
    interface OnEventListener {
        fun onDismiss()
        val recentButton: View?
        val addToCartMenuButton: View?
        val addToCartButton: View?
    }

    /**
     * Set in show and never cleared, so every later dismiss call reaches the same listener.
     */
    private var eventlistener: OnEventListener? = null
    /**
     * show resets this to 0 and showNextStep increments it before branching, so values 1 to 3 are
     * real steps and 4 ends the tutorial.
     */
    private var stepIndex = 0

    /**
     * Bound in show from the tutorial layout; steps 2 and 3 rewrite the image and texts, while
     * step 1 keeps the layout's own content.
     */
    private lateinit var imageView: ImageView
    private lateinit var titleView: TextView
    private lateinit var descView: TextView

    /**
     * Non-null only between show and dismiss; showNextStep does nothing while it is null.
     */
    private var popupWindow: TutorialPopupWindow? = null
    private val defaultSideMargin = 16.dpInt
    /**
     * Step 1 adds this shift to the second tutorial margin, step 2 moves it to the first, and step
     * 3 keeps step 2's margins.
     */
    private val shiftSideMargin = pixelSize(R.dimen.sto_tutorial_shift_side_margin)

    /**
     * Dismisses the tutorial when the fragment's view lifecycle reaches ON_DESTROY, so the popup
     * does not outlive that view.
     */
    private val onFragmentViewEvent = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            dismiss()
        }
    }

    init {
        // The view lifecycle owner changes each time the fragment's view is recreated, so the
        // destroy observer is attached to every new view lifecycle.
        fragment.viewLifecycleOwnerLiveData.observe(fragment, object : Observer<LifecycleOwner> {
            override fun onChanged(owner: LifecycleOwner) {
                owner.lifecycle.addObserver(onFragmentViewEvent)
            }
        })
    }

    /**
     * Hides the window only if it is still showing and drops the reference so later step calls
     * become no-ops; the listener is notified even when no window existed.
     */
    private fun dismiss() {
        popupWindow?.let {
            if (it.isShowing) it.dismiss()
            popupWindow = null
        }
        eventlistener?.onDismiss()
    }

    private fun showNextStep() {
        // Once dismissed, popupWindow is null and clicks or key presses have no effect.
        popupWindow?.let { window ->
            stepIndex++
            when (stepIndex) {
                // Step 1 is the only step that calls show; steps 2 and 3 call update on the
                // already visible window.
                1 -> {
                    // If the view already has a valid layout it is anchored at once; otherwise
                    // anchoring waits for its next layout pass, since the anchor position depends
                    // on measured bounds.
                    eventlistener?.recentButton?.let { view ->
                        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                            // For example, with defaultSideMargin of 16dp, the first margin is
                            // 16dp and the second is 16dp plus the shift dimension.
                            window.setTutorialMargins(defaultSideMargin, defaultSideMargin + shiftSideMargin)
                            window.setOverlaySize(8.dpInt)
                            window.setArrowMargins(6.dpInt, 0)
                            window.setAnchor(Anchor(view))
                            window.setArrowColor(color(R.color.sto_tutorial_bg_end))
                            window.show()
                        } else {
                            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    view: View,
                                    left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                                ) {
                                    // Removed before anything else so that this callback runs only
                                    // once, even if further layout passes occur.
                                    view.removeOnLayoutChangeListener(this)
                                    window.setTutorialMargins(defaultSideMargin, defaultSideMargin + shiftSideMargin)
                                    window.setOverlaySize(8.dpInt)
                                    window.setArrowMargins(6.dpInt, 0)
                                    window.setAnchor(Anchor(view))
                                    window.setArrowColor(color(R.color.sto_tutorial_bg_end))
                                    window.show()
                                }
                            })
                        }
                    } ?: dismiss()
                }

                // Step 2 swaps to the cart-list image and texts, moves the shift onto the first
                // margin, clears the arrow margins, and then repositions the visible window with
                // update.
                2 -> {
                    eventlistener?.addToCartMenuButton?.let { view ->
                        imageView.setImageResource(R.drawable.sto_itempage_img_2)
                        titleView.setText(R.string.sto_product_item_tutorial_check_all_carts)
                        descView.setText(R.string.sto_product_item_tutorial_check_all_carts_desc)

                        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                            window.setTutorialMargins(defaultSideMargin + shiftSideMargin, defaultSideMargin)
                            window.setArrowMargins(0, 0)
                            window.setAnchor(Anchor(view))
                            window.update()
                        } else {
                            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    view: View,
                                    left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                                ) {
                                    view.removeOnLayoutChangeListener(this)
                                    window.setTutorialMargins(defaultSideMargin + shiftSideMargin, defaultSideMargin)
                                    window.setArrowMargins(0, 0)
                                    window.setAnchor(Anchor(view))
                                    window.update()
                                }
                            })
                        }
                    } ?: dismiss()
                }

                // Step 3 keeps step 2's margins and overlay, turns the arrow white and re-anchors
                // on the add-to-cart button; the next advance reaches the else branch and
                // dismisses.
                3 -> {
                    eventlistener?.addToCartButton?.let { view ->
                        imageView.setImageResource(R.drawable.sto_itempage_img_3)
                        titleView.setText(R.string.sto_product_item_tutorial_check_store_cart)
                        descView.setText(R.string.sto_product_item_tutorial_check_store_cart_desc)

                        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                            window.setAnchor(Anchor(view))
                            window.setArrowColor(color(R.color.sto_white))
                            window.update()
                        } else {
                            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    view: View,
                                    left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                                ) {
                                    view.removeOnLayoutChangeListener(this)
                                    window.setAnchor(Anchor(view))
                                    window.setArrowColor(color(R.color.sto_white))
                                    window.update()
                                }
                            })
                        }
                    } ?: dismiss()
                }

                else -> dismiss()
            }
        }
    }

    /**
     * Does nothing for a null activity; otherwise it overwrites the listener and the window
     * reference with new ones.
     */
    fun show(activity: Activity?, listener: OnEventListener) {
        activity?.let {
            eventlistener = listener
            // The popup is attached to the activity's content root view.
            val window = TutorialPopupWindow(it, it.findViewById(android.R.id.content))
            // The content views and the OK handler are bound only when the tutorial layout yields
            // a view.
            window.setTutorialView(R.layout.sto_new_item_page_tutorial).tutorialView?.let { tutorialView ->
                imageView = tutorialView.findViewById(R.id.tutorial_image)
                titleView = tutorialView.findViewById(R.id.tutorial_title)
                descView = tutorialView.findViewById(R.id.tutorial_desc)

                // Each OK tap advances exactly one step.
                tutorialView.findViewById<View>(R.id.tutorial_btn_ok).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        showNextStep()
                    }
                })
            }

            window.setOnKeyListener(object : View.OnKeyListener {
                // The back key advances only on release, and that release is consumed; the press
                // itself returns false and is left unconsumed.
                override fun onKey(view: View?, i: Int, event: KeyEvent): Boolean {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        if (event.action == KeyEvent.ACTION_UP) {
                            showNextStep()
                            return true
                        }
                    }
                    return false
                }
            })

            // Stored before the first step because showNextStep reads popupWindow; resetting
            // stepIndex to 0 makes the first call land on step 1.
            popupWindow = window
            stepIndex = 0
            showNextStep()
        }
    }
}
