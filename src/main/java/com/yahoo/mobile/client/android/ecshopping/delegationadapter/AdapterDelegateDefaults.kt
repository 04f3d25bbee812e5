package com.yahoo.mobile.client.android.ecshopping.delegationadapter

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel

/**
 * What an [AdapterDelegate] does where it has nothing of its own: a row without model data of its
 * own needs no binding, and a bind with payloads falls back to a full bind of the item.
 */
object AdapterDelegateDefaults {

    @JvmStatic
    fun bindDefault(delegate: AdapterDelegate<*, *>, holder: RecyclerView.ViewHolder, item: UIModel<*>) = Unit

    @JvmStatic
    fun onBindViewHolder(delegate: AdapterDelegate<*, *>, holder: RecyclerView.ViewHolder, item: UIModel<*>) =
        bindDefault(delegate, holder, item)

    @JvmStatic
    fun onBindViewHolderDefault(delegate: AdapterDelegate<*, *>, holder: RecyclerView.ViewHolder, item: UIModel<*>) =
        bindDefault(delegate, holder, item)

    @JvmStatic
    fun <T : UIModel<*>, R : RecyclerView.ViewHolder> bindDefaultWithPayloads(
        delegate: AdapterDelegate<T, R>,
        holder: R,
        item: T,
        payloads: List<*>
    ) {
        delegate.onBindViewHolder(holder, item)
    }

    @JvmStatic
    fun <T : UIModel<*>, R : RecyclerView.ViewHolder> onBindViewHolderWithPayloads(
        delegate: AdapterDelegate<T, R>,
        holder: R,
        item: T,
        payloads: List<*>
    ) = bindDefaultWithPayloads(delegate, holder, item, payloads)
}
