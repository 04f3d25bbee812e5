/*
 * Creates and binds TableViewHolder instances by view type and defines the section, header-title
 * and row-title type ids; the overload that takes payloads falls back to full binding unless
 * overridden.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup

/**
 * Factory to generate [TableViewHolder] instances.
 */
abstract class TableViewHolderFactory {

    open fun bindViewHolder(holder: TableViewHolder, position: Int, data: Any, payloads: List<Any>) {
        bindViewHolder(holder, position, data)
    }

    abstract fun bindViewHolder(holder: TableViewHolder, position: Int, data: Any)

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): TableViewHolder

    abstract val sectionViewType: Int

    abstract val headerTitleViewType: Int

    abstract val rowTitleViewType: Int

    abstract fun getItemViewType(data: Any): Int
}
