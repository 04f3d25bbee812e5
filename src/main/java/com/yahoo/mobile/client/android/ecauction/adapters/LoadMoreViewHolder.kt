/*
 * A bare view holder wrapping the given view, with no binding.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
