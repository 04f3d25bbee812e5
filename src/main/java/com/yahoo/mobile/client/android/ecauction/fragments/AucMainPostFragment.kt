/*
 * Runs the screen for posting or editing an auction listing as a full-screen dialog, and acts as
 * the view that AucMainPostFragmentPresenter drives through MainPostFragmentView. User input from
 * the text fields, pickers and photo grid goes to the presenter. The presenter calls back into the
 * setter and show* methods to update the form. Photo compression and upload, and optionally
 * listing publishing, run in AucMainPostFragmentViewModel; their results come back through two
 * shared flows that are collected while the view is started. A post runs startPosting, then
 * itemPosting, which polls until the photos are ready and then submits. A handleSubmit* method
 * records the outcome in postState and cancels the slide-up animation, and the animation's end
 * listener then either dismisses the dialog or shows the retry and back-to-edit actions. App
 * events are observed only between onStart and onStop.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.yahoo.mobile.client.android.ecauction.adapters.AucMainPostEditPhotoAdapter
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMainpostBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.models.MapiValue
import com.yahoo.mobile.client.android.ecauction.models.AucPostListingError
import com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult
import com.yahoo.mobile.client.android.ecauction.models.ECCategories
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.models.toAucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.presenter.AucMainPostFragmentPresenter
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.AsteriskLabelTextView
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.InputFilterMinMax
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.formatLinkedPolicyDescWithBrowser
import com.yahoo.mobile.client.android.ecauction.view.MainPostFragmentView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMainPostFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.worker.CompressedImagesWipeWorker
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperKeyboardUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.TimeMeasurer
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.ecmix.utils.removeLeadingZeros
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.annotation.AnnotationRetention
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.HttpException

/**
 * Also serves as the ItemTouchHelperAdapter for the photo grid, so drags made through
 * PhotoDragAndDropUtil come back to onItemMove.
 */
class AucMainPostFragment : AucModalDialogFragment(), MainPostFragmentView, AucMainPostEditPhotoAdapter.ItemTouchHelperAdapter {

    /**
     * Set in onCreateView and cleared in onDestroyView. binding throws outside that window, and so
     * does every view accessor below, since each one reads through binding.
     */
    private var _binding: AucFragmentMainpostBinding? = null
    internal val binding
        get() = _binding!!

    /**
     * Restricts postState to the four companion constants PENDING, POSTING, SUCCEED and FAILED.
     */
    @IntDef(value = [PENDING, POSTING, SUCCEED, FAILED])
    @kotlin.annotation.Retention(AnnotationRetention.BINARY)
    private annotation class PostState

    /**
     * Loaded in startPosting and cancelled by every outcome path. Cancelling it ends the infinite
     * loading animation and runs slideUpAnimationListener.onAnimationEnd, which reacts to
     * postState. It is released in onDestroyView.
     */
    private var animSlideUp: AnimationSet? = null

    /** 當前此次操作是什麼類型(新賣商品、編輯、複製) */
    var postAction: Int = 1
        /**
         * Set only from the arguments in onCreate or from a restored draft's editType. A value of
         * 2 selects the edit title and allows a quantity of 0. Values 2 and 4 route submission to
         * presenter.modifyItem.
         */
        private set
    /**
     * Created in onCreate. Because it is nullable, every callback calls it with ?. and does
     * nothing when it is absent.
     */
    internal var presenter: AucMainPostFragmentPresenter? = null
    private var editPhotosAdapter: AucMainPostEditPhotoAdapter? = null
    /**
     * Set true only when a tapped photo opens AucPhotoEditorFragment, and cleared when the
     * matching FinishPhotoEditing event is handled. It lets onStickyEvent tell this screen's edits
     * apart from edits started elsewhere.
     */
    private var isPhotoEdit = false

    /**
     * Moves from PENDING to POSTING in itemPosting, and then to SUCCEED or FAILED in the
     * handleSubmit* methods. itemPosting starts a submission only from PENDING or FAILED, so
     * repeated confirm taps while POSTING, or after SUCCEED, submit nothing.
     */
    @PostState
    private var postState = PENDING
    /**
     * Filled only by handleSubmitItemSuccess, so it stays null until a post succeeds.
     */
    var postListingResult: AucPostListingResult? = null
        private set
    /**
     * Holds the event-bus observation jobs added in onStart, and is cleared in onStop so events
     * are handled only while the fragment is started.
     */
    private val eventJob = CompositeJob()

    /**
     * The factory gets the application context's filesDir, so the view model does not keep a
     * reference to the activity.
     */
    internal val viewModel by viewModels<AucMainPostFragmentViewModel> {
        val context = requireContext().applicationContext
        AucMainPostFragmentViewModel.Factory(context.filesDir)
    }

    /**
     * Returns false when there is no presenter or no saved history. Otherwise it takes postAction
     * from the draft's editType, hands the draft to the presenter, and returns true. A non-zero
     * lastImageId is removed from media and then reset to 0, so a later restore does not remove
     * the same item again.
     */
    private fun applyDraftToPostModel(): Boolean {
        val presenter = presenter ?: return false
        return PreferenceUtils.getPostDataModelHistory()?.let { postDataModel ->
            postAction = postDataModel.editType.toInt()
            presenter.setDraftDataModel(postDataModel)
            if (postDataModel.lastImageId != 0) {
                MediaUtils.removeMediaById(
                    activity, postDataModel.lastImageId, false, MediaItem.Type.IMAGE
                )
                postDataModel.lastImageId = 0
            }
            return true
        } ?: false
    }

    /**
     * The edit title is used only for postAction 2; every other action gets the post-from-scratch
     * title.
     */
    private fun setupPageTitle() {
        pageTitle.text = if (postAction == 2) {
            string(R.string.auc_mainpost_title_edit_item)
        } else {
            string(R.string.auc_mainpost_title_post_from_scratch)
        }
    }

    private fun setupQuantityField() {
        // Quantity limits are 0 to 999 when editing (postAction 2) and 1 to 999 otherwise. For
        // example, a new listing gets InputFilterMinMax(1, 999).
        val minQtyValue = if (postAction == 2) 0 else 1
        quantityInput.filters = arrayOf(InputFilterMinMax(minQtyValue, 999))
    }

    /**
     * Used by the cancel-posting button that itemPosting sets up while photos are still uploading.
     */
    internal fun cancelAllUploadJobs() {
        viewModel.cancelAllImageUploadJobs()
    }

