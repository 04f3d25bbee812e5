/*
 * Store-specific setup for the TDS chat library, done by overriding the ECSuperChatUtils factory
 * hooks with store collaborators such as image loader, HTTP configuration, delegates, user profile
 * and tracking space ids. The suspend APIs below all follow one order: suspend in
 * awaitUserProfileHasSet, build any tab or input-panel configuration, then open a
 * TDSFragmentFactoryAdapter on the current coroutineScope and return the fragment it creates. The
 * three channel builders also pass the created dialog back to their StoChannelTabConfigFactory
 * through setDialogFragment. A product extension at the end turns an ECProduct into a listing
 * message that can be attached to a chat.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.app.Notification
import android.app.NotificationChannel

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner

import com.yahoo.mobile.client.android.ecstore.StoEnvironment
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.chat.StoChannelTabConfigFactory
import com.yahoo.mobile.client.android.ecstore.chat.StoChatAbuseReportDelegate
import com.yahoo.mobile.client.android.ecstore.chat.StoChatBehaviorDelegate
import com.yahoo.mobile.client.android.ecstore.chat.StoChatChannelDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSChannelListDelegate
import com.yahoo.mobile.client.android.ecstore.chat.StoChatHttpClientConfiguration
import com.yahoo.mobile.client.android.ecstore.chat.StoChatInputPanelConfigFactory
import com.yahoo.mobile.client.android.ecstore.chat.StoChatTrackingDelegate
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatSearchConfigFactory
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.chat.TDSFragmentFactoryAdapter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelListFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSDiscoverFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchFactoryConfig
import com.yahoo.mobile.client.android.tripledots.delegation.TDSAbuseReportDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSBehaviorDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSearchDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSTrackingDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelActionDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSDiscoverDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSVideoComponent
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.TDSYahooUser
import com.yahoo.mobile.client.android.tripledots.network.TDSHttpClientConfiguration
import com.yahoo.mobile.client.android.tripledots.tracking.TDSScreenName
import com.yahoo.mobile.client.android.tripledots.video.TDSDefaultVideoComponent

import kotlinx.coroutines.coroutineScope
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing

/**
 * A singleton, so every caller shares one configuration; the base class receives
 * TDSEnvironment.Property.STORE, and the hooks below supply what that property uses.
 */
@Suppress("unused")
object StoChatUtils : ECSuperChatUtils(property = TDSEnvironment.Property.STORE) {

    override fun createImageLoader(): TDSImageLoader =
        StoEnvironment.config.tdsImageLoader

    override fun createHttpClientConfiguration(): TDSHttpClientConfiguration =
        StoChatHttpClientConfiguration()

    /**
     * This hook and the notification channel hook below both return null, so no store-specific
     * foreground-service notification or channel is supplied.
     */
    override fun createForegroundServiceNotification(): Notification? =
        null

    override fun createForegroundServiceNotificationChannel(): NotificationChannel? =
        null

    override fun createAbuseReportDelegate(): TDSAbuseReportDelegate =
        StoChatAbuseReportDelegate()

    /**
     * Release builds are pinned to PROD, so a stored preference can never redirect production
     * traffic; in any other build type the value comes from PreferenceUtils.
     */
    override fun getApiEnvironment(): TDSEnvironment.ApiEnv =
        if (ECSuperEnvironment.buildType.isRelease()) TDSEnvironment.ApiEnv.PROD else PreferenceUtils.getTripleDotsApiEnv()

    /**
     * Starts the refresh through the account manager and returns at once; the name says the
     * refresh is async, so callers should not expect updated cookies when this returns.
     */
    override fun refreshCookies() {
        StoAccountManager.getInstance().refreshCookiesIfExpiredAsync()
    }

    /**
     * Uses the same rule as the API environment: PRODUCTION for release builds, the preference
     * value otherwise.
     */
    override fun getPixelFrameEnvironment(): TDSEnvironment.PixelFrameEnv =
        if (ECSuperEnvironment.buildType.isRelease()) TDSEnvironment.PixelFrameEnv.PRODUCTION else PreferenceUtils.getPixelFrameApiEnv()

    override fun createTrackingDelegate(): TDSTrackingDelegate =
        StoChatTrackingDelegate()

    override fun createVideoComponent(): TDSVideoComponent =
        TDSDefaultVideoComponent()

    /**
     * Not an override, so only store code calls it; each call builds a new delegate instead of
     * reusing one.
     */
    internal fun createChannelDelegate(): StoChatChannelDelegate =
        StoChatChannelDelegate()

    override fun createBehaviorDelegate(): TDSBehaviorDelegate =
        StoChatBehaviorDelegate()

    /**
     * The active account is only tested for presence and its value is never read. The result is
     * null when there is no active account or no full cookies; otherwise the cookies become the
     * Yahoo user behind the profile.
     */
    override fun createUserProfile(): TDSUserProfile? =
        StoAccountManager.getInstance().getActiveAccount()?.let {
            StoAccountManager.getInstance().getFullCookies()?.let { cookies ->
                TDSUserProfile(TDSYahooUser(cookie = cookies))
            }
        }

    /**
     * A new map is built on every call and maps each chat screen to its tracking space id. A
     * screen name that is not listed here gets no entry.
     */
    override fun createSpaceIdMap(): HashMap<TDSScreenName, Long> = hashMapOf(
        TDSScreenName.CHANNEL_LIST to 964324116L,
        TDSScreenName.CHANNEL_SINGLE to 964324118L,
        TDSScreenName.CHANNEL_GROUP to 964324119L,
        TDSScreenName.CHANNEL_BROADCAST_AUDIENCE to 964324121L,
        TDSScreenName.CHANNEL_BROADCAST_HOST to 964324122L,
        TDSScreenName.CHANNEL_PREVIEW to 964324717L,
        TDSScreenName.CHANNEL_EDIT to 964324123L,
        TDSScreenName.DISCOVER to 964324869L,
        TDSScreenName.SEARCH_SRP to 964324721L
    )

