/*
 * Connects the store's chat channel screen to store features in response to channel callbacks:
 * booths, order details, product pages, the cart, media pickers, coupons and deep links. Once the
 * component provider is set, it hooks into the channel fragment's lifecycle. That registers an
 * abuse-report broadcast receiver and, on each view start, binds a StoChatChannelViewModel whose
 * LiveData outputs drive toasts, the spec dialog and outgoing messages. Callbacks from the channel
 * either call into the view model or launch lifecycle-scoped coroutines that look something up and
 * then show a dialog or push a fragment. Most methods quietly return while the activity, fragment,
 * provider or view model is missing, so actions taken before setup are dropped.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.Order
import com.yahoo.mobile.client.android.ecstore.models.hasSpec
import com.yahoo.mobile.client.android.ecstore.models.getNoSpecId
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.network.StoHttpClientRegistry
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoBoothFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoItemPageSpecChooserFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoOrderDetailsFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoProductPickerDialogFragment
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.ecstore.util.toMessageContent
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoChatChannelViewModel
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.AbsMediaPickerFragment
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.MultiImagePickerFragment
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.SingleVideoPickerFragment
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChannelDelegate
import com.yahoo.mobile.client.android.libs.ecmix.chat.TDSFragmentFactoryAdapter as ECSuperFragmentFactoryAdapter
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.WebViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelActionDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSValidationCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.utils.TDSVideoNotification
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Fields below are created at construction, while the view model is only bound after the channel
 * fragment's view first starts.
 */
internal class StoChatChannelDelegate : ECSuperChannelDelegate() {

    /**
     * Setting a non-null provider wires the lifecycle observers onto its fragment. Setting null
     * only clears the field and leaves observers that were added earlier attached.
     */
    override var componentProvider: TDSChannelDelegate.ComponentProvider? = null
        set(value) {
            field = value
            if (value != null) {
                notifyComponentProviderIsReady(value)
            }
        }
    /**
     * Null until the first view ON_START, so calls routed through it before then are dropped.
     */
    private var channelViewModel: StoChatChannelViewModel? = null
    /**
     * Created on first use, which is the first short-link resolution in onUrlClicked or
     * onCollectionMessageBlockClicked.
     */
    private val okHttpClient: OkHttpClient by lazy { createOkHttpClient() }

    /**
     * One shared instance passed with every message this delegate sends.
     */
    private val validationCallback: TDSValidationCallback = createValidationCallback()

