/*
 * Supplies a divider row. Its holder only inflates the separator layout, accepts any UIModel,
 * binds nothing and registers no clicks.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel

class YouMayLikeDividerAdapterDelegate : AdapterDelegate<UIModel<*>, YouMayLikeDividerAdapterDelegate.YouMayLikeDividerViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): YouMayLikeDividerViewHolder {
        return YouMayLikeDividerViewHolder(parent)
    }

    class YouMayLikeDividerViewHolder : RecyclerView.ViewHolder {
        /**
         * parent supplies only the context and layout params; RecyclerView attaches the view
         * itself.
         */
        constructor(parent: ViewGroup) : super(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_you_may_like_separator, parent, false))
    }

    // The row shows no model data, so there is nothing to bind.
    override fun onBindViewHolder(holder: YouMayLikeDividerViewHolder, item: UIModel<*>) = Unit
}
