package com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager

/**
 * A bottom sheet follows the first nested-scrolling child it finds. Inside a [ViewPager] that is
 * not always the page on screen, so only the current page keeps nested scrolling and the sheet is
 * laid out again to pick it up.
 */
object ECSuperBottomSheetUtil {

    @JvmStatic
    fun setViewPager(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                viewPager.post { updateScrollingChild(viewPager) }
            }
        })
        viewPager.post { updateScrollingChild(viewPager) }
    }

    private fun updateScrollingChild(viewPager: ViewPager) {
        val scrollX = viewPager.scrollX
        viewPager.children.forEach { page ->
            val isCurrent = scrollX >= page.left && scrollX < page.right
            setNestedScrollingEnabled(page, isCurrent)
        }
        // The sheet (the pager's nearest laid-out ancestor chain) finds its scrolling child on layout.
        (viewPager.parent as? View)?.requestLayout()
    }

    private fun setNestedScrollingEnabled(view: View, enabled: Boolean) {
        ViewCompat.setNestedScrollingEnabled(view, enabled)
        if (view is ViewGroup) {
            view.children.forEach { setNestedScrollingEnabled(it, enabled) }
        }
    }
}
