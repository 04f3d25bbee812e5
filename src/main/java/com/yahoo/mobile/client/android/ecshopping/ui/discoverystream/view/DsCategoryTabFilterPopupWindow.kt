/*
 * Shows a full-width drop-down popup that lists category tabs in a flexbox over a dimmed backdrop.
 * setTabFilterData builds one TextView per tab and highlights the first.
 * updateCurrentTabFilterText moves the highlight, and lastTabPosition is the selection state that
 * both methods share. Tapping a tab passes its index to the weakly held listener and then
 * dismisses the popup. showAsDropDown adds a slide-and-fade entry animation.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.PopupWindow
import android.widget.TextView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpPopupwindowDsTabFilterBinding
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy.DsTabFilterItem
import com.yahoo.mobile.client.android.ecshopping.util.ResourceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.lang.ref.WeakReference

class DsCategoryTabFilterPopupWindow(private val context: Context) : PopupWindow(context) {

    private val binding = ShpPopupwindowDsTabFilterBinding.inflate(LayoutInflater.from(context))

    /**
     * Held weakly so the popup does not keep the listener alive. If the listener is collected, a
     * tab tap only dismisses.
     */
    private var onTabFilterItemClickListenerRef: WeakReference<OnTabFilterItemClickListener>? = null

    /**
     * -1 means no tab is highlighted yet.
     */
    private var lastTabPosition: Int = -1

    init {
        initUIComponents()
    }

    @Suppress("MagicNumber")
    private fun initUIComponents() {
        contentView = binding.root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Outside touches and focus let a tap outside the window or the back key dismiss the
        // popup.
        isOutsideTouchable = true
        isFocusable = true
        // A transparent window background, so only the layout's own dim view darkens the screen.
        setBackgroundDrawable(ColorDrawable(0))
        // set transparent animation style to keep the animation of popup window unmodified
        animationStyle = 0

        // The collapse button and the dim backdrop both close the popup.
        binding.btnCollapseTabFilter.setOnClickListener {
            dismiss()
        }
        binding.viewDimBackground.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Children that are not TextViews are skipped by the safe cast.
     */
    private fun setTextHighLight(position: Int) {
        (binding.flexboxTabFilter.getFlexItemAt(position) as? TextView)?.run {
            setTextColor(context.getStyledAttrs().getColor(R.attr.shpTabTextOnState))
            setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        }
    }

    private fun setTextNormal(position: Int) {
        (binding.flexboxTabFilter.getFlexItemAt(position) as? TextView)?.run {
            setTextColor(context.getStyledAttrs().getColor(R.attr.shpTabTextOffState))
            setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        }
    }

    @Suppress("MagicNumber")
    private fun showEnterAnimation() {
        val screenHeight = ResourceUtils.getScreenSize().y

        // The dim view and tab layout fade in while the layout slides down from half a screen
        // above. For example, with a screen height of 2000 it moves from y = -1000 to 0 over 500
        // ms.
        val popWindowAppearAnimator = AnimatorSet().apply {
            duration = 500L
            playTogether(
                ObjectAnimator.ofFloat(binding.viewDimBackground, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(binding.popupwindowDsTabLayout, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(binding.popupwindowDsTabLayout, View.Y, -screenHeight / 2f, 0f)
            )
            interpolator = AccelerateDecelerateInterpolator()
        }

        val popWindowDisappearAnimator = AnimatorSet()


        AnimatorSet().apply {
            playSequentially(popWindowAppearAnimator, popWindowDisappearAnimator)
            start()
        }
    }

    override fun dismiss() {
        clearAnimations()
        super.dismiss()
    }

    @SuppressLint("InflateParams")
    fun setTabFilterData(tabFilterItems: List<DsTabFilterItem>) {
        // An empty list keeps the current tabs and highlight.
        if (tabFilterItems.isEmpty()) {
            return
        }

        // Clears the old tabs before rebuilding the list.
        binding.flexboxTabFilter.removeAllViewsInLayout()

        // If an inflated item is not a TextView, "?: return" leaves setTabFilterData. The
        // remaining tabs are not added, and the first-tab highlight is skipped.
        tabFilterItems.forEachIndexed{ i, tab ->
            (LayoutInflater.from(context).inflate(R.layout.shp_item_popupwindow_ds_tab, null) as? TextView)?.apply {
                text = tab.tabName
                // The tag holds the tab's index, and a click reports that index to the listener.
                tag = i
                setOnClickListener {
                    onTabFilterItemClickListenerRef?.get()?.onTabFilterItemClick(tag as Int)

                    dismiss()
                }
            }?.let {
                binding.flexboxTabFilter.addView(it)
            } ?: return

        }
        // The views are new, so only the first tab needs styling; no earlier highlight has to be
        // cleared.
        lastTabPosition = 0
        setTextHighLight(0)
    }
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)

        // The animation starts after the window is shown, so the views are attached.
        showEnterAnimation()
    }

    fun updateCurrentTabFilterText(position: Int) {
        // Negative positions and the already-selected tab are ignored. For example, with
        // lastTabPosition 0 and position 2, tab 0 returns to normal, tab 2 turns bold, and
        // lastTabPosition becomes 2.
        if (position >= 0 && lastTabPosition != position) {
            if (lastTabPosition >= 0) {
                setTextNormal(lastTabPosition)
            }
            setTextHighLight(position)
            lastTabPosition = position
        }
    }

    private fun clearAnimations() {
        binding.popupwindowDsTabLayout.clearAnimation()
    }

    fun setOnTabFilterItemClickListener(listener: OnTabFilterItemClickListener) {
        onTabFilterItemClickListenerRef = WeakReference(listener)
    }

    interface OnTabFilterItemClickListener {
        fun onTabFilterItemClick(position: Int)
    }
}
