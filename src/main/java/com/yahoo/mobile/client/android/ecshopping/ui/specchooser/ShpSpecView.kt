/*
 * Contract for one checkable spec item that can toggle, set and report its state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

interface ShpSpecView {
    fun toggle()
    fun setChecked(checked: Boolean)
    fun isChecked(): Boolean
}
