/*
 * Callback for unavailable-spec clicks, given the view and its @Dimension value.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.view.View

interface OnUnavailableSpecClickListener {
    fun onUnavailableSpecClick(view: View, @Dimension dimension: Int)
}
