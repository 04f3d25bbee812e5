package com.yahoo.mobile.client.android.libs.planeswalker.edge2edge

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Lays a view out around the system bars once edge to edge is on: each call installs the view's
 * insets listener (replacing an earlier one) and asks for the insets again. Paddings, margins and
 * heights are taken when the call is made and the insets are added to them, so repeated insets
 * never add up.
 */
open class PWEdgeToEdgeModifier(protected val view: View) {

    /**
     * Adds the chosen system bar insets to the view's padding; [actionBarHeight] and
     * [tabBarHeight] are added on top and bottom for bars drawn by the app itself.
     */
    fun fitsSystemBarsByPadding(
        top: Boolean = false,
        bottom: Boolean = false,
        left: Boolean = false,
        right: Boolean = false,
        actionBarHeight: Int = 0,
        tabBarHeight: Int = 0
    ) {
        val start = Insets.of(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        applyInsets { bars ->
            view.setPadding(
                start.left + if (left) bars.left else 0,
                start.top + (if (top) bars.top else 0) + actionBarHeight,
                start.right + if (right) bars.right else 0,
                start.bottom + (if (bottom) bars.bottom else 0) + tabBarHeight
            )
        }
    }

    /**
     * Adds the chosen system bar insets to the view's margins; does nothing for a view without
     * margin layout params.
     */
    fun fitsSystemBarsByMargin(
        top: Boolean = false,
        bottom: Boolean = false,
        left: Boolean = false,
        right: Boolean = false
    ) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val start = Insets.of(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin)
        applyInsets { bars ->
            val current = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return@applyInsets
            current.setMargins(
                start.left + if (left) bars.left else 0,
                start.top + if (top) bars.top else 0,
                start.right + if (right) bars.right else 0,
                start.bottom + if (bottom) bars.bottom else 0
            )
            view.layoutParams = current
        }
    }

    /**
     * Draws the view under the status bar: its content moves down by the bar's height, and a fixed
     * height grows by the same amount.
     */
    fun extendToTopSystemBar() {
        val paddingTop = view.paddingTop
        val height = view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        applyInsets { bars ->
            view.setPadding(view.paddingLeft, paddingTop + bars.top, view.paddingRight, view.paddingBottom)
            extendHeight(height, bars.top)
        }
    }

    /**
     * Draws the view under the navigation bar: its content moves up by the bar's height, and a
     * fixed height grows by the same amount.
     */
    fun extendToBottomSystemBar() {
        val paddingBottom = view.paddingBottom
        val height = view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        applyInsets { bars ->
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom + bars.bottom)
            extendHeight(height, bars.bottom)
        }
    }

    /**
     * Keeps the view above the on-screen keyboard: the keyboard's height is added to the bottom
     * padding while it shows.
     */
    fun fitsImeByPadding() {
        val paddingBottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom + ime.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    private fun extendHeight(height: Int, extra: Int) {
        if (height > 0) {
            view.layoutParams = view.layoutParams.apply { this.height = height + extra }
        }
    }

    protected fun applyInsets(block: (Insets) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            block(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}

/**
 * Makes the modifier for a view; an app sets its own to add methods of its own.
 */
fun interface PWEdgeToEdgeModifierFactory {
    fun create(view: View): PWEdgeToEdgeModifier
}

object PWEdgeToEdgeModifierConfiguration {
    @JvmStatic
    var factory: PWEdgeToEdgeModifierFactory = PWEdgeToEdgeModifierFactory { PWEdgeToEdgeModifier(it) }
}

/**
 * A modifier for this view from the configured factory.
 */
@JvmName("edgeToEdgeModifierOf")
fun View.getEdgeToEdgeModifier(): PWEdgeToEdgeModifier = PWEdgeToEdgeModifierConfiguration.factory.create(this)

val View.edgeToEdgeModifier: PWEdgeToEdgeModifier
    get() = getEdgeToEdgeModifier()

/**
 * The system bar insets last dispatched to this view's window, or none while it is detached.
 */
@JvmName("systemBarsInsetsOf")
fun View.getSystemBarsInsets(): Insets =
    ViewCompat.getRootWindowInsets(this)?.getInsets(WindowInsetsCompat.Type.systemBars()) ?: Insets.NONE

val View.systemBarsInsets: Insets
    get() = getSystemBarsInsets()

@JvmName("systemBarsInsetsOfView")
fun getSystemBarsInsets(view: View): Insets = view.getSystemBarsInsets()
