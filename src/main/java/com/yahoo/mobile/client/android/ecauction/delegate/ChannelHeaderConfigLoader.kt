/*
 * Builds a channel header config on the owner's lifecycle scope and hands it to a TDSCallback. The
 * coroutine suspends until the owner is started. It then picks one factory method based on channel
 * type, creatorId and peerUserId. Any exception thrown while building is routed to onFailure
 * rather than escaping the coroutine.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.chat.AucChannelHeaderConfigFactory
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.isOwner
import kotlinx.coroutines.launch

internal fun loadChannelHeaderConfig(
    owner: LifecycleOwner,
    channel: TDSChannel?,
    creatorId: String?,
    factory: AucChannelHeaderConfigFactory,
    peerUserId: String?,
    context: Context,
    fragment: Fragment,
    callback: TDSCallback<TDSChannelHeaderDelegateConfig>,
) {
    owner.lifecycleScope.launch {
        // Wait until the owner is at least STARTED before building the config
        owner.withStarted { }
        kotlin.runCatching {
            // The broadcast branch needs a non-null BROADCAST channel and a non-empty creatorId;
            // for example, a BROADCAST channel with creatorId "" falls through to the peer branch.
            if (channel == null || channel.type != TDSChannelType.BROADCAST || creatorId.isNullOrEmpty()) {
                if (peerUserId.isNullOrEmpty()) {
                    TDSChannelHeaderDelegateConfig()
                } else {
                    // requireView throws when the fragment has no view, and runCatching turns that
                    // into a callback.onFailure call.
                    factory.createForPeer(context, fragment.requireView() as ViewGroup, peerUserId)
                }
            } else {
                // Owners get the power pack variant, which also receives the channel; everyone
                // else gets the viewer header built from creatorId alone.
                if (channel.isOwner()) {
                    factory.createForBroadcastOwnerWithPowerPack(channel, creatorId)
                } else {
                    factory.createForBroadcastViewer(creatorId)
                }
            }
        }.onSuccess(callback::onSuccess).onFailure(callback::onFailure)
    }
}
