package com.yahoo.mobile.client.android.tripledots.fragment.factory

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.config.ChannelPagerConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelPagerConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfigFactory
import com.yahoo.mobile.client.android.tripledots.datasource.ChannelTabDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.ChatroomCarouselTabsDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.SingleTabDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSChannelTabDataSourceType
import com.yahoo.mobile.client.android.tripledots.fragment.ChannelDialogFragment
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Builds the channel screen for the host app: a dialog holding the channel pager, with one tab
 * (a channel given by id, by biz-connect alias or by the peer of a single channel) or with the
 * tabs of a [TDSChannelPagerConfig] (the channels of the chatroom carousel). The default scope
 * runs on main and routes uncaught errors to the shared exception handler.
 */
class TDSChannelPagerFragmentFactory(
    private val coroutineScope: CoroutineScope = MainScope() + Constants.defaultExceptionHandler
) {

    private fun createChannelDialogFragment(
        tabDataSource: ChannelTabDataSource,
        errorHandlerFactory: TDSErrorHandlerFactory,
        pagerConfig: ChannelPagerConfig
    ): DialogFragment {
        // The parcelable pager config and theme go into the arguments; the tab data source and
        // error handler factory are set on the instance, so they are not saved in the bundle.
        val args = bundleOf("channel_host_config" to pagerConfig)
        pagerConfig.forceThemeId?.let { args.putInt("arg_theme_id", it) }
        return ChannelDialogFragment().also {
            it.arguments = args
            it.setTabDataSource(tabDataSource)
            it.setErrorHandlerFactory(errorHandlerFactory)
        }
    }

    private fun createSingleTab(config: TDSChannelTabConfig): DialogFragment =
        createChannelDialogFragment(
            SingleTabDataSource(config),
            config.errorHandlerFactory,
            ChannelPagerConfig(windowsAnimationResId = R.style.Animation_TripleDots_Default_Push)
        )

    /**
     * Builds the fragment on the main dispatcher. Any throwable goes to onFailure instead of the
     * scope's handler. Cancelling the returned request cancels the job; if that happens before it
     * runs, neither callback fires.
     */
    private fun launchCreate(
        listener: TDSCallback<DialogFragment>,
        block: suspend () -> DialogFragment
    ): TDSCancellableRequest {
        val job = coroutineScope.launch(TDSDispatchers.main) {
            try {
                listener.onSuccess(block())
            } catch (e: Throwable) {
                listener.onFailure(e)
            }
        }
        return TDSCoroutineCancellableRequest(job)
    }

    /**
     * The channel of the biz-connect entity with [alias]; [config] is the tab for it (its channel
     * id is replaced by the entity's channel).
     */
    fun create(
        alias: String,
        config: TDSChannelTabConfig,
        listener: TDSCallback<DialogFragment>
    ): TDSCancellableRequest = launchCreate(listener) {
        val entity = ApiClient.getBizConnectByAlias(alias = alias, fields = emptyList())
        val channelId = entity?.imChannelId
        require(!channelId.isNullOrEmpty()) { "Can't find the channel of alias: $alias" }
        createSingleTab(config.withChannelId(channelId))
    }

    /**
     * The channel of [config] alone.
     */
    fun create(
        config: TDSChannelTabConfig,
        listener: TDSCallback<DialogFragment>
    ): TDSCancellableRequest = launchCreate(listener) {
        createSingleTab(config)
    }

    /**
     * The single channel between the current user and [peerUserId], created when there is none
     * yet; [configFactory] builds its tab.
     */
    fun create(
        peerUserId: String,
        configFactory: TDSChannelTabConfigFactory,
        listener: TDSCallback<DialogFragment>
    ): TDSCancellableRequest = launchCreate(listener) {
        val channelId = ApiClient.postChannel(
            ownerId = UserProfileRegistry.requireRegisterId(),
            peerUserId = peerUserId
        )
        createSingleTab(configFactory.create(channelId))
    }

    /**
     * A pager with the tabs [config] names.
     */
    fun create(
        config: TDSChannelPagerConfig,
        listener: TDSCallback<DialogFragment>
    ): TDSCancellableRequest = launchCreate(listener) {
        val tabDataSource = when (val type = config.tabDataSourceType) {
            // One tab per channel the carousel showed; the launch state of the carousel click
            // carries them.
            is TDSChannelTabDataSourceType.ChatroomCarouselTabs -> ChatroomCarouselTabsDataSource(
                type.tabConfigFactory,
                type.landingChannelId,
                (type.state as? TDSLaunchState)?.carouselState
            )
        }
        createChannelDialogFragment(tabDataSource, config.errorHandlerFactory, ChannelPagerConfig.create(config))
    }
}
