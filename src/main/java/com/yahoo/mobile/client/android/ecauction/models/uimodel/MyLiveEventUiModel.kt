/*
 * Lets each row of a live-event list supply its own view type and view holder, so callers can
 * dispatch on the model rather than on its class. A Header row carries only a total count and a
 * Record row carries one live room; each inflates its own binding and wraps it in the matching
 * holder subclass.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.view.LayoutInflater
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLivesLiveVideoHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLivesLiveVideoItemBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.viewholder.AucMyLiveEventViewHolder

sealed class MyLiveEventUiModel {

    data class Header(val totalItemCount: Int) : MyLiveEventUiModel() {

        override val viewType: Int = VIEW_TYPE_HEADER

        /**
         * attachToRoot is false because the list attaches the row itself; parent is passed only so
         * the root's layout params are resolved.
         */
        override fun createViewHolder(parent: ViewGroup): AucMyLiveEventViewHolder {
            return AucListitemMyLivesLiveVideoHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).run {
                AucMyLiveEventViewHolder.Header(this)
            }
        }
    }

    data class Record(val liveRoom: ECLiveRoom) : MyLiveEventUiModel() {

        override val viewType: Int = VIEW_TYPE_RECORD

        override fun createViewHolder(parent: ViewGroup): AucMyLiveEventViewHolder {
            return AucListitemMyLivesLiveVideoItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).run {
                AucMyLiveEventViewHolder.Record(this)
            }
        }
    }

    /**
     * Each subclass returns a fixed companion constant; these must stay distinct, or header and
     * record rows would be treated as the same recyclable type.
     */
    abstract val viewType: Int

    abstract fun createViewHolder(parent: ViewGroup): AucMyLiveEventViewHolder

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_RECORD = 1
    }
}
