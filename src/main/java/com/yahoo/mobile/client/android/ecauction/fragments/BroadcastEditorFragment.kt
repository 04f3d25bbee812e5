/*
 * Hosts the editor for one broadcast, covering its title, photo and action link, and hands all
 * decisions to AucBroadcastEditorPresenter. The presenter is built from the container passed in
 * the arguments and is attached when the view is inflated. onViewCreated then wires the title
 * watcher and the click streams, which pass the BroadcastItem kept in actionTv's tag to the
 * presenter. The presenter answers through the update and show methods. Photo uploads are
 * forwarded to a parent fragment that can upload, and a preview hands the container to a parent
 * chat editor.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.BroadcastItem
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.LayoutType
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.PhotoUploadState
import com.yahoo.mobile.client.android.ecauction.presenter.AucBroadcastEditorPresenter
import com.yahoo.mobile.client.android.ecauction.tracking.BroadcastTracker
import com.yahoo.mobile.client.android.ecauction.ui.SquareImageView
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.view.BroadcastEditorView
import com.yahoo.mobile.client.android.ecauction.view.LinkActionSelectBottomSheetDialog
import com.yahoo.mobile.client.android.ecauction.view.LinkItemSelectBottomSheetDialog
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleUploadEditorFragment
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import io.reactivex.disposables.CompositeDisposable

/**
 * Acts as the presenter's BroadcastEditorView and also receives results from the single image
 * picker and the photo editor dialogs through their EventListener interfaces.
 */
