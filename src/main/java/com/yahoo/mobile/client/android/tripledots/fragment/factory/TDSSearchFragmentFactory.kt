package com.yahoo.mobile.client.android.tripledots.fragment.factory

import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchFactoryConfig
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSearchDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.LaunchMode
import com.yahoo.mobile.client.android.tripledots.fragment.SearchFragment
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCategory
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import kotlinx.coroutines.launch

/**
 * Builds the search page. The page is handed over through the callback, so the caller decides
 * where it is shown.
 */
object TDSSearchFragmentFactory {

    private fun createSearchFragment(
        mode: LaunchMode,
        alias: String?,
        config: TDSSearchFactoryConfig,
        category: BizConnectCategory?,
        searchEntry: SearchEntry,
        entrySearchFragmentCallback: (channelId: String, anchorMessageId: String?) -> Unit,
        @StyleRes themeId: Int
    ): SearchFragment {
        // A channel picked in the search opens through the entry's callback, with the message
        // the search led to, if any: a search result carries it in its navigation config.
        val delegate = object : TDSSearchDelegate {
            override fun onChannelItemClicked(channel: TDSChannel, state: TDSLaunchState?) {
                val channelId = channel.id ?: return
                entrySearchFragmentCallback(channelId, state?.messageId ?: state?.navigateSearchResultConfig?.msgId)
            }

            override fun onLoginRequired() {
                // The entry has no login flow of its own; the search page stays open.
            }
        }
        return newSearchFragment(mode, alias, config, category, searchEntry, delegate, themeId)
    }

    private fun newSearchFragment(
        mode: LaunchMode,
        alias: String?,
        config: TDSSearchFactoryConfig,
        category: BizConnectCategory?,
        searchEntry: SearchEntry,
        delegate: TDSSearchDelegate,
        @StyleRes themeId: Int
    ): SearchFragment {
        return SearchFragment().also {
            it.arguments = SearchFragment.FragmentArgs().apply {
                launchMode = mode
                channelId = alias
                this.category = category
                entry = searchEntry
                searchConfig = config.searchConfig
                this.themeId = themeId
            }.bundle
            it.setSearchDelegate(delegate)
            it.setErrorHandlerFactory(config.errorHandlerFactory)
        }
    }

    fun create(
        mode: LaunchMode,
        alias: String?,
        config: TDSSearchFactoryConfig,
        category: BizConnectCategory?,
        searchEntry: SearchEntry,
        entrySearchFragmentCallback: (channelId: String, anchorMessageId: String?) -> Unit,
        owner: LifecycleOwner,
        callback: TDSCallback<DialogFragment>,
        @StyleRes themeId: Int
    ): TDSCancellableRequest {
        // Runs in the owner's scope, so nothing is delivered once the owner is destroyed. Any
        // throwable goes to onFailure.
        val job = owner.lifecycleScope.launch(TDSDispatchers.main) {
            try {
                callback.onSuccess(
                    createSearchFragment(
                        mode, alias, config, category, searchEntry, entrySearchFragmentCallback, themeId
                    )
                )
            } catch (e: Throwable) {
                callback.onFailure(e)
            }
        }
        return TDSCoroutineCancellableRequest(job)
    }

    /**
     * The search over the channel list for the host app: a channel picked in the search, with the
     * launch state of the result that led to it, and a needed login go to [delegate].
     */
    fun create(
        config: TDSSearchFactoryConfig,
        delegate: TDSSearchDelegate,
        owner: LifecycleOwner,
        callback: TDSCallback<DialogFragment>
    ): TDSCancellableRequest {
        val job = owner.lifecycleScope.launch(TDSDispatchers.main) {
            try {
                callback.onSuccess(
                    newSearchFragment(
                        LaunchMode.Search, null, config, null, SearchEntry.ChannelList, delegate,
                        R.style.Widget_TripleDots_Dialog_AdjustResize
                    )
                )
            } catch (e: Throwable) {
                callback.onFailure(e)
            }
        }
        return TDSCoroutineCancellableRequest(job)
    }
}
