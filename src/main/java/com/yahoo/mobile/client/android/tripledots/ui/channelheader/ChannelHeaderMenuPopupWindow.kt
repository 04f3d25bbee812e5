/*
 * Shows a popup with a transparent background that lists one button for each channel function
 * passed in, in list order. Each button's click hands its own function to onFunctionClickListener.
 * The init block sets contentView before the loop first reads the lazy container, and the
 * container lookup depends on that order.
 */
package com.yahoo.mobile.client.android.tripledots.ui.channelheader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction

@SuppressLint("InflateParams")
class ChannelHeaderMenuPopupWindow(
    context: Context,
    channelFunctions: List<TDSInputPanelFunction>
) : PopupWindow() {

    /**
     * Lazy so the lookup runs only after init has assigned contentView; resolving it any earlier
     * would leave no view to search.
     */
    private val container: ViewGroup by lazy {
        contentView.findViewById(R.id.tds_function_container)
    }

    /**
     * Read when a button is clicked, not when it is built, so a listener set after construction
     * still gets clicks; while null, clicks do nothing.
     */
    var onFunctionClickListener: ((TDSInputPanelFunction) -> Unit)? = null

    init {
        contentView = LayoutInflater.from(context).inflate(
            R.layout.tds_popupwindow_channel_header_menu,
            null,
            false
        )
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        for (function in channelFunctions) {
            // Inflated against container so the item layout's params resolve, but not attached;
            // addView below attaches it. The cast needs the item layout's root to be a Button.
            val button = LayoutInflater.from(context).inflate(
                R.layout.tds_popupwindow_channel_menu_item,
                container,
                false
            ) as Button

            button.text = function.title
            // The lambda captures this iteration's function, so each button reports its own entry.
            button.setOnClickListener { onFunctionClickListener?.invoke(function) }

            container.addView(button)
        }
    }
}