class BroadcastEditorFragment : AucAbsBroadcastInnerFragment(), BroadcastEditorView, BroadcastSingleImagePickerFragment.EventListener,
        BroadcastPhotoEditorFragment.EventListener {

    companion object {

        /**
         * Tag passed to ErrorHandleUtils when a Throwable is reported.
         */
        const val TAG = "BroadcastEditorFragment"

        private const val ARG_BROADCAST_ITEM_CONTAINER = "arg_broadcast_item_container"

        /**
         * Only this factory stores the container under the expected key, and the presenter reads
         * it back with a non-null assertion. A fragment created any other way therefore crashes
         * the first time the presenter is accessed.
         */
        @JvmStatic
        fun newInstance(broadcastItemContainer: BroadcastItemContainer): BroadcastEditorFragment {
            return BroadcastEditorFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_BROADCAST_ITEM_CONTAINER, broadcastItemContainer)
                }
            }
        }
    }

    /**
     * Holds every click subscription made in onViewCreated. onDestroyView clears it without
     * disposing it, so a later view can add new subscriptions to the same instance.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Created on first access, which is normally attachView in onCreateView. It needs both the
     * arguments and a view lifecycle at that moment, because requireArguments and
     * viewLifecycleOwner throw otherwise.
     */
    private val presenter by lazy {
        AucBroadcastEditorPresenter(
                viewLifecycleOwner,
                requireArguments().getParcelable(ARG_BROADCAST_ITEM_CONTAINER)!!
        )
    }

    /**
     * Bounds are set by hand to a square of the icon height, because actionTv uses
     * setCompoundDrawables, which draws with the drawable's own bounds. The result is null if the
     * resource cannot be loaded.
     */
    private val actionLinkDrawable by lazy {
        AppCompatResources.getDrawable(requireContext(), R.drawable.auc_vt_ic_broadcast_editor_action_link)?.also {
            it.setBounds(0, 0,
                    resources.getDimensionPixelOffset(R.dimen.auc_broadcast_editor_action_icon_height),
                    resources.getDimensionPixelOffset(R.dimen.auc_broadcast_editor_action_icon_height))
        }
    }

    /**
     * Tinted white and given no explicit bounds, because it is passed to
     * setCompoundDrawablesWithIntrinsicBounds, which sizes it itself.
     */
    private val cameraDrawable by lazy {
        AppCompatResources.getDrawable(requireContext(), R.drawable.auc_vt_ic_camera_capture)?.let {
            DrawableCompat.wrap(it).apply {
                DrawableCompat.setTint(this, ContextCompat.getColor(requireContext(), R.color.auc_white))
            }
        }
    }

    /**
     * Same white tint as the camera icon. It replaces the camera icon on the select-image label
     * when an upload needs retrying.
     */
    private val retryDrawable by lazy {
        AppCompatResources.getDrawable(requireContext(), R.drawable.auc_icon_refresh)?.let {
            it.setBounds(0, 0,
                    (resources.getDimensionPixelOffset(R.dimen.auc_broadcast_editor_action_icon_height) / 1.375f).toInt(),
                    resources.getDimensionPixelOffset(R.dimen.auc_broadcast_editor_action_icon_height))
            DrawableCompat.wrap(it).apply {
                DrawableCompat.setTint(this, ContextCompat.getColor(requireContext(), R.color.auc_white))
            }
        }
    }

    /**
     * Views for the photo slot, bound in onCreateView. They are lateinit, so any access before the
     * view is inflated throws.
     */
    private lateinit var photoEditorVg: ConstraintLayout
    private lateinit var photoIv: SquareImageView
    private lateinit var clearIv: ImageView
    private lateinit var selectImageTv: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var previewBtn: Button

    /**
     * Views for the title field and its live length counter.
     */
    private lateinit var titleEt: EditText
    private lateinit var countTv: TextView
    private lateinit var underlineView: View

    /**
     * Besides showing the link, this view's tag carries the BroadcastItem that every TYPE_1 click
     * handler sends to the presenter.
     */
    private lateinit var actionTv: TextView

    override fun displayError(throwable: Throwable) {
        ErrorHandleUtils.errorHandling(throwable, activity, TAG)
    }

    /**
     * A non-null lottery on the container selects the lottery-event title. The same string is
     * logged as the screen name in logScreen.
     */
    override fun getTitle(): String {
        return if (presenter.getBroadcastItemContainer().lottery != null) {
            getString(R.string.auc_broadcast_editor_title_lottery_event)
        } else {
            getString(R.string.auc_broadcast_editor_title)
        }
    }

    override fun logScreen() {
        super.logScreen()
        BroadcastTracker.logEditBroadcastScreen(getTitle())
    }

    /**
     * Binds every view first and attaches the presenter last. Any callback the presenter makes on
     * attach then finds the lateinit views already set.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.auc_fragment_broadcast_editor, container, false
        ).apply {

            photoEditorVg = findViewById(R.id.vg_broadcast_editor_image)
            photoIv = findViewById(R.id.iv_broadcast_editor_image)
            clearIv = findViewById(R.id.iv_broadcast_editor_clear)
            selectImageTv = findViewById(R.id.tv_broadcast_editor_select_image)
            progressBar = findViewById(R.id.progress_bar_broadcast_editor_image)
            previewBtn = findViewById(R.id.btn_broadcast_editor_preview)

            titleEt = findViewById(R.id.et_broadcast_editor_title)
            countTv = findViewById(R.id.tv_broadcast_editor_title_count)
            underlineView = findViewById(R.id.view_broadcast_editor_title_underline)

            actionTv = findViewById(R.id.tv_broadcast_editor_action)

            presenter.attachView(this@BroadcastEditorFragment)
        }
    }

    /**
     * Stops click delivery and detaches the presenter before the view is torn down. This keeps
     * late events or presenter callbacks from reaching views of a destroyed layout.
     */
    override fun onDestroyView() {
        compositeDisposable.clear()
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Picker and editor results both go through onPhotoSelected, so an edited photo is handled
     * exactly like a newly chosen one.
     */
    override fun onImageSelected(broadcastItem: BroadcastItem) {
        presenter.onPhotoSelected(broadcastItem)
    }

    override fun onPhotoEdited(broadcastItem: BroadcastItem) {
        presenter.onPhotoSelected(broadcastItem)
    }

    /**
     * Presenting starts after super.onStart and stops before super.onStop, so the presenter runs
     * only while the fragment is started.
     */
    override fun onStart() {
        super.onStart()
        presenter.startPresenting()
    }

    override fun onStop() {
        presenter.stopPresenting()
        super.onStop()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Extend the title's touch area below the field
        (titleEt.parent as View).post {
            // Runs as a posted task so the title's hit rectangle is read after layout. The
            // enlarged rectangle becomes the parent's only touch delegate and replaces any
            // delegate already set there.
            val rect = Rect()
            titleEt.getHitRect(rect)
            rect.bottom += resources.getDimensionPixelOffset(R.dimen.common_space_32)
            val touchDelegate = TouchDelegate(rect, titleEt)
            (titleEt.parent as View).touchDelegate = touchDelegate
        }

        // The listener returns false, so the EditText still receives and handles every touch event
        // itself.
        titleEt.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                else -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }

        // Starts the counter at 0 out of TITLE_MAX_LENGTH, using the same colours as the watcher's
        // in-limit branch.
        countTv.text = getString(R.string.auc_broadcast_editor_title_count, 0, BroadcastItemContainer.TITLE_MAX_LENGTH)
        countTv.setTextColor(
                getStyledAttrs(countTv.context)
                        .getColor(R.attr.aucTextSecondary)
        )
        underlineView.setBackgroundColor(
                ContextCompat.getColor(
                        view.context,
                        R.color.auc_broadcast_editor_title_count_normal
                )
        )
        titleEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val length = s.length
                // Removes size- and style-changing spans, such as StyleSpan or RelativeSizeSpan,
                // from the typed or pasted text so the title stays plain. Colour spans are not
                // MetricAffectingSpan and are kept.
                s.getSpans(0, length, MetricAffectingSpan::class.java).forEach {
                    s.removeSpan(it)
                }
                countTv.text = getString(R.string.auc_broadcast_editor_title_count, length, BroadcastItemContainer.TITLE_MAX_LENGTH)
                // The limit itself still counts as valid. With a limit of 30, for example, 30
                // characters keep the normal colours and a 31st switches the counter and underline
                // to the error colour.
                if (length <= BroadcastItemContainer.TITLE_MAX_LENGTH) {
                    countTv.setTextColor(
                            getStyledAttrs(countTv.context)
                                    .getColor(R.attr.aucTextSecondary)
                    )
                    underlineView.setBackgroundColor(
                            ContextCompat.getColor(
                                    view.context,
                                    R.color.auc_broadcast_editor_title_count_normal
                            )
                    )
                } else {
                    val color = ContextCompat.getColor(view.context, R.color.auc_broadcast_editor_title_count_error)
                    countTv.setTextColor(color)
                    underlineView.setBackgroundColor(color)
                }
                // Every edit, including those caused by updateTitle's setText, writes the text
                // straight into the presenter's container. The preview button's activated look is
                // then recomputed from isDataValid.
                presenter.getBroadcastItemContainer().title = s.toString()
                previewBtn.isActivated = presenter.getBroadcastItemContainer().isDataValid
            }
        })

        // Only TYPE_1 is handled, and it stores the first item in the tag. first() throws if the
        // container holds no items.
        when (presenter.getBroadcastItemContainer().layoutType) {
            LayoutType.TYPE_1 -> {
                actionTv.tag = presenter.getBroadcastItemContainer().broadcastItems.first()
            }
        }

        // Each click handler reads the item from the tag, and a tag that is not a BroadcastItem
        // makes the click a no-op. The trailing Unit gives the branch a Unit value whatever the
        // presenter call returns.
        compositeDisposable.add(
                FastClickUtils.fastClicks(clearIv).subscribe {
                    when (presenter.getBroadcastItemContainer().layoutType) {
                        LayoutType.TYPE_1 -> {
                            (actionTv.tag as? BroadcastItem)?.let { broadcastItem ->
                                presenter.onClearImageClicked(broadcastItem)
                            }
                            Unit
                        }
                    }
                }
        )

        // In the RETRY state this label reads as the retry prompt, but it still goes to
        // onSelectImageClicked.
        compositeDisposable.add(
                FastClickUtils.fastClicks(selectImageTv).subscribe {
                    when (presenter.getBroadcastItemContainer().layoutType) {
                        LayoutType.TYPE_1 -> {
                            (actionTv.tag as? BroadcastItem)?.let { broadcastItem ->
                                presenter.onSelectImageClicked(broadcastItem)
                            }
                            Unit
                        }
                    }
                }
        )

        // Tapping the link label asks the presenter to start choosing or changing the link for the
        // tagged item.
        compositeDisposable.add(
                FastClickUtils.fastClicks(actionTv).subscribe {
                    when (presenter.getBroadcastItemContainer().layoutType) {
                        LayoutType.TYPE_1 -> {
                            (actionTv.tag as? BroadcastItem)?.let { broadcastItem ->
                                presenter.onActionLinkClicked(broadcastItem)
                            }
                            Unit
                        }
                    }
                }
        )

        // Tapping the shown photo goes to onPhotoClicked with the same tagged item.
        compositeDisposable.add(
                FastClickUtils.fastClicks(photoIv).subscribe {
                    when (presenter.getBroadcastItemContainer().layoutType) {
                        LayoutType.TYPE_1 -> {
                            (actionTv.tag as? BroadcastItem)?.let { broadcastItem ->
                                presenter.onPhotoClicked(broadcastItem)
                            }
                            Unit
                        }
                    }
                }
        )

        // isActivated only changes how the button looks and does not block clicks. Every preview
        // tap is forwarded to the presenter, even when the data is invalid.
        compositeDisposable.add(
                FastClickUtils.fastClicks(previewBtn).subscribe {
                    presenter.onPreviewClicked()
                }
        )
    }

    /**
     * The container is sent only when the parent is a ChatCollectionBubbleEditorFragment. The
     * tracking event is logged in either case.
     */
    override fun previewInDraftPage(broadcastItemContainer: BroadcastItemContainer) {
        (parentFragment as? ChatCollectionBubbleEditorFragment)?.sendBroadcast(broadcastItemContainer)
        BroadcastTracker.logPreviewConfirmBtnClicked()
    }

    /**
     * Opens the link's URL through the chat deep-link helper, and does nothing when the fragment
     * is not attached to an activity.
     */
    override fun showActionPreview(linkConfig: BroadcastItemContainer.LinkConfig) {
        activity?.let { AucTripleDotsUtils.openChatDeepLink(it, linkConfig.url) }
    }

    /**
     * The presenter becomes the picker's listener before the dialog is shown, so picked campaigns
     * report back to it.
     */
    override fun showCampaignPickerFragment(broadcastItem: BroadcastItem) {
        val campaignFragment = BroadcastCampaignPickerFragment.newInstance(broadcastItem)
        campaignFragment.listener = presenter
        campaignFragment.show(childFragmentManager, campaignFragment.hashCode().toString())
    }

    /**
     * The listener is assigned right after show. show only commits a transaction, so the listener
     * is set before the dialog's own lifecycle runs.
     */
    override fun showCustomLinkFragment(broadcastItem: BroadcastItem) {
        val customLinkFragment = BroadcastCustomLinkFragment.newInstance(broadcastItem)
        customLinkFragment.show(childFragmentManager, customLinkFragment.hashCode().toString())
        customLinkFragment.listener = presenter
    }

    /**
     * The dialog reports its choice to the presenter, and it is skipped when there is no context.
     */
    override fun showLinkActionBottomSheet(broadcastItem: BroadcastItem) {
        context?.let {
            LinkActionSelectBottomSheetDialog(it, broadcastItem, presenter).show()
        }
    }

    override fun showLinkSelectBottomSheet(broadcastItem: BroadcastItem) {
        context?.let {
            LinkItemSelectBottomSheetDialog(it, broadcastItem, presenter).show()
        }
    }

    /**
     * Compares only the first child fragment, so it will not open a second photo editor while one
     * is already the first child.
     */
    override fun showPhotoEditor(broadcastItem: BroadcastItem) {
        if (childFragmentManager.fragments.firstOrNull() !is BroadcastPhotoEditorFragment) {
            val fragment = BroadcastPhotoEditorFragment.newInstance(broadcastItem, 1, 1)
            fragment.show(childFragmentManager, fragment.hashCode().toString())
        }
    }

    /**
     * Opens the picker only when camera permission is already granted, and nothing else happens
     * here otherwise. It applies the same first-child check as the photo editor.
     */
    override fun showPhotoPicker(broadcastItem: BroadcastItem) {
        activity?.let {
            if (PermissionUtils.hasCameraPermission(it)) {
                if (childFragmentManager.fragments.firstOrNull() !is BroadcastSingleImagePickerFragment) {
                    val imagePickerFragment = BroadcastSingleImagePickerFragment.newInstance(broadcastItem)
                    imagePickerFragment.show(childFragmentManager, imagePickerFragment.hashCode().toString())
                }
            }
        }
    }

    /**
     * The presenter is registered after show as the receiver of the chosen product.
     */
    override fun showProductPickerPage(broadcastItem: BroadcastItem, searchConditionData: MNCSearchConditionData) {
        val productPickerFragment = BroadcastProductPickerFragment.newInstance(broadcastItem, searchConditionData)
        productPickerFragment.show(childFragmentManager, productPickerFragment.hashCode().toString())
        productPickerFragment.setProductPickedListener(presenter)
    }

    /**
     * With a link set, the label name, a full-width colon and the link title are shown, and the
     * colour span covers only the title. For example, name "Item" and title "Shoes" give
     * "Item：Shoes", with the span running from 5 to 10. Without a link, the icon and the default
     * prompt return.
     */
    override fun updateLinkConfig(broadcastItemContainer: BroadcastItemContainer) {
        when (broadcastItemContainer.layoutType) {
            LayoutType.TYPE_1 -> {
                broadcastItemContainer.broadcastItems.first().linkConfig?.let {
                    actionTv.setCompoundDrawables(null, null, null, null)
                    val linkText = getString(it.linkItem.nameId) + "："
                    val str = SpannableString("$linkText${it.title}")
                    str.setSpan(ForegroundColorSpan(getStyledAttrs(actionTv.context).getColor(R.attr.aucLinkActive)),
                            linkText.length,
                            str.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    actionTv.text = str
                } ?: run {
                    actionTv.setCompoundDrawables(actionLinkDrawable, null, null, null)
                    actionTv.setText(R.string.auc_broadcast_editor_action_link)
                }
            }
        }
        // Reads validity from the presenter's container, which the title watcher also updates.
        previewBtn.isActivated = presenter.getBroadcastItemContainer().isDataValid
    }

    /**
     * Shows one of four layouts for the first item's upload state. NONE shows the empty
     * placeholder and camera prompt with the image cleared. UPLOADING shows a half-faded image
     * with a progress bar. UPLOADED shows a full image with the clear button. RETRY shows a
     * half-faded image, the retry prompt and the clear button. Returns at once when
     * isFragmentValid is false.
     */
    override fun updatePhotoStatus(broadcastItemContainer: BroadcastItemContainer) {
        if (!isFragmentValid()) {
            return
        }
        when (broadcastItemContainer.layoutType) {
            LayoutType.TYPE_1 -> {
                broadcastItemContainer.broadcastItems.first().apply {
                    when (photoUploadState) {
                        PhotoUploadState.NONE -> {
                            progressBar.visibility = View.GONE
                            clearIv.visibility = View.GONE
                            selectImageTv.setCompoundDrawablesWithIntrinsicBounds(null, cameraDrawable, null, null)
                            selectImageTv.setText(R.string.auc_broadcast_editor_select_image)
                            selectImageTv.visibility = View.VISIBLE
                            // Loading null and setting alpha to 0 hide any earlier photo behind
                            // the placeholder background.
                            photoIv.loadUri(null)
                            photoIv.alpha = 0.0f
                            photoEditorVg.setBackgroundResource(R.drawable.auc_vt_broadcast_image_holder)
                        }
                        PhotoUploadState.UPLOADING -> {
                            progressBar.visibility = View.VISIBLE
                            clearIv.visibility = View.GONE
                            selectImageTv.visibility = View.GONE
                            photoEditorVg.background = null
                            photoIv.loadUri(photoPath)
                            photoIv.alpha = 0.5f
                        }
                        PhotoUploadState.UPLOADED -> {
                            progressBar.visibility = View.GONE
                            clearIv.visibility = View.VISIBLE
                            selectImageTv.visibility = View.GONE
                            photoEditorVg.background = null
                            photoIv.loadUri(photoPath)
                            photoIv.alpha = 1.0f
                        }
                        PhotoUploadState.RETRY -> {
                            progressBar.visibility = View.GONE
                            clearIv.visibility = View.VISIBLE
                            selectImageTv.setCompoundDrawablesWithIntrinsicBounds(null, retryDrawable, null, null)
                            selectImageTv.setText(R.string.auc_broadcast_editor_retry_upload)
                            selectImageTv.visibility = View.VISIBLE
                            photoEditorVg.background = null
                            photoIv.loadUri(photoPath)
                            photoIv.alpha = 0.5f
                        }
                    }
                }
            }
        }
        previewBtn.isActivated = presenter.getBroadcastItemContainer().isDataValid
    }

    /**
     * setText fires the title watcher, so the counter, colours, container title and preview state
     * all refresh from the new text.
     */
    override fun updateTitle(title: String) {
        titleEt.setText(title)
    }

    // Uploads go through the hosting bubble editor; a host that cannot upload leaves them unsent.
    private val uploadEditor: TDSBubbleUploadEditorFragment?
        get() = parentFragment as? TDSBubbleUploadEditorFragment

    /**
     * Observers are registered on the parent upload editor under the caller's lifecycle owner.
     */
    override fun observeImageUploadResult(lifecycleOwner: LifecycleOwner, observer: Observer<TDSImageUploadResult>) {
        uploadEditor?.observeImageUploadResult(lifecycleOwner, observer)
    }

    override fun observeImageUploadingProgress(lifecycleOwner: LifecycleOwner, observer: Observer<Int>) {
        uploadEditor?.observeImageUploadingProgress(lifecycleOwner, observer)
    }

    override fun uploadImage(path: String) {
        uploadEditor?.uploadImage(path)
    }

    /**
     * The toast is shown only while the fragment has a context, and the message is dropped
     * otherwise.
     */
    override fun displayError(@StringRes stringResId: Int) {
        if (context != null) ToastUtils.showToast(stringResId)
    }

    interface BroadcastEditorListener {
        fun onLinkConfigUpdated()

        fun onPhotoSelected(broadcastItem: BroadcastItem)
    }
}
