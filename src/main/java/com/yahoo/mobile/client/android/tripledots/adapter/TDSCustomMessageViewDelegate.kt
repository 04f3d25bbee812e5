/*
 * Lets the host app replace the built-in views for chosen message types. Each hook is keyed by the
 * adapter view type: one says whether that type is customized, two create and bind its view, and
 * one lists its actions.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageAction

/**
 * Lets the host app supply its own views and actions for message types.
 */
abstract class TDSCustomMessageViewDelegate {

    abstract fun isCustomizable(adapterViewType: TDSMessageAdapterViewType): Boolean

    abstract fun createCustomMessageView(adapterViewType: TDSMessageAdapterViewType, parent: ViewGroup): View

    abstract fun bindCustomMessageView(
        adapterViewType: TDSMessageAdapterViewType,
        message: TDSMessage,
        customMessageView: View,
    )

    /**
     * The action list can vary by channel type, by whether the current user sent the message and
     * by ownership, and may be null.
     */
    abstract fun getCustomMessageActions(
        adapterViewType: TDSMessageAdapterViewType,
        channelType: TDSChannelType,
        isSentByMe: Boolean,
        isOwner: Boolean,
    ): List<TDSMessageAction>?
}
