package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.view.View

/**
 * The dimension argument tells which kind of spec group raised the change.
 */
interface OnSpecCheckedChangeListener {
    /**
     * on spec checked state change
     * @param view SpecView
     * @param dimension Dimension
     * @param isChecked checked state
     */
    fun onSpecCheckedChange(
        view: View,
        @Dimension dimension: Int,
        isChecked: Boolean
    )
}
