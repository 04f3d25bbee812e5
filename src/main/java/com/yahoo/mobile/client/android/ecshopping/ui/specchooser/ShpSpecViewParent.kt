/*
 * Contract for a container that resets, clears and reports the checked state of its items.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

interface ShpSpecViewParent {
    fun setDefaultChecked()
    fun clearCheck()
    fun isChecked(): Boolean
}
