/*
 * Wraps a fresh, empty View made from the parent's context, so the holder has no content and
 * nothing to bind.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ESEmptyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(View(parent.context))
