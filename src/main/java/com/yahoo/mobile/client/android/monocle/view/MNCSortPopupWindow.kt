/*
 * Shows a full-screen, transparent popup with a vertical list of sort options and a small arrow
 * drawn above the list. setData rebuilds the list, and it can be called again on the same popup.
 * showAsDropDown registers a back-press handler and dismiss removes it, so while the popup is open
 * the back key closes it. Tapping an option reports its id and name to the listener and then
 * dismisses the popup. Tapping the surrounding background also dismisses it.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.libs.mango.ArrowView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.util.BackEventDispatcher
import java.lang.ref.WeakReference

@SuppressLint("InflateParams")
internal class MNCSortPopupWindow(
    private val context: Context
): MNCPopupWindow(context) {

    interface OnSortClickListener {
        fun onSortClicked(view: View, optionId: Int, optionName: String)
    }

    @Suppress("PropertyName")
    private val onBackPressedListener = object : BackEventDispatcher.OnBackPressedListener {
        override fun onBackPressed(): Boolean {
            dismiss()
            return true
        }
    }

    private var onSortClickListener: OnSortClickListener? = null

    /**
     * This weak reference is what gets registered and unregistered. The field above keeps a strong
     * reference to the listener, so the referent stays alive as long as the popup does.
     */
    private val onBackPressedListenerRef = WeakReference<BackEventDispatcher.OnBackPressedListener>(onBackPressedListener)
    private val optionContainer: FrameLayout

    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.ymnc_filter_popupwindow_sort_section,
            null,
            false
        )

        /* Popup frame */
        val popupWindowContainer = view.findViewById<FrameLayout>(R.id.ymnc_filters_popup_window)
        popupWindowContainer.clipChildren = false
        // The frame is sized to MATCH_PARENT below, so any tap outside the option list lands here.
        popupWindowContainer.setOnClickListener {
            // Dismiss the dialog if the user clicks the transparent background outside the dialog
            dismiss()
        }

        /* Filter options */
        optionContainer = view.findViewById(R.id.ymnc_filters_container)
        optionContainer.clipChildren = false

        // Zero means the popup appears and disappears without animation.
        animationStyle = 0
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setIsDismissByTouchOutside(true)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = view
    }

    /**
     * Every close path runs through here: back press, option tap and background tap. Unregistering
     * first means back presses are no longer consumed once the popup is gone.
     */
    override fun dismiss() {
        BackEventDispatcher.unregisterListener(onBackPressedListenerRef)
        super.dismiss()
    }

    /**
     * Set sort options into popup window
     */
    fun setData(
        optionIds: List<Int>,
        optionNames: List<String>,
        selectedItem: Int,
        arrowLocationX: Int
    ) {
        /* Clean the options before reusing the same popup */
        optionContainer.removeAllViews()

        /* Dimens and color */
        val basePadding = getDpInt(12)
        // The arrow's height and the menu's vertical padding use the same 8dp value. The arrow is
        // 12dp wide.
        val mediumPadding = getDpInt(8)
        val activeColor = context.getStyledAttrs().getColor(R.attr.ymncLinkActive)
        val primaryColor = context.getStyledAttrs().getColor(R.attr.ymncTextPrimary)
        val backgroundColor = context.getStyledAttrs().getColor(R.attr.ymncBackgroundLevel2)

        val container = FrameLayout(context)
        container.clipChildren = false

        val menuView = LinearLayout(context)
        menuView.orientation = LinearLayout.VERTICAL
        menuView.setPadding(0, mediumPadding, 0, mediumPadding)

        // The arrow is 12dp wide and 8dp tall and sits at arrowLocationX in container coordinates.
        // Its y of -8dp puts it just above the menu's top edge. It is only visible because
        // clipChildren is false on the enclosing containers.
        val arrowView = ArrowView(context)
        arrowView.layoutParams = FrameLayout.LayoutParams(basePadding, mediumPadding)
        arrowView.x = arrowLocationX.toFloat()
        arrowView.y = -mediumPadding.toFloat()
        arrowView.arrowColor = backgroundColor

        // optionNames must have at least as many entries as optionIds, or the lookup throws
        // IndexOutOfBoundsException. selectedItem is an index into the lists, not an option id.
        // For example, selectedItem 1 colors the second row with the active color, whatever that
        // row's id is.
        optionIds.forEachIndexed { index, optionId ->
            val optionName = optionNames[index]
            val menuItem = TextView(context)
            menuItem.setPadding(basePadding, basePadding, 0, basePadding)
            menuItem.text = optionNames[index]
            if (index == selectedItem) {
                menuItem.setTextColor(activeColor)
            } else {
                menuItem.setTextColor(primaryColor)
            }
            menuItem.textSize = 16f
            // The option id is also stored as the view's tag, so click handlers can read it back
            // from the view.
            menuItem.tag = optionIds[index]
            menuItem.setOnClickListener {
                onSortClickListener?.onSortClicked(it, optionId, optionName)
                dismiss()
            }
            menuView.addView(menuItem)
        }

        container.addView(arrowView)
        container.addView(menuView)
        optionContainer.addView(container)

        // Applies the rebuilt content if the popup is already showing.
        update()
    }

    /**
     * Back handling is registered only after the popup has been shown. dismiss removes it.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)

        /* Disable the back behavior before dismiss */
        BackEventDispatcher.registerListener(onBackPressedListenerRef)
    }

    /**
     * Set on sort item clicked listener
     */
    fun setSortClickListener(listener: OnSortClickListener) {
        this.onSortClickListener = listener
    }
}
