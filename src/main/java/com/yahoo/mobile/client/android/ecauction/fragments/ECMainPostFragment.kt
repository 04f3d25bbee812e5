/*
 * Runs a modal screen for posting or modifying an auction item. onCreate builds a PostDataModel or
 * restores a saved draft and gives it to MainPostFragmentPresenter, which then calls this
 * fragment's view methods to fill fields, indicators and payment icons. Typed input, picker taps
 * and photo-grid taps or drags are passed to the presenter; picker screens open as child dialogs,
 * and sticky EventBus events come back through onEvent. Each chosen photo is compressed and then
 * uploaded by a chained WorkManager pair tracked by image path, and posting waits until the
 * presenter reports the photos ready. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.content.DialogInterface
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
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.yahoo.mobile.client.android.ecauction.adapters.ECMainPostEditPhotoAdapter
import com.yahoo.mobile.client.android.ecauction.base.extension.fromJson
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.extension.removeLeadingZeros
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.KeyboardUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.TimeMeasurer
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMainpostBinding
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject.EcEventType
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.presenter.MainPostFragmentPresenter
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.InputFilterMinMax
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.util.formatLinkedPolicyDescWithBrowser
import com.yahoo.mobile.client.android.ecauction.worker.ImageCompressionWorker
import com.yahoo.mobile.client.android.ecauction.worker.ImageUploadWorker
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the presenter's view and as the photo adapter's ItemTouchHelperAdapter, so drag moves in
 * the photo grid reach onItemMove.
 */
