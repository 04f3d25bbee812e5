/*
 * Shows a full-width drop-down popup that lists tab names as tappable text views in a flexbox over
 * a dimmed background, and highlights the selected one. `setTabFilterData` builds one text view
 * per item, tagged with its index. A tap passes that index to a weakly held listener and then
 * closes the popup. `updateCurrentTabFilterText` moves the highlight by using `lastTabPosition` to
 * restore the old entry. `showAsDropDown` shows the window first and then plays the fade and
 * slide-in animation.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.PopupWindow
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpPopupwindowDsTabFilterBinding
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy.ShpDsTabFilterItem
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

import java.lang.ref.WeakReference

@StabilityInferred(parameters = 0)
class ShpDsCategoryTabFilterPopupWindow(
    private val context: Context,
    private val getCurrentWindowBounds: () -> Rect
) : PopupWindow(context) {

    /**
     * Receives the index of the tapped item within the list last passed to `setTabFilterData`.
     */
    interface OnTabFilterItemClickListener {
        fun onTabFilterItemClick(tabPosition: Int)
    }

    /**
     * Held weakly, so the popup does not keep the listener alive; once the listener is collected,
     * taps only dismiss the popup.
     */
    private var onTabFilterItemClickListenerRef: WeakReference<OnTabFilterItemClickListener>? = null

    private fun clearAnimations() {
        binding.popupwindowDsTabLayout.clearAnimation()
    }

    private val binding = ShpPopupwindowDsTabFilterBinding.inflate(
        LayoutInflater.from(context),
    )
    /**
     * A value of -1 means nothing is highlighted yet; `setTabFilterData` resets it to 0.
     */
    private var lastTabPosition: Int = -1

    /**
     * The init block runs after the property initializers above it, so `binding` is already
     * inflated here.
     */
    init {
        initUIComponents()
    }

    /**
     * Because the popup is focusable and touchable outside, an outside touch or Back closes it. A
     * window `animationStyle` of 0 leaves `showEnterAnimation` as the only motion.
     */
    private fun initUIComponents() {
        contentView = binding.root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = 0

        binding.btnCollapseTabFilter.setOnClickListener {
            dismiss()
        }

        binding.viewDimBackground.setOnClickListener {
            dismiss()
        }
    }

    private fun setTextHighLight(tabPosition: Int) {
        // If the child at this position is not a `TextView`, the cast gives null and nothing
        // changes.
        val textView: TextView? = binding.flexboxTabFilter.getFlexItemAt(tabPosition) as? TextView
        textView?.setTextColor(
            context.getStyledAttrs().getColor(R.attr.shpTabTextOnState)
        )

        textView?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
    }

    private fun setTextNormal(tabPosition: Int) {
        val textView: TextView? = binding.flexboxTabFilter.getFlexItemAt(tabPosition) as? TextView
        textView?.setTextColor(
            context.getStyledAttrs().getColor(R.attr.shpTabTextOffState)
        )
        textView?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
    }

    private fun showEnterAnimation() {
        // The height is read anew on each show. For example, a 2000px window starts the panel at Y
        // = -1000 and slides it to 0 while both views fade in over 500 ms.
        val screenHeight: Int = getCurrentWindowBounds.invoke().height()

        val animatorSet1 = AnimatorSet()
        val duration1: Long = 500
        // 背景 dim 效果從 0 到 1（顯示）
        animatorSet1
            .setDuration(duration1)
            .playTogether(
                ObjectAnimator.ofFloat(binding.viewDimBackground, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(binding.popupwindowDsTabLayout, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(
                    binding.popupwindowDsTabLayout,
                    View.Y,
                    -screenHeight / 2f,
                    0f
                )
            )
        animatorSet1.interpolator = AccelerateDecelerateInterpolator()

        val animatorSet2 = AnimatorSet()
        val animatorSet: AnimatorSet = AnimatorSet()
        // Only the outer set is started, and it plays `animatorSet1` first.
        animatorSet.playSequentially(animatorSet1, animatorSet2)
        animatorSet.start()
    }

    /**
     * Every close path reaches here, including the collapse button, the dim view, item taps and
     * outside touches.
     */
    override fun dismiss() {
        clearAnimations()
        super.dismiss()
    }

    fun setOnTabFilterItemClickListener(listener: OnTabFilterItemClickListener) {
        onTabFilterItemClickListenerRef = WeakReference(listener)
    }

    @SuppressLint("InflateParams")
    fun setTabFilterData(tabFilterItems: List<ShpDsTabFilterItem>) {
        // An empty list keeps the current items and highlight as they are.
        if (tabFilterItems.isEmpty()) {
            return
        }
        binding.flexboxTabFilter.removeAllViewsInLayout()

        repeat(tabFilterItems.size) { index ->
            val textView = LayoutInflater.from(context)
                .inflate(R.layout.shp_item_popupwindow_ds_tab, null) as? TextView ?: return
            textView.text = tabFilterItems[index].tabName
            // The tag holds the item's list index, which the click handler reads back for the
            // listener.
            textView.tag = index
            textView.setOnClickListener {
                // The listener is notified before the popup closes.
                onTabFilterItemClickListenerRef?.get()?.onTabFilterItemClick(textView.tag as Int)
                dismiss()
            }

            binding.flexboxTabFilter.addView(textView)
        }

        // 預設選取第 0 個
        lastTabPosition = 0
        // The views were just recreated, so no earlier highlight has to be cleared.
        setTextHighLight(0)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        // The animation starts after `super` has shown the window, so the views are already
        // attached.
        showEnterAnimation()
    }

    /**
     * Negative positions and the current position are ignored. For example, going from last 2 to 5
     * sets item 2 to normal, makes 5 bold, and stores 5.
     */
    fun updateCurrentTabFilterText(tabPosition: Int) {
        if (tabPosition < 0) {
            return
        }
        if (lastTabPosition != tabPosition) {
            if (lastTabPosition >= 0) {
                setTextNormal(lastTabPosition)
            }
            setTextHighLight(tabPosition)
            lastTabPosition = tabPosition
        }
    }
}
