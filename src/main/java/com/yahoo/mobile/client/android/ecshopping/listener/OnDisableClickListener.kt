/*
 * Single callback that receives the View from a click on something disabled.
 */
package com.yahoo.mobile.client.android.ecshopping.listener

import android.view.View

interface OnDisableClickListener {
    fun onDisableClick(v: View)
}
