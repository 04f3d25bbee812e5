/*
 * Shows a modal sheet with one tappable row for each visible item of a menu the caller supplies,
 * and passes the tapped item's id to a weakly held listener. Callers must call setMenu and
 * setOnActionClickListener before the view is created, because onCreateView reads the menu only
 * once to build the rows. The back press, a tap on the background and a tap on a row all close the
 * sheet through dismissWithViewFirst. That method slides the root view off the bottom of the
 * screen and then dismisses the dialog.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import androidx.core.view.children
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import java.lang.ref.WeakReference

class BottomSheetFragment : ECModalDialogFragment() {

    internal var menu: Menu? = null

    /**
     * Held weakly so the sheet does not keep the listener alive. If the listener has been
     * collected, a row tap still closes the sheet but reports nothing.
     */
    internal var onActionClickListener: WeakReference<OnActionClickListener>? = null

    fun setMenu(menu: Menu?) {
        this.menu = menu
    }

    fun setOnActionClickListener(onActionClickListener: OnActionClickListener?) {
        // A null argument is also wrapped, so get() returns null and row taps report nothing.
        this.onActionClickListener = WeakReference(onActionClickListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set here because the dialog and its window exist by this point in the lifecycle.
        dialog?.window?.attributes?.windowAnimations = R.style.Animation_ECAuction_Window_ModelDialogFragment_Fade
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = object : Dialog(requireContext(), theme) {
        // Back is overridden so the slide-out runs instead of an instant dismiss.
        override fun onBackPressed() {
            dismissWithViewFirst()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.auc_fragment_bottom_sheet, container, false)
        view.setOnClickListener {
            dismissWithViewFirst()
        }
        // One action row per visible menu item
        view.findViewById<ViewGroup?>(R.id.action_container)?.let { actionContainer ->
            menu?.children
                ?.filter { it.isVisible }
                ?.map { menuItem ->
                    (inflater.inflate(R.layout.auc_fragment_bottom_sheet_action, actionContainer, false)).apply {
                        // The item id is stored on the row and cast back to Int in the click
                        // handler below.
                        tag = menuItem.itemId
                        findViewById<TextView>(R.id.tv_bottom_sheet_action_title).text =
                            menuItem.title
                        // The menu item's content description becomes the row's second line of
                        // text.
                        findViewById<TextView>(R.id.tv_bottom_sheet_action_desc).text =
                            MenuItemCompat.getContentDescription(menuItem)
                        findViewById<ImageView>(R.id.iv_bottom_sheet_action_icon).setImageDrawable(menuItem.icon)
                        setOnClickListener {
                            // This only starts the animation, so the listener is called at once
                            // and not after the sheet has closed.
                            dismissWithViewFirst()
                            onActionClickListener?.get()?.onActionClick(it.tag as Int)
                        }
                    }
                }?.forEach { actionView ->
                    actionContainer.addView(actionView)
                }
        }

        return view
    }

    fun dismissWithViewFirst() {
        // Moving the view down by the device height in pixels (deviceSize.y) pushes it fully below
        // the screen.
        ObjectAnimator.ofFloat(view, "translationY", DeviceUtils.deviceSize.y.toFloat()).apply {
            duration = DISMISS_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // If isFragmentValid reports false when the 200 ms animation ends, the sheet
                    // is not dismissed.
                    if (!isFragmentValid()) {
                        return
                    }
                    // Allowing state loss keeps dismissal from throwing if the state has already
                    // been saved.
                    dismissAllowingStateLoss()
                }
            })
        }.start()
    }

    interface OnActionClickListener {
        fun onActionClick(menuId: Int)
    }

    companion object {

        private const val DISMISS_DURATION = 200L

        @JvmStatic
        fun newInstance() = BottomSheetFragment()
    }
}
