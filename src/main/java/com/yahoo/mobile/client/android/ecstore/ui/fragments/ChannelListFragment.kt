/*
 * Hosts a chat channel list as a child fragment in its own container, and sends the user to the
 * discovery tab when the account signs out. onCreate reads the stored filter, then starts a
 * coroutine that builds the list config and adds the list fragment unless the container already
 * holds one. The options menu is turned on only once a list fragment is in place. The sign-out
 * listener is added in onCreateView and removed in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.chat.TDSChannelListDelegateImpl
import com.yahoo.mobile.client.android.ecstore.chat.TDSErrorHandlerFactoryImpl
import com.yahoo.mobile.client.android.ecstore.chat.TDSToastPresenterFactoryImpl
import com.yahoo.mobile.client.android.ecstore.controller.impl.bringTo
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelListFragmentConfig
import kotlinx.coroutines.ExperimentalCoroutinesApi

class ChannelListFragment : ECBaseTabContainerFragment() {

    override val title: String get() = getString(R.string.sto_tab_title_chat)

    init {
        // Both the existing-fragment check and the add in onCreate use this container id.
        baseContainerId = R.id.channel_list_container
    }

    /**
     * A single object is kept so the same reference goes to both addAccountSignOutListener and
     * removeAccountSignOutListener.
     */
    private val onSignOut = object : ECAccountUtils.OnAccountSignOutResponse {
        override fun onSignOut() {
            //force to Discovery Feed after sign out
            (activity?.findTabBarController())?.bringTo(ECConstants.ECStoreTab.DISCOVERY_STREAM)
        }
    }

    @ExperimentalCoroutinesApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // Restore the last selected filter, falling back to DEFAULT when none matches
        val filter = PreferenceUtils.selectedChannelListFilter?.let { name ->
            TDSChannelListFilter.values().find { it.name == name }
        } ?: TDSChannelListFilter.DEFAULT

        // The block waits until the fragment is at least started before it touches
        // childFragmentManager.
        lifecycleScope.launchWhenStarted {
            try {
                val delegate = TDSChannelListDelegateImpl()
                val args = TDSChannelListFragmentConfig(
                    errorHandlerFactory = TDSErrorHandlerFactoryImpl(),
                    initialFilter = filter,
                    forceThemeId = R.style.Theme_ECStore_TripleDots_Light_BlueActionBar
                )
                // A fragment may already be in the container, for example one the fragment manager
                // restored after recreation. In that case no second list is added and only the
                // menu is enabled again.
                if (childFragmentManager.findFragmentById(baseContainerId) != null) {
                    setHasOptionsMenu(true)
                    return@launchWhenStarted
                }
                // If createChannelList returns null, nothing is added and the options menu is not
                // turned on.
                val channelList = StoChatUtils.createChannelList(args, delegate) ?: return@launchWhenStarted

                with(childFragmentManager.beginTransaction()) {
                    add(baseContainerId, channelList)
                    // The menu is enabled only after the transaction has been committed, not when
                    // it is queued.
                    runOnCommit { setHasOptionsMenu(true) }
                }.commit()
            } catch (t: Throwable) {
                // Any failure is printed and ignored, which leaves the container empty.
                t.printStackTrace()
            }
        }

        // Registered in onCreateView and removed in onDestroyView, so each recreated view has a
        // listener.
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ECAccountUtils.addAccountSignOutListener(onSignOut)
        return inflater.inflate(R.layout.sto_fragment_channel_list, container, false)
    }

    override fun onDestroyView() {
        ECAccountUtils.removeAccountSignOutListener(onSignOut)
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChannelListFragment {
            return ChannelListFragment()
        }
    }
}
