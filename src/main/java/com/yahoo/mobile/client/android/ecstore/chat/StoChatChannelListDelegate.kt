/*
 * Handles chat channel list events for the fragment that the component provider supplies. Setting
 * the provider registers this object on the lifecycle of each view the fragment creates, so
 * ON_DESTROY reaches onStateChanged. Tapping a channel opens it as a dialog once the fragment is
 * started. The business user tool pushes a web page, and the chosen filter is saved to
 * preferences. Members not overridden here come from the simple channel list delegate.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoCommonWebPageFragment
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSChannelListDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSSimpleChannelListDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

class StoChatChannelListDelegate : TDSChannelListDelegate by TDSSimpleChannelListDelegate(), LifecycleEventObserver {
    override var componentProvider: TDSChannelListDelegate.ComponentProvider? = null
        set(value) {
            field = value
            // A null provider, or one with no fragment, only stores the value and registers
            // nothing. A fragment that is set again gets one more forever-observer on its view
            // lifecycle LiveData.
            value?.getFragment()?.let { fragment ->
                fragment.viewLifecycleOwnerLiveData.observeForever {
                    it?.lifecycle?.addObserver(this)
                }
            }
        }

    private var createChannelRequest: TDSCancellableRequest? = null

    override fun getCustomTagView(
        channel: TDSChannel,
        tagName: String?,
        callback: (View) -> Unit
    ) {
        // Reports no tag view when there is no fragment or it is detached from its context, so the
        // caller is never left waiting.
        // The callback takes a view, so "no tag view" means it is not called.
        val context = (componentProvider?.getFragment() ?: return).context ?: return
        if (channel.type == TDSChannelType.SINGLE &&
            !tagName.isNullOrEmpty()) {
        }
    }


    override fun onChannelItemClicked(channel: TDSChannel, state: TDSLaunchState?) {
        componentProvider?.getFragment()?.let { fragment ->
            val childFragmentManager = fragment.childFragmentManager
            // A channel without an id cannot be opened, so the click is ignored. A missing type
            // becomes UNKNOWN instead.
            val channelId = channel.id ?: return

            val channelType = channel.type ?: TDSChannelType.UNKNOWN
            val launchState = state

            // launchWhenStarted holds the block until the fragment is at least STARTED, so the
            // dialog is not shown while the fragment is stopped.
            fragment.lifecycleScope.launchWhenStarted {
                try {
                    // The cast throws ClassCastException if the created channel is not a
                    // DialogFragment. The catch below turns that, and any other creation failure,
                    // into a stack trace plus a toast.
                    val channelFragment: DialogFragment = StoChatUtils.createChannelById(
                        channelId,
                        channelType,
                        launchState
                    ) as DialogFragment
                    channelFragment.show(childFragmentManager, "ChannelFragment")
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // A failure with no message is only logged.
                    e.message?.let {
                        it.showToast(style = ToastStyle.Attention)
                    }
                }
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                createChannelRequest?.cancel()
            }
            else -> {}
        }
    }

    override fun onBcUserToolClicked(url: String, headers: Map<String, String>) {
        // Nothing happens when there is no fragment or when no navigation controller is found.
        componentProvider?.getFragment()?.let { controller ->
            controller.findNavigationController()
                ?.pushChildFragment(StoCommonWebPageFragment.newInstance(url))
        }
    }

    override fun onFilterSelected(filter: TDSChannelListFilter) {
        // Stores the filter's enum name as a string, not the filter object.
        PreferenceUtils.selectedChannelListFilter = filter.name
    }
}
