/*
 * Connects a chat channel screen to the store app. It answers the chat library's requests for a
 * header config, a permanent menu, a regulation position and a video-upload notification. It also
 * turns taps on messages, avatars, links and input-panel functions into store pages, pickers and
 * dialogs. Setting componentProvider starts everything: it hooks lifecycle observers onto the
 * provider's fragment. Those observers register an abuse-report receiver when the fragment is
 * created, and on every view start they fetch TripleDotsChannelViewModel and subscribe four
 * LiveData observers. The view model is the one piece of shared state, and the header, menu, cart
 * and product-send flows return early or fall back while it is still null. Fragment, activity,
 * context and channel are read again through componentProvider on each use instead of being
 * stored.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.mediapicker.fragment.AbsMediaPickerFragment
import com.yahoo.mobile.client.android.ecstore.mediapicker.fragment.MultiImagePickerFragment
import com.yahoo.mobile.client.android.ecstore.mediapicker.fragment.SingleVideoPickerFragment
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.getNoSpecId
import com.yahoo.mobile.client.android.ecstore.models.hasSpec
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderManager
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ChatListingProductPickerFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECOrderDetailsFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductItemSpecChooserFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreMainPageFragment
import com.yahoo.mobile.client.android.ecstore.util.ImageFileDownloader
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.ecstore.util.toMessageContent
import com.yahoo.mobile.client.android.ecstore.utils.PermissionUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.TripleDotsChannelViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.TDSChannelRegulationPosition
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSSimpleChannelDelegate
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSValidationCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.utils.TDSVideoNotification
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Its only stored state is channelViewModel and componentProvider; every other value is derived
 * from the provider when it is read.
 */
class TDSChannelDelegateImpl : TDSSimpleChannelDelegate(), LifecycleObserver {

    /**
     * Stays null until a fragment view first reaches ON_START, so any callback that arrives
     * earlier takes its fallback path.
     */
    private var channelViewModel: TripleDotsChannelViewModel? = null

    override var componentProvider: TDSChannelDelegate.ComponentProvider? = null
        set(value) {
            // Each non-null assignment attaches lifecycle observers to that provider's fragment;
            // assigning null only clears the field and removes nothing.
            field = value
            if (value != null) {
                notifyComponentProviderIsReady(value)
            }
        }

    /**
     * Built on the application context, so it does not need a fragment; the channel name and the
     * content text use the same string resource.
     */
    override fun getVideoUploadNotification(): Notification =
        TDSVideoNotification.Builder(ContextRegistry.getApplicationContext())
                .setChannelId(CHANNEL_ID_VIDEO_UPLOAD_SERVICE)
                .setChannelName(string(R.string.tds_notification_text_video_upload_service))
                .setContentTitle(string(R.string.app_name))
                .setContentText(string(R.string.tds_notification_text_video_upload_service))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build()

    /**
     * Returns null when there is no channel. A missing lastReadTimestamp counts as 0, which is far
     * past the threshold and so always gives BOTTOM.
     */
    override fun getRegulationRule(): TDSChannelRegulationPosition? =
        channel?.let {
            val lastReadTimestamp = it.lastReadTimestamp ?: 0L
            val calendar = Calendar.getInstance()
            // Example: read 4 days ago means 4d > 3d, so BOTTOM; read 1 day ago gives TOP; exactly
            // 3 days is not greater, so TOP.
            if (calendar.timeInMillis - lastReadTimestamp > BOTTOM_REGULATION_THRESHOLD) {
                TDSChannelRegulationPosition.BOTTOM
            } else {
                TDSChannelRegulationPosition.TOP
            }
        }

    /**
     * Passed to every sendMessage call in this class and ignores the verification result.
     */
    private val validationCallback = object : TDSValidationCallback {
        override fun onVerified(isValid: Boolean) {}
    }

