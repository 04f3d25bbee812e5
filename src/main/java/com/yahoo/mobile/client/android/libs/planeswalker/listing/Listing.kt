/*
 * Holds the tag key for stored holder configurations and an item-view inflater.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.listing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.yahoo.mobile.client.android.libs.planeswalker.R

val tagForConfiguration = R.id.listing_configurationData

/**
 * Uses parent for layout params but does not attach, leaving that to the RecyclerView.
 */
fun inflateItemView(parent: ViewGroup, @LayoutRes layoutResId: Int): View =
    LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
