package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.tabs.TabLayout
import java.lang.ref.WeakReference

/**
 * This is a [TabLayout] that supports scroll-syncing. When user scrolls through the scrollable [View] which is
 * attached to this, the tabs of this [TabLayout]'s will be synced based on which anchor view is visible.
 */
class AnchorTabLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attributeSet, defStyleAttr) {

    /**
     * A listener that is used to notify callers when an [AnchorTab] is clicked.
     */
    interface AnchorTabClickListener {
        fun onAnchorTabClicked(anchorTab: AnchorTab)
    }

    companion object {
        private const val TAG = "AnchorTabLayout"
    }

    /**
     * The callback set by the parent View. It will be notified when a [AnchorTab] is clicked.
     */
    private var anchorTabClickListener: AnchorTabClickListener? = null
    private var scrollableView: View? = null

    /**
     * To save tab and corresponding position data we need to provide.
     */
    private val anchorTabs: HashMap<Int, AnchorTab> = HashMap()

    /**
     * Using [SparseArray] can make sure the order will be determined by anchorTab's position. This prevents us from
     * looping through all custom [AnchorTab]'s every time when we handle scrolling and tab-clicking.
     */
    private val orderedAnchorTabs: SparseArray<AnchorTab> = SparseArray()

    /**
     * Whether the tab click should be handled by notifying the caller. When a tab is switched because its view
     * became visible during scrolling, [innerTabSelectedListener] is called as well, so this toggle keeps that
     * programmatic switch from being treated as a user click.
     * By default it's true.
     */
    private var shouldHandleTabClick = true

    /**
     * Whether scrolling should switch the selected tab. It is turned off when a tab is clicked and turned on again
     * when the user touches the scrollable view.
     */
    private var shouldHandleScrolling = true