    /**
     * Schedule a daily worker which wipes cached compressed images used for posting.
     */
    private fun wipeCompressedImages() {
        val constraints =
            Constraints.Builder()
                // Ask system to schedule worker to run only when device is idle.
                .setRequiresDeviceIdle(true)
                .build()

        // One request per day, limited to device-idle time. The request is enqueued as unique work
        // named TAG with REPLACE, so each call (one per onDestroy) swaps out the earlier schedule
        // instead of adding a second periodic job.
        val wipeWork =
            PeriodicWorkRequestBuilder<CompressedImagesWipeWorker>(1, TimeUnit.DAYS)
                .setConstraints(constraints)
                .build()

        WorkManager.getInstance(requireContext())
            .enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.REPLACE, wipeWork)
    }

    /**
     * Handles non-sticky bus events while the fragment is started. A storage-permission grant
     * opens the photo picker, and all other event types are ignored.
     */
    internal fun onEvent(event: AucEvent) {
        when (event) {
            is AucEvent.UpdatePostDataModel -> {
                val presenter = presenter ?: return
                val postDataModel = event.postDataModel

                // Keep the current photos in the updated model.
                postDataModel.chosenPhotos = presenter.getChosenPhotos().toMutableList()
                // Both lists are copied from the presenter's current state before
                // onPostDataModelUpdated, so the incoming model does not drop photos added or
                // uploaded on this screen.
                postDataModel.photoUrls = presenter.getPhotosUrls().toMutableList()

                presenter.onPostDataModelUpdated(postDataModel)
            }

            is AucEvent.RequestPermissionOk.Storage -> showPhotoPicker()

            else -> {}
        }
    }

    /**
     * Each sticky event is removed before it is handled, so the next observeSticky in onStart does
     * not deliver it again.
     */
    internal fun onStickyEvent(event: AucEvent) {
        when (event) {
            is AucEvent.FinishPhotoEditing -> {
                AucEventManager.removeStickyEvent(AucStickyEventType.FinishPhotoEditing)
                if (isPhotoEdit) {
                    val presenter = presenter ?: return
                    // indexOf matches by equality with the edited photo and gives -1 when the
                    // photo is no longer in the presenter's list. That index goes straight to
                    // resetPreviousUploadingState.
                    val index = presenter.getChosenPhotos().indexOf(event.editPhoto)
                    isPhotoEdit = false
                    presenter.resetPreviousUploadingState(index)
                    updateHeaderPhotos(presenter.getChosenPhotos())
                    // request upload photo
                    presenter.uploadWaitToUploadImages()
                } else {
                    // The edit did not start from a photo tap here, so the event is re-posted
                    // under a different sticky type for another receiver to pick up.
                    AucEventManager.postSticky(
                        AucStickyEventType.FinishPhotoEditingAfterMainPost,
                        AucEvent.FinishPhotoEditingAfterMainPost
                    )
                }
            }

            is AucEvent.AppendEditedChosenPhotos -> {
                AucEventManager.removeStickyEvent(AucStickyEventType.AppendEditedChosenPhotos)
                val presenter = presenter ?: return

                // Null entries are skipped. Each remaining photo is appended in order, and then
                // the grid is refreshed once and the waiting uploads are started.
                event.chosenPhotos
                    .asSequence()
                    .filterNotNull()
                    .forEach {
                        presenter.addPhotoData(it)
                    }

                updateHeaderPhotos(presenter.getChosenPhotos())
                presenter.uploadWaitToUploadImages()
            }

            else -> {}
        }
    }

    /**
     * Shown as an attention toast, with a zero-height bottom bar passed for the bottom margin.
     */
    override fun showAlertMsg(alertMsg: String) {
        alertMsg.showToast(
            style = ToastStyle.Attention,
            duration = ToastDuration.Medium,
            bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
        )
    }

    /**
     * Both category pickers get a UI-model copy of the post data and are shown through
     * showFragment, which waits until the view is started.
     */
    override fun pushCategoryPickerFragment(
        postDataModel: PostDataModel,
        ecCategoriesArrayList: List<ECCategories>?
    ) {
        val fragment = AucPostCategoryPickerFragment.newInstance(postDataModel.toAucPostDataUiModel(), ecCategoriesArrayList)
        showFragment(fragment)
    }

    override fun pushComposeCategoryPickerFragment(
        postDataModel: PostDataModel,
        categories: List<List<NevecCategory>>?
    ) {

        val categoryPickerFragment =
            AucComposePostCategoryPickerFragment.newInstance(postDataModel.toAucPostDataUiModel(), categories)
        showFragment(categoryPickerFragment)
    }

    /**
     * Like the other show* dialogs, it runs in a coroutine that suspends while the view is below
     * STARTED. The dialog is built only after the store-setting deferred, refreshed in onCreate,
     * has completed.
     */
    override fun showPostPaymentFragment(postDataModel: PostDataModel) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            clearInputFocus()
            ECPostPaymentFragment.newInstance(postDataModel, viewModel.allStoreSettingDeferred.await())
                .show(childFragmentManager, "ECPostPaymentFragment")
        }
    }

    override fun showIntroFragment(postDataModel: PostDataModel, fromScene: Int) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            clearInputFocus()
            AucPostIntroFragment.newInstance(postDataModel, fromScene)
                .show(childFragmentManager, "AucPostIntroFragment")
        }
    }

    /**
     * hasSpecItem is not used; the spec dialog gets only the post data model.
     */
    override fun showItemSpecFragment(postDataModel: PostDataModel, hasSpecItem: Boolean) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            clearInputFocus()
            PostSpecFragment.newInstance(postDataModel)
                .show(childFragmentManager, "PostSpecFragment")
        }
    }

    /**
     * 聚焦不一定在 InputEditText 裡面，但輸入法只要是開著的就收起來。
     */
    private fun clearInputFocus() {
        priceInput.clearFocus()
        quantityInput.clearFocus()
        ECSuperKeyboardUtils.hideSoftInput(priceInput)
        ECSuperKeyboardUtils.hideSoftInput(quantityInput)
    }

    override fun showDeliveryDateFragment(postDataModel: PostDataModel) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            clearInputFocus()
            PostShippingDateFragment.newInstance(postDataModel)
                .show(childFragmentManager, "PostShippingDateFragment")
        }
    }

    override fun showLocationFragment(postDataModel: PostDataModel) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            clearInputFocus()
            ECProductLocationPickerFragment.newInstance(postDataModel)
                .show(childFragmentManager, "ECProductLocationPickerFragment")
        }
    }

    /**
     * Waits on the same store-setting deferred as the payment dialog before building the delivery
     * picker.
     */
    override fun showDeliveryPickerFragment(postDataModel: PostDataModel) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            clearInputFocus()
            ECDeliveryPickerFragment.newInstance(viewModel.allStoreSettingDeferred.await(), postDataModel)
                .show(childFragmentManager, "ECDeliveryPickerFragment")
        }
    }

    /**
     * Restores the placeholder text in the secondary-alt color and deactivates the indicator.
     * setSpecDesc uses the primary color and activates it; enableSpecView uses the plain secondary
     * color.
     */
    override fun clearSpecDesc() {
        specDesc.apply {
            text = getString(R.string.auc_mainpost_product_spec)
            setTextColor(getStyledAttrs(this.context).getColor(R.attr.aucTextSecondaryAlt))
        }
        specIndicator.isActivated = false
    }

    /**
     * Hides all six payment icons. setPaymentIcons calls this first, so icons for payments that
     * are no longer available do not stay on screen.
     */
    override fun hidePaymentIcons() {
        setCashIconVisibility(View.GONE)
        setFamiIconVisibility(View.GONE)
        setHiLifeIconVisibility(View.GONE)
        setSevenIconVisibility(View.GONE)
        setPostIconVisibility(View.GONE)
        setCreditCardIconVisibility(View.GONE)
    }

    /**
     * Strings that AucPayment.of cannot map are dropped by mapNotNull. All five credit-card
     * variants share one icon. For example, a set holding a CREDIT_CARD_3 value and an unknown
     * string shows only the credit-card icon.
     */
    override fun setPaymentIcons(availablePayments: Set<String>) {
        hidePaymentIcons()
        availablePayments
            .asSequence()
            .mapNotNull { AucPayment.of(MapiValue(it)) }
            .forEach { payment ->
                when (payment) {
                    AucPayment.CASH -> setCashIconVisibility(View.VISIBLE)
                    AucPayment.CREDIT_CARD,
                    AucPayment.CREDIT_CARD_3,
                    AucPayment.CREDIT_CARD_6,
                    AucPayment.CREDIT_CARD_12,
                    AucPayment.CREDIT_CARD_24 -> setCreditCardIconVisibility(View.VISIBLE)
                    AucPayment.CVS_FAMILY_MART -> setFamiIconVisibility(View.VISIBLE)
                    AucPayment.CVS_HILIFE -> setHiLifeIconVisibility(View.VISIBLE)
                    AucPayment.CVS_SEVEN -> setSevenIconVisibility(View.VISIBLE)
                    AucPayment.POST_OFFICE -> setPostIconVisibility(View.VISIBLE)
                    else -> {}
                }
            }
    }

    /**
     * Swaps the spec row for its suspended placeholder; enableSpecView reverses this.
     */
    override fun disableSpecView() {
        specView.isGone = true
        specSuspendView.isVisible = true
    }

    /**
     * Expects the retry view to sit inside a ViewGroup that also holds iv_photo, whose tag carries
     * the photo. If the tag is not an ECEditPhoto, the method returns with the retry view already
     * hidden.
     */
    override fun onRetryUploadingViewClicked(view: View) {
        view.isGone = true
        val photoView = view.parent as ViewGroup

        photoView.findViewById<ImageView>(R.id.iv_photo).run {
            val photo = this.tag as? ECEditPhoto ?: return
            uploadImage(photo)
        }
    }

    /**
     * Hides the error panel pieces and then clicks the confirm button from code, so a repost goes
     * through the same presenter path as a user tap. postState is left unchanged, and itemPosting
     * accepts FAILED for another try.
     */
    internal fun reSend() {
        errorMessageContainer.isGone = true
        postMsg.isGone = true
        postActionButton1.isGone = true
        postActionButton2.isGone = true
        confirmButton.performClick()

        val eventParams = ECEventParams()
        eventParams.linkName = "re_upload"
        FlurryTracker.logEvent(
            "postfail_revamp_click",
            eventParams
        )
    }

    /**
     * Unlike reSend, it also hides the mask and loading layout, which returns the user to the
     * editable form. postState is not changed here.
     */
    internal fun goBackEdit() {
        errorMessageContainer.isGone = true
        postMsg.isGone = true
        postActionButton1.isGone = true
        postActionButton2.isGone = true
        mask.isGone = true
        loadingLayout.isGone = true

        val eventParams = ECEventParams()
        eventParams.linkName = "back_edit"
        FlurryTracker.logEvent(
            "postfail_revamp_click",
            eventParams
        )
    }

    /**
     * Each show*FieldName method only toggles the enabled state of its field's label to match the
     * display flag.
     */
    override fun showPriceFieldName(display: Boolean) {
        if (display) {
            priceTitle.isEnabled = true
        } else {
            priceTitle.isEnabled = false
        }
    }

    override fun showQuantityFieldName(display: Boolean) {
        if (display) {
            quantityTitle.isEnabled = true
        } else {
            quantityTitle.isEnabled = false
        }
    }

    override fun showShippingDateFieldName(display: Boolean) {
        if (display) {
            shippingDateTitle.isEnabled = true
        } else {
            shippingDateTitle.isEnabled = false
        }
    }

    override fun showPaymentFieldName(display: Boolean) {
        if (display) {
            paymentTitle.isEnabled = true
        } else {
            paymentTitle.isEnabled = false
        }
    }

    override fun showDeliveryFieldName(display: Boolean) {
        if (display) {
            deliveryTitle.isEnabled = true
        } else {
            deliveryTitle.isEnabled = false
        }
    }

    override fun showLocationFieldName(display: Boolean) {
        if (display) {
            locationTitle.isEnabled = true
        } else {
            locationTitle.isEnabled = false
        }
    }

    override fun showCategoryFieldName(display: Boolean) {
        if (display) {
            categoryTitle.isEnabled = true
        } else {
            categoryTitle.isEnabled = false
        }
    }

    override fun showIntroFieldName(display: Boolean) {
        if (display) {
            descTitle.isEnabled = true
        } else {
            descTitle.isEnabled = false
        }
    }

    /**
     * Same rule as the other label toggles, written as a direct assignment.
     */
    override fun showTitleFieldName(display: Boolean) {
        title.isEnabled = display
    }

    /**
     * Reads the draft flag, the product detail and the post type from the arguments; the post type
     * defaults to 1. A fresh presenter is built from a new PostDataModel unless all three hold: a
     * presenter already exists, a draft was asked for, and applyDraftToPostModel applied one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var isNeedDraft = false
        var productDetail: ECProductDetail? = null
        arguments?.also {
            isNeedDraft = it.getBoolean(IS_NEED_DRAFT)
            // Uses BundleCompat so the typed parcelable lookup works across API levels.
            productDetail = BundleCompat.getParcelable(it, PRODUCT_DETAIL, ECProductDetail::class.java)
            postAction = it.getInt(POST_TYPE, 1)
        }
        if (presenter == null || !isNeedDraft || applyDraftToPostModel().not()) {
            val postDataModel = PostDataModel.Builder(productDetail, postAction).build()

            presenter = AucMainPostFragmentPresenter(
                viewModel,
                postAction,
                postDataModel
            )
        }

        // Refresh cached store settings.
        viewModel.refreshAllStoreSetting()

    }

    /**
     * Adds the system-bar and IME insets together. The top inset becomes the title bar's top
     * padding, and the bar height becomes the top inset plus the action bar height: for example,
     * 24 + 56 gives 80. The bottom inset, which grows while the keyboard is open, goes into the
     * scroll padding, the confirm button margin (plus 8 dp) and the loading layout margin. The
     * insets are returned as CONSUMED so child views do not apply them again.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarHeight = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()
        )
        // 頂端
        binding.llMainpostTitle.setPadding(
            binding.llMainpostTitle.paddingLeft, statusBarHeight.top, binding.llMainpostTitle.paddingRight,
            binding.llMainpostTitle.paddingBottom
        )
        binding.llMainpostTitle.layoutParams =
            (binding.llMainpostTitle.layoutParams as ConstraintLayout.LayoutParams).apply {
                height = statusBarHeight.top + ECSuperViewUtils.actionBarHeight
            }
        // 下方
        binding.svMainpostContent.setPadding(
            binding.svMainpostContent.paddingLeft, binding.svMainpostContent.paddingTop,
            binding.svMainpostContent.paddingRight, statusBarHeight.bottom
        )
        binding.cbMainPostConfirm.run {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                this.setMargins(
                    this.leftMargin,
                    this.topMargin,
                    this.rightMargin,
                    statusBarHeight.bottom + getDpInt(8)
                )
            }
        }
        binding.flMainpostLoading.run {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                this.setMargins(
                    this.leftMargin,
                    this.topMargin,
                    this.rightMargin,
                    statusBarHeight.bottom
                )
            }
        }
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is created without attaching to the container, because the dialog fragment
        // hosts the returned root.
        _binding = AucFragmentMainpostBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Wires every input and picker, then sets up the photo grid, and only after that attaches and
     * initializes the presenter. Because of this order, an updatePhotosLimit call made during
     * initial() already finds the adapter. The quantity limits are applied after initialization,
     * using postAction.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // page title
        setupPageTitle()

        // title
        titleInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onTitleTextChanged(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        /* ---  quantity text field  --- */
        quantityInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onQuantityTextChanged(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // The action event is ignored; any editor action on the quantity field clears focus and is
        // consumed.
        quantityInput.setOnEditorActionListener { _, _, event -> onQuantityKeyAction(event) }
        quantityInput.setOnFocusChangeListener { _, hasFocus ->
            onQuantityFocusChange(hasFocus)
        }

        /* ---  price text field  --- */
        priceInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onPriceTextChanged(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        priceInput.setOnFocusChangeListener { _, hasFocus ->
            onPriceFocusChange(hasFocus)
        }

        /* ---  buttons  --- */
        getThrottle(confirmButton).setOnClickListener {
            presenter?.onConfirmButtonClicked()
        }

        getThrottle(cancelIv).setOnClickListener {
            onBackPressed()
        }

        /* ---  category picker  --- */
        getThrottle(binding.groupCategory.productCategoryContainer).setOnClickListener {
            // Runs in a coroutine tied to the view lifecycle, so the category request starts only
            // while the view is at least started.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted { presenter?.onCategoryPickerClicked() }
        }

        /* ---  delivery picker  --- */
        getThrottle(binding.groupDelivery.productDeliveryContainer).setOnClickListener {
            presenter?.onDeliveryPickerClicked()
        }

        /* ---  payment  --- */
        getThrottle(binding.groupPayment.productPaymentContainer).setOnClickListener {
            presenter?.onPaymentPickerClicked()
        }

        /* ---  policy checkbox  --- */

        policyCheckBox.setOnCheckedChangeListener { _, isChecked ->
            presenter?.onPolicyCheckBoxClick(isChecked)
        }

        /* ---  introductions(desc, condition, hashtag and video url)  --- */
        getThrottle(binding.groupDescription.root).setOnClickListener { presenter?.onIntroClicked() }

        getThrottle(binding.groupCondition.root).setOnClickListener { presenter?.onConditionClicked() }

        getThrottle(binding.groupHashtag.root).setOnClickListener { presenter?.onHashtagClicked() }

        getThrottle(binding.groupVideo.root).setOnClickListener { presenter?.onVideoClicked() }

        /* ---  Delivery date(shipping date)  --- */
        val shippingDate = binding.groupShippingDate.productShippingDateContainer
        // The delivery-date row exists only when the escrow feature is enabled.
        shippingDate.isVisible = FeatureControlUtils.isEnableEscrow()
        // go to delivery date page
        getThrottle(shippingDate).setOnClickListener {
            presenter?.onDeliveryDateClicked()
        }

        /* ---  location  --- */
        getThrottle(binding.groupLocation.productLocationContainer).setOnClickListener {
            presenter?.onLocationClicked()
        }

        /* ---  Photo picker  --- */
        editPhotosAdapter = AucMainPostEditPhotoAdapter().also {
            it.setOnItemClickListener(editPhotoClickListener)
        }

        // The grid uses four columns. The ItemTouchHelper callback receives this fragment as its
        // ItemTouchHelperAdapter, so drag moves reach onItemMove.
        binding.vgMainpostHeadMediaItem.editPhotosRv.run {
            adapter = editPhotosAdapter
            layoutManager = editPhotosLayoutManager(context)
            addItemDecoration(editPhotosItemDecoration(this))

            val itemTouchHelper = ItemTouchHelper(
                AucMainPostEditPhotoAdapter.PhotoDragAndDropUtil(this@AucMainPostFragment)
            )
            itemTouchHelper.attachToRecyclerView(this)
        }

        // Turns the policy text into links that open in a browser.
        policyDesc.formatLinkedPolicyDescWithBrowser()

        // Initialize the presenter.
        presenter?.let {
            it.attachView(this)
            it.initial()
        }

        setupQuantityField()

        // Downloaded photos go to the presenter first and then redraw the grid from the same list.
        viewModel.chosenPhotos.observe(viewLifecycleOwner) {
            presenter?.onChosenPhotoDownloaded(it)
            updateHeaderPhotos(it)
        }

        // The two flows are collected in separate coroutines, so a slow publish result does not
        // hold up upload results, or the reverse.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.imageUploadResultSharedFlow.collect(imageUploadResultFollowCollector)
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.listingPublishResultSharedFlow.collect(listingPublishResultFlowCollector)
        }
    }

    /**
     * The dialog's own back press is sent to the fragment's confirmation dialog instead of closing
     * the screen directly.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                this@AucMainPostFragment.onBackPressed()
            }
        }

    /**
     * Registers one general observer and two sticky observers. Each returned job is added to
     * eventJob, so onStop can cancel all three.
     */
    override fun onStart() {
        super.onStart()
        eventJob += AucEventManager.observe(::onEvent, lifecycleScope)
        eventJob += AucEventManager.observeSticky(
            AucStickyEventType.FinishPhotoEditing,
            ::onStickyEvent,
            lifecycleScope
        )
        eventJob += AucEventManager.observeSticky(
            AucStickyEventType.AppendEditedChosenPhotos,
            ::onStickyEvent,
            lifecycleScope
        )
    }

    /**
     * Schedules the daily wipe of compressed images and resets the post controller's current tab
     * when the fragment is destroyed.
     */
    override fun onDestroy() {
        wipeCompressedImages()
        activity?.let { it.findPostController()?.resetCurrentTabFromPosting() }
        super.onDestroy()
    }

    override fun onStop() {
        eventJob.clear()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Presenting starts on resume and stops on pause, so presenter work is limited to the time
        // the screen is in the foreground.
        presenter?.startPresenting()
    }

    override fun onPause() {
        presenter?.stopPresenting()
        super.onPause()
    }

    /**
     * Pending handler callbacks are removed, including itemPosting's delayed checks, which would
     * otherwise reach views through binding after it is nulled. The presenter is detached before
     * binding is cleared, for the same reason.
     */
    override fun onDestroyView() {
        postActionButton1.setOnClickListener(null)
        confirmButton.setOnClickListener(null)
        editPhotosAdapter?.also {
            it.setOnItemClickListener(null)
            editPhotosAdapter = null
        }
        animSlideUp?.also {
            it.cancel()
            animSlideUp = null
        }

        loadingImg.clearAnimation()
        getHandler().removeCallbacksAndMessages(null)
        presenter?.detachView()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Stores the presenter's draft model as the string returned by
     * PreferenceUtils.pushPostDataModel, under the key POST_DATAMODEL_DRAFT.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter?.getDraftDataModel()?.also {
            outState.putString("POST_DATAMODEL_DRAFT", PreferenceUtils.pushPostDataModel(it))
        }
    }

    /**
     * Asks for confirmation before closing. On OK, the output file of every chosen photo is
     * deleted, the time taken is logged under TAG, and the dialog is dismissed. Cancel leaves
     * everything as it was.
     */
    private fun onBackPressed() {
        val context = requireContext()
        ECDialogBuilder(context)
            .setMessage(R.string.auc_mainpost_confirmation_text)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ ->
                val measurer = TimeMeasurer(TAG)
                presenter?.getChosenPhotos()?.forEach {
                    MediaUtils.deleteFile(it.outputPath)
                }
                measurer.diffTime("MediaUtils.deleteFile")
                dismiss()
            }
            .setNegativeButton(R.string.auc_btn_cancel, null)
            .show()
    }

    /**
     * Handle quantity input filed focus change
     */
    private fun onQuantityFocusChange(hasFocus: Boolean) {
        // Gaining focus puts the cursor after the text. Losing focus rewrites the text without
        // leading zeros, for example "007" becomes "7".
        if (hasFocus) {
            quantityInput.setSelection(quantityInput.text.length)
        } else {
            quantityInput.setText(removeLeadingZeros(quantityInput.text.toString()))
        }
    }

    private fun onQuantityTextChanged(s: CharSequence?) {
        presenter?.onQuantityChange(s)
    }

    private fun onPriceTextChanged(s: CharSequence?) {
        presenter?.onPriceChange(s)
    }

    /**
     * Always returns true, so the editor action counts as handled after focus and the keyboard are
     * cleared.
     */
    private fun onQuantityKeyAction(event: KeyEvent?) = true.also {
        clearInputFocus()
    }

    /**
     * The 1 to 3,000,000 range applies only while the price field has focus and holds the raw
     * number.
     */
    private val priceFilter = arrayOf<InputFilter>(
        InputFilterMinMax(
            1,
            3000000
        )
    )

    /**
     * Used whenever the field shows formatted text, so the min/max filter never runs on the
     * formatted value when setText is called.
     */
    private val emptyFilter = emptyArray<InputFilter>()

    /**
     * Handle price input filed focus change.
     * To change min and max filter and format content.
     */
    private fun onPriceFocusChange(hasFocus: Boolean) {
        // On focus, the raw price comes from the presenter rather than from the displayed
        // formatted text. On losing focus, the filter is removed first and then the text is
        // replaced with its formatted form.
        if (hasFocus) {
            // Get raw price data from the presenter.
            priceInput.filters = priceFilter
            priceInput.setText(presenter?.getCurrentPrice())
            priceInput.setSelection(priceInput.text.length)
        } else {
            priceInput.filters = emptyFilter
            priceInput.setText(priceInput.text.toString().price())
        }
    }

    /**
     * A null sequence is passed to the presenter as an empty string.
     */
    private fun onTitleTextChanged(s: CharSequence?) {
        presenter?.onTitleChange(s ?: "")
    }

    override fun setSpecDesc(specDesc: String) {
        this.specDesc.apply {
            text = specDesc
            setTextColor(getStyledAttrs(this.context).getColor(R.attr.aucTextPrimary))
        }

        specIndicator.isActivated = true
    }

    override fun enableCategoryClick(enable: Boolean) {
        categoryContainerView.isEnabled = enable
    }

    /**
     * Makes the spec row visible and clickable, hides the suspended placeholder, shows the
     * indicator and resets the text to the placeholder.
     */
    override fun enableSpecView() {
        specView.run {
            this.isVisible = true
            getThrottle(this).setOnClickListener {
                presenter?.onSpecClicked()
            }
        }
        specSuspendView.isGone = true
        specIndicator.isVisible = true
        specDesc.apply {
            text = getString(R.string.auc_mainpost_product_spec)
            setTextColor(getStyledAttrs(this.context).getColor(R.attr.aucTextSecondary))
        }
    }

    /**
     * Each tag gets a "#" prefix and the tags are joined with spaces, so ["a", "b"] becomes "#a
     * #b". The row is hidden for null or an empty list, because both end up null or empty.
     */
    override fun setHashtags(hashtags: List<String>?) {
        val desc = hashtags?.joinToString(
            separator = " ",
            transform = { "#$it" }
        )
        desc.also {
            binding.groupHashtag.root.isVisible = (it?.isEmpty() == false)
            hashtagsDesc.text = it
        }
    }

    /**
     * Only conditions 1 and 2 map to text; any other value leaves the text empty, which hides the
     * condition row.
     */
    override fun setCondition(condition: Int) {
        var desc: CharSequence = ""

        when (condition) {
            1 -> desc = string(R.string.auc_mainpost_product_status_new)
            2 -> desc = string(R.string.auc_mainpost_product_status_secondhand)
        }

        binding.groupCondition.root.isVisible = desc.isNotEmpty()
        conditionContent.text = desc
    }

    /**
     * The row is shown only for a non-null, non-empty URL.
     */
    override fun setVideoUrl(url: String?) {
        url.also {
            binding.groupVideo.root.isVisible = (it?.isNotEmpty() == true)
            videoUrlDesc.text = it
        }
    }

    /**
     * Does nothing when there is no presenter, no adapter to supply the photo limit, or when
     * clonePostDataModel returns null. The picker works on a clone with the current photos and
     * URLs copied in, not on the presenter's own model.
     */
    private fun showPhotoPicker() {
        val presenter = presenter ?: return
        val photoLimit = editPhotosAdapter?.getPhotoLimit() ?: return

        presenter.clonePostDataModel()?.also { postDataModel ->

            // Merge the current photo data into the cloned PostDataModel.
            postDataModel.also {
                it.chosenPhotos = presenter.getChosenPhotos().toMutableList()
                it.photoUrls = presenter.getPhotosUrls().toMutableList()
            }

            PostImagePickerFragment.newInstance(postDataModel, photoLimit)
                .show(childFragmentManager, "PostImagePickerFragment")
        }
    }

    /**
     * These accessors read through binding on every call, so they are valid only while the view
     * exists.
     */
    private val quantityInput: EditText
        get() = binding.groupQty.etQtyInput

    private val quantityTitle: AsteriskLabelTextView
        get() = binding.groupQty.tvQuantityTitle

    private val priceInput: EditText
        get() = binding.groupPrice.etPriceInput

    private val priceTitle: AsteriskLabelTextView
        get() = binding.groupPrice.tvPriceTitle

    private val paymentTitle: AsteriskLabelTextView
        get() = binding.groupPayment.tvPaymentTitle

    private val deliveryTitle: AsteriskLabelTextView
        get() = binding.groupDelivery.tvDeliveryTitle

    private val shippingDateTitle: AsteriskLabelTextView
        get() = binding.groupShippingDate.tvShippingDateTitle

    private val locationTitle: AsteriskLabelTextView
        get() = binding.groupLocation.tvLocationTitle

    private val categoryTitle: AsteriskLabelTextView
        get() = binding.groupCategory.tvCategoryTitle

    private val descTitle: AsteriskLabelTextView
        get() = binding.groupDescription.tvDescTitle

    private val title: AsteriskLabelTextView
        get() = binding.groupTitle.tvPostTitle

    private val cancelIv: ImageView
        get() = binding.ivMainpostCancel

    val scrollView: ScrollView
        get() = binding.svMainpostContent

    private val confirmButton: CapsuleButton
        get() = binding.cbMainPostConfirm

    val mask: LinearLayout
        get() = binding.llMainpostMask

    private val locationDesc: TextView
        get() = binding.groupLocation.productLocationDesc

    private val loadingImg: ImageView
        get() = binding.ivMainpostLoading

    val loadingLayout: FrameLayout
        get() = binding.flMainpostLoading

    val errorMessageContainer: LinearLayout
        get() = binding.layoutPostError.root

    private val postActionButton1: CapsuleButton
        get() = binding.layoutPostError.btnAction1

    private val postStatusText: TextView
        get() = binding.layoutPostError.tvPostStatus

    private val titleInput: EditText
        get() = binding.groupTitle.etPostTitle

    private val titleTextCounter: TextView
        get() = binding.groupTitle.tvPostTitleCounter

    private val categoryDesc: TextView
        get() = binding.groupCategory.productCategoryDesc

    private val deliveryDesc: TextView
        get() = binding.groupDelivery.productDeliveryDesc

    private val hashtagsDesc: TextView
        get() = binding.groupHashtag.productHashtagDesc

    private val specDesc: TextView
        get() = binding.groupSpec.tvProductSpecDesc

    private val specIndicator: ImageView
        get() = binding.groupSpec.ivProductSpecIndicator

    private val specView: LinearLayout
        get() = binding.groupSpec.llProductSpecContainer

    private val specSuspendView: FrameLayout
        get() = binding.groupSpec.viewProductSpecSuspend

    private val specQuantity: TextView
        get() = binding.groupQty.tvSpecQuantity

    private val shippingDateDesc: TextView
        get() = binding.groupShippingDate.productShippingDateDesc

    private val postMsg: TextView
        get() = binding.layoutPostError.tvPostMessage

    private val categoryContainerView: LinearLayout
        get() = binding.groupCategory.productCategoryContainer

    private val conditionContent: TextView
        get() = binding.groupCondition.productConditionDesc

    private val paymentIconCash: ImageView
        get() = binding.groupPayment.iconCash

    private val paymentIconCreditCard: ImageView
        get() = binding.groupPayment.iconCreditCard

    private val paymentIconFami: ImageView
        get() = binding.groupPayment.iconFami

    private val paymentIconHiLife: ImageView
        get() = binding.groupPayment.iconHilife

    private val paymentIconPost: ImageView
        get() = binding.groupPayment.iconPost

    private val paymentIconSeven: ImageView
        get() = binding.groupPayment.iconSeven

    private val pageTitle: TextView
        get() = binding.mainpostTitle

    private val policyDesc: TextView
        get() = binding.groupPolicy.description

    private val policyCheckBox: CheckBox
        get() = binding.groupPolicy.checkbox

    private val descContent: TextView
        get() = binding.groupDescription.tvProductDesc

    private val videoUrlDesc: TextView
        get() = binding.groupVideo.productVideoDesc

    private val postActionButton2: CapsuleButton
        get() = binding.layoutPostError.btnAction2

    /**
     * Sets the activated state rather than enabled, so the button stays clickable whether or not
     * the form is ready.
     */
    override fun activateConfirmButton(ready: Boolean) {
        confirmButton.isActivated = ready
    }

    override fun setPostIconVisibility(visibility: Int) {
        paymentIconPost.visibility = visibility
    }

    override fun setHiLifeIconVisibility(visibility: Int) {
        paymentIconHiLife.visibility = visibility
    }

    override fun setSevenIconVisibility(visibility: Int) {
        paymentIconSeven.visibility = visibility
    }

    override fun setCreditCardIconVisibility(visibility: Int) {
        paymentIconCreditCard.visibility = visibility
    }

    override fun setFamiIconVisibility(visibility: Int) {
        paymentIconFami.visibility = visibility
    }

    override fun setCashIconVisibility(visibility: Int) {
        paymentIconCash.visibility = visibility
    }

    override fun setTitleCounterColor(color: Int) {
        titleTextCounter.setTextColor(color)
    }

    override fun setTitle(sequence: CharSequence?) {
        titleInput.setText(sequence)
    }

    override fun setShippingDateDesc(sequence: CharSequence) {
        shippingDateDesc.text = sequence
    }

    override fun setPolicyCheckBoxState(checked: Boolean) {
        policyCheckBox.isChecked = checked
    }

    override fun setDeliveryDesc(sequence: CharSequence) {
        deliveryDesc.text = sequence
    }

    override fun setTitleCounterDesc(desc: String) {
        titleTextCounter.text = desc
    }

    override fun setLocationDesc(sequence: CharSequence) {
        locationDesc.text = sequence
    }

    override fun setDescription(sequence: CharSequence) {
        descContent.text = sequence
    }

    override fun setCategoryDesc(sequence: CharSequence?) {
        categoryDesc.text = sequence
    }

    /**
     * The filter is removed before the formatted price is set, so the numeric range filter does
     * not run on it.
     */
    override fun setPriceNumber(price: String?) {
        priceInput.filters = emptyFilter
        priceInput.setText(price.price())
    }

    /**
     * Shows the editable quantity and hides the spec quantity text. setSpecQuantity does the
     * opposite, so only one of the two is visible at a time.
     */
    override fun setQuantityNumber(quantity: Int) {
        quantityInput.run {
            setText(quantity.toString())
            // move cursor
            setSelection(text.length)
            visibility = View.VISIBLE
        }
        specQuantity.visibility = View.GONE
    }

    override fun setSpecQuantity(specQuantity: Int) {
        quantityInput.visibility = View.GONE
        this.specQuantity.text = getString(R.string.auc_mainpost_post_spec_quantity, specQuantity)
        this.specQuantity.visibility = View.VISIBLE
    }

    /**
     * Redraws the whole grid, since the limit can change which slots the adapter shows.
     */
    override fun updatePhotosLimit(photoLimit: Int) {
        editPhotosAdapter?.also {
            it.setPhotoLimit(photoLimit)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Covers the form with the mask and loading panel, scrolls to the bottom, and starts the
     * slide-up set with its first child repeating forever. Only a cancel ends it, which fires
     * slideUpAnimationListener. Submission then starts through itemPosting.
     */
    override fun startPosting(postDataModel: PostDataModel) {
        loadingLayout.isVisible = true
        mask.isVisible = true
        scrollView.fullScroll(View.FOCUS_DOWN)

        errorMessageContainer.isVisible = true
        postStatusText.setText(R.string.auc_mainpost_posting)
        // The loaded resource must be an AnimationSet, otherwise this cast throws.
        animSlideUp = AnimationUtils.loadAnimation(activity, R.anim.auc_slide_up) as AnimationSet
        val animation = animSlideUp ?: return

        animation.run {
            animations[0].repeatCount = Animation.INFINITE
            setAnimationListener(slideUpAnimationListener)
        }

        loadingImg.startAnimation(animation)

        itemPosting()
    }

    /**
     * When the photos are ready and postState is PENDING or FAILED, it switches to POSTING and
     * submits: postAction 2 or 4 calls modifyItem, and any other value publishes a new listing.
     * When the photos are not ready, it checks again after 1000 ms. For example, photos that
     * become ready at 2.5 s are checked at 0, 1, 2 and 3 s, and the post is sent at 3 s.
     */
    private fun itemPosting() {
        if (presenter?.isPhotoDataReadyForPost() == true) {
            when (postState) {
                PENDING, FAILED -> {
                    postState = POSTING
                    when (postAction) {
                        2, 4 -> {
                            presenter?.modifyItem()
                        }

                        else -> {
                            publishListing()
                        }
                    }
                }
            }
        } else {
            // Photos are not ready yet: check again after a while.
            getHandler().postDelayed({
                // No network ends polling with a repost option. postState is not changed on this
                // path, so the animation-end listener takes its failure branch.
                if (ECSuperNetworkUtils.isNetworkAvailable().not()) {
                    postMsg.text = getString(R.string.auc_mainpost_post_network_error)
                    postActionButton1.setText(R.string.auc_mainpost_repost)
                    getThrottle(postActionButton1).setOnClickListener { reSend() }
                    postStatusText.text = getString(R.string.auc_mainpost_post_fail)
                    animSlideUp?.cancel()
                } else {
                    // States 3 and 0 are the ones the upload collector sets on upload failure and
                    // on cancellation. If the presenter reports either one, polling ends with a
                    // repost option and a back-to-edit option.
                    if (presenter?.isPhotoDataContainsStates(3, 0) == true) {
                        postMsg.text = getString(R.string.auc_mainpost_post_upload_image_error)
                        postStatusText.text = getString(R.string.auc_mainpost_post_fail)
                        postActionButton1.setText(R.string.auc_mainpost_repost)
                        getThrottle(postActionButton1).setOnClickListener {
                            reSend()
                        }
                        postActionButton2.isVisible = true
                        postActionButton2.setText(R.string.auc_mainpost_post_turn_to_edit)
                        getThrottle(postActionButton2).setOnClickListener {
                            goBackEdit()
                        }
                        animSlideUp?.cancel()
                    } else {
                        // While uploads are still running, the user can cancel them and return to
                        // the form. Otherwise itemPosting is called again, which continues the
                        // one-second polling.
                        postActionButton1.setText(R.string.auc_mainpost_cancel_posting)
                        postActionButton1.isVisible = true
                        getThrottle(postActionButton1).setOnClickListener {
                            cancelAllUploadJobs()
                            goBackEdit()
                        }
                        itemPosting()
                    }
                }
            }, IMAGE_UPLOAD_RETRY_INTERVAL)
        }
    }

    /**
     * With the feature flag on, the view model publishes a prepared model and the result arrives
     * through listingPublishResultFlowCollector. With it off, the presenter's submitItem handles
     * the submission.
     */
    private fun publishListing() {
        val presenter = presenter ?: return
        if (FeatureControlUtils.isCapybaraPublishApiAdopted()) {
            val postDataModel = presenter.preparePostDataModelForPost()
            viewModel.publishListing(postDataModel)
        } else {
            presenter.submitItem()
        }
    }

    /**
     * The dialog is tagged with its own toString and shown only once the view is at least started,
     * after the keyboard is closed.
     */
    private fun showFragment(fragment: AucPostBaseModalDialogFragment) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            clearInputFocus()
            fragment.show(childFragmentManager, fragment.toString())
        }
    }

    /**
     * Each handleSubmit* method marks the post FAILED (or SUCCEED) and cancels the animation. The
     * animation-end listener then shows postActionButton1, 300 ms later, for the failure cases.
     */
    override fun handleSubmitItemCommonError() {
        postState = FAILED

        animSlideUp?.cancel()
        postMsg.text = getString(R.string.auc_common_error)
        postMsg.isVisible = true
        postActionButton1.setText(R.string.auc_mainpost_post_turn_to_edit)
        getThrottle(postActionButton1).setOnClickListener {
            goBackEdit()
        }
        postStatusText.text = getString(R.string.auc_mainpost_post_fail)
    }

    /**
     * Shows the given message and offers a repost; postMsg visibility is not changed here.
     */
    override fun handleSubmitItemWssidError(errorMsg: String) {
        postState = FAILED

        animSlideUp?.cancel()
        postMsg.text = errorMsg
        postActionButton1.setText(R.string.auc_mainpost_repost)
        getThrottle(postActionButton1).setOnClickListener {
            reSend()
        }
        postStatusText.text = getString(R.string.auc_mainpost_post_fail)
    }

    /**
     * Only records the result and ends the animation. Clearing the draft and dismissing happen in
     * the animation-end listener.
     */
    override fun handleSubmitItemSuccess(postListingResult: AucPostListingResult) {
        postState = SUCCEED

        animSlideUp?.cancel()

        this.postListingResult = postListingResult
    }

    /**
     * A null error code is compared as an empty string. One specific code opens the show2LC flow
     * and offers a repost. Two other codes clear the stored permission status. Every code except
     * the first gets a user-facing message and a back-to-edit button.
     */
    override fun handleSubmitItemError(errorMsg: ECError) {
        postState = FAILED
        animSlideUp?.cancel()
        postStatusText.text = getString(R.string.auc_mainpost_post_fail)
        if (ErrorHandleUtils.isErrorTarget(errorMsg.code ?: "", "10310026")) {
            ErrorHandleUtils.show2LC(activity)
            postActionButton1.apply {
                setText(R.string.auc_mainpost_repost)
                getThrottle(this).setOnClickListener { reSend() }
            }
        } else {
            if (ErrorHandleUtils.isErrorTarget(
                    errorMsg.code ?: "",
                    arrayOf(
                        "10310007",
                        "10310003"
                    )
                )
            ) {
                PreferenceUtils.clearPermissionStatus()
            }
            postMsg.text = ErrorHandleUtils.getErrorMsgToUser(errorMsg, TAG)
            postMsg.isVisible = true
            postActionButton1.apply {
                setText(R.string.auc_mainpost_post_turn_to_edit)
                getThrottle(this).setOnClickListener { goBackEdit() }
            }
        }
    }

    override fun handleSubmitItemNetworkError() {
        postState = FAILED
        animSlideUp?.cancel()
        postMsg.text = getString(R.string.auc_mainpost_post_network_error)
        postMsg.isVisible = true
        postActionButton1.apply {
            setText(R.string.auc_mainpost_repost)
            getThrottle(this).setOnClickListener { reSend() }
        }
        postStatusText.text = getString(R.string.auc_mainpost_post_fail)
    }

    /**
     * Runs when a handler cancels animSlideUp. It first stops the infinite first child, then acts
     * only if the fragment is at least started. If it is not started, neither dismissal nor the
     * failure UI happens.
     */
    private val slideUpAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation) {
            // The animation ends once the posting result is known.
            animSlideUp?.animations?.firstOrNull()?.cancel()

            if (isAtLeastStarted()) {
                // On success, it clears the draft history and temporary upload images, then
                // dismisses after 700 ms. Any other state, including POSTING left by the polling
                // failure paths, logs the fail screen and shows the action button after 300 ms.
                if (postState == SUCCEED) {
                    PreferenceUtils.clearPostDataModelHistory()
                    MediaUtils.clearUploadTempFiles(
                        ECSuperEnvironment.context,
                        MediaItem.Type.IMAGE
                    )
                    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                        delay(FRAGMENT_PUSHING_DELAY)
                        dismiss()
                    }

                } else {
                    FlurryTracker.logScreen(
                        FlurryTracker.SCREEN_NAME_POST_POST_FAIL,
                        "postfail_view_classic"
                    )
                    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                        delay(ERROR_SHOW_UP_TIME)
                        postActionButton1.isVisible = true
                    }
                }
            }
        }

        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationRepeat(animation: Animation) {}
    }

    /**
     * Routes grid taps by view id. Taps that FastClickUtils reports as fast are dropped.
     */
    private val editPhotoClickListener = object : AucMainPostEditPhotoAdapter.OnMainPostEditPhotoClickListener {
        override fun onItemSwap(index0: Int, index1: Int) {
            presenter?.swapPhotos(index0, index1)
        }

        override fun onItemClick(v: View) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            when (v.id) {
                R.id.iv_photo -> {
                    // Without media-picker permission, a photo tap is silently ignored.
                    if (!PermissionUtils.hasMediaPickerPermission(this@AucMainPostFragment.activity)) {
                        return
                    }
                    (v.tag as? ECEditPhoto)?.also {
                        // A tagged photo opens the editor as a child fragment added without a
                        // container, tagged by its hash code, and isPhotoEdit marks the resulting
                        // FinishPhotoEditing event as belonging to this screen. A slot with no
                        // photo tag opens the picker instead.
                        isPhotoEdit = true
                        val childFragmentManager = childFragmentManager
                        val transaction = childFragmentManager.beginTransaction()
                        val fragment = AucPhotoEditorFragment.newInstance(
                            it,
                            1,
                            1
                        )
                        transaction.add(fragment, fragment.hashCode().toString())
                        transaction.commit()
                    } ?: showPhotoPicker()
                }

                R.id.iv_delete -> presenter?.onDeletePhotoButtonClicked(v)
                R.id.resend_touch_area -> presenter?.onRetryImageUploadingClicked(v)
            }
        }
    }

    /**
     * A four-column grid whose layout pass swallows IndexOutOfBoundsException.
     */
    private fun editPhotosLayoutManager(context: Context) = object : GridLayoutManager(
        context,
        IMAGE_RECYCLER_VIEW_SPAN_COUNT
    ) {
        override fun onLayoutChildren(
            recycler: RecyclerView.Recycler?,
            state: RecyclerView.State?
        ) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                // Ignored: the layout is redone on the next data change.
            }
        }
    }

    /**
     * Adds only a left gap of the configured dimension to each cell, rounded down to whole pixels
     * by toInt.
     */
    private fun editPhotosItemDecoration(photos: RecyclerView) =
        object : RecyclerView.ItemDecoration() {
            private val spacing =
                photos.context.resources.getDimension(R.dimen.auc_post_image_recyclerview_space)

            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.left = spacing.toInt()
            }
        }

    // Drag and Drop
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Returns the adapter's result, or true when the adapter has already been released.
        return editPhotosAdapter?.notifyDragAndDropItemMoved(fromPosition, toPosition) ?: true
    }

    /**
     * Always clears the list and refills it, then redraws the whole grid, so the adapter's order
     * becomes exactly the given list.
     */
    private fun updateHeaderPhotos(photos: List<ECEditPhoto>) {
        editPhotosAdapter?.also {
            it.clear()
            if (photos.isNotEmpty()) {
                it.addAll(photos)
            }
            it.notifyDataSetChanged()
        }
    }

    /**
     * Matches photos by outputPath, not by instance, so a different object for the same file is
     * updated too. Each match is given the state and redrawn individually.
     */
    private fun updatePhotoUploadingState(photo: ECEditPhoto, @ECEditPhoto.UploadingState state: Int) {
        editPhotosAdapter?.forEachIndexed { index, ecEditPhoto ->
            if (ecEditPhoto.outputPath == photo.outputPath) {
                ecEditPhoto.uploadingState = state
                editPhotosAdapter?.notifyItemChanged(index)
            }
        }
    }

    /**
     * The photo is marked state 1 before compression starts. The outcome comes back through
     * imageUploadResultFollowCollector.
     */
    override fun uploadImage(editPhoto: ECEditPhoto) {
        updatePhotoUploadingState(editPhoto, 1)
        viewModel.compressAndUploadImage(editPhoto)
    }

    override fun cancelUploadJob(editPhoto: ECEditPhoto) {
        viewModel.cancelImageUploadJob(editPhoto)
    }

    /**
     * Success stores the uploaded URL on the presenter and marks the photo 2. A cancellation puts
     * the photo back to 0, but only if the emitted photo is still in state 1. Any other failure
     * marks it 3, which the polling in itemPosting reports as an upload error.
     */
    private val imageUploadResultFollowCollector =
        object : FlowCollector<Pair<ECEditPhoto, Result<AucImageUploadResult>>> {
            override suspend fun emit(value: Pair<ECEditPhoto, Result<AucImageUploadResult>>) {
                val presenter = presenter ?: return
                val (photo, result) = value
                if (result.isSuccess) {
                    presenter.setPhotoUrlByEditPhoto(photo, result.getOrThrow())
                    updatePhotoUploadingState(photo, 2)
                }
                if (result.isFailure) {
                    val e = result.exceptionOrNull()
                    if (e is CancellationException) {
                        if (photo.uploadingState == 1) {
                            updatePhotoUploadingState(photo, 0)
                        }
                    } else {
                        updatePhotoUploadingState(photo, 3)
                    }
                }
            }
        }

    /**
     * Success records the category tracking and then goes through handleSubmitItemSuccess. An HTTP
     * failure whose error body parses as AucPostListingError becomes an ECError from its code,
     * detail and data key. A body that does not parse, or any non-HTTP failure, is shown as the
     * common error.
     */
    private val listingPublishResultFlowCollector =
        object : FlowCollector<Result<AucPostListingResult>> {
            override suspend fun emit(value: Result<AucPostListingResult>) {
                if (value.isSuccess) {
                    presenter?.trackPostedItemCategoryType()

                    val postListingResult = value.getOrThrow()
                    handleSubmitItemSuccess(postListingResult)
                }

                if (value.isFailure) {
                    val exception = value.exceptionOrNull()
                    if (exception is HttpException) {
                        val errorBody = exception.response()?.errorBody()?.string()
                        val listingError =
                            GsonUtils.fromJson<AucPostListingError>(
                                errorBody,
                                ECSuperGsonRegistry.gson
                            )

                        if (listingError == null) {
                            handleSubmitItemCommonError()
                        } else {
                            val ecError =
                                ECError(listingError.code, listingError.detail, listingError.dataKey)
                            handleSubmitItemError(ecError)
                        }

                    } else {
                        handleSubmitItemCommonError()
                    }
                }
            }
        }

    companion object {
        private const val ARG_2LC_COME_FROM = "2lc_from"
        const val VAL_2LC_COME_FROM_MAINPOST = "mainpost"

        /**
         * Values for postState.
         */
        private const val PENDING = 1
        private const val POSTING = 2
        private const val SUCCEED = 3
        private const val FAILED = 4
        /**
         * Number of grid columns in the photo header.
         */
        private const val IMAGE_RECYCLER_VIEW_SPAN_COUNT = 4

        /**
         * Delays in milliseconds: the wait before dismissing after success, the interval between
         * photo-readiness checks, and the wait before showing the failure button.
         */
        private const val FRAGMENT_PUSHING_DELAY = 700L
        private const val IMAGE_UPLOAD_RETRY_INTERVAL = 1000L
        private const val ERROR_SHOW_UP_TIME = 300L

        fun newInstance() = AucMainPostFragment()

        fun newInstance(args: Bundle?): AucMainPostFragment =
            AucMainPostFragment().apply { arguments = args }

        /**
         * Arguments asking onCreate to restore the saved draft. They also carry the 2LC source
         * marker.
         */
        fun getBundle(isNeedDraft: Boolean): Bundle {
            return bundleOf(ARG_2LC_COME_FROM to VAL_2LC_COME_FROM_MAINPOST, IS_NEED_DRAFT to isNeedDraft)
        }

        private const val IS_NEED_DRAFT = "is_need_draft"
        private const val PRODUCT_DETAIL = "product_detail"
        private const val LISTING_ITEM = "listing_item"
        private const val POST_TYPE = "post_type"

        /**
         * Arguments read by onCreate: the post type sets postAction, and the product detail seeds
         * the new PostDataModel.
         */
        fun getBundle(postType: Int, productDetail: ECProductDetail?): Bundle {
            return bundleOf(POST_TYPE to postType, PRODUCT_DETAIL to productDetail)
        }

        fun getBundle(postType: Int, listingItem: AucListingItem?): Bundle {
            return bundleOf(POST_TYPE to postType, LISTING_ITEM to listingItem)
        }

        /**
         * Also used as the unique work name for the image wipe, the TimeMeasurer label, and the
         * source passed to ErrorHandleUtils.
         */
        const val TAG = "ECMainPostFragment"
    }
}
