package com.yahoo.mobile.client.android.libs.planeswalker.listing

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose holders report clicks and keep state through one [AdapterConfiguration].
 */
interface ConfigurableAdapter {
    val configuration: AdapterConfiguration
}

/**
 * Holds the configuration for adapters that implement [ConfigurableAdapter] by delegation.
 */
class DefaultConfigurableAdapter : ConfigurableAdapter {
    override val configuration = AdapterConfiguration()
}

inline fun ConfigurableAdapter.eventHub(init: AdapterEventHub.() -> Unit) = configuration.eventHub.init()

/**
 * Looks the child view up once per holder; the item view stays the same across rebinds.
 */
fun <T : View> RecyclerView.ViewHolder.view(@IdRes id: Int) = lazy { itemView.findViewById<T>(id) }

/**
 * Same as inflateItemView(this, layoutResId).
 */
fun ViewGroup.inflateItemView(@LayoutRes layoutResId: Int): View = inflateItemView(this, layoutResId)

/**
 * Same as holder.getConfiguration().
 */
@JvmName("configurationOf")
fun getConfiguration(holder: RecyclerView.ViewHolder): ViewHolderConfiguration = holder.getConfiguration()

/**
 * Same as holder.setData(position, data).
 */
@JvmName("bindData")
fun setData(holder: RecyclerView.ViewHolder, position: Int, data: Any) = holder.setData(position, data)
