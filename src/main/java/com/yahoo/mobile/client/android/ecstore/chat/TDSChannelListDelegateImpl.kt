/*
 * Handles channel-list events from the chat library: it opens a clicked channel as a dialog, saves
 * the chosen filter, and cancels a pending request when the list's view is destroyed. The simple
 * delegate it delegates to supplies every member not overridden here. Setting the component
 * provider subscribes this object to each view lifecycle of the provider's fragment, which is how
 * the destroy event reaches it.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSChannelListDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSSimpleChannelListDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

import kotlinx.coroutines.ExperimentalCoroutinesApi

class TDSChannelListDelegateImpl: TDSChannelListDelegate by TDSSimpleChannelListDelegate(), LifecycleObserver {
    override var componentProvider: TDSChannelListDelegate.ComponentProvider? = null
        set(value) {
            field = value
            // The observer added here stays registered for as long as the live data lives, so each
            // new non-null view lifecycle owner gets this object added as an observer; a null
            // owner is skipped.
            value?.getFragment()?.viewLifecycleOwnerLiveData?.observeForever {
                it?.lifecycle?.addObserver(this)
            }
        }

    private var createChannelRequest: TDSCancellableRequest? = null

    override fun getCustomTagView(
        channel: TDSChannel,
        peerUserId: String?,
        callback: (View) -> Unit
    ) {
        // The callback takes a view, so "no tag view" means it is not called: no provider, no
        // fragment, or the fragment has no context.
        if (componentProvider?.getFragment()?.let { it.context != null } != true) {
            return
        }

        if (channel.type != TDSChannelType.SINGLE || peerUserId.isNullOrEmpty()) {
            return
        }
    }

    @ExperimentalCoroutinesApi
    override fun onChannelItemClicked(channel: TDSChannel, state: TDSLaunchState?) {
        val fragment = componentProvider?.getFragment() ?: return
        val childFragmentManager = fragment.childFragmentManager
        val channelId = channel.id ?: return

        // The work waits until the fragment is at least started, so the dialog is only shown
        // through the child manager of a started fragment.
        fragment.lifecycleScope.launchWhenStarted {
            try {
                // Any failure, including a failed cast when the created fragment is not a
                // DialogFragment, goes to the catch, which prints the stack trace and shows a
                // toast only if the error has a message.
                val channelFragment = StoChatUtils.createChannelById(channelId, channel.type ?: TDSChannelType.UNKNOWN, state) as DialogFragment
                channelFragment.show(childFragmentManager, "ChannelFragment")
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                throwable.message?.let { message ->
                    showToast(message)
                }
            }
        }
    }

    override fun onFilterSelected(filter: TDSChannelListFilter) {
        // Saves the enum constant's name rather than the object itself.
        PreferenceUtils.selectedChannelListFilter = filter.name
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onFragmentDestroyView() {
        createChannelRequest?.cancel()
    }
}