    private val onProductAddToCartClickedObserver = object : Observer<Event<ECProductDetails?>> {
        override fun onChanged(event: Event<ECProductDetails?>) {
            // A null payload falls through to the system-error toast below.
            val productDetails: ECProductDetails? = event.contentIfNotHandled
            if (productDetails != null) {
                // A stock of zero or less counts as sold out, so no dialog and no cart call.
                if (productDetails.currentStock <= 0) {
                    context?.let {
                        Toast.makeText(it, R.string.sto_product_status_nostock, Toast.LENGTH_SHORT).show()
                    }
                } else if (productDetails.hasSpec()) {
                    // The chooser calls addToCart later with whichever spec the user picks.
                    showSpecChooserDialog(productDetails)
                } else {
                    addToCart(productDetails, productDetails.getNoSpecId())
                }
            } else {
                context?.let {
                    Toast.makeText(it, R.string.sto_error_system_error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private val addToCartResultObserver = Observer<Event<Boolean>> { event ->
        val success = event.contentIfNotHandled ?: return@Observer
        context?.let {
            Toast.makeText(it, if (success) R.string.sto_error_add_into_cart_success else R.string.sto_error_add_into_cart_fail, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Forwards the auto-QnA message unchanged into the chat.
     */
    private val onAutoQnaClickedObserver = Observer<TDSMessage> { message ->
        componentProvider?.sendMessage(message, validationCallback)
    }

    /**
     * A null list shows a system-error toast and stops. An empty list sends nothing.
     */
    private val onSendProductsClickedObserver = Observer<Event<List<ECProduct>?>> { event ->
        val products: List<ECProduct> = event.contentIfNotHandled ?: run {
            context?.let {
                Toast.makeText(it, R.string.sto_error_system_error, Toast.LENGTH_SHORT).show()
            }
            return@Observer
        }

        // Each product becomes its own message, sent in list order; without a provider the
        // products are dropped silently.
        for (product in products) {
            componentProvider?.let {
                val msgContent = product.toMessageContent()
                val message = msgContent.createMessage()
                it.sendMessage(message, validationCallback)
            }
        }
    }

    /**
     * Keeps the abuse receiver registered exactly from the fragment's ON_CREATE to its ON_DESTROY.
     * Lifecycle replays missed events, so ON_CREATE still arrives when the observer is added to a
     * fragment that was already created.
     */
    private val fragmentEventObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate() {
            // requireContext throws IllegalStateException if the fragment has no context at this
            // point.
            LocalBroadcastManager.getInstance(requireContext())
                    .registerReceiver(onAbuseMessage, IntentFilter("report_abuse_message"))
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            LocalBroadcastManager.getInstance(requireContext())
                    .unregisterReceiver(onAbuseMessage)
        }
    }

    /**
     * Added to each new view lifecycle. Observing with the view's owner means the LiveData
     * subscriptions end when that view is destroyed.
     */
    private val viewEventObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            fragment?.let {
                val viewLifecycleOwner = it.viewLifecycleOwner

                // ViewModelProvider scoped to the fragment returns the same instance across view
                // recreation. Re-observing with the same observer and owner on a later ON_START is
                // ignored by LiveData.
                channelViewModel = ViewModelProvider(it).get(TripleDotsChannelViewModel::class.java).apply {
                    onProductAddToCartClickedLiveData.observe(viewLifecycleOwner, onProductAddToCartClickedObserver)
                    addToCartResultLiveData.observe(viewLifecycleOwner, addToCartResultObserver)
                    onAutoQnaClickedLiveData.observe(viewLifecycleOwner, onAutoQnaClickedObserver)
                    onSendProductsClickedLiveData.observe(viewLifecycleOwner, onSendProductsClickedObserver)
                }
            }
        }
    }

    /**
     * Ignores the intent's contents: any broadcast on the registered action opens the fixed report
     * page, but only while an activity is available.
     */
    private val onAbuseMessage = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            activity?.let { UriUtils.pushFragmentByUri(REPORT_URL, it) }
        }
    }

    /**
     * Only starts the request; the outcome is delivered later through addToCartResultLiveData.
     */
    private fun addToCart(productDetails: ECProductDetails, specId: Int) {
        channelViewModel?.addToCart(productDetails, specId)
    }

    private fun displayFeatureHints() {
        (fragment?.parentFragment?.parentFragment as? DialogFragment)?.run {
            val view = view ?: return@run
            val permanentMenuButton = view.findViewById<View>(R.id.tds_iv_input_panel_permanent_menu_toggle)
            // The bare return exits displayFeatureHints itself, so the function-toggle hint is
            // skipped whenever the permanent-menu hint reports it was displayed.
            if (permanentMenuButton != null && ReminderManager.displayAtPermanentMenu(this, permanentMenuButton)) {
                return
            }
            val functionsButton = view.findViewById<View>(R.id.tds_iv_input_panel_function_toggle)
            if (functionsButton != null) {
                ReminderManager.displayAtActionToggle(this, functionsButton)
            }
        }
    }

    /**
     * These four accessors all go through componentProvider and are null when it is unset.
     */
    private val activity: FragmentActivity?
        get() = fragment?.activity

    private val channel: TDSChannel?
        get() = componentProvider?.channel

    private val context: Context?
        get() = fragment?.context

    private val fragment: Fragment?
        get() = componentProvider?.fragment

    /**
     * Callers always get a request object, either a running collection or an unused Job.
     */
    override fun getChannelHeaderConfig(callback: TDSCallback<TDSChannelHeaderDelegateConfig>): TDSCancellableRequest {
        val viewModel = channelViewModel
        val peerUserId = componentProvider?.peerUserId?.takeIf { it.isNotBlank() }
        // Before the view model exists, or when the peer id is null or blank, the callback gets an
        // empty default config synchronously.
        return if (viewModel == null || peerUserId == null) {
            callback.onSuccess(TDSChannelHeaderDelegateConfig())
            TDSCoroutineCancellableRequest(Job())
        } else {
            val request = viewModel.viewModelScope.launch {
                try {
                    // Every config the flow emits is passed to onSuccess, so the callback can fire
                    // more than once. An exception ends collection, is logged to the crash manager
                    // and is reported through onFailure.
                    viewModel.getChannelHeaderConfig(peerUserId).collect {
                        callback.onSuccess(it)
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    YCrashManager.logHandledException(ex)
                    callback.onFailure(ex)
                }
            }
            TDSCoroutineCancellableRequest(request)
        }
    }

    /**
     * Returns without ever calling the callback when the peer id is null or empty, the fragment is
     * gone or the view model isn't ready.
     */
    override fun getCustomPermanentMenu(
        channel: TDSChannel,
        currentMenuItems: List<TDSPermanentMenuItem>,
        callback: TDSCallback<List<TDSPermanentMenuItem>>
    ) {
        val id = componentProvider?.peerUserId?.ifEmpty { null } ?: return
        val fragment = this.fragment ?: return
        val vm = channelViewModel ?: return
        // Runs only once the fragment is at least STARTED and is tied to the fragment's lifecycle
        // scope.
        fragment.lifecycleScope.launchWhenStarted {
            try {
                val config = vm.createPermanentMenuConfig(channel, id)
                callback.onSuccess(config.menuItemList)
            } catch (ex: Throwable) {
                ex.printStackTrace()
                YCrashManager.logHandledException(ex)
                callback.onFailure(ex)
            }

            // Runs after either the success or the failure path; posting defers the hint to a
            // later main-thread pass instead of running it inside the coroutine.
            fragment.requireView().post {
                displayFeatureHints()
            }
        }
    }

    override fun onChannelHeaderTitleClicked() {
        // Title taps and avatar taps share the same store-page navigation.
        openBoothPageIfRequired()
    }

    override fun onImageDownloadClicked(imageUrl: String) {
        // Without storage permission the tap does nothing.
        if (PermissionUtils.hasExternalStoragePermission(activity)) {
            // The download runs on the IO dispatcher in GlobalScope, so it is not tied to the
            // fragment; the toast below is shown right away without waiting for it.
            GlobalScope.launch(Dispatchers.IO) {
                ImageFileDownloader().saveImage(imageUrl)
            }
            Toast.makeText(context, R.string.sto_chat_download_success, Toast.LENGTH_SHORT).show()
        }
    }

    @ExperimentalCoroutinesApi
    override fun onInputPanelFunctionClicked(function: TDSInputPanelFunction) {
        // Needs an activity for the permission checks; unknown tags are ignored.
        val activity = activity ?: return
        when (function.tag) {
            "tag_listing" -> componentProvider?.peerUserId
                    ?.let(this::showProductPickerFragment)
            "tag_image" -> if (PermissionUtils.hasExternalStoragePermission(activity)) {
                showImagePickerFragment()
            }
            "tag_video" -> if (PermissionUtils.hasExternalStoragePermission(activity)) {
                showVideoPickerFragment()
            }
        }
    }

    override fun onInputPanelPermanentMenuItemClicked(menuItem: TDSPermanentMenuItem, position: Int) {
        // Only the position and the peer id reach the view model.
        val id = componentProvider?.peerUserId ?: return
        channelViewModel?.onInputPanelPermanentMenuItemClicked(position, id)
    }

    override fun onMessageAvatarClicked(message: TDSMessage) {
        openBoothPageIfRequired()
    }

    override fun onOrderMessageClicked(message: TDSMessage, extra: Any?) {
        // Only order content carries an id here; any other content type is ignored.
        val orderId = (message.content as? TDSMessageContentOrder)?.id ?: return
        pushFragment(ECOrderDetailsFragment.newInstance(orderId))
    }

    override fun onProductMessageAddToCartClicked(message: TDSMessage) {
        // Only listing content carries a product id; other messages return early.
        val productId = (message.content as? TDSMessageContentListing)?.id ?: return
        channelViewModel?.onProductMessageAddToCartClicked(productId)
    }

    override fun onProductMessageClicked(message: TDSMessage) {
        val activity = activity ?: return
        val productId = (message.content as? TDSMessageContentListing)?.id ?: return
        // Does nothing when the activity has no result controller.
        activity.findActivityResultController()?.launchProductItem(StoItemPageActivity.ActivityRequest.fromProductId(productId))
    }

    /**
     * Returns true once the link is pushed. It returns false when there is no activity, leaving
     * the link unhandled here.
     */
    override fun onUrlClicked(url: String): Boolean {
        activity?.let {
            UriUtils.pushFragmentByUri(url, it)
            return true
        }
        return false
    }

    private fun notifyComponentProviderIsReady(componentProvider: TDSChannelDelegate.ComponentProvider) {
        // Observes viewLifecycleOwnerLiveData with the fragment as owner, so every new view
        // lifecycle gets viewEventObserver attached.
        componentProvider.fragment.run {
            lifecycle.addObserver(fragmentEventObserver)
            viewLifecycleOwnerLiveData.observe(this, object : Observer<LifecycleOwner> {
                override fun onChanged(owner: LifecycleOwner) {
                    owner.lifecycle.addObserver(viewEventObserver)
                }
            })
        }
    }

    private fun openBoothPageIfRequired() {
        // Each missing piece ends the call quietly, including a peer that StoChatUtils does not
        // treat as a seller uid.
        val navigationController = activity?.findNavigationController() ?: return
        val fragment = fragment ?: return
        val provider = componentProvider ?: return
        val peerUserIMUUID = provider.peerUserId ?: return

        if (!StoChatUtils.isSellerUid(peerUserIMUUID)) return

        // Any exception from the store lookup becomes null. An empty result also means no
        // navigation; otherwise the first store's id opens its main page.
        fragment.lifecycleScope.launchWhenStarted {
            runCatching {
                GraphQLRepository.getStoresByIMUUID(peerUserIMUUID, false)
            }.getOrNull()
                    ?.firstOrNull()
                    ?.storeId
                    ?.let {
                        val fragment = ECStoreMainPageFragment.newInstance(it)
                        navigationController.pushChildFragment(fragment, R.anim.sto_enter, R.anim.sto_exit)
                    }
        }
    }

    private fun pushFragment(fragment: Fragment) {
        // Silently dropped when there is no activity or navigation controller.
        activity?.findNavigationController()?.pushChildFragment(fragment, R.anim.sto_enter, R.anim.sto_exit)
    }

    private fun requireContext(): Context {
        // Used by the abuse receiver's registration, where a missing context should fail loudly
        // instead of skipping registration.
        return context ?: throw IllegalStateException("context is missing")
    }

    private fun show(dialog: DialogFragment) {
        // Shows dialogs in the parent fragment's child manager; with no parent the dialog is never
        // shown.
        fragment?.parentFragment
                ?.childFragmentManager
                ?.let {
                    // Tagging with the dialog's hash code gives each instance its own tag.
                    dialog.show(it, dialog.hashCode().toString())
                }
    }

    private fun showImagePickerFragment() {
        componentProvider?.let { provider ->
            MultiImagePickerFragment.newInstance(IMAGE_PICKER_MAX_SELECT_COUNT).apply {
                mediaPickerEventListener = object : AbsMediaPickerFragment.MediaPickerEventListener {
                    override fun onMediaPickerConfirmClicked(mediaPathList: List<String>) {
                        mediaPathList.forEach { image ->
                            provider.sendImage(image)
                        }
                    }
                }
                show(this@apply)
            }
        }
    }

    private fun showProductPickerFragment(peerUserIMUUId: String) {
        // May be null when the provider has no channel yet; the picker receives it as-is.
        val channelId = channel?.id
        val fragment = ChatListingProductPickerFragment.newInstance(peerUserIMUUId, channelId)
        fragment.onSendButtonClickListener = object : ChatListingProductPickerFragment.OnSendButtonClickListener {
            override fun onSendButtonClicked(productIds: List<String>) {
                // Passes the chosen ids to the view model; the chat delegate does not send them
                // directly.
                channelViewModel?.onSendProductsClicked(productIds)
            }
        }

        show(fragment)
    }

    private fun showSpecChooserDialog(productDetails: ECProductDetails) {
        // The chooser receives the product details as a string built from toString.
        val fragment = ECProductItemSpecChooserFragment.newInstance(productDetails.toString())
        fragment.setOnSpecChooserListener(object : ECProductItemSpecChooserFragment.OnSpecChooserListener {
            override fun onSpecChooserOK(productDetails: ECProductDetails, specId: Int) {
                addToCart(productDetails, specId)
            }

            // Cancelling adds nothing to the cart.
            override fun onSpecChooserCancel(productDetails: ECProductDetails) {}
        })

        show(fragment)
    }

    @ExperimentalCoroutinesApi
    private fun showVideoPickerFragment() {
        componentProvider?.let { componentProvider ->
            SingleVideoPickerFragment.newInstance("https://tw.mall.yahoo.com/help/policy/im.html").apply {
                mediaPickerEventListener = object : AbsMediaPickerFragment.MediaPickerEventListener {
                    override fun onMediaPickerConfirmClicked(mediaPathList: List<String>) {
                        // Only the first picked path is sent; the result is only logged, with no
                        // toast on failure.
                        mediaPathList.firstOrNull()?.let {
                            componentProvider.sendVideoMessage(Uri.fromFile(File(it)), object : TDSCallback<Uri> {
                                override fun onSuccess(response: Uri) {
                                    Log.d(TAG, "Send video onSuccess $response")
                                }

                                override fun onFailure(throwable: Throwable) {
                                    Log.d(TAG, "Send video onFailure $throwable")
                                }
                            })
                        }
                    }
                }
                videoPolicyClickListener = object : SingleVideoPickerFragment.OnVideoPolicyClickListener {
                    override fun onVideoPolicyClicked(url: String) {
                        // Uses the picker fragment's own activity, which throws if the picker is
                        // detached.
                        UriUtils.pushFragmentByUri(url, requireActivity())
                    }
                }
                show(this@apply)
            }
        }
    }

    companion object {
        private const val TAG = "TripleDotsChannelDelegate"

        /**
         * 3 days in milliseconds, i.e. 259,200,000; getRegulationRule compares the time since the
         * last read against this.
         */
        private val BOTTOM_REGULATION_THRESHOLD = TimeUnit.DAYS.toMillis(3)

        /**
         * Upper limit on images a single pick can send.
         */
        private const val IMAGE_PICKER_MAX_SELECT_COUNT = 3

        private const val REPORT_URL = "https://tw.mall.yahoo.com/help/policy/copyright.html"

        /**
         * Notification channel id used by getVideoUploadNotification.
         */
        private const val CHANNEL_ID_VIDEO_UPLOAD_SERVICE = "video_upload_service"
    }
}
