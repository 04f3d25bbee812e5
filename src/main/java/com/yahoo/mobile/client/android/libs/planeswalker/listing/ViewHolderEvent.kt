/*
 * Carries a clicked view, its view holder and any container holders, which default to empty.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.listing

import android.view.View
import androidx.recyclerview.widget.RecyclerView

data class ViewHolderEvent(
        val view: View,
        val holder: RecyclerView.ViewHolder,
        val containerHolders: List<RecyclerView.ViewHolder> = ArrayList()
)
