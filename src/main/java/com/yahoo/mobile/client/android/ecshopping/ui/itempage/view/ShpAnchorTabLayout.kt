package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.google.android.material.tabs.TabLayout
import java.lang.ref.WeakReference

/**
 * A TabLayout whose tabs each point at an anchor view inside a scrollable view. Tabs are ordered
 * by expectedPos, and the layout is meant to be shown only when more than one tab exists.
 */
class ShpAnchorTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "AnchorTabLayout"
    }

    interface AnchorTabClickListener {
        fun onAnchorTabClicked(anchorTab: AnchorTab)
    }

    private var anchorTabClickListener: AnchorTabClickListener? = null

    private var scrollableView: View? = null

    /** Key is tab's textId. */
    private val anchorTabs = HashMap<Int, AnchorTab>()

    /** Contains all the anchor tabs. The key is the expectedPos. */
    private val orderedAnchorTabs = SparseArray<AnchorTab>()

    /** Derived from the TabLayout API: onTabSelected() is called when we select a tab via code */
    private var shouldHandleTabClick = true

    /** Cleared after a tab click and set again when the scrollable view is touched. */
    private var shouldHandleScrolling = true

    private val innerTabSelectedListener = object : OnTabSelectedListener {
        override fun onTabReselected(tab: Tab) {
            // Details: In MDC library, when the tab is the same as current selected tab, it will
            // trigger this callback.

            if (shouldHandleTabClick) {
                notifyCallerTabIsClicked(tab)
            }

            // Reset here so the next selection caused by a user click is reported again.
            // switchTab() clears the flag just before selecting from code.
            shouldHandleTabClick = true
        }

        override fun onTabUnselected(tab: Tab) { /* nothing */
        }

        override fun onTabSelected(tab: Tab) {
            if (shouldHandleTabClick) {
                notifyCallerTabIsClicked(tab)
            }

            shouldHandleTabClick = true
        }
    }

    init {
        addOnTabSelectedListener(innerTabSelectedListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeOnTabSelectedListener(innerTabSelectedListener)
        addOnTabSelectedListener(innerTabSelectedListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching empties both maps and removes every tab, so tabs must be added again after the
        // view is reattached.
        clearInternal()
    }

    fun setAnchorTabClickListener(listener: AnchorTabClickListener) {
        anchorTabClickListener = listener
    }

    /**
     * If we want to track the user's scrolling and update the selected tab, we need to pass the
     * intended scroll view to it.
     */
    fun attachScrollableView(scrollableView: View) {
        this.scrollableView = scrollableView
    }

    /**
     * Notify AnchorTabLayout when the scrollable view is on touch.
     */
    fun notifyScrollableViewOnTouch() {
        shouldHandleScrolling = true
    }

    /**
     * Notify that we should adjust the select tab as the view is scrolling.
     */
    fun notifyScrolling(scrollableView: View) {
        if (this.scrollableView == null) {
            attachScrollableView(scrollableView)
        }

        // Scroll tracking is paused after a tab click so the caller's scroll to the anchor does
        // not move the selection. notifyScrollableViewOnTouch() turns it back on for user drags.
        if (!canShow() || !shouldHandleScrolling) {
            return
        }

        // From the latest to check its visibility.
        for (i in orderedAnchorTabs.size() - 1 downTo 0) {
            val expectedPos = orderedAnchorTabs.keyAt(i)
            val anchorTab = orderedAnchorTabs[expectedPos]
            val scrollableViewBounds = getCurrentHitRect()
            val targetView = anchorTab?.anchorViewRef?.get()
            val tab = anchorTab?.tab ?: return

            if (isViewVisibleOnScreen(
                    targetView = targetView,
                    scrollBounds = scrollableViewBounds
                )
            ) {
                switchTab(tab = tab)
                break
            }
        }
    }

    fun addAnchorTab(
        @StringRes textResId: Int,
        anchorViewRef: View,
        expectedPos: Int
    ) {
        // A textResId that is already registered keeps its first anchor view and expectedPos. A
        // repeat call only re-checks the selection.
        var anchorTab = anchorTabs[textResId]

        if (anchorTab == null) {
            val tab = newTab()
                .setText(textResId)
                .setTag(textResId)

            anchorTab = AnchorTab(
                textResId = textResId,
                tab = tab,
                anchorViewRef = WeakReference(anchorViewRef),
                expectedPos = expectedPos
            )

            insertTabByExpectedPos(tab = tab, expectedPos = expectedPos)
            anchorTabs[textResId] = anchorTab
            orderedAnchorTabs.append(expectedPos, anchorTab)
        }

        checkIfNeedToSwitchTab(anchorTab = anchorTab)
    }

    /**
     * We only show the tab if it can switch to more than 1 tab.
     */
    fun canShow(): Boolean {
        return tabCount > 1
    }

    fun getAnchorTab(@StringRes textResId: Int): AnchorTab? {
        return anchorTabs[textResId]
    }

    fun selectAnchorTab(anchorTab: AnchorTab) {
        // A tab removed by clearInternal() no longer has this layout as its parent, so it is not
        // selected.
        if (this == anchorTab.tab.parent) {
            anchorTab.tab.select()
        }
    }

    private fun clearInternal() {
        anchorTabs.clear()
        orderedAnchorTabs.clear()
        removeAllTabs()
        removeOnTabSelectedListener(innerTabSelectedListener)
        scrollableView = null
    }

    private fun checkIfNeedToSwitchTab(anchorTab: AnchorTab): Boolean {
        // If the tab is already selected, we don't need to check it.
        if (anchorTab.tab == getSelectedTab()) {
            return false
        }

        val scrollableViewBounds = getCurrentHitRect()

        if (isViewVisibleOnScreen(
                targetView = anchorTab.anchorViewRef.get(),
                scrollBounds = scrollableViewBounds
            )
        ) {
            switchTab(tab = anchorTab.tab)
            return true
        }

        return false
    }

    /**
     * Find the scrollable view current hit rect.
     */
    private fun getCurrentHitRect(): Rect {
        val scrollViewBounds = Rect()
        scrollableView?.getHitRect(scrollViewBounds)
        return scrollViewBounds
    }

    private fun getSelectedTab(): Tab? {
        // selectedTabPosition is -1 when no tab is selected, and getTabAt() then returns null.
        return getTabAt(selectedTabPosition)
    }

    /**
     * Inserts the tab according to its expectedPos relative to the tabs already added.
     */
    private fun insertTabByExpectedPos(tab: Tab, expectedPos: Int) {
        // Example: existing tabs have expectedPos 0, 2 and 5. Adding 3 inserts at index 2, before
        // 5, and adding 7 goes to the end. A tab whose id is not in anchorTabs counts as
        // expectedPos 0.
        if (tabCount == 0) {
            addTab(tab)
        } else if (expectedPos == 0) {
            // expectedPos 0 goes first without comparing, ahead of any existing tab that also has
            // 0.
            addTab(tab, 0)
        } else {
            for (i in 0 until tabCount) {
                val currentTab = getTabAt(i) ?: return
                // currentTab.tag will be set to anchorTab.id in addAnchorTab().
                val currentTabId = (currentTab.tag as? Int) ?: return
                val currentAnchorTab = anchorTabs[currentTabId]

                // Find the first tab whose expectedPos is greater than the new adding tab's and then
                // insert it before it.
                val currentAnchorTabExpectedPos = currentAnchorTab?.expectedPos ?: 0
                if (expectedPos < currentAnchorTabExpectedPos) {
                    addTab(tab, i)
                    return
                }
            }

            // If nothing inserted, add it to the end.
            addTab(tab)
        }
    }

    /**
     * Returns true if [targetView] is visible and not fully clipped.
     * [scrollBounds] receives the visible rect of [targetView].
     */
    private fun isViewVisibleOnScreen(
        targetView: View?,
        scrollBounds: Rect,
    ): Boolean {
        return targetView?.isVisible == true &&
            targetView.getLocalVisibleRect(scrollBounds)
    }

    private fun notifyCallerTabIsClicked(tab: Tab) {
        val anchorTabId = tab.tag as? Int ?: return
        val anchorTab = anchorTabs[anchorTabId] ?: return
        // Blocks notifyScrolling() from changing the selection until the scrollable view is
        // touched again.
        shouldHandleScrolling = false
        anchorTabClickListener?.onAnchorTabClicked(anchorTab)
    }

    private fun switchTab(tab: Tab) {
        // Nothing happens when the tab is already selected. Otherwise the flag is cleared first,
        // so the onTabSelected() that select() triggers is not reported as a click, and that
        // callback sets the flag back.
        if (tab.position != selectedTabPosition) {
            shouldHandleTabClick = false
            tab.select()
        }
    }
}