    /**
     * The observer may be added after the fragment is already created. The lifecycle replays
     * ON_CREATE to a late observer, so the receiver is still registered, and ON_DESTROY pairs it
     * with the unregister.
     */
    private val fragmentEventObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                val lbm = LocalBroadcastManager.getInstance(requireContext())
                lbm.registerReceiver(onAbuseMessage, IntentFilter("report_abuse_message"))
            }

            Lifecycle.Event.ON_DESTROY -> {
                val lbm = LocalBroadcastManager.getInstance(requireContext())
                lbm.unregisterReceiver(onAbuseMessage)
            }

            else -> Unit
        }
    }

    /**
     * Handles an add-to-cart request in order. Missing details give a system-error toast, stock of
     * zero or less gives an out-of-stock toast, products with specs open the chooser, and the rest
     * are added with the no-spec id. For example, currentStock 0 stops at the stock check even
     * when the product has specs.
     */
    private val onProductAddToCartClickedObserver = Observer<Event<ECProductDetails?>> {
        val productDetails = it.contentIfNotHandled
        if (productDetails == null) {
            context?.let {
                Toast.makeText(it, R.string.sto_error_system_error, Toast.LENGTH_SHORT).show()
            }
            return@Observer
        }
        when {
            (productDetails.currentStock <= 0) -> {
                context?.let {
                    Toast.makeText(it, R.string.sto_product_status_nostock, Toast.LENGTH_SHORT).show()
                }
            }
            (productDetails.hasSpec()) -> {
                showSpecChooserDialog(productDetails)
            }
            else -> {
                addToCart(productDetails, productDetails.getNoSpecId())
            }
        }
    }

    private val addToCartResultObserver = Observer<Event<Boolean>> {
        // With no content there is nothing to report, so no toast is shown.
        val complete = it.contentIfNotHandled ?: return@Observer
        context?.let {
            Toast.makeText(
                it,
                if (complete) R.string.sto_error_add_into_cart_success else R.string.sto_error_add_into_cart_fail,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Each auto-QnA message is sent unchanged through the provider; with no provider it is
     * dropped.
     */
    private val onAutoQnaClickedObserver = Observer<TDSMessage> { tdsMessage ->
        componentProvider?.sendMessage(tdsMessage, validationCallback)
    }

    /**
     * Sends one product message per product, in list order. A null list gives an error toast, and
     * an empty list sends nothing.
     */
    private val onSendProductsClickedObserver = Observer<Event<List<ECProduct>?>> {
        val products = it.contentIfNotHandled
        if (products == null) {
            context?.let {
                Toast.makeText(it, R.string.sto_error_system_error, Toast.LENGTH_SHORT).show()
            }
            return@Observer
        }

        products.forEach { product ->
            componentProvider?.sendMessage(
                product.toMessageContent().createMessage(),
                validationCallback
            )
        }
    }

    /**
     * Runs on each start of a view lifecycle. ViewModelProvider returns the same view model for
     * the fragment, and LiveData ignores a repeated observe with the same observer and owner, so
     * later starts add no duplicate observers.
     */
    private val viewEventObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> {
                val fragment = this.fragment ?: return@LifecycleEventObserver
                val viewLifecycleOwner = fragment.viewLifecycleOwner

                // Observing with the view lifecycle owner ties the observers to the current view.
                // A recreated view gets them again on its first start.
                channelViewModel = ViewModelProvider(fragment).get(StoChatChannelViewModel::class.java).apply {
                    onProductAddToCartClickedLiveData.observe(viewLifecycleOwner, onProductAddToCartClickedObserver)
                    addToCartResultLiveData.observe(viewLifecycleOwner, addToCartResultObserver)
                    onAutoQnaClickedLiveData.observe(viewLifecycleOwner, onAutoQnaClickedObserver)
                    onSendProductsClickedLiveData.observe(viewLifecycleOwner, onSendProductsClickedObserver)
                }
            }

            else -> Unit
        }
    }

    /**
     * Any broadcast with the report action opens the chat report URL as an in-app deep link; the
     * intent's contents are not read.
     */
    private val onAbuseMessage = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            runDeepLinkFromInnerAppUrl(StoEndpointManager.chatReportUrl)
        }
    }


    /**
     * The fragment lifecycle gets the receiver observer. Because the view lifecycle owner changes
     * as views are recreated, the view observer is added to each new non-null owner.
     */
    private fun notifyComponentProviderIsReady(provider: TDSChannelDelegate.ComponentProvider) {
        with(provider.fragment) {
            lifecycle.addObserver(fragmentEventObserver)
            viewLifecycleOwnerLiveData.observe(this) {
                it?.lifecycle?.addObserver(viewEventObserver)
            }
        }
    }

    /**
     * Only seller peers have a booth. Other peers, or a missing activity, navigation controller,
     * fragment or peer id, lead to nothing.
     */
    private fun openBoothPageIfRequired() {
        val activity = activity ?: return
        val navController = activity.findNavigationController() ?: return
        val fragment = this.fragment ?: return
        val peerUserId = componentProvider?.peerUserId ?: return

        if (!StoChatUtils.isSellerUid(peerUserId)) {
            return
        }
        // The lookup waits until the fragment is started, so the push does not happen while it is
        // in the background.
        fragment.lifecycleScope.launchWhenStarted {
            loadBoothPage(navController, peerUserId)
        }
    }

    private fun show(fragment: DialogFragment) {
        // Dialogs are shown through the parent fragment's child fragment manager.
        val parentFragment = this.fragment?.parentFragment ?: return
        // Without a parent fragment nothing is shown. The dialog's hash code is used as its tag.
        fragment.show(parentFragment.childFragmentManager, fragment.hashCode().toString())
    }

    /**
     * Needs both a provider and its entity alias. The fragment manager and scope are captured
     * before launching, so the coroutine uses the fragment seen at click time.
     */
    private fun showBizConnectCouponFragment() {
        val provider = this.componentProvider ?: return
        val entityAlias = provider.entityAlias ?: return
        val delegate = this
        val fragment = provider.fragment
        val lifecycleScope = fragment.lifecycleScope
        val childFragmentManager = fragment.childFragmentManager
        lifecycleScope.launchWhenStarted {
            loadBizConnectCouponFragment(
                lifecycleScope,
                entityAlias,
                delegate,
                childFragmentManager
            )
        }
    }

    /**
     * Without a channel id the picker is not opened. The picked ids go to the view model, and the
     * products come back through onSendProductsClickedObserver.
     */
    private fun showProductPickerFragment(entityAlias: String?) {
        val channelId = this.channel?.id ?: return
        fun listening() = object : StoProductPickerDialogFragment.OnSendButtonClickListener {
            override fun onSendButtonClicked(productIds: List<String>) {
                channelViewModel?.onSendProductsClicked(productIds)
            }
        }
        show(
            StoProductPickerDialogFragment.newInstance(entityAlias, channelId).apply {
                setOnSendButtonClickListener(listening())
            }
        )
    }

    /**
     * open the spec chooser dialog
     */
    private fun showSpecChooserDialog(productDetails: ECProductDetails) {
        // The product is handed to the dialog in its string form. The chooser's OK result goes to
        // addToCart, and cancel does nothing.
        val jsonProduct = productDetails.toString()
        fun listening() = object : StoItemPageSpecChooserFragment.OnSpecChooserListener {
            override fun onSpecChooserOK(product: ECProductDetails, quantity: Int) {
                addToCart(product, quantity)
            }

            override fun onSpecChooserCancel(product: ECProductDetails) {
                // do nothing
            }
        }
        show(
            StoItemPageSpecChooserFragment.newInstance(jsonProduct).apply {
                onSpecChooserListener = listening()
            }
        )
    }

    /**
     * Dropped while no view model is bound. The outcome returns through addToCartResultObserver as
     * a toast.
     */
    private fun addToCart(productDetails: ECProductDetails, spec: Int) {
        channelViewModel?.addToCart(productDetails, spec)
    }

    /**
     * Pushes onto the activity's navigation controller; nothing happens without an activity or
     * controller.
     */
    private fun pushFragment(fragment: Fragment) {
        val activity = activity ?: return
        val navController = activity.findNavigationController() ?: return
        navController.pushChildFragment(fragment)
    }

    /**
     * A null URL or a missing activity skips the deep link; looseMode is passed straight to
     * runDeepLink.
     */
    private fun runDeepLinkFromInnerAppUrl(url: String?, looseMode: Boolean = false) {
        val activity = activity ?: return
        activity.runDeepLink(url ?: return, false, looseMode)
    }

    override fun onMessageAvatarClicked(message: TDSMessage) {
        openBoothPageIfRequired()
    }

    /**
     * Loads the header config in the view model's scope and returns that job as the cancel handle.
     * With no view model or a blank peer id, such as "  ", the callback gets an empty config at
     * once, and a fresh Job stands in as a handle with nothing to cancel.
     */
    override fun getChannelHeaderConfig(callback: TDSCallback<TDSChannelHeaderDelegateConfig>): TDSCancellableRequest {
        val viewModel = channelViewModel
        /*
        * the config is not loaded if peerUserId is null or blank
        * */
        val peerUserId = componentProvider?.peerUserId?.takeIf { it.isNotBlank() }
        return if (viewModel != null && peerUserId != null) {
            val job = viewModel.viewModelScope.launch {
                loadChannelHeaderConfig(viewModel, peerUserId, callback)
            }
            TDSCoroutineCancellableRequest(job)
        } else {
            callback.onSuccess(TDSChannelHeaderDelegateConfig())
            TDSCoroutineCancellableRequest(Job())
        }
    }

    /**
     * Returns true to mark the click as handled even though resolving and opening happen later; it
     * returns false only when there is no fragment. The coroutine waits until the view is started,
     * then opens the resolved URL in loose mode.
     */
    override fun onUrlClicked(url: String): Boolean {
        val fragment = this.fragment ?: return false
        val viewLifecycleOwner = fragment.viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val finalUrl = WebViewUtils.resolveShortenedUrl(okHttpClient, url)
            runDeepLinkFromInnerAppUrl(finalUrl, looseMode = true)
        }
        return true
    }

    override fun onChannelHeaderTitleClicked() {
        openBoothPageIfRequired()
    }

    /**
     * Up to IMAGE_PICKER_MAX_SELECT_COUNT (3) images can be chosen, and each is sent as its own
     * message through the provider.
     */
    override fun onShowImagePickerFragment() {
        val provider = this.componentProvider ?: return
        show(
            MultiImagePickerFragment.newInstance(IMAGE_PICKER_MAX_SELECT_COUNT).apply {
                setMediaPickerEventListener(provider.createImagePickerListener())
            }
        )
    }

    /**
     * Tapping the policy link in the video picker opens its URL as an in-app deep link.
     */
    override fun onShowVideoPickerFragment() {
        val provider = this.componentProvider ?: return
        show(
            SingleVideoPickerFragment.newInstance("https://shop.example/help/policy/im.html").apply {
                setMediaPickerEventListener(provider.createVideoPickerListener())
                setOnVideoPolicyClickListener(object : SingleVideoPickerFragment.OnVideoPolicyClickListener {
                    override fun onVideoPolicyClicked(policyUrl: String) {
                        this@StoChatChannelDelegate.runDeepLinkFromInnerAppUrl(policyUrl)
                    }
                })
            }
        )
    }

    /**
     * Opens the peer channel once the fragment is started. The fragment manager is taken at call
     * time, not when the coroutine resumes.
     */
    override fun showSingleTypeChannel(peerUserId: String, message: TDSMessage?) {
        val provider = this.componentProvider ?: return
        val fragment = provider.fragment
        val lifecycleScope = fragment.lifecycleScope
        val childFragmentManager = fragment.childFragmentManager
        lifecycleScope.launchWhenStarted {
            loadSingleTypeChannel(peerUserId, message, childFragmentManager)
        }
    }

    /**
     * Built from the application context, so it does not depend on the channel fragment. The
     * channel name and the content text use the same string resource.
     */
    override fun getVideoUploadNotification(): Notification {
        val app = ContextRegistry.getApplicationContext()
        return TDSVideoNotification.Builder(app)
            .setChannelId(CHANNEL_ID_VIDEO_UPLOAD_SERVICE)
            .setChannelName(R.string.tds_notification_text_video_upload_service.string())
            .setContentTitle(R.string.app_name.string())
            .setContentText(R.string.tds_notification_text_video_upload_service.string())
            .setPriority(Notification.PRIORITY_DEFAULT)
            .build()
    }

    /**
     * Needs a peer id. Only the item's position is passed on, not the menu item itself.
     */
    override fun onInputPanelPermanentMenuItemClicked(menuItem: TDSPermanentMenuItem, position: Int) {
        val peerUserId = componentProvider?.peerUserId ?: return

        channelViewModel?.onInputPanelPermanentMenuItemClicked(position, peerUserId)
    }

    override fun onDialogCreated(dialogFragment: DialogFragment) {
        // As in the shopping and auction channel delegates, only the base launchers are registered
        // on the dialog.
        super.onDialogCreated(dialogFragment)
    }

    /**
     * Only success is announced; a failed download shows nothing here.
     */
    override fun onImageDownloadCompleted(error: Throwable?) {
        if (error == null) {
            R.string.sto_chat_download_success.string().showToast(style = ToastStyle.Success)
        }
    }

    /**
     * Opens only order messages whose order is in StoOrderCache and has a detail URL. For example,
     * an order id that is not in the cache does nothing.
     */
    override fun onOrderMessageClicked(message: TDSMessage, billing: Any?) {
        val content = message.content as? TDSMessageContentOrder ?: return
        val orderId = content.id ?: return
        val fullOrder: Order = StoOrderCache.getOrder(orderId) ?: return
        val url = fullOrder.orderDetailUrl ?: return
        pushFragment(
            StoOrderDetailsFragment.newInstanceWithUrl(url)
        )
    }

    /**
     * Blocks with a null or empty link are ignored. Others are resolved and opened as in
     * onUrlClicked, but nothing is returned.
     */
    override fun onCollectionMessageBlockClicked(block: TDSMessageContentCollection.Block, message: TDSMessage) {
        val url = block.link
        if (url.isNullOrEmpty()) {
            return
        }
        val fragment = this.fragment ?: return
        val viewLifecycleOwner = fragment.viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val finalUrl = WebViewUtils.resolveShortenedUrl(okHttpClient, url)
            runDeepLinkFromInnerAppUrl(finalUrl, looseMode = true)
        }
    }

    /**
     * Dispatches on the function's tag; unknown tags do nothing.
     */
    override fun onInputPanelFunctionClicked(function: TDSInputPanelFunction) {
        val provider = this.componentProvider ?: return
        val channel = provider.channel
        when (function.tag) {
            "tag_image" -> {
                showImagePicker()
            }
            "tag_video" -> {
                showVideoPicker()
            }
            "tag_link" -> {
                val link = function.link?.takeIf { it.isNotEmpty() } ?: return
                runDeepLinkFromInnerAppUrl(link)
            }
            "tag_listing" -> {
                // The peer user id is passed as the picker's entity alias.
                showProductPickerFragment(provider.peerUserId)
            }
            "tag_im" -> {
                // Opens a chat with the channel's creator, and returns when the channel or its
                // creator id is missing.
                openChat(channel?.creatorId ?: return)
            }
            "tag_report_abuse" -> {
                // Only single and broadcast channels have a report path; other channel types
                // ignore the tap.
                when (channel?.type) {
                    TDSChannelType.SINGLE -> abuseSingle(R.string.ecsuper_yahoo.string())
                    TDSChannelType.BROADCAST -> abuseBroadcast(R.string.ecsuper_yahoo.string())
                    else -> Unit
                }
            }
            "tag_biz_connect_coupon" -> {
                showBizConnectCouponFragment()
            }
        }
    }

    /**
     * Only listing messages with an id open a product page, launched through the activity's result
     * controller; anything missing ends the call.
     */
    override fun onProductMessageClicked(message: TDSMessage) {
        val activity = activity ?: return
        val productId = (message.content as? TDSMessageContentListing)?.id ?: return
        val activityResultController = activity.findActivityResultController() ?: return
        activityResultController.launchProductItem(
            StoItemPageActivity.ActivityRequest.fromProductId(productId)
        )
    }

    /**
     * Non-listing messages, or listings without an id, are ignored; only the id reaches the view
     * model.
     */
    override fun onProductMessageAddToCartClicked(message: TDSMessage) {
        val productId = (message.content as? TDSMessageContentListing)?.id ?: return
        channelViewModel?.onProductMessageAddToCartClicked(productId)
    }

    /**
     * Short links are resolved with the store's shared client.
     */
    private fun createOkHttpClient(): OkHttpClient = StoHttpClientRegistry.httpClient

    /**
     * The verification result of a sent message is not used.
     */
    private fun createValidationCallback(): TDSValidationCallback = object : TDSValidationCallback {
        override fun onVerified(isValid: Boolean) {
        }
    }

    /**
     * Each confirmed path is sent as its own image message.
     */
    private fun TDSChannelDelegate.ComponentProvider.createImagePickerListener() =
        AbsMediaPickerFragment.MediaPickerEventListener { mediaPathList ->
            mediaPathList.forEach { sendImage(it) }
        }

    /**
     * Only the first confirmed path is sent; the upload result is not used.
     */
    private fun TDSChannelDelegate.ComponentProvider.createVideoPickerListener() =
        AbsMediaPickerFragment.MediaPickerEventListener { mediaPathList ->
            mediaPathList.firstOrNull()?.let { path ->
                sendVideoMessage(Uri.fromFile(File(path)), object : TDSCallback<Uri> {
                    override fun onSuccess(response: Uri) {
                    }

                    override fun onFailure(throwable: Throwable) {
                    }
                })
            }
        }

    /**
     * Pushes the booth of the first store found for the seller's chat id; a failed lookup pushes
     * nothing.
     */
    private suspend fun loadBoothPage(navController: NavigationController, peerUserId: String) {
        // runCatching turns any exception into null, so a failed lookup and an empty store list
        // end the same way.
        val storeId = runCatching { GraphQLRepository.getStoresByIMUUID(peerUserId) }
            .getOrNull()
            ?.firstOrNull()
            ?.storeId
            ?: return
        navController.pushChildFragment(StoBoothFragment.newInstance(storeId))
    }

    /**
     * Opens the single channel with the peer as a dialog; a failure is shown as a toast when it
     * has a message.
     */
    private suspend fun loadSingleTypeChannel(
        peerUserId: String,
        message: TDSMessage?,
        childFragmentManager: FragmentManager
    ) {
        try {
            // A null fragment ends quietly. Only the message content, not the whole message, is
            // passed on.
            val channelFragment = StoChatUtils.createChannelByPeerUserId(peerUserId, message?.content) ?: return
            channelFragment.show(childFragmentManager, channelFragment.hashCode().toString())
        } catch (e: Throwable) {
            // Failures without a message are only printed.
            e.printStackTrace()
            e.message?.showToast(style = ToastStyle.Attention)
        }
    }

    private suspend fun loadChannelHeaderConfig(
        viewModel: StoChatChannelViewModel,
        peerUserId: String,
        callback: TDSCallback<TDSChannelHeaderDelegateConfig>
    ) {
        // Only the flow's first value is used. An empty flow throws NoSuchElementException, which
        // runCatching hands to onFailure.
        runCatching { viewModel.getChannelHeaderConfig(peerUserId).first() }
            .onSuccess { callback.onSuccess(it) }
            .onFailure { callback.onFailure(it) }
    }

    /**
     * Shows the coupon list of the business account as a dialog; a failure is only logged.
     */
    private suspend fun loadBizConnectCouponFragment(
        lifecycleScope: LifecycleCoroutineScope,
        entityAlias: String,
        delegate: TDSChannelActionDelegate,
        childFragmentManager: FragmentManager
    ) {
        try {
            // Both the adapter and the coupon fragment it creates use the lifecycle scope passed
            // in.
            val couponFragment = ECSuperFragmentFactoryAdapter(lifecycleScope)
                .createBizConnectCoupon(lifecycleScope, entityAlias, delegate)
            couponFragment.show(childFragmentManager, couponFragment.hashCode().toString())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the single channel with the given user in this channel's fragment.
     */
    private fun openChat(peerUserId: String) {
        // Returns without a fragment; no message content is forwarded to the new channel.
        val fragment = this.fragment ?: return
        val childFragmentManager = fragment.childFragmentManager
        fragment.lifecycleScope.launchWhenStarted {
            loadSingleTypeChannel(peerUserId, null, childFragmentManager)
        }
    }

    companion object {
        /**
         * Notification channel id given to the video upload notification.
         */
        private const val CHANNEL_ID_VIDEO_UPLOAD_SERVICE = "video_upload_service"
        private const val TAG = "TripleDotsChannelDelegate"
        private const val IMAGE_PICKER_MAX_SELECT_COUNT = 3
    }

}
