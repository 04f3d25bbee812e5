/*
 * Tracks how far a banner has scrolled up during nested scrolling and flags when it counts as
 * collapsed, writing both values into Compose state objects the caller supplies. Deltas arrive in
 * onPreScroll before the child scrolls, and none are consumed, so the child still scrolls by the
 * full amount.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

internal class ShpPromotionNestedScrollConnection(
    private val bannerHeightPx: Float,
    private val isCollapseEnableDelegate: State<Boolean>,
    private val bannerOffsetHeightPxDelegate: MutableFloatState,
    private val isCollapseDelegate: MutableState<Boolean>,
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // While collapsing is disabled, the offset and collapse flag keep their last values.
        if (isCollapseEnable) {
            val delta = available.y
            // The offset never goes above zero: 0 plus a delta of 40 stays 0, while -90 plus -30
            // gives -120, leaving 80 of a 200 px banner visible, which is under half, so it counts
            // as collapsed.
            bannerOffsetHeightPx = (bannerOffsetHeightPx + delta).run {
                if (this >= 0F) 0F else this
            }
            // Collapsed once less than half of the banner remains visible
            isCollapse = bannerHeightPx * 0.5F > (bannerHeightPx + bannerOffsetHeightPx)
        }

        return Offset.Zero
    }

    private val isCollapseEnable
        get() = isCollapseEnableDelegate.value

    private var bannerOffsetHeightPx
        get() = bannerOffsetHeightPxDelegate.floatValue
        set(value) {
            bannerOffsetHeightPxDelegate.floatValue = value
        }

    private var isCollapse
        get() = isCollapseDelegate.value
        set(value) {
            isCollapseDelegate.value = value
        }
}
