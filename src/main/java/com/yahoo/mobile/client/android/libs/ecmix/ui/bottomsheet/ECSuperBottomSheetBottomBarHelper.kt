/*
 * Applies a Config to a bottom bar ViewGroup. The bar takes the configured visibility. Each direct
 * child with an id is shown with its listener when enabled, and otherwise hidden and given a null
 * listener. Children without an id are left unchanged.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.view.children

/**
 * Sets up the bottom bar of a bottom sheet: only the buttons enabled in the [Config] are shown,
 * each with its click listener.
 */
object ECSuperBottomSheetBottomBarHelper {

    @JvmStatic
    fun init(bottomBar: ViewGroup, config: Config) {
        config.applyTo(bottomBar)
    }

    class Config {
        /**
         * Keyed by view id; enabling the same id again replaces its listener.
         */
        private val listeners = LinkedHashMap<Int, View.OnClickListener>()
        private var visibility: Int = View.VISIBLE

        fun enable(@IdRes id: Int, listener: View.OnClickListener): Config {
            listeners[id] = listener
            return this
        }

        fun setVisibility(visibility: Int): Config {
            this.visibility = visibility
            return this
        }

        fun applyTo(bottomBar: ViewGroup) {
            bottomBar.visibility = visibility
            bottomBar.children.filter { it.id != View.NO_ID }.forEach { button ->
                val listener = listeners[button.id]
                // GONE rather than INVISIBLE, so hidden buttons take no space in the bar.
                button.visibility = if (listener != null) View.VISIBLE else View.GONE
                button.setOnClickListener(listener)
            }
        }
    }
}