    // ==================================== APIs ====================================

    suspend fun createChannelByPeerUserId(peerUserId: String, attachedMessage: TDSMessageContent? = null): DialogFragment? = coroutineScope {
        // coroutineScope makes this block's scope available to the adapter and returns only after
        // any child coroutines started in it finish. The single-chat input panel is used, and
        // there is no search config.
        awaitUserProfileHasSet()

        val inputPanelConfig = StoChatInputPanelConfigFactory().create(TDSChannelType.SINGLE)
        val tabUiSpec = TDSChannelTabUiSpec(inputPanelConfig = inputPanelConfig, attachedMessage = attachedMessage)
        val configFactory = StoChannelTabConfigFactory(tabUiSpec)
        // Unlike the other channel builders, this one passes the config factory itself rather than
        // a config built from it. The created dialog, which may be null, is handed back to the
        // factory and also returned.
        TDSFragmentFactoryAdapter(this).createChannelByPeerUserId(peerUserId, configFactory).also {
            configFactory.setDialogFragment(it)
        }
    }

    suspend fun createChannelByBizAlias(alias: String): DialogFragment? = coroutineScope {
        // Broadcast channels get the broadcast input panel and a search config built with false.
        awaitUserProfileHasSet()

        val inputPanelConfig = StoChatInputPanelConfigFactory().create(TDSChannelType.BROADCAST)
        val searchConfig = ECSuperChatSearchConfigFactory().create(false)
        val tabUiSpec = TDSChannelTabUiSpec(
            inputPanelConfig = inputPanelConfig,
            searchConfig = searchConfig
        )
        // No state is passed here, in contrast to createChannelById, which forwards the caller's
        // state.
        val configFactory = StoChannelTabConfigFactory(tabUiSpec, null)
        // The config is built from the alias before the fragment exists; setDialogFragment is
        // called only after the adapter returns.
        val config = configFactory.create(alias)
        TDSFragmentFactoryAdapter(this).createChannelByBizAlias(alias, config).also {
            configFactory.setDialogFragment(it)
        }
    }

    suspend fun createChannelById(channelId: String, channelType: TDSChannelType, state: Any?): DialogFragment? = coroutineScope {
        // channelType picks the input panel, so a SINGLE id gets the same panel that
        // createChannelByPeerUserId uses.
        awaitUserProfileHasSet()

        val inputPanelConfig = StoChatInputPanelConfigFactory().create(channelType)
        val searchConfig = ECSuperChatSearchConfigFactory().create(false)
        val tabUiSpec = TDSChannelTabUiSpec(inputPanelConfig = inputPanelConfig, searchConfig = searchConfig)
        // The caller's state, which may be null, is given to the config factory as is.
        val configFactory = StoChannelTabConfigFactory(tabUiSpec, state)
        val config = configFactory.create(channelId)
        TDSFragmentFactoryAdapter(this).createChannelById(config).also {
            configFactory.setDialogFragment(it)
        }
    }

    suspend fun createChannelList(
        config: TDSChannelListFragmentConfig,
        delegate: TDSChannelListDelegate
    ): Fragment? = coroutineScope {
        // The caller's config and delegate pass through unchanged; only the wait for the profile
        // is added.
        awaitUserProfileHasSet()
        TDSFragmentFactoryAdapter(this).createChannelList(config, delegate)
    }

    suspend fun createDiscoverPageFragment(config: TDSDiscoverFragmentConfig, delegate: TDSDiscoverDelegate): Fragment? = coroutineScope {
        awaitUserProfileHasSet()
        TDSFragmentFactoryAdapter(this).createDiscoverPage(config, delegate)
    }

    /**
     * Two scopes reach the adapter: the caller's lifecycleScope as an argument and this call's
     * coroutineScope as its constructor argument.
     */
    suspend fun createBizConnectCouponFragment(lifecycleScope: LifecycleCoroutineScope, alias: String, delegate: TDSChannelActionDelegate): DialogFragment? = coroutineScope {
        awaitUserProfileHasSet()
        TDSFragmentFactoryAdapter(this).createBizConnectCoupon(lifecycleScope, alias, delegate)
    }

    suspend fun createSearchDialog(config: TDSSearchFactoryConfig, delegate: TDSSearchDelegate, lifecycleOwner: LifecycleOwner): DialogFragment? = coroutineScope {
        awaitUserProfileHasSet()
        TDSFragmentFactoryAdapter(this).createSearchDialog(config, delegate, lifecycleOwner)
    }

    /**
     * A dash anywhere in the id is enough, so "-" alone returns true and an empty id returns
     * false.
     */
    fun isSellerUid(id: String): Boolean {
        // Seller user ids contain a dash
        return id.contains("-")
    }
}

/**
 * Builds a BASIC listing from the product's id, name and price. Its single ListingImage holds two
 * TDSImage values, the large main image first and the small main image second, and only the third
 * TDSImage argument is filled in each time.
 */
internal fun ECProduct.toMessageContent() = TDSMessageContentListing(
    id = this.productId,
    title = this.productName,
    price = this.price,
    images = listOf(
        TDSMessageContentListing.ListingImage(
            TDSImage(null, null, this.largeMainImage, null),
            TDSImage(null, null, this.smallMainImage, null)
        )
    ),
    type = TDSMessageContentListing.Type.BASIC.value
)
