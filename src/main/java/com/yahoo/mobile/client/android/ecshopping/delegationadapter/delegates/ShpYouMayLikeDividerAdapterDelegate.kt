/*
 * Supplies a static separator row for the you-may-like section. The holder inflates a fixed layout
 * once, when it is created, and binding is a no-op. Because of this, any ShpUiModel item handled
 * by this delegate produces the same view.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel

class ShpYouMayLikeDividerAdapterDelegate :
    ShpAdapterDelegate<ShpUiModel<*>, ShpYouMayLikeDividerAdapterDelegate.YouMayLikeDividerViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): YouMayLikeDividerViewHolder {
        return YouMayLikeDividerViewHolder(parent)
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the item view itself; passing
     * parent still lets the layout root's params be resolved against it.
     */
    class YouMayLikeDividerViewHolder(
        parent: ViewGroup,
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_you_may_like_separator,
            parent,
            false
        )
    )

    // The row shows no model data, so there is nothing to bind.
    override fun onBindViewHolder(holder: YouMayLikeDividerViewHolder, item: ShpUiModel<*>) = Unit
}
