/*
 * Lets a caller react to a clicked filter view and its title.
 */
package com.yahoo.mobile.client.android.monocle.view.listener

import android.view.View

interface OnFilterClickListener {
    fun onFilterClicked(view: View, filterTitle: String)
}
