/*
 * Links each view holder's event hub, and the hubs of any nested recycler views' adapters, to one
 * adapter-level hub, and keeps one Bundle per adapter position so holder state can be restored
 * when a position is bound again. saveState and restoreState do nothing unless the holder has both
 * a position and a state callback.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.listing

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class AdapterConfiguration {

  val eventHub = AdapterEventHub()

  /**
   * Keyed by adapter position; saving reuses the existing Bundle for that position after clearing
   * it.
   */
  private val viewHolderStates = LinkedHashMap<Int, Bundle>()

  fun applyTo(holder: ViewHolder) {
    val configuration = holder.getConfiguration()
    configuration.eventHub.dispatchTo(eventHub)

    configuration.nestedRecyclerViews?.forEach { nestedRecyclerView ->
      val nestedAdapter = nestedRecyclerView.adapter ?: error("adapter is null")
      // Throws IllegalStateException if the nested adapter does not implement ConfigurableAdapter.
      val configuration = nestedAdapter.run {
        this as? ConfigurableAdapter
            ?: error("${javaClass.simpleName} must implement ConfigurableAdapter")
      }.configuration

      // The nested hub records the containing holder so that events it forwards here can carry it.
      configuration.eventHub.apply {
        setContainingHolder(holder)
        dispatchTo(eventHub)
      }
    }
  }

  fun restoreState(holder: ViewHolder) {
    val configuration = holder.getConfiguration()
    configuration.position?.let { position ->
      configuration.stateCallback?.let { callback ->
        viewHolderStates[position]?.let(callback::onRestoreStates)
      }
    }
  }

  fun saveState(holder: ViewHolder) {
    val configuration = holder.getConfiguration()
    configuration.position?.let { position ->
      configuration.stateCallback?.let { callback ->
        viewHolderStates
            .getOrPut(position) { Bundle() }
            .apply { clear() }
            .run { callback.onSaveStates(this@run).let { this@run } }
            .also { viewHolderStates[position] = it }
      }
    }
  }
}
