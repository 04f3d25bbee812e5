package com.yahoo.mobile.client.android.ecshopping.delegationadapter

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel

/**
 * What a [ShpAdapterDelegate] does where it has nothing of its own: a bind with payloads falls
 * back to a full bind of the item, and a delegate that holds no data has nothing to clear.
 */
object ShpAdapterDelegateDefaults {

    fun <T : ShpUiModel<*>, R : RecyclerView.ViewHolder> onBindViewHolder(
        delegate: ShpAdapterDelegate<T, R>,
        holder: R,
        item: T,
        payloads: List<Any>
    ) {
        delegate.onBindViewHolder(holder, item)
    }

    fun clearData(delegate: ShpAdapterDelegate<*, *>) = Unit
}