    private val innerTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
            if (shouldHandleTabClick) {
                notifyCallerTabIsClicked(tab)
            }
            shouldHandleTabClick = true
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            if (shouldHandleTabClick) {
                notifyCallerTabIsClicked(tab)
            }
            shouldHandleTabClick = true
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }
    }

    init {
        addOnTabSelectedListener(innerTabSelectedListener)
    }

    /**
     * Check if the [tab]'s corresponding view is on screen. If yes, that means [tab] should be selected.
     *
     * @return Return whether [tab] has been selected and should disable further call.
     */
    private fun checkIfNeedToSwitchTab(tab: AnchorTab): Boolean {
        // Nothing to do if the tab is already selected.
        if (tab.tab == getTabAt(selectedTabPosition)) {
            "checkIfNeedToSwitchTab(): ${tab.tab.text} is selected, return."
            // A tab that is already selected reports false, so callers do not treat it as a fresh
            // switch.
            return false
        }
        // The anchor is held weakly; once it has been collected get() is null and the tab counts
        // as not visible.
        if (isViewVisibleOnScreen(tab.anchorViewRef.get(), getCurrentHitRect())) {
            "checkIfNeedToSwitchTab(): call switchTab(), the tab text is: ${tab.tab.text}"
            switchTab(tab.tab)
            return true
        } else {
            "checkIfNeedToSwitchTab(): ${tab.tab.text} is not visible. Do not switch tab."
        }
        return false
    }

    private fun clearInternal() {
        anchorTabs.clear()
        orderedAnchorTabs.clear()
        removeAllTabs()
        // The inner listener removed here is added again in onAttachedToWindow, so a layout that is
        // detached and then reattached still reports tab clicks.
        removeOnTabSelectedListener(innerTabSelectedListener)
        scrollableView = null
    }

    /**
     * With no scrollable view attached the rect stays empty at 0,0,0,0.
     */
    private fun getCurrentHitRect(): Rect =
        Rect().also {
            scrollableView?.getHitRect(it)
        }

    private fun insertTabByExpectedPos(tab: Tab, expectedPos: Int) {
        val tabCount = tabCount
        // The first tab is appended whatever its expected position.
        if (tabCount == 0) {
            "insertTabByExpectedPos(): ${tab.text} is the first tab."
            addTab(tab)
        } else if (expectedPos == 0) {
            "insertTabByExpectedPos(): Insert ${tab.text} at 0."
            addTab(tab, 0)
        } else {
            for (i in 0 until tabCount) {
                val currentTab = getTabAt(i)
                // A tab without an Int tag stops the insert entirely, so the new tab is never
                // added.
                val tabPos = (currentTab?.tag as? Int) ?: return
                // Tabs are kept sorted by expectedPos: the new tab goes before the first one with
                // a larger value. With existing 0, 10, 20 and a new 15, it lands at index 2.
                if (expectedPos < (anchorTabs[tabPos]?.expectedPos ?: 0)) {
                    "insertTabByExpectedPos(): Try to insert ${tab.text}(expectedPos: $expectedPos) " +
                            "before ${anchorTabs[tabPos]?.tab?.text}(pos: ${anchorTabs[tabPos]?.tab?.position})"
                    addTab(tab, i)
                    return
                }
            }
            "insertTabByExpectedPos(): Try to insert ${tab.text} at $expectedPos, but the tabCount = $tabCount, so " +
                    "add it at the end."
            // No existing tab has a larger expectedPos, so it goes last.
            addTab(tab)
        }
    }

    private fun notifyCallerTabIsClicked(tab: Tab) {
        // Tabs not created by addAnchorTab carry no Int tag and are ignored here.
        val tabPos = tab.tag as? Int ?: return
        val anchorTab = anchorTabs[tabPos] ?: return
        // Even the switchTab function for setting scrolling destination will be called when we've already thrown it
        // to the caller, set this flag here can still prevent from scrolling to other unintended location when the
        // scrolling is still in progress and user has clicked another tab.
        shouldHandleScrolling = false
        anchorTabClickListener?.onAnchorTabClicked(anchorTab)
    }

    private fun switchTab(tab: Tab) {
        // Skip select() if the tab is already selected.
        val position = tab.position
        if (position != selectedTabPosition) {
            "switchTab(): tab = ${tab.text}, pos = $position, " +
                    "selectedTabPosition = $selectedTabPosition"
            // select() triggers the tab selected listener; this flag keeps it from being handled as a user click.
            shouldHandleTabClick = false
            tab.select()
        }
    }

    /**
     * Add [AnchorTab] with [textResId] pointed to the view [anchorViewRef].
     *
     * @param textResId The resource id of the tab title.
     * @param anchorViewRef The view that corresponds to the tab.
     * @param expectedPos The expected position of the [AnchorTab].
     */
    fun addAnchorTab(@StringRes textResId: Int, anchorViewRef: View, expectedPos: Int) {
        // The string resource id is the key, so a second call with the same id only rechecks the
        // visibility of the existing tab.
        var anchorTab = anchorTabs[textResId]
        // We are not allowed to add a tab with same [textResId] into this view.
        if (anchorTab == null) {
            val tab = newTab().setText(textResId).setTag(textResId)
            // Create our AnchorTab and data.
            anchorTab = AnchorTab(textResId, tab, WeakReference(anchorViewRef), expectedPos)
            insertTabByExpectedPos(tab, expectedPos)
            anchorTabs[textResId] = anchorTab
            // expectedPos is the SparseArray key, so two tabs with the same expectedPos overwrite
            // each other here while both stay in anchorTabs.
            orderedAnchorTabs.append(expectedPos, anchorTab)
        }

        // Check whether we should switch to the tab now.
        checkIfNeedToSwitchTab(anchorTab)
    }

    /**
     * Attach the scrollable [View] whose hit rect is used to check the visibility of anchor views.
     */
    fun attachScrollableView(scrollableView: View) {
        this.scrollableView = scrollableView
    }

    /**
     * @return Whether this [TabLayout] has more than one [Tab] and thus can scroll to different sections.
     */
    fun canShow(): Boolean =
        tabCount > 1

    /**
     * Get the [AnchorTab] specified by [textResId]. If we cannot find it, return null.
     */
    fun getAnchorTab(@StringRes textResId: Int): AnchorTab? = anchorTabs[textResId]

    /**
     * Notify that [scrollableView] has been scrolled. Starting from the largest expected position, the first
     * [AnchorTab] whose view is visible will be selected.
     */
    fun notifyScrolling(scrollableView: View) {
        // The first scroll notification attaches the view if none has been attached yet.
        if (this.scrollableView == null) {
            attachScrollableView(scrollableView)
        }
        // With a single tab there is nothing to switch between; after a click, scroll syncing
        // waits until notifyScrollableViewOnTouch.
        if (!canShow() || !shouldHandleScrolling) {
            return
        }
        // Start from the anchor with the largest expected position.
        for (i in orderedAnchorTabs.size() - 1 downTo 0) {
            val tabPos = orderedAnchorTabs.keyAt(i)
            val anchorTab = orderedAnchorTabs[tabPos] ?: break
            val tab = anchorTab.tab ?: break
            if (isViewVisibleOnScreen(anchorTab.anchorViewRef.get(), getCurrentHitRect())) {
                switchTab(tab)
                break
            }
        }
    }

    /**
     * Called when this view is about to be detached from its window. Clear the data for memory hygiene.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearInternal()
    }

    /**
     * Called when this view is attached to a window. Make sure the inner listener is registered once.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeOnTabSelectedListener(innerTabSelectedListener)
        addOnTabSelectedListener(innerTabSelectedListener)
    }

    /**
     * Select the [AnchorTab] when needed from the outside.
     */
    fun selectAnchorTab(anchorTab: AnchorTab) {
        // Guard to switch tab only when this is the parent.
        if (this == anchorTab.tab.parent) {
            anchorTab.tab.select()
        }
    }

    /**
     * To tell from the outside that the user has touched the scrollable view, thus we should handle scrolling
     * again.
     */
    fun notifyScrollableViewOnTouch() {
        shouldHandleScrolling = true
    }

    /**
     * @return The corresponding [Tab] that is currently selected.
     */
    private fun getSelectedTab(): Tab? =
        getTabAt(selectedTabPosition)

    /**
     * getLocalVisibleRect writes into hitRect, so each call needs a fresh Rect.
     */
    private fun isViewVisibleOnScreen(view: View?, hitRect: Rect): Boolean {
        return view?.let { anchorView ->
            anchorView.visibility == View.VISIBLE &&
                    anchorView.getLocalVisibleRect(hitRect)
        } ?: false
    }

    fun setAnchorTabClickListener(listener: AnchorTabClickListener) {
        anchorTabClickListener = listener
    }

}
