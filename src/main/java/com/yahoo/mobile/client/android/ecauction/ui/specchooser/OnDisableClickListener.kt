/*
 * A single-method callback that receives the view pressed while disabled, so it can be written as
 * a lambda.
 */
package com.yahoo.mobile.client.android.ecauction.ui.specchooser

import android.view.View

fun interface OnDisableClickListener {
  fun onDisableClick(v: View)
}
