/*
 * Bottom navigation bar that removes its outline and lets menu items draw outside their bounds. It
 * exposes item views by index. On its first draw it reports the elapsed time to the cold-start
 * tracker, then turns its own drawing off so the report is not repeated.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.material.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarMenuView
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperColdStartTracker

@StabilityInferred(parameters = 1)
class AucBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.bottomNavigationStyle
) : BottomNavigationView(context, attrs, defStyleAttr) {

    init {
        // A null outline provider leaves the view with no outline for elevation shadows.
        setOutlineProvider(null)
        // Let onDraw() run once so the first draw can be tracked
        setWillNotDraw(false)
    }

    @SuppressLint("RestrictedApi")
    override fun createNavigationBarMenuView(context: Context): NavigationBarMenuView {
        return super.createNavigationBarMenuView(context).also { navigationBarMenuView ->
            navigationBarMenuView.clipChildren = false
        }
    }

    /**
     * The menu view is taken to be child 0. This returns null if that child is not a ViewGroup or
     * the position is outside its children.
     */
    fun getItemView(position: Int): View? = (getChildAt(0) as? ViewGroup)?.let { viewGroup ->
        viewGroup.getChildAt(position)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        ECSuperColdStartTracker.logColdStartFreshContentTime(SystemClock.elapsedRealtime())
        // After the first frame onDraw is skipped, so the time is logged only once unless drawing
        // is enabled again.
        this.setWillNotDraw(true) // Don't trigger onDraw()
    }
}
