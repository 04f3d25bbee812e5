/*
 * Sealed base for second-level category holders, so a when over its subclasses can be exhaustive.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class AucL2CategoryViewHolder(root: View) : RecyclerView.ViewHolder(root)
