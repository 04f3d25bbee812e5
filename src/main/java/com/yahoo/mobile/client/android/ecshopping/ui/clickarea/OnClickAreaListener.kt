/*
 * Receives the clicked view and the index of the area clicked.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.clickarea

import android.view.View

interface OnClickAreaListener {
    fun onClick(view: View, index: Int)
}
