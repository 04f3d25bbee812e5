/*
 * Lists the rule contents of an anti-fraud notice. Every holder receives the same link listener at
 * creation and is bound by handing it its content. Diffing uses equality for both checks, so a
 * changed content counts as a different item rather than an update in place.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.tripledots.holder.PreventCheatContentViewHolder
import com.yahoo.mobile.client.android.tripledots.model.PreventCheatContent

/**
 * The rule contents of the anti-fraud notice of a channel; a tapped link goes to [listener].
 */
internal class PreventCheatAdapter(
    private val listener: LinkClickedListener
) : ListAdapter<PreventCheatContent, PreventCheatContentViewHolder>(diffCallBack) {

    /**
     * Receives the link string of a tapped link inside a content row.
     */
    interface LinkClickedListener {
        fun onLinkClicked(link: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreventCheatContentViewHolder =
        PreventCheatContentViewHolder(parent, listener)

    override fun onBindViewHolder(holder: PreventCheatContentViewHolder, position: Int) {
        holder.bindTo(getItem(position))
    }

    private companion object {
        /**
         * Because areItemsTheSame uses full equality, an edited content is removed and inserted
         * again, never updated in place.
         */
        val diffCallBack = object : DiffUtil.ItemCallback<PreventCheatContent>() {
            override fun areItemsTheSame(oldItem: PreventCheatContent, newItem: PreventCheatContent) =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: PreventCheatContent, newItem: PreventCheatContent) =
                oldItem == newItem
        }
    }
}