class ECMainPostFragment : ECModalDialogFragment(),
    ECMainPostEditPhotoAdapter.ItemTouchHelperAdapter {

    /**
     * Used only while the price field has focus, where typed values are held to 1..3000000.
     * Android applies input filters to setText too, so every path that writes formatted price text
     * switches to emptyFilter first.
     */
    private val priceFilter = arrayOf<InputFilter>(InputFilterMinMax(1, 3000000))
    private val emptyFilter = arrayOf<InputFilter>()
    /**
     * Set when a photo tile opens PhotoEditorFragment. onEvent reads it to choose between
     * re-uploading the edited photo and re-posting the event, and clears it after the re-upload
     * branch runs.
     */
    private var isPhotoEdit = false

    /**
     * Non-null only from onCreateView until onDestroyView clears it.
     */
    private var _binding: AucFragmentMainpostBinding? = null
    /**
     * Throws through !! outside that window. Every view getter below reads through it on each
     * call, so they have the same limit and never keep a view after onDestroyView.
     */
    internal val binding get() = _binding!!
    private val cancelIv: ImageView get() = binding.ivMainpostCancel
    private val confirmButton: CapsuleButton get() = binding.cbMainPostConfirm
    private val specView: LinearLayout get() = binding.groupSpec.llProductSpecContainer
    private val specSuspendView: FrameLayout get() = binding.groupSpec.viewProductSpecSuspend
    private val specDesc: TextView get() = binding.groupSpec.tvProductSpecDesc
    private val specIndicator: ImageView get() = binding.groupSpec.ivProductSpecIndicator
    private val specQuantity: TextView get() = binding.groupQty.tvSpecQuantity
    private val categoryContainerView: LinearLayout get() = binding.groupCategory.productCategoryContainer
    private val categoryLockView: LinearLayout get() = binding.groupCategory.productCategoryLocker.root
    private val categoryTitle: TextView get() = binding.groupCategory.tvCategoryTitle
    val errorMessageContainer: LinearLayout get() = binding.layoutPostError.root
    internal val errorMsg: TextView get() = binding.layoutPostError.tvPostMessage
    internal val errorActionButton: CapsuleButton get() = binding.layoutPostError.btnAction1
    internal val postStatusText: TextView get() = binding.layoutPostError.tvPostStatus
    val mask: LinearLayout get() = binding.llMainpostMask
    private val loadingImg: ImageView get() = binding.ivMainpostLoading
    val loadingLayout: FrameLayout get() = binding.flMainpostLoading
    val scrollView: ScrollView get() = binding.svMainpostContent
    private val priceTitle: TextView get() = binding.groupPrice.tvPriceTitle
    private val policyCheckBox: CheckBox get() = binding.groupPolicy.checkbox
    private val quantityTitle: TextView get() = binding.groupQty.tvQuantityTitle
    private val policyDesc: TextView get() = binding.groupPolicy.description
    private val categoryDesc: TextView get() = binding.groupCategory.productCategoryDesc
    private val categoryIndicator: ImageView get() = binding.groupCategory.productCategoryIndicator
    private val priceInput: EditText get() = binding.groupPrice.etPriceInput
    private val quantityInput: EditText get() = binding.groupQty.etQtyInput
    private val deliveryTitle: TextView get() = binding.groupDelivery.tvDeliveryTitle
    private val paymentTitle: TextView get() = binding.groupPayment.tvPaymentTitle
    private val paymentIconCash: ImageView get() = binding.groupPayment.iconCash
    private val paymentIconCreditCard: ImageView get() = binding.groupPayment.iconCreditCard
    private val paymentIconFami: ImageView get() = binding.groupPayment.iconFami
    private val paymentIconHiLife: ImageView get() = binding.groupPayment.iconHilife
    private val paymentIconPost: ImageView get() = binding.groupPayment.iconPost
    private val paymentIconSeven: ImageView get() = binding.groupPayment.iconSeven
    private val paymentIndicator: ImageView get() = binding.groupPayment.productPaymentIndicator
    private val deliveryDesc: TextView get() = binding.groupDelivery.productDeliveryDesc
    private val deliveryIndicator: ImageView get() = binding.groupDelivery.productDeliveryIndicator
    private val introTitle: TextView get() = binding.groupDescription.tvDescTitle
    private val introDesc: TextView get() = binding.groupDescription.tvProductDesc
    private val introIndicator: ImageView get() = binding.groupDescription.productDescIndicator
    private val shippingDateTitle: TextView get() = binding.groupShippingDate.tvShippingDateTitle
    private val shippingDateDesc: TextView get() = binding.groupShippingDate.productShippingDateDesc
    private val shippingDateIndicator: ImageView get() = binding.groupShippingDate.productShippingDateIndicator
    private val locationTitle: TextView get() = binding.groupLocation.tvLocationTitle
    private val locationDesc: TextView get() = binding.groupLocation.productLocationDesc
    private val locationIndicator: ImageView get() = binding.groupLocation.productLocationIndicator

    // for image upload
    private var editPhotosAdapter: ECMainPostEditPhotoAdapter? = null
    /**
     * Maps the image uri given to the compression worker to its [compression, upload] request
     * pair, in insertion order. uploadImage adds entries and the cancel methods remove them;
     * uploading the same path again replaces the stored pair.
     */
    private val photoUploadingRequests = LinkedHashMap<String, List<OneTimeWorkRequest>>()

    /**
     * Receives taps on photo tiles and swaps reported by the photo adapter.
     */
    private val editPhotoClickListener = object : ECMainPostEditPhotoAdapter.OnMainPostEditPhotoClickListener {

        override fun onItemClick(view: View) {
            // A tap is dropped while FastClickUtils reports a fast click, so quick repeats cannot
            // open the picker or editor twice.
            if (FastClickUtils.isFastClick()) return

            when (view.id) {
                R.id.iv_photo -> {
                    // Without storage permission the tap does nothing here. showPhotoPicker can
                    // also be reached later through the REQUEST_STORAGE_PERMISSION_OK event.
                    if (!PermissionUtils.hasExternalStoragePermission(activity)) {
                        return
                    }
                    // A tile with no ECEditPhoto tag opens the picker; a tile tagged with a photo
                    // opens the editor for that photo.
                    val photo = view.tag as? ECEditPhoto
                    if (photo == null) {
                        showPhotoPicker()
                    } else {
                        // Set before the editor is added so that a later FINISH_PHOTO_EDITING
                        // event takes the re-upload branch in onEvent.
                        isPhotoEdit = true
                        childFragmentManager.beginTransaction().apply {
                            val fragment = PhotoEditorFragment.newInstance(photo, 1, 1)
                            // Added with no container, tagged with its own hash code.
                            add(fragment, fragment.hashCode().toString())
                            commit()
                        }
                    }
                }
                R.id.resend_touch_area -> {
                    // The presenter receives the tapped view and works out which photo to retry
                    // from it.
                    presenter?.onRetryImageUploadingClicked(view)
                }
                R.id.iv_delete -> {
                    presenter?.onDeletePhotoButtonClicked(view)
                }
            }
        }

        // Swaps reported by the adapter reorder the photo list that the presenter owns.
        override fun onItemSwap(fromPosition: Int, toPosition: Int) {
            presenter?.swapPhotos(fromPosition, toPosition)
        }
    }

    /**
     * Cancels every tracked compression and upload request and empties the map. With no context it
     * does nothing and the entries are kept.
     */
    internal fun cancelAllUploadingTasks() {
        context?.let {
            // Entries are removed through the iterator while walking; removing them through the
            // map during the loop would raise ConcurrentModificationException.
            val iterator = photoUploadingRequests.entries.iterator()
            while (iterator.hasNext()) {
                iterator.next().value.forEach { uploadingTask ->
                    WorkManager.getInstance(it)
                        .cancelWorkById(uploadingTask.id)
                }
                iterator.remove()
            }
            photoUploadingRequests.clear()
        }
    }

    /**
     * Cancels both requests stored for one path and drops its entry. An unknown path does nothing.
     */
    fun cancelUploadTaskByPath(path: String) {
        context?.let {
            photoUploadingRequests[path]?.apply {
                // apply is inline, so this return leaves cancelUploadTaskByPath itself, and an
                // entry holding an empty list is kept.
                if (isEmpty()) return

                forEach { uploadingTask ->
                    WorkManager.getInstance(it).cancelWorkById(uploadingTask.id)
                }
                photoUploadingRequests.remove(path)
            }
        }
    }

    /**
     * Marker for postState, whose values are the PENDING..FAILED constants in the companion.
     */
    @Retention(AnnotationRetention.BINARY)
    private annotation class PostState

    /**
     * Moves PENDING to POSTING in itemPosting, then to SUCCEED or FAILED in the handleSubmit*
     * methods. itemPosting starts a request only from PENDING or FAILED, so a repeat call while
     * POSTING or after SUCCEED does nothing.
     */
    @PostState
    internal var postState = PENDING

    /**
     * Taken from the POST_TYPE argument (default 1) or from a restored draft's editType.
     * itemPosting calls modifyItem for 2 and 4 and submitItem for any other value.
     */
    private var postAction: Int = 1

    /**
     * Set by handleSubmitItemSuccess.
     */
    internal var listingId: String? = null

    /**
     * TextWatcher also fires on programmatic setText, so the focus handlers and setPriceNumber
     * send their rewritten text to the presenter as well.
     */
    private val priceInputChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onPriceTextChanged(s)
        }
    }

    /**
     * Forwards each quantity edit, including text written by setQuantityNumber and the blur
     * handler, to the presenter.
     */
    private val quantityInputChangeListener = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onQuantityTextChanged(s)
        }

        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {}
    }

    /**
     * Handles any IME action on the quantity field the same way, whatever its actionId.
     */
    private val quantityInputEditActionListener = object : TextView.OnEditorActionListener {

        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return onQuantityKeyAction(event)
        }
    }

    /**
     * One listener instance is reused for every posting attempt; startPosting attaches it to each
     * new animation set.
     */
    private val slideUpAnimationListener = SlideUpAnimationListener(this)

    /**
     * Created in onCreate, attached in onViewCreated and detached in onDestroyView. It is
     * nullable, so every call goes through ?. and is skipped when no presenter exists.
     */
    internal var presenter: MainPostFragmentPresenter? = null

    /**
     * Built in startPosting, cancelled by each handleSubmit* method, and cancelled and cleared in
     * onDestroyView.
     */
    internal var animSlideUp: AnimationSet? = null

    /**
     * Chooses where the post model comes from: a saved draft, or the arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, draft use stays off, productDetail stays null and postAction keeps 1.
        var isNeedToApplyDraft = false
        var productDetail: ECProductDetail? = null
        arguments?.let { bundle ->
            isNeedToApplyDraft = bundle.getBoolean(IS_NEED_DRAFT)
            productDetail = bundle.getParcelable<ECProductDetail>(PRODUCT_DETAIL)
            postAction = bundle.getInt(POST_TYPE, 1)
        }

        // A fresh model is built unless a draft was requested and a saved draft was applied.
        // Applying the draft creates the presenter when there is none yet.
        if (!isNeedToApplyDraft || !applyDraftToPostModel()) {
            // For example, getBundle(2, detail) builds a model from that detail with action 2,
            // while getBundle(true) with a saved draft skips this block entirely.
            val dataModel = PostDataModel.Builder(productDetail, postAction).build()
            presenter = MainPostFragmentPresenter(postAction, dataModel)
        }
    }

    /**
     * Applies the post data model saved in [PreferenceUtils] to the presenter.
     * Returns false if there is no saved model; a missing presenter is created from the model.
     */
    private fun applyDraftToPostModel(): Boolean {
        // Null means no draft is stored, and the method returns false.
        val model = PreferenceUtils.getPostDataModelHistory()
        model?.let {
            // When called from onCreate the presenter is still null, so the draft's editType
            // chooses the presenter's post action.
            if (presenter == null) {
                presenter = MainPostFragmentPresenter(model.editType, model)
            }
            // The presenter is non-null at this point, so any stored model leads to a return of
            // true.
            presenter?.let { presenterNullable ->
                // Restore the post version from the history
                postAction = model.editType

                // Loads the draft into the presenter; for a presenter built just above, this is
                // the same model it was built with.
                presenterNullable.setDraftDataModel(it)

                // A nonzero lastImageId removes that image media item, then the field is set to 0
                // on this model object.
                if (model.lastImageId != 0) {
                    MediaUtils.removeMediaById(
                        activity,
                        model.lastImageId,
                        false,
                        MediaItem.Type.IMAGE
                    )
                    model.lastImageId = 0
                }
                return true
            }
        }
        return false
    }

    /**
     * The dialog's back key goes to the confirmation prompt in onBackPressed, so the dialog is not
     * closed at once.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Built on the fragment's theme so the modal keeps its style.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                this@ECMainPostFragment.onBackPressed()
            }
        }
    }

    /**
     * All listeners are set up before presenter.initial(), so any text the presenter writes during
     * initial() also comes back through onPriceChange and onQuantityChange.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hook up listeners on the price and quantity fields.
        quantityInput.apply {
            // The watcher, the IME action handler and the focus handler together reformat the
            // field and pass edits to the presenter.
            addTextChangedListener(quantityInputChangeListener)
            setOnEditorActionListener(quantityInputEditActionListener)
            setOnFocusChangeListener { _, hasFocus -> onQuantityFocusChange(hasFocus) }
        }

        priceInput.apply {
            addTextChangedListener(priceInputChangeListener)
            setOnFocusChangeListener { _, hasFocus -> onPriceFocusChange(hasFocus) }
        }

        // reSend also reaches this handler through performClick, so a repost goes through
        // onConfirmButtonClicked like a first post.
        binding.cbMainPostConfirm.throttle.setOnClickListener {
            presenter?.onConfirmButtonClicked()
        }

        cancelIv.throttle.setOnClickListener { onBackPressed() }

        binding.groupCategory.productCategoryContainer.throttle.setOnClickListener {
            presenter?.onCategoryPickerClicked()
        }
        binding.groupDelivery.productDeliveryContainer.throttle.setOnClickListener {
            presenter?.onDeliveryPickerClicked()
        }

        binding.groupPayment.productPaymentContainer.throttle.setOnClickListener {
            presenter?.onPaymentPickerClicked()
        }

        binding.groupPolicy.checkbox.throttle.setOnClickListener {
            // The checkbox toggles before click listeners run, so the presenter receives the new
            // checked state.
            val isChecked = policyCheckBox.isChecked
            presenter?.onPolicyCheckBoxClick(isChecked)
        }

        binding.groupDescription.root.throttle.setOnClickListener {
            presenter?.onIntroClicked()
        }

        // The shipping-date row is shown only when escrow is enabled; its click handler is set
        // either way.
        binding.groupShippingDate.productShippingDateContainer.apply {
            // The check runs once per view creation, so a later change to the escrow flag needs a
            // new view to take effect.
            visibility = if (FeatureControlUtils.isEnableEscrow()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            throttle.setOnClickListener {
                presenter?.onDeliveryDateClicked()
            }
        }

        binding.groupLocation.productLocationContainer.throttle.setOnClickListener {
            presenter?.onLocationClicked()
        }

        // Initialize recyclerView for images
        editPhotosAdapter = ECMainPostEditPhotoAdapter().apply {
            setOnItemClickListener(editPhotoClickListener)
        }
        // Photo grid fed by the edit-photo adapter.
        binding.vgMainpostHeadMediaItem.editPhotosRv.apply {
            adapter = editPhotosAdapter
            // Four columns, set by IMAGE_RECYCLER_VIEW_SPAN_COUNT.
            layoutManager = object : GridLayoutManager(context, IMAGE_RECYCLER_VIEW_SPAN_COUNT) {
                // Wraps the base layout pass.
                override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                    // An IndexOutOfBoundsException thrown here is dropped without logging, so that
                    // layout pass ends early and does not crash.
                    try {
                        super.onLayoutChildren(recycler, state)
                    } catch (e: IndexOutOfBoundsException) {
                        // Ignored: the layout is redone on the next data change.
                    }
                }
            }
            // Read in pixels as a float.
            val spacing = context.resources.getDimension(R.dimen.auc_post_image_recyclerview_space)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Every item, including the first, gets only a left offset, cut to whole
                    // pixels: for example 10.5 becomes 10. The other sides stay 0.
                    outRect.left = spacing.toInt()
                }
            })
        }

        // add drag and drop
        ItemTouchHelper(ECMainPostEditPhotoAdapter.PhotoDragAndDropUtil(this)).also {
            // The drag callback calls back into this fragment, so drags reach onItemMove and the
            // adapter's drag-and-drop move.
            it.attachToRecyclerView(binding.vgMainpostHeadMediaItem.editPhotosRv)
        }

        // Format policy desc string to link and setup listener to open browser
        policyDesc.formatLinkedPolicyDescWithBrowser()

        // Attached only after the views and listeners exist, because initial() pushes values into
        // them.
        presenter?.let {
            it.attachView(this)
            it.initial()
        }

        // Runs after initial(), so quantity text written during initial() does not pass through
        // the 1..999 filter, while later input does.
        setupQuantityField()
    }

    /**
     * Inflated without attaching to the container; the view framework adds the returned root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentMainpostBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Upload work is tied to the fragment rather than its view, so it keeps running across view
     * recreation and is cancelled only here.
     */
    override fun onDestroy() {
        // Cancels every compression and upload request still tracked in photoUploadingRequests.
        cancelAllUploadingTasks()
        activity?.findPostController()?.resetCurrentTabFromPosting()
        super.onDestroy()
    }

    /**
     * Clears the view-bound state in an order that still allows reading views.
     */
    override fun onDestroyView() {
        // These getters read through binding, so they must run before _binding is set to null
        // below.
        errorActionButton.setOnClickListener(null)
        confirmButton.setOnClickListener(null)
        editPhotosAdapter?.setOnItemClickListener(null)
        editPhotosAdapter = null

        animSlideUp?.let {
            it.cancel()
            animSlideUp = null
        }

        // Removes every queued callback, including pending ItemPostingRunnable retries, so no
        // retry reaches a destroyed view.
        handler?.removeCallbacksAndMessages(null)

        compositeDisposable.clear()
        presenter?.detachView()
        // From here until the next onCreateView, any view getter throws.
        _binding = null
        super.onDestroyView()
    }

    /**
     * The fragment receives EventBus events only while started.
     */
    override fun onStart() {
        super.onStart()
        // The check guards against registering twice; EventBus throws when a subscriber registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregisters before super.onStop so that no event is delivered after the fragment stops.
     */
    override fun onStop() {
        // The isRegistered check makes unregistering safe when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    /**
     * Sticky subscription: the latest sticky ECEventObject is delivered on every register, so
     * events that must run once remove themselves first.
     */
    @Subscribe(sticky = true)
    fun onEvent(eventObj: ECEventObject) {
        // Event types not listed below are ignored.
        when (eventObj.eventType) {
            EcEventType.FINISH_PHOTO_EDITING -> {
                // Removed first so the next onStart does not deliver the same finished edit again.
                EventBus.getDefault().removeStickyEvent(eventObj)

                // update all data into MainPostPresenter
                if (isPhotoEdit) {
                    // With no presenter, the method returns and isPhotoEdit stays set.
                    presenter?.run {
                        // The payload must be an ECEditPhoto, or the cast throws.
                        val finishedEditPhoto = eventObj.payload as ECEditPhoto
                        // indexOf relies on ECEditPhoto equality; a photo not found gives -1, and
                        // that value is passed to resetPreviousUploadingState.
                        val index = chosenPhotos.indexOf(finishedEditPhoto)
                        isPhotoEdit = false

                        // The previous upload state is reset before the grid refreshes and pending
                        // uploads start, so the edited photo is uploaded again.
                        resetPreviousUploadingState(index)
                        this@ECMainPostFragment.updateHeaderPhotos(chosenPhotos)
                        uploadWaitToUploadImages()
                    } ?: return
                } else {
                    // An edit this screen did not start is passed on as a separate sticky event
                    // type and is not handled here.
                    EventBus.getDefault().postSticky(
                        ECEventObject(EcEventType.FINISH_PHOTO_EDITING_AFTER_MAIN_POST)
                    )
                }
            }
            // Opens the picker once storage permission is reported granted.
            EcEventType.REQUEST_STORAGE_PERMISSION_OK -> {
                showPhotoPicker()
            }
            // Not removed from sticky storage, so it is handled again on each onStart.
            EcEventType.UPDATE_POST_DATAMODEL -> {
                 // The payload must be a PostDataModel.
                 val dataModel = eventObj.payload as PostDataModel
                 presenter?.run {
                     // The incoming model's photos and URLs are replaced with the presenter's
                     // current ones, so those two fields always come from the presenter and never
                     // from the returned model.
                     dataModel.chosenPhotos = chosenPhotos
                     dataModel.photoUrls = photosUrls
                     onPostDataModelUpdated(dataModel)
                 }
            }
            // Forwards the store settings carried by the event to the presenter.
            EcEventType.UPDATE_ALL_STORE_SETTING -> {
                presenter?.setAllStoreSetting(eventObj.payload as ECAllStoreSetting)
            }
            // Payload is a list of edited photos to add; for example [p1, null, p2] adds p1 and
            // then p2.
            EcEventType.APPEND_EDITED_CHOSEN_PHOTOS -> {
                // Removed first so the same photos are not appended twice on the next onStart.
                EventBus.getDefault().removeStickyEvent(eventObj)

                // Nulls are skipped, and any other element that is not an ECEditPhoto throws on
                // the cast.
                presenter?.run {
                    (eventObj.payload as List<*>)
                        .asSequence()
                        .filterNotNull()
                        .map { it as ECEditPhoto }
                        .forEach {
                            addPhotoData(it)
                        }

                    // The grid is refreshed with the full chosen list after all additions, then
                    // the photos waiting to upload are started.
                    val templatePhotos = chosenPhotos
                    this@ECMainPostFragment.updateHeaderPhotos(templatePhotos)
                    uploadWaitToUploadImages()
                } ?: return
            }
            else -> {}
        }
    }

    /**
     * MainPostFragmentView Implementation
     */

    fun showItemSpecFragment(postDataModel: PostDataModel) {
        // launchWhenStarted runs show() only while the view lifecycle is at least STARTED. This
        // screen gets the live model, while most pickers below get a clone.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val fragment = PostSpecFragment.newInstance(postDataModel)
            fragment.show(childFragmentManager, fragment.toString())
        }
    }

    /**
     * Shows the payment picker with the store settings and a copy of the model.
     */
    fun showPostPaymentFragment(
        allStoreSetting: ECAllStoreSetting,
        postDataModel: PostDataModel
    ) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // When clone() returns null, no dialog is shown.
            postDataModel.clone()?.let {
                val dialog = ECPostPaymentFragment.newInstance(
                    it,
                    allStoreSetting
                )
                dialog.show(childFragmentManager, dialog.toString())
            }
        }
    }

    /**
     * Shows the description editor on a copy of the model; a null clone shows nothing.
     */
    fun showIntroFragment(postDataModel: PostDataModel) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            postDataModel.clone()?.let {
                val fragment = ECPostIntroFragment.newInstance(it)
                fragment.show(childFragmentManager, fragment.toString())
            }
        }
    }

    /**
     * Shows the shipping-date picker on a copy of the model.
     */
    fun showDeliveryDateFragment(postDataModel: PostDataModel) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            postDataModel.clone()?.let {
                val fragment = PostShippingDateFragment.newInstance(it)
                fragment.show(childFragmentManager, fragment.toString())
            }
        }
    }

    /**
     * Shows the delivery picker on a copy of the model together with the store settings.
     */
    fun showDeliveryPickerFragment(
        allStoreSetting: ECAllStoreSetting,
        postDataModel: PostDataModel
    ) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            postDataModel.clone()?.let {
                val dialog = ECDeliveryPickerFragment.newInstance(
                    allStoreSetting,
                    it
                )
                dialog.show(childFragmentManager, dialog.toString())
            }
        }
    }

    /**
     * Shows the location picker on a copy of the model.
     */
    fun showLocationFragment(postDataModel: PostDataModel) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            postDataModel.clone()?.let {
                val fragment = ECProductLocationPickerFragment.newInstance(it)
                fragment.show(childFragmentManager, fragment.toString())
            }
        }
    }

    /**
     * Passes the live model, not a clone, and goes through showFragment, which clears input focus
     * first.
     */
    fun pushCategoryPickerFragment(dataModel: PostDataModel) {
        val categoryFragment = ECCategoryPickerFragment.newInstance(dataModel, null)
        showFragment(categoryFragment)
    }

    /**
     * Clears focus before showing, so the price and quantity fields are reformatted by their focus
     * handlers and the keyboard is hidden.
     */
    private fun showFragment(fragment: ECPostDialogFragment) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            clearInputFocus()
            fragment.show(childFragmentManager, fragment.toString())
        }
    }

    /**
     * Filled state: primary text color and an activated indicator. clearSpecDesc undoes both.
     */
    fun setSpecDesc(specDesc: String) {
        this.specDesc.let {
            it.text = specDesc
            it.setTextColor(it.context.getStyledAttrs().getColor(R.attr.aucTextPrimary))
        }
        // The indicator's activated state marks the field as filled.
        specIndicator.isActivated = true
    }

    /**
     * Restores the placeholder text, a secondary text color and an inactive indicator.
     */
    fun clearSpecDesc() {
        specDesc.let {
            it.text = getString(R.string.auc_mainpost_product_spec)
            it.setTextColor(it.context.getStyledAttrs().getColor(R.attr.aucTextSecondaryAlt))
        }
        specIndicator.isActivated = false
    }

    /**
     * The adapter holds the limit; showPhotoPicker reads it back as the picker's maximum count.
     */
    fun updatePhotosLimit(photosLimit: Int) {
        editPhotosAdapter?.run {
            setPhotoLimit(photosLimit)
            notifyDataSetChanged()
        }
    }

    /**
     * When disabled, the category row ignores taps, so onCategoryPickerClicked is not called.
     */
    fun enableCategoryClick(enable: Boolean) {
        categoryContainerView.isEnabled = enable
    }

    /**
     * Hides the spec row and shows the suspended placeholder in its place.
     */
    fun disableSpecView() {
        specView.visibility = View.GONE
        specSuspendView.visibility = View.VISIBLE
    }

    /**
     * Sets a new click handler on each call, replacing the previous one, and resets the
     * description to its placeholder.
     */
    fun enableSpecView() {
        specView.visibility = View.VISIBLE
        specView.throttle.setOnClickListener {
            presenter?.onSpecClicked()
        }
        specSuspendView.visibility = View.GONE
        specIndicator.visibility = View.VISIBLE
        specDesc.text = getString(R.string.auc_mainpost_product_spec)
        specDesc.setTextColor(specDesc.context.getStyledAttrs().getColor(R.attr.aucTextSecondary))
    }

    /**
     * An empty list leaves the adapter's previous photos in place and only refreshes the grid.
     */
    fun updateHeaderPhotos(chosenPhotos: List<ECEditPhoto>) {
        editPhotosAdapter?.run {
            if (chosenPhotos.isNotEmpty()) {
                setEditPhotos(chosenPhotos)
            }

            notifyDataSetChanged()
        }
    }

    /**
     * Fragment lifecycle implementation
     */

    override fun onSaveInstanceState(outState: Bundle) {
        // Called before the system may destroy the fragment, so the presenter's draft is saved at
        // this point.
        super.onSaveInstanceState(outState)

        // With no presenter or no draft, nothing is saved.
        presenter?.run {
            // The draft goes into PreferenceUtils, which is where applyDraftToPostModel later
            // reads it. When a JSON string comes back, it is also stored in outState.
            draftDataModel?.let {
                // push to cache
                PreferenceUtils.pushPostDataModel(it)?.let { currentDraftJson ->
                    outState.putString("POST_DATAMODEL_DRAFT", currentDraftJson)
                }
            }
        }
    }

    /**
     * User's UI handling
     */

    private fun onPriceTextChanged(s: CharSequence?) {
        // Every price text change reaches the presenter, including text set by this class.
        presenter?.onPriceChange(s)
    }

    /**
     * Every quantity text change reaches the presenter, including text set by this class.
     */
    private fun onQuantityTextChanged(s: CharSequence?) {
        presenter?.onQuantityChange(s)
    }

    private fun onQuantityKeyAction(event: KeyEvent?): Boolean {
        // Clearing focus triggers onFocusChange() and reformats the fields.
        clearInputFocus()
        // Returning true consumes the IME action, so the editor's default handling for it is
        // skipped.
        return true
    }

    /**
     * While focused, the field shows the presenter's unformatted price with the cursor at the end.
     * On blur the text is reformatted by getPrice().
     */
    private fun onPriceFocusChange(isFocused: Boolean) {
        priceInput.apply {
            if (isFocused) {
                filters = priceFilter
                // A null currentPrice leaves the field empty, since setText(null) sets empty text.
                setText(presenter?.currentPrice)
                setSelection(text.length)
            } else {
                // The range filter is removed before the formatted text is written; setText
                // applies filters.
                filters = emptyFilter
                setText(text.toString().getPrice())
            }
        }
    }

    /**
     * Both fields lose focus, which runs their focus handlers, and the keyboard is hidden for
     * each.
     */
    private fun clearInputFocus() {
        priceInput.clearFocus()
        quantityInput.clearFocus()

        // Hidden for both fields because either may have held focus.
        KeyboardUtils.hideSoftInput(priceInput)
        KeyboardUtils.hideSoftInput(quantityInput)
    }

    /**
     * Focus moves the cursor to the end. Blur rewrites the text through removeLeadingZeros(), and
     * the watcher sends the result to the presenter.
     */
    private fun onQuantityFocusChange(isFocused: Boolean) {
        quantityInput.apply {
            if (isFocused) {
                setSelection(text.length)
            } else {
                // The rewritten text passes through the 1..999 filter installed by
                // setupQuantityField.
                setText(text.toString().removeLeadingZeros())
            }
        }
    }

    /**
     * Closes the screen only after confirmation. Cancel closes just the prompt.
     */
    private fun onBackPressed() {
        ECDialogBuilder(requireActivity())
            .setMessage(R.string.auc_mainpost_confirmation_text)
            .setPositiveButton(R.string.auc_btn_ok, DialogInterface.OnClickListener { _, _ ->
                val timeMeasure = TimeMeasurer("ECMainPostFragment")

                // Each chosen photo's outputPath file is deleted before dismissing; the elapsed
                // time is measured around the loop.
                presenter?.chosenPhotos?.forEach { photo ->
                    MediaUtils.deleteFile(photo.outputPath)
                }

                timeMeasure.diffTime("MediaUtils.deleteFile")

                // Closing the screen leads to onDestroy, which cancels the remaining upload work.
                dismiss()
            })
            .setNegativeButton(R.string.auc_btn_cancel, null)
            .show()
    }

    /**
     * Starts the request once the presenter reports photo data ready. Until then it retries every
     * 1000 ms through the handler, and the retries stop when onDestroyView clears the handler's
     * callbacks.
     */
    internal fun itemPosting() {
        // For example, if startPosting runs while two photos are still uploading, checks repeat at
        // 1 s, 2 s, and so on, until both are ready.
        if (presenter?.isPhotoDataReadyForPost() == true) {
            // Only PENDING or FAILED may start a request, so repeated taps while POSTING send
            // nothing.
            if (postState == PENDING || postState == FAILED) {
                postState = POSTING
                when (postAction) {
                    // postAction values 2 and 4 modify an existing item; every other value submits
                    // a new one.
                    2, 4 -> {
                        presenter?.modifyItem()
                    }
                    else -> {
                        presenter?.submitItem()
                    }
                }
            }
        } else {
            // Photos are not ready yet, try again later
            handler?.postDelayed(ItemPostingRunnable(this), 1000)
        }
    }

    /**
     * The spec quantity label replaces the editable field; setQuantityNumber reverses this.
     */
    fun setSpecQuantity(quantityNumber: Int) {
        quantityInput.visibility = View.GONE
        specQuantity.apply {
            text = getString(R.string.auc_mainpost_post_spec_quantity, quantityNumber)
            visibility = View.VISIBLE
        }
    }

    /**
     * Written unfocused, so the range filter is removed before the formatted price is set; a null
     * price goes through getPrice() as well.
     */
    fun setPriceNumber(price: String?) {
        priceInput.filters = emptyFilter
        priceInput.setText(price.getPrice())
    }

    /**
     * The cursor moves to the end, the editable field is shown and the spec quantity label is
     * hidden.
     */
    fun setQuantityNumber(quantityNumber: Int) {
        quantityInput.apply {
            setText(quantityNumber.toString())
            setSelection(this.text.length)
            visibility = View.VISIBLE
        }
        specQuantity.visibility = View.GONE
    }

    /**
     * A disabled title is how the field is marked invalid; true enables it again.
     */
    fun showPriceFieldName(isValid: Boolean) = priceTitle.let { it.isEnabled = isValid }
    fun showQuantityFieldName(isValid: Boolean) = quantityTitle.let { it.isEnabled = isValid }
    fun showCategoryFieldName(isValid: Boolean) =
        categoryTitle.let { it.isEnabled = isValid }

    /**
     * The lock view is only shown here; nothing in this class hides it again.
     */
    fun showCategoryLockView() = categoryLockView.let { it.visibility = View.VISIBLE }

    fun showPaymentFieldName(isValid: Boolean) = paymentTitle.let { it.isEnabled = isValid }
    fun showDeliveryFieldName(isValid: Boolean) = deliveryTitle.let { it.isEnabled = isValid }
    fun showIntroFieldName(isValid: Boolean) = introTitle.let { it.isEnabled = isValid }
    fun showLocationFieldName(isValid: Boolean) = locationTitle.let { it.isEnabled = isValid }
    fun showShippingDateFieldName(isValid: Boolean) = shippingDateTitle.let { it.isEnabled = isValid }
    /**
     * Sets the checkbox without going through its click listener, so the presenter is not called
     * back.
     */
    fun setPolicyCheckBoxState(checked: Boolean) = policyCheckBox.let { it.isChecked = checked }
    /**
     * Shows msg as a toast.
     */
    fun showAlertMsg(msg: String) = ToastUtils.showToast(msg)

    fun setCategoryDesc(text: CharSequence?) = categoryDesc.let { it.text = text }
    fun setCategoryIndicatorState(valid: Boolean) = categoryIndicator.let { it.isActivated = valid }

    fun setFamiIconVisibility(visibility: Int) = paymentIconFami.let { it.visibility = visibility }
    fun setPostIconVisibility(visibility: Int) = paymentIconPost.let { it.visibility = visibility }
    fun setSevenIconVisibility(visibility: Int) = paymentIconSeven.let { it.visibility = visibility }
    fun setHiLifeIconVisibility(visibility: Int) = paymentIconHiLife.let { it.visibility = visibility }
    fun setCashIconVisibility(visibility: Int) = paymentIconCash.let { it.visibility = visibility }
    fun setCreditCardIconVisibility(visibility: Int) = paymentIconCreditCard.let { it.visibility = visibility }

    /**
     * Every payment icon is hidden; setPaymentIcons calls this before showing any of them.
     */
    fun hidePaymentIcons() {
        setCashIconVisibility(View.GONE)
        setFamiIconVisibility(View.GONE)
        setHiLifeIconVisibility(View.GONE)
        setSevenIconVisibility(View.GONE)
        setPostIconVisibility(View.GONE)
        setCreditCardIconVisibility(View.GONE)
    }

    /**
     * Activated marks the payment field as valid.
     */
    fun setPaymentIndicatorState(valid: Boolean) {
        paymentIndicator.isActivated = valid
    }

    fun setDeliveryIndicator(valid: Boolean) {
        deliveryIndicator.isActivated = valid
    }

    fun setIntroIndicatorState(valid: Boolean) {
        introIndicator.isActivated = valid
    }

    fun setShippingDateIndicator(valid: Boolean) {
        shippingDateIndicator.isActivated = valid
    }

    fun setLocationIndicatorState(valid: Boolean) {
        locationIndicator.isActivated = valid
    }

    /**
     * Starts from all icons hidden, then shows one icon for each known key. Unknown keys are
     * ignored.
     */
    fun setPaymentIcons(availablePaymentSet: Set<String>) {
        hidePaymentIcons()

        // PaymentIconFilter drops the HiLife key while that feature is off.
        availablePaymentSet.asSequence().filterNot(PaymentIconFilter).forEach {
            when (it) {
                ".pctc" -> setCashIconVisibility(View.VISIBLE)
                ".pctc_cc_3",
                ".pctc_cc_6",
                ".pctc_cc_12",
                ".pctc_cc_24",
                ".pctc_cc" -> setCreditCardIconVisibility(View.VISIBLE)
                ".pctc_postOffice" -> setPostIconVisibility(View.VISIBLE)
                ".pctc_famicvs" -> setFamiIconVisibility(View.VISIBLE)
                ".pctc_711cvs" -> setSevenIconVisibility(View.VISIBLE)
                ".pctc_hilifecvs" -> setHiLifeIconVisibility(View.VISIBLE)
            }
        }
    }

    fun setDeliveryDesc(text: CharSequence) = deliveryDesc.let { it.text = text }

    fun setIntroDesc(introDesc: CharSequence) = this.introDesc.let { it.text = introDesc }

    fun setShippingDateDesc(text: CharSequence) =
        shippingDateDesc.let { it.text = text }

    fun setLocationDesc(text: CharSequence) = locationDesc.let { it.text = text }

    /**
     * Only changes how the button looks: taps still go to onConfirmButtonClicked whether or not it
     * is activated.
     */
    fun activateConfirmButton(activate: Boolean) = confirmButton.let { it.isActivated = activate }

    /**
     * Shows the posting overlay and status, starts the looping animation, then calls itemPosting.
     */
    fun startPosting(postDataModel: PostDataModel) {
        loadingLayout.visibility = View.VISIBLE
        mask.visibility = View.VISIBLE
        // Scrolls to the bottom, where the posting status area is.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN)
        errorMessageContainer.visibility = View.VISIBLE
        postStatusText.setText(R.string.auc_mainpost_posting)
        // Each posting loads a new AnimationSet; the previous one is not reused.
        animSlideUp = (AnimationUtils.loadAnimation(activity, R.anim.auc_slide_up) as AnimationSet).apply {
            animations.first().apply {
                // -1 equals Animation.INFINITE, so the first animation loops until cancel() is
                // called.
                setRepeatCount(-1)
            }
            // The handleSubmit* methods call cancel(), which ends the set and reaches
            // SlideUpAnimationListener.onAnimationEnd.
            setAnimationListener(slideUpAnimationListener)
        }
        loadingImg.startAnimation(animSlideUp)
        // Called after the animation starts, so the overlay is showing even while itemPosting
        // waits for photos.
        itemPosting()
    }

    /**
     * postState must be set before cancel(), because cancel() fires onAnimationEnd, and the
     * listener reads postState to choose between dismissing the screen and showing the error
     * button.
     */
    fun handleSubmitItemSuccess(listingId: String) {
        postState = SUCCEED
        animSlideUp?.cancel()
        this.listingId = listingId
    }

    /**
     * Shows the message given and a repost button. As in every failure handler, postState is set
     * before the animation is cancelled.
     */
    fun handleSubmitItemWssidError(errorMsg: String) {
        postState = FAILED
        animSlideUp?.cancel()
        this.errorMsg.text = errorMsg
        errorActionButton.let {
            it.text = getString(R.string.auc_mainpost_repost)
            it.throttle.setOnClickListener { reSend() }
        }
        postStatusText.text = getString(R.string.auc_mainpost_post_fail)
    }

    /**
     * The status shows failure, then the error code chooses the recovery path.
     */
    fun handleSubmitItemError(error: ECError) {
        postState = FAILED
        animSlideUp?.cancel()
        postStatusText.text = getString(R.string.auc_mainpost_post_fail)
        val errorCode = error.code
        when {
            // This code opens the ErrorHandleUtils 2LC flow and offers a repost.
            ErrorHandleUtils.isErrorTarget(errorCode, "10310026") -> {
                ErrorHandleUtils.show2LC(activity)
                errorActionButton.let {
                    it.text = getString(R.string.auc_mainpost_repost)
                    it.throttle.setOnClickListener { reSend() }
                }
            }
            else -> {
                // A null code is checked as an empty string. Either of these two codes also clears
                // the stored permission status before the message appears.
                if (ErrorHandleUtils.isErrorTarget(errorCode ?: "", arrayOf("10310007", "10310003"))) {
                    PreferenceUtils.clearPermissionStatus()
                }
                // Any code other than the one above shows a user-facing message and a button back
                // to editing.
                errorMsg.text = ErrorHandleUtils.getErrorMsgToUser(error, TAG)
                errorMsg.visibility = View.VISIBLE
                errorActionButton.apply {
                    text = getString(R.string.auc_mainpost_post_turn_to_edit)
                    throttle.setOnClickListener { goBackEdit() }
                }
            }
        }
    }

    /**
     * Network failure: shows the network error text and offers a repost.
     */
    fun handleSubmitItemNetworkError() {
        postState = FAILED
        animSlideUp?.cancel()
        errorMsg.text = getString(R.string.auc_mainpost_post_network_error)
        errorMsg.visibility = View.VISIBLE
        errorActionButton.let {
            it.text = getString(R.string.auc_mainpost_repost)
            it.throttle.setOnClickListener { reSend() }
        }
        postStatusText.text = getString(R.string.auc_mainpost_post_fail)
    }

    /**
     * Generic failure: shows the common error text and offers a way back to editing instead of a
     * repost.
     */
    fun handleSubmitItemCommonError() {
        postState = FAILED
        animSlideUp?.cancel()
        errorMsg.text = getString(R.string.auc_common_error)
        errorMsg.visibility = View.VISIBLE
        errorActionButton.let {
            it.text = getString(R.string.auc_mainpost_post_turn_to_edit)
            it.throttle.setOnClickListener { goBackEdit() }
        }
        postStatusText.text = getString(R.string.auc_mainpost_post_fail)
    }

    /**
     * Hides the error views and reposts by clicking the confirm button. postState is FAILED at
     * this point, so itemPosting may start again.
     */
    internal fun reSend() {
        errorMessageContainer.visibility = View.GONE
        errorMsg.visibility = View.GONE
        errorActionButton.visibility = View.GONE
        // Goes through the same throttled handler as a user tap, then to
        // presenter.onConfirmButtonClicked.
        confirmButton.performClick()
        FlurryTracker.logEvent(
            "postfail_revamp_click",
            ECEventParams().setLinkName("re_upload")
        )
    }

    /**
     * Hides the error views and the posting overlay so the form can be edited again. postState
     * stays FAILED, so a later confirm can post.
     */
    private fun goBackEdit() {
        errorMessageContainer.visibility = View.GONE
        errorMsg.visibility = View.GONE
        errorActionButton.visibility = View.GONE
        // Removing the mask and loading layout makes the form usable again.
        mask.visibility = View.GONE
        loadingLayout.visibility = View.GONE
        FlurryTracker.logEvent(
            "postfail_revamp_click",
            ECEventParams().setLinkName("back_edit")
        )
    }

    /**
     * Limit the quantity field input range
     */
    private fun setupQuantityField() {
        // Replaces any filters already on the field, so the quantity field has only this range
        // filter afterwards.
        quantityInput.filters = arrayOf<InputFilter>(
            InputFilterMinMax(
                1,
                999
            )
        )
    }

    /**
     * Presenting runs between onResume and onPause.
     */
    override fun onPause() {
        presenter?.stopPresenting()
        super.onPause()
    }

    /**
     * Presenting starts again after super.onResume.
     */
    override fun onResume() {
        super.onResume()
        presenter?.startPresenting()
    }

    /**
     * Moves the item in the adapter and returns its result; with no adapter it reports true.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        return editPhotosAdapter?.notifyDragAndDropItemMoved(fromPosition, toPosition) ?: true
    }

    /**
     * Hides the retry view, then finds the photo tagged on the sibling iv_photo in the same
     * parent.
     */
    fun onRetryUploadingViewClicked(view: View) {
        view.visibility = View.GONE
        // Assumes the retry view's parent is a ViewGroup that also holds R.id.iv_photo.
        val ecEditPhotoImageView =
            (view.parent as ViewGroup).findViewById<ImageView>(R.id.iv_photo)
        val ecEditPhoto = ecEditPhotoImageView.tag as? ECEditPhoto
        // When no ECEditPhoto is tagged, the retry view is hidden and nothing is uploaded.
        if (ecEditPhoto != null) {
            uploadImage(ecEditPhoto)
        }
    }

    private fun showPhotoPicker() {
        // Opens nothing when the presenter, the adapter or the model clone is missing.
        presenter?.let { presenterNullable ->
            editPhotosAdapter?.let { adapterNullable ->
                val maxNumber = adapterNullable.getPhotosLimit()
                // The picker gets a clone that holds the current chosen photos and URLs, with the
                // adapter's photo limit as its maximum.
                presenterNullable.clonePostDataModel()?.let { postDataModel ->
                    postDataModel.chosenPhotos = presenterNullable.getChosenPhotos()
                    postDataModel.photoUrls = presenterNullable.getPhotosUrls()

                    PostImagePickerFragment.newInstance(postDataModel, maxNumber).apply {
                        showFragment(this)
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a context. Otherwise it marks the photo with upload state 1, refreshes
     * the grid and enqueues a compression request followed by an upload request.
     */
    fun uploadImage(editPhoto: ECEditPhoto) {
        context?.let {
            // Set before any work runs. The CANCELLED branch below resets it to 0 only while it is
            // still 1.
            editPhoto.uploadingState = 1
            updatePhotoUploadingStatus()

            // This path is both the worker input and the key for photoUploadingRequests.
            val imageFileUri = editPhoto.pathOfImageToUpload
            // Only the compression request gets input. The upload request gets none of its own
            // and, being chained after compression, receives compression's output data.
            val dataBuilder = Data.Builder()
                .putString("key_image_uri", imageFileUri)

            /** image compression */
            val oneTimeCompressionRequest = OneTimeWorkRequest
                .Builder(ImageCompressionWorker::class.java)
                .setInputData(dataBuilder.build())
                .addTag(TAG)
                .build()

            /** image upload */
            val oneTimeUploadRequest = OneTimeWorkRequest
                .Builder(ImageUploadWorker::class.java)
                .addTag(TAG)
                .build()

            // Observed with viewLifecycleOwner, so updates stop when the view is destroyed, while
            // the work itself continues until it is cancelled.
            WorkManager.getInstance(it).getWorkInfoByIdLiveData(oneTimeUploadRequest.id)
                .observe(viewLifecycleOwner, Observer { info ->
                    presenter?.let { presenterNullable ->
                        info?.let { workInfo ->
                            when (workInfo.state) {
                                // Parses the JSON result and stores the URL for this photo. The
                                // state changes to 2 only if the presenter still lists the photo.
                                WorkInfo.State.SUCCEEDED -> {
                                    val imageUploadResultJson = workInfo.outputData
                                        .getString("key_image_upload_result")
                                    // The parsed result is passed as is to setPhotoUrlByEditPhoto.
                                    val imageUploadResult = imageUploadResultJson.fromJson(AucImageUploadResult::class.java)

                                    // store the uploaded url on the corresponding ECEditPhoto
                                    presenterNullable.setPhotoUrlByEditPhoto(
                                        editPhoto,
                                        imageUploadResult
                                    )
                                    // getPhotoIndex returns -1 for a photo removed meanwhile; such
                                    // a photo keeps its state and the grid is not refreshed.
                                    if (presenterNullable.getPhotoIndex(editPhoto) != -1) {
                                        editPhoto.uploadingState = 2
                                        updatePhotoUploadingStatus()
                                    }
                                }
                                // Sets state 3 only while the photo is still listed. A failed
                                // compression also ends here, since WorkManager fails the chained
                                // upload when compression fails.
                                WorkInfo.State.FAILED -> {
                                    if (presenterNullable.getPhotoIndex(editPhoto) != -1) {
                                        editPhoto.uploadingState = 3
                                        updatePhotoUploadingStatus()
                                    }
                                }
                                // Cancellation returns a photo still at state 1 to 0 and leaves
                                // other states alone; the grid is not refreshed here.
                                WorkInfo.State.CANCELLED -> {
                                    if (editPhoto.uploadingState == 1) {
                                        editPhoto.uploadingState = 0
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                })

            // Both requests are stored so that either cancel method can stop the whole chain.
            val syncCompressionUpload = listOf(oneTimeCompressionRequest, oneTimeUploadRequest)
            // Registered before enqueue, so the chain can be cancelled by path right away.
            photoUploadingRequests[imageFileUri] = syncCompressionUpload

            // then() makes the upload wait for compression to succeed; cancelling or failing
            // compression also cancels or fails the upload.
            WorkManager.getInstance(it)
                .beginWith(oneTimeCompressionRequest)
                .then(oneTimeUploadRequest)
                .enqueue()
        }
    }

    /**
     * Redraws the whole grid so each tile shows its photo's current upload state.
     */
    fun updatePhotoUploadingStatus() {
        editPhotosAdapter?.notifyDataSetChanged()
    }

    /**
     * Ends the posting animation: after a success the draft and the temporary upload files are
     * cleared and the screen closes, after a failure the action button shows up.
     */
    private class SlideUpAnimationListener(private val fragment: ECMainPostFragment) : Animation.AnimationListener {
        /**
         * Runs when posting ends, because the handleSubmit* methods cancel the set.
         */
        override fun onAnimationEnd(animation: Animation) {
            // Also cancels the looping first child.
            fragment.animSlideUp?.animations?.firstOrNull()?.cancel()

            // When the fragment is below STARTED, nothing happens: it is not dismissed and no
            // error button appears.
            if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                // On success the stored draft and the temporary image upload files are cleared,
                // and the screen is dismissed after FRAGMENT_PUSHING_DELAY, 700 ms.
                if (fragment.postState == SUCCEED) {
                    PreferenceUtils.clearPostDataModelHistory()
                    MediaUtils.clearUploadTempFiles(ECSuperEnvironment.context, MediaItem.Type.IMAGE)
                    fragment.lifecycleScope.launchWhenStarted {
                        delay(FRAGMENT_PUSHING_DELAY)
                        fragment.dismiss()
                    }
                } else {
                    // Any state other than SUCCEED shows the action button after
                    // ERROR_SHOW_UP_TIME, 300 ms.
                    fragment.lifecycleScope.launchWhenStarted {
                        delay(ERROR_SHOW_UP_TIME)
                        fragment.errorActionButton.visibility = View.VISIBLE
                    }
                }
            }
        }

        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationRepeat(animation: Animation) {}
    }

    /** Retries posting once the photos may be ready. */
    private class ItemPostingRunnable(private val fragment: ECMainPostFragment) : Runnable {
        /**
         * Called by the handler after the 1000 ms delay, and it may queue itself again through
         * itemPosting.
         */
        override fun run() {
            fragment.itemPosting()
        }
    }

    /** Hi-Life pickup payment has no icon while the feature is off. */
    private object PaymentIconFilter : (String) -> Boolean {
        /**
         * true drops the key in setPaymentIcons' filterNot; every other key is kept.
         */
        override fun invoke(payment: String): Boolean =
            payment == ".pctc_hilifecvs" && !FeatureControlUtils.isEnableHiLife()
    }

    /** The store setting the payment screen fetched, handed on to the post presenter. */
    fun setAllStoreSetting(setting: ECAllStoreSetting) {
        // Does nothing when no presenter exists.
        presenter?.setAllStoreSetting(setting)
    }

    /**
     * Argument keys, postState values and timing constants shared by the fragment and its nested
     * classes.
     */
    companion object {
        const val TAG = "ECMainPostFragment"

        /**
         * Values for postState, compared only in memory and never saved.
         */
        private const val PENDING = 1
        private const val POSTING = 2
        private const val SUCCEED = 3
        private const val FAILED = 4

        /**
         * Put in the draft bundle under ARG_2LC_COME_FROM.
         */
        const val VAL_2LC_COME_FROM_MAINPOST = "mainpost"

        /**
         * Argument keys read in onCreate.
         */
        private const val IS_NEED_DRAFT = "is_need_draft"
        private const val PRODUCT_DETAIL = "product_detail"
        private const val POST_TYPE = "post_type"

        private const val ARG_2LC_COME_FROM = "2lc_from"

        /**
         * Both delays are in milliseconds and used by SlideUpAnimationListener.
         */
        private const val FRAGMENT_PUSHING_DELAY = 700L
        private const val ERROR_SHOW_UP_TIME = 300L

        /**
         * Column count of the photo grid.
         */
        private const val IMAGE_RECYCLER_VIEW_SPAN_COUNT = 4
        private const val IMAGE_UPLOAD_RETRY_INTERVAL = 1000L

        /**
         * Leaves out IS_NEED_DRAFT, so onCreate reads false and builds a fresh model from postType
         * and productDetail.
         */
        @JvmStatic
        fun getBundle(postType: Int, productDetail: ECProductDetail?): Bundle =
            bundleOf(
                POST_TYPE to postType,
                PRODUCT_DETAIL to productDetail
            )

        /**
         * Leaves out POST_TYPE and PRODUCT_DETAIL: with a stored draft, postAction comes from its
         * editType; without one, a fresh model is built with action 1 and no detail.
         */
        fun getBundle(isNeedToApplyDraft: Boolean): Bundle =
            bundleOf(
                ARG_2LC_COME_FROM to VAL_2LC_COME_FROM_MAINPOST,
                IS_NEED_DRAFT to isNeedToApplyDraft
            )

        /**
         * With no arguments, onCreate builds a fresh model with action 1 and no product detail.
         */
        fun newInstance(): ECMainPostFragment =
            ECMainPostFragment()

        /**
         * A null bundle acts like newInstance().
         */
        fun newInstance(args: Bundle?): ECMainPostFragment =
            ECMainPostFragment().apply {
                arguments = args
            }
    }
}
