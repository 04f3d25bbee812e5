/*
 * Sealed options that give a toast's bottom margin in dp. AboveIme and Custom return a fixed
 * value, and AboveSystemBar returns AboveIme's default. AboveBottomBar adds the bar height to the
 * current activity's bottom system-bar inset, converts the sum to dp and adds the default extra
 * margin.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import androidx.annotation.Dimension
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.yahoo.widget.FujiSuperToast

sealed class ToastBottomMargin {
    @Dimension(unit = Dimension.DP)
    abstract fun calculateMargin(): Int

    class AboveIme(
        @Dimension(unit = Dimension.DP) private val bottomMargin: Int = DEFAULT_EXTRA_BOTTOM_MARGIN
    ) : ToastBottomMargin() {
        override fun calculateMargin(): Int {
            return bottomMargin
        }
    }

    class AboveSystemBar() : ToastBottomMargin() {
        override fun calculateMargin(): Int {
            return AboveIme().calculateMargin()
        }
    }

    class Custom(
        @Dimension(unit = Dimension.DP) private val bottomMargin: Int
    ) : ToastBottomMargin() {
        override fun calculateMargin(): Int {
            return bottomMargin
        }
    }

    class AboveBottomBar(
        @Dimension(unit = Dimension.PX) private val bottomBarHeight: Int = ECSuperViewUtils.getTabBarHeight(),
        private val withSystemBarIncluded: Boolean = true
    ) : ToastBottomMargin() {
        override fun calculateMargin(): Int {
            // With no activity, with withSystemBarIncluded set to false, or when insets are
            // unavailable, the inset counts as zero.
            val activity = FujiSuperToast.getInstance().activity
            val systemBarInset = if (withSystemBarIncluded && activity != null) {
                val targetView = activity.window.decorView
                val insets = ViewCompat.getRootWindowInsets(targetView)
                insets?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0
            } else {
                0
            }
            // The sum is in pixels before conversion: a 150px bar plus a 63px inset gives 213px,
            // which is converted to dp before 12 is added.
            val targetBottomMarginInPx = bottomBarHeight + systemBarInset

            return ECSuperViewUtils.pxToDp(targetBottomMarginInPx) + DEFAULT_EXTRA_BOTTOM_MARGIN
        }
    }

    companion object {
        @Dimension(unit = Dimension.DP)
        const val DEFAULT_EXTRA_BOTTOM_MARGIN = 12
    }
}
