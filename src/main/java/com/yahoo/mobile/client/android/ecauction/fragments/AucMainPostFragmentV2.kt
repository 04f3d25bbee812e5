/*
 * Hosts the main listing-post editor as a modal dialog whose body is a Compose tree, with all post
 * state held in a view model built from the fragment's arguments. User actions from the composed
 * content reach the internal handlers, which mostly clone the current post data and open a child
 * picker or editor on the child fragment manager. Those children send edits back through the
 * "request_refresh_data" fragment result, which the view model applies. App-wide events are
 * observed only between onStart and onStop, and sticky photo events are removed once handled. On
 * destroy, a daily device-idle job is scheduled to wipe compressed images.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostModalBaseBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.repositories.ImageUploadRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucCustomCategories
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMainPostFragmentV2ViewModel
import com.yahoo.mobile.client.android.ecauction.worker.CompressedImagesWipeWorker
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.getImeInsets
import com.yahoo.mobile.client.android.libs.ecmix.utils.isImeVisible
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class AucMainPostFragmentV2 : AucPostBaseModalDialogFragment() {
    companion object {
        const val TAG = "AucMainPostFragmentV2"

        /**
         * The bundle is passed on unchanged and read back through requireArguments by the view
         * model factory.
         */
        fun newInstance(arguments: Bundle) = AucMainPostFragmentV2().apply {
            setArguments(arguments)
        }

        /**
         * When a listing item is given, its own type wins over listingType: getBundle(BID, item
         * whose type is BASIC) stores BASIC. A null item or null postActionType is stored as a
         * null value under its key.
         */
        fun getBundle(
            listingType: AucListingType = AucListingType.BASIC,
            listingItem: AucListingItem? = null,
            postActionType: Int? = null
        ) = bundleOf(
            "key_listing_type" to (listingItem?.type ?: listingType),
            "arg_listing_item" to listingItem,
            "arg_post_type" to postActionType
        )

        const val VAL_2LC_COME_FROM_MAIN_POST = "main_post"
    }

    /**
     * Created lazily on first access and scoped to this fragment. It needs both the arguments and
     * a context, so it must not be touched before the fragment is attached.
     */
    internal val viewModel: AucMainPostFragmentV2ViewModel by viewModels {
        AucMainPostFragmentV2ViewModel.Factory(
            requireArguments(),
            ImageUploadRepository(requireContext().filesDir)
        )
    }

    /**
     * Generated once per fragment instance, so the promotion warning toast can be checked and
     * hidden without affecting other toasts.
     */
    private val buyMorePromotionToastId = View.generateViewId()

    /**
     * Holds every event subscription made in onStart, so onStop can cancel them together.
     */
    private val eventJob = CompositeJob()

    // Warns the user when the buy-more promotion was cleared while its warning toast is shown
    private val clearBuyMorePromotionEventCollector: suspend (Unit) -> Unit = {
        if (FujiToastUtils.isToastOpen(buyMorePromotionToastId)) {
            // Nothing is shown if the warning toast was already dismissed. Otherwise the new toast
            // is anchored to root with an above-keyboard margin.
            FujiToastUtils.showFujiToast(
                context = requireContext(),
                message = getString(R.string.auc_mainpost_multi_qty_promotion_promotion_cleared_toast_message),
                style = ToastStyle.Warning,
                bottomMargin = ToastBottomMargin.AboveIme(),
                anchorView = root
            )
        }
    }

    /**
     * Reads the view model's live object. Most handlers below clone it before giving it to a child
     * fragment, so the child edits a copy until it reports back.
     */
    override val postDataUiModel: AucPostDataUiModel
        get() = viewModel.postDataUiModel

    override fun getTheme(): Int = R.style.Theme_ECAuction_Dialog_Category

    /**
     * Cancel does not dismiss directly; it asks the view model for the exit alert. Only
     * onQuitButtonClicked dismisses.
     */
    override fun onCancelButtonClicked() {
        viewModel.showExitAlertDialog()
    }

    override fun onConfirmButtonClicked() {
        // A null or empty message from checkFailures means the post is valid and it is submitted.
        // Any other message is shown as an attention toast, and the dialog stays open.
        viewModel.checkFailures { errorMessage ->
            if (errorMessage.isNullOrEmpty()) {
                submit()
            } else {
                FujiToastUtils.showFujiToast(
                    requireContext(), errorMessage, ToastStyle.Attention, bottomMargin = ToastBottomMargin.AboveIme(),
                    anchorView = root
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with this fragment as lifecycle owner, so results from child
        // pickers are delivered once the fragment is started. A bundle without post data under
        // "key_post_data_model" is ignored; the source tag may be null.
        childFragmentManager.setFragmentResultListener("request_refresh_data", this) { _, bundle ->
            val data = BundleCompat.getParcelable(bundle, "key_post_data_model", AucPostDataUiModel::class.java)
                ?: return@setFragmentResultListener
            val sourceTag = bundle.getString("key_source_tag")
            viewModel.refreshData(data, sourceTag)
        }
        // Runs once per fragment creation, not per view. onShipmentsClicked later waits on the
        // shipping rules this refresh is expected to provide.
        viewModel.refreshDefaultShippingRules()
        viewModel.refreshBoothInfo()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reuses the base modal layout but hides its content group and shows the compose view in
        // its place.
        return super.onCreateView(inflater, container, savedInstanceState).also {
            with(AucFragmentPostModalBaseBinding.bind(it)) {
                vgPostModelBaseContent.isGone = true
                composeView.run {
                    isVisible = true
                    // Ties disposal of the composition to the view tree's lifecycle, so it does
                    // not outlive onDestroyView.
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    setContent {
                        AuctionTheme(false) {
                            AucMainPostFragmentV2OnCreateViewContent(this@AucMainPostFragmentV2)()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, while requireContext still succeeds.
        wipeCompressedImages()
        // Reset controller by fragment lifecycle
        activity?.let { it.findPostController() }?.resetCurrentTabFromPosting()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The toast belongs to this screen, so it is hidden before the view goes. Pending handler
        // callbacks are also removed so none run after the view is destroyed.
        hideClearBuyMorePromotionWarningToast()
        confirmButton.setOnClickListener(null)
        getHandler().removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Besides the outState bundle, the current post data is pushed to PreferenceUtils every
        // time state is saved.
        PreferenceUtils.pushPostDataUiModel(postDataUiModel)
    }

    override fun onStart() {
        super.onStart()
        // Subscriptions are made in each onStart because onStop cancels them. Without that
        // pairing, each restart would add duplicate observers.
        AucEventManager.let { manager ->
            eventJob += manager.observe(::onEvent, lifecycleScope)
        }
        // onStickyEvent removes each sticky event after handling, so a later start does not handle
        // it again.
        AucEventManager.observeSticky(AucStickyEventType.FinishPhotoEditing, ::onStickyEvent, lifecycleScope).let {
            eventJob += it
        }
        AucEventManager.observeSticky(AucStickyEventType.AppendEditedChosenPhotos, ::onStickyEvent, lifecycleScope).let {
            eventJob += it
        }
    }

    override fun onStop() {
        // Cancels the general observer and both sticky observers at once.
        eventJob.clear()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancelView.setOnClickListener { onCancelButtonClicked() }
        viewLifecycleOwner.lifecycleScope.launch {
            // The confirm button starts disabled until the flow emits. collectLatest keeps only
            // the newest enabled state.
            activateConfirmButton(false)
            viewModel.confirmButtonActivatedFlow.collectLatest { enabled ->
                activateConfirmButton(enabled)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission only shows a toast if the promotion warning toast is still open.
            viewModel.buyMorePromotionClearedSharedFlow.collect(clearBuyMorePromotionEventCollector)
        }
    }

    override fun setTitle(textView: TextView) {
        // Exhaustive over BASIC and BID, so any new listing type needs its own title here.
        textView.text = when (viewModel.listingType) {
            AucListingType.BASIC -> textView.context.getString(R.string.auc_menu_post_basic)
            AucListingType.BID -> textView.context.getString(R.string.auc_menu_post_bid)
        }
    }

    /**
     * Show AucPostImagePickerFragment.
     */
    private fun showPhotoPicker(images: List<ECEditPhoto>) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Waits until the lifecycle is STARTED, then clones; a null clone ends the call
            // without opening the picker.
            val postDataModel = lifecycle.withStarted {
                postDataUiModel.clone()
            } ?: return@launch
            // An empty list keeps the clone's existing photos. A non-empty list replaces both
            // chosen photos and URLs; a photo with no upload URL maps to "", so both lists keep
            // the same length and order.
            if (images.isNotEmpty()) {
                postDataModel.chosenPhotos = images.toMutableList()
                val photoUrls = images.map { it.uploadUrl ?: "" }
                postDataModel.photoUrls = photoUrls.toMutableList()
            }
            // Tagged with the dialog instance's own string form, so repeated opens do not reuse a
            // tag.
            AucPostImagePickerFragment.newInstance(
                postDataModel,
                15
            ).also { dialogFragment ->
                dialogFragment.show(childFragmentManager, dialogFragment.toString())
            }
        }
    }

    private fun submit() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Unlike the pickers, the submit sheet receives the live post data object rather than
            // a clone.
            AucMainPostSubmitProcessBottomSheetDialogFragment.newInstance(
                viewModel.postActionType,
                postDataUiModel
            ).show(childFragmentManager, "AucMainPostSubmitProcessBottomSheetDialogFragment")
        }
    }

    private fun wipeCompressedImages() {
        // The wipe only runs while the device is idle, repeating every day.
        val constraints = Constraints.Builder()
            .setRequiresDeviceIdle(true)
            .build()

        val compressedImagesDeletionRecurringRequest = PeriodicWorkRequest.Builder(
            CompressedImagesWipeWorker::class.java,
            1,
            TimeUnit.DAYS
        )
            .setConstraints(constraints)
            .build()
        // The unique name with REPLACE means each destroy swaps out any earlier request under that
        // name instead of stacking another one.
        WorkManager.getInstance(requireContext()).enqueueUniquePeriodicWork(
            "ECMainPostFragment",
            ExistingPeriodicWorkPolicy.REPLACE,
            compressedImagesDeletionRecurringRequest
        )
    }

    internal fun onEvent(event: AucEvent) {
        // Only the storage-permission grant is handled, and it opens the picker with no
        // preselected images. Every other event is ignored.
        when (event) {
            is AucEvent.RequestPermissionOk.Storage -> showPhotoPicker(emptyList())
        }
    }

    internal fun onStickyEvent(event: AucEvent) {
        when (event) {
            is AucEvent.FinishPhotoEditing -> {
                // The sticky event is removed before uploading, so re-observing in the next
                // onStart does not upload the same edit twice.
                AucEventManager.removeStickyEvent(AucStickyEventType.FinishPhotoEditing)
                viewModel.uploadEditedImage(event.editPhoto)
            }
            is AucEvent.AppendEditedChosenPhotos -> {
                AucEventManager.removeStickyEvent(AucStickyEventType.AppendEditedChosenPhotos)
                viewModel.appendAndUploadPhotos(event.chosenPhotos)
            }
        }
    }

    internal fun onQuitButtonClicked() {
        dismiss()
    }

    internal fun onAdvancedSettingClick() {
        // launchWhenStarted suspends the whole block while below STARTED. The withStarted handlers
        // differ: only the clone is taken in the started state, and a null clone returns early in
        // both cases.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val postDataModel = postDataUiModel.clone() ?: return@launchWhenStarted
            AucPostAdvancedSettingFragment.newInstance(postType = viewModel.postActionType, postDataUiModel = postDataModel)
                .show(childFragmentManager, "AucPostAdvancedSettingFragment")
        }
    }

    internal fun onBuyMorePromotionClick() {
        viewLifecycleOwner.lifecycleScope.launch {
            val postDataModel = lifecycle.withStarted {
                postDataUiModel.clone()
            } ?: return@launch
            AucPostMultiQtyPromotionFragment.newInstance(postDataModel).run {
                show(childFragmentManager, "AucPostMultiQtyPromotionFragment")
            }
        }
    }

    internal fun onCategoryClicked() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val postDataModel = postDataUiModel.clone() ?: return@launchWhenStarted
            AucPostCategoryPickerFragment.newInstance(postDataModel)
                .show(childFragmentManager, "AucPostCategoryPickerFragment")
        }
    }

    internal fun onCustomCategoryClicked(customCategories: List<AucCustomCategories.CustomCategory>) {
        viewLifecycleOwner.lifecycleScope.launch {
            val postDataModel = lifecycle.withStarted {
                postDataUiModel.clone()
            } ?: return@launch
            AucPostCustomCategoryPickerFragment.newInstance(postDataModel, customCategories).run {
                show(childFragmentManager, "AucPostCustomCategoryPickerFragment")
            }
        }
    }

    internal fun onListingImageClicked(editPhoto: ECEditPhoto) {
        // The photo editor is added through a plain transaction rather than shown as a dialog,
        // under the tag "AucPhotoEditorFragment".
        childFragmentManager.beginTransaction()
            .run {
                add(
                    AucPhotoEditorFragment.newInstance(
                        editPhoto,
                        1,
                        1
                    ),
                    "AucPhotoEditorFragment"
                )
                commit()
            }
    }

    internal fun onListingIntroOptionClicked(sourceId: Int) {
        // Runs at once, without waiting for STARTED; a null clone returns without opening the
        // editor.
        val dataModel = postDataUiModel.clone() ?: return
        AucPostIntroComposeFragment.newInstance(dataModel, viewModel.listingType).apply {
            show(childFragmentManager, "$this")
        }
    }

    internal fun onLocationClicked() {
        viewLifecycleOwner.lifecycleScope.launch {
            val postDataModel = lifecycle.withStarted {
                postDataUiModel.clone()
            } ?: return@launch
            AucPostLocationPickerFragment.newInstance(postDataModel).run {
                show(childFragmentManager, "AucPostLocationPickerFragment")
            }
        }
    }

    internal fun onPaymentsClick() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val postDataModel = postDataUiModel.clone() ?: return@launchWhenStarted
            AucPostPaymentFragment.newInstance(postDataModel)
                .show(childFragmentManager, "AucPostPaymentPickerFragment")
        }
    }

    internal fun onPolicyAndRulesClicked(policyUrl: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(policyUrl)))
    }

    internal fun onAddListingImagesClicked(includeImages: List<ECEditPhoto>) {
        // Check storage permission first
        if (!PermissionUtils.hasImagePickerPermission(activity)) {
            return
        }
        showPhotoPicker(includeImages)
    }

    internal fun onRemoveListingImageClicked(editPhoto: ECEditPhoto) {
        viewModel.removeSpecifiedImage(editPhoto)
    }

    internal fun onUploadListingImageClicked(editPhoto: ECEditPhoto) {
        viewModel.uploadSpecifiedImage(editPhoto)
    }

    internal fun onShipmentsClicked() {
        viewLifecycleOwner.lifecycleScope.launch {
            val postDataModel = lifecycle.withStarted {
                postDataUiModel.clone()
            } ?: return@launch
            // The shared flow never completes, so this waits for its first value (or a replayed
            // one). The picker opens only after shipping rules are available, or not at all if the
            // view lifecycle ends first.
            val shippingRules = viewModel.shippingRulesSharedFlow.firstOrNull() ?: return@launch
            AucPostDeliveryPickerFragment.newInstance(shippingRules, postDataModel)
                .show(childFragmentManager, "AucPostDeliveryPickerFragment")
        }
    }

    internal fun onAutoClosingDateTimeSettingClick() {
        viewLifecycleOwner.lifecycleScope.launch {
            // This handler and the next two delegate to base-class helpers, passing the view
            // lifecycle owner.
            showAutoClosingDateTimeSettingAfterStart(viewLifecycleOwner)
        }
    }

    internal fun onSpecDescriptionClicked() {
        viewLifecycleOwner.lifecycleScope.launch {
            showSpecDescriptionEditor(viewLifecycleOwner)
        }
    }

    internal fun onSpecPriceOrQuantityClick() {
        viewLifecycleOwner.lifecycleScope.launch {
            showSpecPriceOrQuantityEditor(viewLifecycleOwner)
        }
    }

    internal fun showClearBuyMorePromotionWarningToast() {
        // With the keyboard already up, the toast is shown at once with a dismiss icon and this
        // screen's toast id, placed above the keyboard.
        if (isImeVisible(root)) {
            root.getImeInsets()
            FujiToastUtils.showFujiToastWithDismissIcon(
                context = requireContext(),
                message = getString(R.string.auc_mainpost_multi_qty_promotion_clear_promotion_toast_message),
                dismissIcon = R.drawable.auc_vt_ic_close.drawable(requireContext()),
                style = ToastStyle.Warning,
                bottomMargin = ToastBottomMargin.AboveIme(),
                id = buyMorePromotionToastId,
                rootView = root,
            )
        } else {
            // Wait for the keyboard to appear before showing the toast
            ViewCompat.setWindowInsetsAnimationCallback(
                root,
                object : WindowInsetsAnimationCompat.Callback(
                    WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP
                ) {
                    override fun onProgress(
                        insets: WindowInsetsCompat,
                        runningAnimations: MutableList<WindowInsetsAnimationCompat>
                    ): WindowInsetsCompat = insets

                    override fun onEnd(animation: WindowInsetsAnimationCompat) {
                        // If an animation ends with the keyboard hidden, the callback stays
                        // installed and waits for the next one.
                        if (isImeVisible(root)) {
                            // The callback is removed before the recursive call, so it fires once.
                            // With the keyboard now visible, the recursive call takes the
                            // immediate branch.
                            ViewCompat.setWindowInsetsAnimationCallback(root, null)
                            showClearBuyMorePromotionWarningToast()
                        }
                    }
                }
            )
        }
    }

    internal fun hideClearBuyMorePromotionWarningToast() {
        // Hides only when this screen's warning toast is the one open, so other toasts are left
        // alone.
        if (FujiToastUtils.isToastOpen(buyMorePromotionToastId)) {
            FujiToastUtils.hide()
        }
    }
}
