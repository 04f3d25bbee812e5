/*
 * Extensions that lazily attach one ViewHolderConfiguration to each holder's itemView tag and
 * expose its data, position and event hub.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.listing

import androidx.recyclerview.widget.RecyclerView.ViewHolder

inline fun ViewHolder.config(init: ViewHolderConfiguration.() -> Unit) = getConfiguration().init()

inline fun ViewHolder.eventHub(init: ViewHolderEventHub.() -> Unit) =
    getConfiguration().eventHub.init()

/**
 * Creates and stores a configuration on first access, so later calls return the same instance
 * while the tag is unchanged.
 */
fun ViewHolder.getConfiguration(): ViewHolderConfiguration =
    itemView.getTag(tagForConfiguration) as? ViewHolderConfiguration ?: run {
      ViewHolderConfiguration(this).also { itemView.setTag(tagForConfiguration, it) }
    }

@Suppress("UNCHECKED_CAST")
inline fun <reified T> ViewHolder.getData() = getConfiguration().data as T

fun ViewHolder.setData(position: Int, data: Any) {
  getConfiguration()
      .apply {
        this.position = position
        this.data = data
      }
}
