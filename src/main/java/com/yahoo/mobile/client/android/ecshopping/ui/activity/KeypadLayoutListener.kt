/*
 * Detects the soft keyboard on layout passes and hides the tab bar while it is up, bringing it
 * back afterwards only if the top ShpFragment reports isShowTabBar. isKeypadShown makes each
 * transition act once across repeated layout callbacks.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.drawerlayout.widget.DrawerLayout

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment

/**
 * Hides the TabBar while the soft keyboard is shown and shows it again when the keyboard is hidden.
 */
class KeypadLayoutListener(
    private val drawerLayout: DrawerLayout,
    private val activity: ECShoppingActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    private var isKeypadShown = false
    private fun getVisibleHeight(): Int {
        val r = Rect()
        drawerLayout.getWindowVisibleDisplayFrame(r)
        // The visible frame shrinks by the area the keyboard covers, so this height drops while it
        // is shown.
        return r.bottom - r.top
    }

    override fun onGlobalLayout() {
        val visibleHeight = getVisibleHeight()
        val rootHeight = drawerLayout.rootView.height
        val heightDiff = rootHeight - visibleHeight
        val fragment = (activity.navigationController.topFragment as? ShpFragment)
        // Animation is turned off on every pass and turned back on only in the hide or show
        // completion callbacks.
        fragment?.setEnableTabBarAnimation(false)
        // Example: root 2000 px, visible 1400 px gives a difference of 600, above 300, so the
        // keyboard counts as shown; a 100 px system bar gap stays below.
        if (heightDiff > rootHeight * 0.15) {
            if (!isKeypadShown) {
                isKeypadShown = true
                activity.tabBarController.hideTabBar(withAnimation = false) {
                    fragment?.setEnableTabBarAnimation(true)
                }
            }
        } else {
            if (isKeypadShown) {
                isKeypadShown = false
                if (fragment?.isShowTabBar == true) {
                    activity.tabBarController.showTabBar(withAnimation = false) {
                        fragment.setEnableTabBarAnimation(true)
                    }
                }
            }
        }
    }
}
