/*
 * Handles carousel events: header and data events are ignored, a channel tap opens that channel in
 * a dialog, and a recommendation tap opens a store dialog. Both dialogs are shown on the given
 * fragment manager. Channel creation runs in the owner's lifecycle scope, so it waits until the
 * owner is started.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.fragment.RecommendedChannelDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel

import kotlin.reflect.jvm.jvmName

class StoChatroomCarouselViewHandler(
    private val fragmentManager: FragmentManager,
    private val lifecycleOwner: LifecycleOwner
) : TDSChatroomCarouselViewListener {

    override fun onHeaderShown(view: View) {}

    override fun onDataLoaded(channels: List<TDSChannel>) {}

    override fun onHeaderClicked(state: TDSLaunchState?) {}

    override fun onChannelClicked(channel: TDSChannel, state: TDSLaunchState?) {
        // A channel without an id is ignored, and a missing type falls back to UNKNOWN.
        val channelId = channel.id ?: return
        val channelType = channel.type ?: TDSChannelType.UNKNOWN
        lifecycleOwner.lifecycleScope.launchWhenStarted {
            runCatching {
                // If createChannelById yields null, nothing is shown.
                StoChatUtils.createChannelById(channelId, channelType, state)?.show(fragmentManager, "ChannelFragment")
            }.onFailure {
                // Any exception from creating or showing the channel is logged and, when it has a
                // message, shown as an attention toast instead of propagating.
                it.printStackTrace()
                it.message?.showToast(style = ToastStyle.Attention)
            }
        }
    }

    override fun onRecommendationClicked(channel: TDSRecommendedChannel) {

        // Only recommendations whose data is an ECStore open a dialog; all others are ignored.
        val store = channel.data as? ECStore ?: return
        // A missing collection count shows as 0, and the delegate is passed by class name rather
        // than as an instance.
        val config = RecommendedChannelDialogFragment.Config(
            name = store.storeName,
            avatarImageUrl = store.iconUrl,
            followCount = store.collectionCount ?: 0,
            defaultAvatarResourceId = R.drawable.sto_icon_store_defaulticon,
            defaultBackgroundResourceId = R.drawable.sto_vt_ic_recommended_channel_bg_default,
            data = store,
            listenerClassName = StoRecommendedChannelDialogDelegate::class.jvmName
        )

        val dialog = RecommendedChannelDialogFragment.newInstance(config)

        // The dialog's hash code serves as its fragment tag.
        dialog.show(fragmentManager, dialog.hashCode().toString())
    }
}
