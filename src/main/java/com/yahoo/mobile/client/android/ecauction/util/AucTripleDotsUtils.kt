/*
 * Connects the auction app to the shared TripleDots chat SDK by filling in the `ECSuperChatUtils`
 * hooks for the AUCTION property, and builds chat screens and message payloads from auction
 * models. The hooks supply the delegates, the foreground-service notification and its channel, the
 * HTTP and image settings, the user profile and the environments. To build a chat fragment, each
 * builder first calls `awaitUserProfileHasSet`. It then turns a `ConfigType` into a
 * `TDSChannelTabUiSpec` through `generateChannelFragmentConfig`, wraps that spec in an
 * `AucChannelTabConfigFactory` and asks a `TDSFragmentFactoryAdapter` for the fragment. Last, it
 * casts the result to `DialogFragment` and hands it back to the factory. Shared state is
 * `mainScope`, the abuse-report flow, and the one input-panel list that each `ConfigType` object
 * builds once and that `setIsPremium` changes.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.util.Patterns
import androidx.core.app.NotificationCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.chat.AucChannelTabConfigFactory
import com.yahoo.mobile.client.android.ecauction.chat.AucChatTrackingDelegate
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsBehaviorDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelListDelegate
import com.yahoo.mobile.client.android.ecauction.factory.ECSuggestionWordFactory
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.util.extension.priceOnUI
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatHttpClientConfiguration
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatSearchConfigFactory
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.chat.TDSFragmentFactoryAdapter
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelListFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelPagerConfig
import com.yahoo.mobile.client.android.tripledots.datasource.TDSChannelTabDataSourceType
import com.yahoo.mobile.client.android.tripledots.delegation.TDSAbuseReportDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSBehaviorDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSTrackingDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSVideoComponent
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import com.yahoo.mobile.client.android.tripledots.model.TDSShortcut
import com.yahoo.mobile.client.android.tripledots.model.TDSUnreadChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.TDSYahooUser
import com.yahoo.mobile.client.android.tripledots.network.TDSHttpClientConfiguration
import com.yahoo.mobile.client.android.tripledots.tracking.TDSScreenName
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelConfig
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.video.TDSDefaultVideoComponent
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object AucTripleDotsUtils : ECSuperChatUtils(TDSEnvironment.Property.AUCTION) {

    /**
     * Runs the fire-and-forget work of abuse reporting and cookie refresh on the main dispatcher;
     * nothing in this object cancels it.
     */
    private val mainScope = MainScope()
    /**
     * Uses default settings (no replay, no extra buffer), so an emitted message ID reaches only
     * collectors that are subscribed at that moment; with none subscribed it is dropped.
     */
    private val mutableAbuseMessageFlow = MutableSharedFlow<String>()
    val abuseMessageFlow: Flow<String> = mutableAbuseMessageFlow

    /**
     * `reportAbuseMessage` is not a suspend function, so each report launches a coroutine to call
     * the suspending `emit`.
     */
    override fun createAbuseReportDelegate(): TDSAbuseReportDelegate = object : TDSAbuseReportDelegate {
        override fun reportAbuseMessage(messageId: String) {
            mainScope.launch {
                mutableAbuseMessageFlow.emit(messageId)
            }
        }
    }

    override fun createBehaviorDelegate(): TDSBehaviorDelegate {
        return TripleDotsBehaviorDelegate
    }

    /**
     * Notification channels exist only from Android O, so older devices get no notification from
     * this hook.
     */
    override fun createForegroundServiceNotification(): Notification? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null

        val context = ContextRegistry.getApplicationContext()
        val notificationChannelType = NotificationUtils.NotificationChannelType.CHAT_SERVICE
        val notificationChannel = notificationChannelType.getNotificationChannel(context)

        // The request code is part of the `PendingIntent`'s identity, and `FLAG_UPDATE_CURRENT`
        // reuses and updates a matching intent that already exists instead of creating another.
        val requestCode = 15
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            Intent(context, ECAuctionActivity::class.java),
            (PendingIntent.FLAG_UPDATE_CURRENT).appendMutabilityFlag()
        )

        val icon = R.drawable.auc_notification_launcher_white

        // Builds a low-priority notification that is not cancelled on tap, is hidden on the lock
        // screen by `VISIBILITY_SECRET`, and opens `ECAuctionActivity` when tapped; it uses the id
        // of the same `CHAT_SERVICE` channel that the next hook returns.
        return NotificationCompat.Builder(context, notificationChannel.id)
            .setSmallIcon(icon)
            .setLargeIcon(null as Bitmap?)
            .setContentTitle(string(R.string.auc_notification_chat_service_title))
            .setContentText(string(R.string.auc_notification_chat_service_content))
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setAutoCancel(false)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .setContentIntent(pendingIntent)
            .build()
    }

    /**
     * Returns the same `CHAT_SERVICE` channel whose id the notification above is built with, so
     * the two stay in step; it is null below Android O.
     */
    override fun createForegroundServiceNotificationChannel(): NotificationChannel? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null

        val context = ContextRegistry.getApplicationContext()
        val notificationChannelType = NotificationUtils.NotificationChannelType.CHAT_SERVICE
        return notificationChannelType.getNotificationChannel(context)
    }

    override fun createHttpClientConfiguration(): TDSHttpClientConfiguration {
        return ECSuperChatHttpClientConfiguration()
    }

    override fun createImageLoader(): TDSImageLoader = ECSuperEnvironment.chatImageLoader

    /**
     * Builds a broadcast chat room pager that shows only `BROADCAST` channels in carousel tabs. It
     * starts on `landingChannelId` and passes the opaque `state` to the data source. It always
     * uses the `Broadcast.Default` input panel, whatever type the caller picked, and `messageId`
     * becomes the spec's `messageContentId`.
     */
    private suspend fun createBroadcastChannelFragment(
        landingChannelId: String,
        action: TripleDotsChannelDelegate.Action = TripleDotsChannelDelegate.Action.NONE,
        messageId: String?,
        state: Any?,
        channelFilter: TDSChannelListFilter = TDSChannelListFilter.DEFAULT
    ): DialogFragment = coroutineScope {
        awaitUserProfileHasSet()
        // Unlike the regular path, this path creates its own channel delegate carrying the
        // requested action and passes it with the pager config.
        val channelDelegate = createChannelDelegate(action)
        val channelUiSpec = generateChannelFragmentConfig(
            ConfigType.Broadcast.Default,
            messageId
        )

        val factory = AucChannelTabConfigFactory(channelUiSpec, action)
        val dataSourceType = TDSChannelTabDataSourceType.ChatroomCarouselTabs(
            setOf(TDSChannelType.BROADCAST),
            channelFilter,
            factory,
            landingChannelId,
            state
        )

        val config = TDSChannelPagerConfig(dataSourceType, channelDelegate)

        // The adapter receives this coroutine scope, so work it launches belongs to this builder
        // call.
        val channel = TDSFragmentFactoryAdapter(this).createChannelById(config)

        // The cast throws if the adapter returns something that is not a `DialogFragment`; the
        // factory gets the fragment only after it exists, because the factory had to be built
        // first to create it.
        val fragment = channel as DialogFragment
        factory.setDialogFragment(fragment)
        AucFirebaseTracker.logScreenBroadcastRoom()

        fragment
    }

    /**
     * Always reports that an IM connection is needed.
     */
    override suspend fun checkIfUserNeedToConnectIM(): Boolean {
        return true
    }

    /**
     * Maps each chat screen the SDK tracks to a numeric space ID; `DISCOVER` is mapped to zero.
     */
    override fun createSpaceIdMap(): HashMap<TDSScreenName, Long> = hashMapOf(
        TDSScreenName.CHANNEL_LIST to 964322805L,
        TDSScreenName.CHANNEL_SINGLE to 964322807L,
        TDSScreenName.CHANNEL_GROUP to 964322808L,
        TDSScreenName.CHANNEL_BROADCAST_AUDIENCE to 964322810L,
        TDSScreenName.CHANNEL_BROADCAST_HOST to 964322811L,
        TDSScreenName.CHANNEL_EDIT to 964322812L,
        // SRP
        TDSScreenName.SEARCH_SRP to 964324725L,
        // Discover
        TDSScreenName.DISCOVER to 0L,
    )

    /**
     * Chooses which input-panel functions a chat room offers. Each subtype is a singleton object
     * that builds its function list lazily once, so every room opened with the same type shares
     * that list. Changes made by `setIsPremium` last for later rooms.
     */
    sealed class ConfigType {

        // One-to-one chat: image, camera or video, listing and order; for example, with the
        // single-chat video flag on the list is image, video, listing, order.
        data object Default : ConfigType() {
            override fun initInputPanelFunctions(): MutableList<TDSInputPanelFunction> {
                val list = if (FeatureControlUtils.isEnableChatSendVideoInSingle) {
                    mutableListOf(
                        TDSInputPanelFunction.newImageInstance(),
                        TDSInputPanelFunction.newVideoInstance(),
                        TDSInputPanelFunction.newListingInstance(),
                        TDSInputPanelFunction.newOrderInstance(),
                    )
                } else {
                    mutableListOf(
                        TDSInputPanelFunction.newImageInstance(),
                        TDSInputPanelFunction.newCameraInstance(),
                        TDSInputPanelFunction.newListingInstance(),
                        TDSInputPanelFunction.newOrderInstance(),
                    )
                }
                return list
            }
        }

        // Same as `Default` but without the order function; it also reads the single-chat video
        // flag, not the broadcast flag.
        data object Group : ConfigType() {
            override fun initInputPanelFunctions(): MutableList<TDSInputPanelFunction> {
                val list = if (FeatureControlUtils.isEnableChatSendVideoInSingle) {
                    mutableListOf(
                        TDSInputPanelFunction.newImageInstance(),
                        TDSInputPanelFunction.newVideoInstance(),
                        TDSInputPanelFunction.newListingInstance(),
                    )
                } else {
                    mutableListOf(
                        TDSInputPanelFunction.newImageInstance(),
                        TDSInputPanelFunction.newCameraInstance(),
                        TDSInputPanelFunction.newListingInstance(),
                    )
                }
                return list
            }
        }

        // Broadcast rooms read their own video flag, which puts video or camera in fifth place
        // among eight functions ending with coupon. `Default` and `SingleTab` share this override,
        // but each object keeps its own lazy list.
        sealed class Broadcast : ConfigType() {

            override fun initInputPanelFunctions(): MutableList<TDSInputPanelFunction> {
                val mediaFunction = if (FeatureControlUtils.isEnableChatSendVideoInBroadcast) {
                    TDSInputPanelFunction.newVideoInstance()
                } else {
                    TDSInputPanelFunction.newCameraInstance()
                }
                return mutableListOf(
                    TDSInputPanelFunction.newBroadcastInstance(),
                    TDSInputPanelFunction.newTextInstance(),
                    TDSInputPanelFunction.newStickerInstance(),
                    TDSInputPanelFunction.newImageInstance(),
                    mediaFunction,
                    TDSInputPanelFunction.newLotteryInstance(),
                    TDSInputPanelFunction.newListingInstance(),
                    TDSInputPanelFunction.newCouponInstance(),
                )
            }

            data object Default : Broadcast()
            data object SingleTab : Broadcast()

        }

        // Kotlin's `lazy` builds the list on first access, under a lock by default, and then
        // always returns that same mutable instance.
        private val inputPanelFunctions: MutableList<TDSInputPanelFunction> by lazy {
            initInputPanelFunctions()
        }

        // Exposes the shared mutable list under a read-only type; readers see any later change
        // made by `setIsPremium`.
        val keyboardFunctions: List<TDSInputPanelFunction>
            get() = inputPanelFunctions

        protected abstract fun initInputPanelFunctions(): MutableList<TDSInputPanelFunction>

        // Wraps each word from the suggestion factory in a `TDSShortcut`; the words are fetched
        // again on every call, not cached.
        suspend fun getSuggestionWords(): List<TDSShortcut> = ECSuggestionWordFactory.create(18).map {
            TDSShortcut(it)
        }

        /**
         * Adds the coupon function for premium users and removes it otherwise.
         */
        fun setIsPremium(isPremium: Boolean) {
            val functions = inputPanelFunctions
            if (isPremium) {
                // The check by tag keeps repeated premium calls from adding a second coupon; a new
                // coupon goes to the end, so `Default` becomes five items, while `Broadcast`
                // already has one and stays at eight.
                if (functions.any { it.tag == "tag_coupon" }.not()) {
                    functions.add(TDSInputPanelFunction.newCouponInstance())
                }
            } else {
                // The iterator's `remove` is used so that the item can be deleted safely during
                // the walk.
                functions.listIterator().run {
                    while (hasNext()) {
                        val item = next()
                        if (item.tag == "tag_coupon") {
                            remove()
                            // Leaves the `run` block after the first match, so at most one coupon
                            // is removed per call; for example, a `Broadcast` list goes from 8
                            // items to 7, and a later `setIsPremium(true)` brings it back to 8
                            // with the coupon at the end.
                            return@run
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a config type into the UI spec that every chat builder needs. It fills an input-panel
     * builder with the type's shortcuts and functions, the fixed broadcast-viewer buttons and the
     * default hint. It then wraps that panel with the dialog theme, a search config and any
     * attached content. `shouldSendVideo` is always true here, whatever the video feature flags
     * say.
     */
    private suspend fun generateChannelFragmentConfig(
        chatChannelCategory: ConfigType,
        message: String?,
        attachedMessageContent: TDSMessageContent? = null,
    ): TDSChannelTabUiSpec {

        val inputPanelConfig = with(TDSInputPanelConfig.Builder()) {
            // This line suspends because the suggestion words come from a suspending factory.
            shortcuts.addAll(chatChannelCategory.getSuggestionWords())
            // `addAll` copies the functions present at this moment, so a later `setIsPremium` call
            // does not change a panel that is already built.
            functions.addAll(chatChannelCategory.keyboardFunctions)
            broadcastViewerFunctions.addAll(
                listOf(
                    TDSInputPanelFunction.newImInstance(),
                    TDSInputPanelFunction.newInformationInstance(),
                    TDSInputPanelFunction.newAllMerchandiseInstance(),
                    TDSInputPanelFunction.newPromotionInstance().apply {
                        // The promotion button gets its own title and starts inactive, unlike the
                        // other three viewer buttons.
                        title = string(R.string.auc_booth_promotions)
                        activated = false
                    }
                )
            )
            inputHint = string(R.string.auc_chat_panel_edit_text_default_hint)
            build()
        }

        val dialogTheme = R.style.Animation_ECAuction_Window_DialogFragment_TripleDots
        val superChatSearchConfig =
            ECSuperChatSearchConfigFactory().create(false)

        val data = TDSChannelTabUiSpec(
            inputPanelConfig = inputPanelConfig,
            dialogTheme = dialogTheme,
            shouldSendVideo = true,
            messageContentId = message,
            searchConfig = superChatSearchConfig,
            attachedMessageContent = attachedMessageContent,
        )
        return data
    }

    /**
     * Returns a new delegate on every call, with the given action set on it.
     */
    fun createChannelDelegate(
        action: TripleDotsChannelDelegate.Action = TripleDotsChannelDelegate.Action.NONE
    ): TripleDotsChannelDelegate = TripleDotsChannelDelegate().apply {
        this.action = action
    }

    /**
     * Public entry point for opening a chat room by ID. Only `Broadcast.Default` takes the
     * broadcast pager path, and only that path uses `channelListFilter` and `state`. Any other
     * type goes to the private builder; for example, `Broadcast.SingleTab` yields a single room
     * that still has the broadcast input functions.
     */
    suspend fun createChannelFragment(
        channelId: String,
        channelListFilter: TDSChannelListFilter,
        configType: ConfigType = ConfigType.Default,
        action: TripleDotsChannelDelegate.Action = TripleDotsChannelDelegate.Action.NONE,
        messageId: String? = null,
        state: Any? = null,
    ): DialogFragment? = coroutineScope {
        if (configType is ConfigType.Broadcast.Default) {
            createBroadcastChannelFragment(channelId, action, messageId, state, channelListFilter)
        } else {
            // This call resolves to the private overload, which differs by taking the action
            // first.
            createChannelFragment(action, channelId, configType, messageId)
        }
    }

    /**
     * Builds a regular room: the factory itself produces the config for `chatRoomId`, no channel
     * delegate is created, and it logs the chat room screen rather than the broadcast screen.
     */
    private suspend fun createChannelFragment(
        action: TripleDotsChannelDelegate.Action,
        chatRoomId: String,
        chatChannelCategory: AucTripleDotsUtils.ConfigType,
        messageId: String?
    ): DialogFragment = coroutineScope {
        awaitUserProfileHasSet()
        val channelUiSpec = generateChannelFragmentConfig(
            chatChannelCategory,
            messageId
        )

        val factory = AucChannelTabConfigFactory(channelUiSpec, action)

        val config = factory.create(chatRoomId)

        val channel = TDSFragmentFactoryAdapter(this).createChannelById(config)

        val fragment = channel as DialogFragment
        factory.setDialogFragment(fragment)

        AucFirebaseTracker.logScreenChatroom()

        fragment
    }

    /**
     * Waits for the user profile and then lets the SDK build the channel list from the caller's
     * delegate and config.
     */
    suspend fun createChannelListFragment(
        delegate: TripleDotsChannelListDelegate,
        config: TDSChannelListFragmentConfig
    ): Fragment? = coroutineScope {
        awaitUserProfileHasSet()
        TDSFragmentFactoryAdapter(this)
            .createChannelList(config, delegate)
    }

    /**
     * Opens a one-to-one room by the peer's user ID, always with `ConfigType.Default`. It can
     * carry `attachedMessageContent` into the spec, and its factory is built without an action.
     */
    suspend fun createSingleTypeChannelFragment(
        peerUserId: String,
        attachedMessageContent: TDSMessageContent? = null,
        messageId: String? = null,
    ): DialogFragment? = coroutineScope {
        awaitUserProfileHasSet()
        val channelUiSpec = generateChannelFragmentConfig(
            ConfigType.Default,
            messageId,
            attachedMessageContent,
        )

        val factory = AucChannelTabConfigFactory(channelUiSpec)

        val channel = TDSFragmentFactoryAdapter(this).createChannelByPeerUserId(
            peerUserId,
            factory
        )

        val fragment = channel as DialogFragment
        factory.setDialogFragment(fragment)
        AucFirebaseTracker.logScreenChatroom()
        fragment
    }

    /**
     * The SDK user is identified by the full cookie set from the account manager.
     */
    override fun createUserProfile(): TDSUserProfile =
        TDSUserProfile(TDSYahooUser(AucAccountManager.getInstance().getFullCookies()))

    override fun createVideoComponent(): TDSVideoComponent = TDSDefaultVideoComponent()

    override fun getApiEnvironment(): TDSEnvironment.ApiEnv = AucEnvironment.getImEnv()

    override fun getPixelFrameEnvironment(): TDSEnvironment.PixelFrameEnv = AucEnvironment.getPixelFrameEnv()

    override fun saveUnreadCount(unreadCountList: List<TDSUnreadChannel>?) {
    }

    fun openChatDeepLink(activity: FragmentActivity, url: String) {
        // A URL that does not match Android's `WEB_URL` pattern is ignored without any error.
        if (Patterns.WEB_URL.matcher(url).matches().not()) return

        activity.runDeepLink(url)
    }

    override fun createTrackingDelegate(): TDSTrackingDelegate = AucChatTrackingDelegate()

    override fun refreshCookies() {
        // Runs in `mainScope` because the refresh suspends. On success the SDK is told that the
        // cookies changed; otherwise the app's common error handling runs. The `true` argument is
        // passed through to the account manager unchanged.
        mainScope.launch {
            if (AucAccountManager.getInstance().refreshCookiesIfExpired(true)) {
                notifyCookieUpdated()
            } else {
                ErrorHandleUtils.errorHandlingWithCommonError()
            }
        }
    }

    /**
     * `reified` keeps `T` at run time, so the cast is checked and throws `ClassCastException` when
     * the content is of a different type.
     */
    inline fun <reified T : TDSMessageContent> TDSMessage.getContent(): T {
        return this.content as T
    }

    /**
     * Keeps only the URL and the rule's raw value, with no size.
     */
    private fun AucImage.toTripleDotsImage(): TDSImage {
        return TDSImage(
            url = url,
            rule = rule?.value,
        )
    }

    /**
     * Carries width and height as well, and passes the rule through unchanged.
     */
    private fun ECAuctionImage.toTripleDotsImage(): TDSImage {
        return TDSImage(
            url = url,
            width = width,
            height = height,
            rule = rule
        )
    }

    /** The same as [BroadcastItemContainer.toMessageContent], for callers outside this object. */
    @JvmName("toMessageContentOfBroadcast")
    fun toMessageContent(container: BroadcastItemContainer): TDSMessageContentCollection =
        container.toMessageContent()

    /** The same as [AucListingItem.toMessageContent], for callers outside this object. */
    @JvmName("toMessageContentOfListing")
    fun toMessageContent(listingItem: AucListingItem): TDSMessageContentListing =
        listingItem.toMessageContent()

    /** The same as [ECProductDetail.toMessageContent], for callers outside this object. */
    @JvmName("toMessageContentOfProductDetail")
    fun toMessageContent(productDetail: ECProductDetail): TDSMessageContentListing =
        productDetail.toMessageContent()

    /** The same as [Campaign.toMessageContent], for callers outside this object. */
    @JvmName("toMessageContentOfCampaign")
    fun toMessageContent(campaign: Campaign): TDSMessageContentCampaign =
        campaign.toMessageContent()

    fun BroadcastItemContainer.toMessageContent(): TDSMessageContentCollection {
        val broadcastItem = this.broadcastItems.firstOrNull()

        return TDSMessageContentCollection(
            title = this.title.orEmpty(),
            blocks = listOf(
                TDSMessageContentCollection.Block(
                    image = TDSMessageContentCollection.Image(
                        src = broadcastItem?.imageUploadResult?.src?.toTripleDotsImage(),
                        thumbnail = broadcastItem?.imageUploadResult?.image?.firstOrNull()?.toTripleDotsImage(),
                    ),
                    link = broadcastItem?.linkConfig?.url,
                )
            )
        )
    }

    /**
     * Uses only the first image group, taking the `ORIGIN` image as origin and `RESIZE05` as
     * thumbnail; either is null when missing. The `when` has no `else`, so each `AucListingType`
     * constant must be mapped here for the code to compile.
     */
    fun AucListingItem.toMessageContent(): TDSMessageContentListing {
        return TDSMessageContentListing(
            id = this.id,
            title = this.title,
            images = listOf(
                TDSMessageContentListing.ListingImage(
                    origin = this.images
                        ?.firstOrNull()
                        ?.firstOrNull { it.rule == AucImage.Rule.ORIGIN }
                        ?.toTripleDotsImage(),
                    thumbnail = this.images
                        ?.firstOrNull()
                        ?.firstOrNull { it.rule == AucImage.Rule.RESIZE05 }
                        ?.toTripleDotsImage(),
                )
            ),
            price = this.priceOnUI.toString(),
            type = when (this.type) {
                AucListingType.BASIC -> TDSMessageContentListing.Type.BASIC
                AucListingType.BID -> TDSMessageContentListing.Type.BID
            }.value,
        )
    }

    fun ECProductDetail.toMessageContent(): TDSMessageContentListing {
        // Image entries may be null here, and their rules are compared as raw values against the
        // enum's `value`, unlike the `AucListingItem` version.
        val firstImages = this.images?.firstOrNull()?.images
        return TDSMessageContentListing(
            id = this.id,
            title = this.title,
            images = listOf(
                TDSMessageContentListing.ListingImage(
                    origin = firstImages
                        ?.firstOrNull { it?.rule == AucImage.Rule.ORIGIN.value }
                        ?.toTripleDotsImage(),
                    thumbnail = firstImages
                        ?.firstOrNull { it?.rule == AucImage.Rule.RESIZE05.value }
                        ?.toTripleDotsImage(),
                )
            ),
            price = this.priceOnUI.toString(),
            type = if (this.isBidding) {
                TDSMessageContentListing.Type.BID
            } else {
                TDSMessageContentListing.Type.BASIC
            }.value,
        )
    }

    /**
     * A null campaign type or group ID is sent as an empty string rather than null.
     */
    fun Campaign.toMessageContent(): TDSMessageContentCampaign {
        return TDSMessageContentCampaign(
            campaignType = this.type ?: "",
            campaignGroupId = this.groupId ?: "",
        )
    }
}
