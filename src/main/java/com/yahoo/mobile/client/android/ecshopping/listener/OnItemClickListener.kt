/*
 * Item click callbacks by view and position; the long-click callback has a no-op default.
 */
package com.yahoo.mobile.client.android.ecshopping.listener

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
    fun onItemLongClick(view: View, position: Int) = Unit
}
