package com.yahoo.mobile.client.android.libs.planeswalker.listing

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

/**
 * Per-holder listing state, kept on the item view under [tagForConfiguration]: the bound data and
 * its position, the holder's event hub, the nested lists whose events go to the outer adapter, and
 * the callback that saves and restores the holder's view state.
 */
class ViewHolderConfiguration(val holder: ViewHolder) {

    val eventHub = ViewHolderEventHub(this)

    var position: Int? = null

    var data: Any? = null

    var nestedRecyclerViews: List<RecyclerView>? = null

    var stateCallback: ViewHolderStateCallback? = null

    @JvmName("applyNestedRecyclerViews")
    fun setNestedRecyclerViews(recyclerViews: List<RecyclerView>?) {
        nestedRecyclerViews = recyclerViews
    }

    @JvmName("applyStateCallback")
    fun setStateCallback(callback: ViewHolderStateCallback?) {
        stateCallback = callback
    }
}

/**
 * Same configuration as [getConfiguration], as a property.
 */
val ViewHolder.configuration: ViewHolderConfiguration
    get() = getConfiguration()

/**
 * Same as [ViewHolder.config], with the holder as argument.
 */
inline fun config(holder: ViewHolder, init: ViewHolderConfiguration.() -> Unit) = holder.getConfiguration().init()

/**
 * Same as [ViewHolder.eventHub], with the holder as argument.
 */
inline fun eventHub(holder: ViewHolder, init: ViewHolderEventHub.() -> Unit) = holder.getConfiguration().eventHub.init()

/**
 * Same as [ConfigurableAdapter.eventHub], with the adapter as argument.
 */
inline fun eventHub(adapter: ConfigurableAdapter, init: AdapterEventHub.() -> Unit) = adapter.configuration.eventHub.init()
