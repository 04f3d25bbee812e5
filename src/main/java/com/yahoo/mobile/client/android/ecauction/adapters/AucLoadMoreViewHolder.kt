/*
 * Wraps the load-more footer row's view so adapters can show it.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AucLoadMoreViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
