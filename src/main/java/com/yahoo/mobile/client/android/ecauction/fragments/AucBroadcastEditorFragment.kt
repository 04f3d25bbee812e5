/*
 * Fragment that edits one broadcast container (title, one photo and one link action) and serves as
 * the passive view of an AucBroadcastEditorPresenter. The presenter is built from the parcelable
 * argument, is attached in onCreateView and detached in onDestroyView, and is started and stopped
 * with onStart and onStop. User input runs one way: clicks and title edits go to the presenter or
 * straight into its container. The presenter answers through the update and show methods here,
 * which redraw widgets or open child pickers whose results also go back to the presenter. Image
 * upload and its progress are handed to bubbleUploadEditorListener, which newInstance sets and
 * which must be set before any upload call.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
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
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.ecauction.presenter.AucBroadcastEditorPresenter
import com.yahoo.mobile.client.android.ecauction.tracking.BroadcastTracker
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.view.BroadcastEditorView
import com.yahoo.mobile.client.android.ecauction.view.LinkActionSelectBottomSheetDialog
import com.yahoo.mobile.client.android.ecauction.view.LinkItemSelectBottomSheetDialog
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBroadcastEditorViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import java.io.File

class AucBroadcastEditorFragment : AucAbsBroadcastInnerFragment(), BroadcastEditorView,
    AucBroadcastSingleImagePickerFragment.EventListener,
    AucBroadcastPhotoEditorFragment.EventListener {

    private val viewModel by viewModels<AucBroadcastEditorViewModel>()

    /**
     * Built on first access and kept for the life of this fragment instance, along with the
     * lifecycle owner it captured then. The !! makes a missing container argument throw rather
     * than give a presenter with no data.
     */
    private val presenter: AucBroadcastEditorPresenter by lazy {
        AucBroadcastEditorPresenter(
            viewLifecycleOwner,
            BundleCompat.getParcelable(
                requireArguments(),
                ARG_BROADCAST_ITEM_CONTAINER,
                BroadcastItemContainer::class.java
            )!!
        )
    }

    /**
     * View references bound in onCreateView before attachView, so presenter callbacks can use
     * them; they are not cleared in onDestroyView.
     */
    private lateinit var photoEditorVg: ConstraintLayout
    private lateinit var photoIv: ECSuperImageView
    private lateinit var clearIv: ImageView
    private lateinit var selectImageTv: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var previewBtn: Button
    private lateinit var titleEt: EditText
    private lateinit var countTv: TextView
    private lateinit var underlineView: View
    private lateinit var actionTv: TextView
    /**
     * Receives every upload request and upload observer from this fragment; lateinit, so any
     * upload call before the setter runs throws.
     */
    private lateinit var bubbleUploadEditorListener: AucChatCollectionBubbleEditorFragment.BubbleUploadEditorListener

    /**
     * Square bounds, icon-height by icon-height, are set here because updateLinkConfig attaches it
     * with setCompoundDrawables, which draws using the drawable's own bounds.
     */
    private val actionLinkDrawable: Drawable? by lazy {
        AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.auc_vt_ic_broadcast_editor_action_link
        )
            ?.apply {
                setBounds(
                    0,
                    0,
                    resources.getDimensionPixelOffset(R.dimen.auc_broadcast_editor_action_icon_height),
                    resources.getDimensionPixelOffset(R.dimen.auc_broadcast_editor_action_icon_height)
                )
            }
    }

    /**
     * Tinted white through a wrapped drawable and given no bounds, since it is only attached with
     * setCompoundDrawablesWithIntrinsicBounds.
     */
    private val cameraDrawable: Drawable? by lazy {
        AppCompatResources.getDrawable(requireContext(), R.drawable.auc_vt_ic_camera_capture)
            ?.let {
                DrawableCompat.wrap(it).apply {
                    DrawableCompat.setTint(this, ContextCompat.getColor(requireContext(), R.color.auc_white))
                }
            }
    }

    /**
     * Width is the icon height divided by 1.375: for a 22px height the bounds are 16 by 22px. The
     * drawable is then wrapped and tinted white like the camera icon.
     */
    private val retryDrawable: Drawable? by lazy {
        AppCompatResources.getDrawable(requireContext(), R.drawable.auc_icon_refresh)
            ?.apply {
                setBounds(
                    0,
                    0,
                    (resources.getDimensionPixelOffset(R.dimen.auc_broadcast_editor_action_icon_height) / 1.375F).toInt(),
                    resources.getDimensionPixelOffset(R.dimen.auc_broadcast_editor_action_icon_height)
                )
            }?.let {
                DrawableCompat.wrap(it).apply {
                    DrawableCompat.setTint(this, ContextCompat.getColor(requireContext(), R.color.auc_white))
                }
            }
    }

    /**
     * Hands the throwable to the shared error handler, tagged with TAG.
     */
    override fun displayError(throwable: Throwable) {
        ErrorHandleUtils.errorHandling(throwable, activity, TAG)
    }

    /**
     * Picks the lottery-event title whenever the presenter's container has a lottery, and the
     * plain editor title otherwise; logScreen reports the same string.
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
     * Forwards straight to the bubble listener, so the presenter observes upload results held
     * outside this fragment.
     */
    override fun observeImageUploadResult(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<TDSImageUploadResult>
    ) {
        bubbleUploadEditorListener.observeImageUploadResult(lifecycleOwner, observer)
    }

    /**
     * Same forwarding as above, for upload progress values.
     */
    override fun observeImageUploadingProgress(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Int>
    ) {
        bubbleUploadEditorListener.observeImageUploadingProgress(lifecycleOwner, observer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachView runs only after every lateinit view field is assigned, so a presenter that
        // redraws right away finds them ready.
        return inflater.inflate(R.layout.auc_fragment_broadcast_editor, container, false)
            .apply {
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

                presenter.attachView(this@AucBroadcastEditorFragment)
            }
    }

    override fun onDestroyView() {
        // Detaches before super so the presenter stops calling into views that are being torn
        // down.
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Picker results and photo-editor results both go into the presenter's one onPhotoSelected
     * path.
     */
    override fun onImageSelected(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        presenter.onPhotoSelected(broadcastItem)
    }

    override fun onPhotoEdited(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        presenter.onPhotoSelected(broadcastItem)
    }

    override fun onStart() {
        super.onStart()
        // Presenting runs only between onStart and onStop; stopPresenting runs before
        // super.onStop, the reverse of start.
        presenter.startPresenting()
    }

    override fun onStop() {
        presenter.stopPresenting()
        super.onStop()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Extend the title's touch area below it
        (titleEt.parent as View).post {
            val delegateArea = Rect()
            titleEt.getHitRect(delegateArea)
            delegateArea.bottom += resources.getDimensionPixelOffset(
                com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_32
            )
            // A parent has only one touchDelegate, so this replaces any delegate the parent
            // already had.
            val touchDelegate = TouchDelegate(delegateArea, titleEt)
            (titleEt.parent as View).touchDelegate = touchDelegate
        }

        titleEt.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                else -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }

        // Seeds the counter as 0 out of TITLE_MAX_LENGTH with normal colours, before the watcher
        // has seen any text.
        countTv.text = getString(
            R.string.auc_broadcast_editor_title_count,
            0,
            BroadcastItemContainer.TITLE_MAX_LENGTH
        )
        countTv.setTextColor(countTv.context.getStyledAttrs().getColor(R.attr.aucTextSecondary))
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

            // Runs after each edit. It strips MetricAffectingSpan styles, such as size or typeface
            // spans that can arrive with pasted text, so the field keeps one style. Then it
            // redraws the counter, stores the title and refreshes the preview button.
            override fun afterTextChanged(s: Editable) {
                val length = s.length
                val spans = s.getSpans(0, length, MetricAffectingSpan::class.java)
                for (span in spans) {
                    s.removeSpan(span)
                }
                countTv.text = getString(
                    R.string.auc_broadcast_editor_title_count,
                    length,
                    BroadcastItemContainer.TITLE_MAX_LENGTH
                )
                // Length equal to the max still counts as normal: with a max of 30, 30 chars is
                // normal and 31 turns the counter and underline to the error colour.
                if (length <= BroadcastItemContainer.TITLE_MAX_LENGTH) {
                    countTv.setTextColor(countTv.context.getStyledAttrs().getColor(R.attr.aucTextSecondary))
                    underlineView.setBackgroundColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.auc_broadcast_editor_title_count_normal
                        )
                    )
                } else {
                    val errorColor = ContextCompat.getColor(
                        view.context,
                        R.color.auc_broadcast_editor_title_count_error
                    )
                    countTv.setTextColor(errorColor)
                    underlineView.setBackgroundColor(errorColor)
                }
                // The title is stored even when it is over the limit; isDataValid then decides
                // whether preview is activated.
                presenter.getBroadcastItemContainer().title = s.toString()
                previewBtn.isActivated = presenter.getBroadcastItemContainer().isDataValid
            }
        })

        // For TYPE_1 the first broadcast item is kept in actionTv.tag, and every click handler
        // below reads it from there. Other layouts leave the tag unset, so the safe cast yields
        // null and those clicks do nothing.
        val broadcastItemContainer = presenter.getBroadcastItemContainer()
        when (broadcastItemContainer.layoutType) {
            BroadcastItemContainer.LayoutType.TYPE_1 -> {
                actionTv.tag = broadcastItemContainer.broadcastItems.first()
            }
            else -> {}
        }

        // Throttled click; clearing the image is left to the presenter for the tagged item.
        clearIv
            .getThrottle()
            .setOnClickListener {
                when (presenter.getBroadcastItemContainer().layoutType) {
                    BroadcastItemContainer.LayoutType.TYPE_1 -> {
                        (actionTv.tag as? BroadcastItemContainer.BroadcastItem)?.let {
                            presenter.onClearImageClicked(it)
                        }
                    }
                    else -> {}
                }
            }

        // Serves both the first image pick and the retry prompt, since updatePhotoStatus reuses
        // this label for RETRY; the presenter decides which applies.
        selectImageTv
            .getThrottle()
            .setOnClickListener {
                when (presenter.getBroadcastItemContainer().layoutType) {
                    BroadcastItemContainer.LayoutType.TYPE_1 -> {
                        (actionTv.tag as? BroadcastItemContainer.BroadcastItem)?.let {
                            presenter.onSelectImageClicked(it)
                        }
                    }
                    else -> {}
                }
            }

        // Opens the link flow for the tagged item; the presenter chooses which picker or sheet to
        // show.
        actionTv
            .getThrottle()
            .setOnClickListener {
                when (presenter.getBroadcastItemContainer().layoutType) {
                    BroadcastItemContainer.LayoutType.TYPE_1 -> {
                        (actionTv.tag as? BroadcastItemContainer.BroadcastItem)?.let {
                            presenter.onActionLinkClicked(it)
                        }
                    }
                    else -> {}
                }
            }

        // Taps on an existing photo go to the presenter, which may open the photo editor.
        photoIv
            .getThrottle()
            .setOnClickListener {
                when (presenter.getBroadcastItemContainer().layoutType) {
                    BroadcastItemContainer.LayoutType.TYPE_1 -> {
                        (actionTv.tag as? BroadcastItemContainer.BroadcastItem)?.let {
                            presenter.onPhotoClicked(it)
                        }
                    }
                    else -> {}
                }
            }

        previewBtn
            .getThrottle()
            .setOnClickListener {
                // Whether to go ahead is up to the presenter; on success it calls
                // previewInDraftPage.
                presenter.onPreviewClicked()
            }
    }

    /**
     * Sends only when the parent is the bubble editor fragment; any other parent gets nothing. The
     * confirm click is logged in both cases.
     */
    override fun previewInDraftPage(broadcastItemContainer: BroadcastItemContainer) {
        (parentFragment as? AucChatCollectionBubbleEditorFragment)?.sendBroadcast(broadcastItemContainer)

        BroadcastTracker.logPreviewConfirmBtnClicked()
    }

    override fun showActionPreview(linkConfig: BroadcastItemContainer.LinkConfig) {
        // Does nothing once the fragment has no activity.
        AucTripleDotsUtils.openChatDeepLink(activity ?: return, linkConfig.url)
    }

    /**
     * The presenter is set as listener so the chosen campaign flows back to it. The tag is the new
     * dialog's hashCode, so each shown instance gets a distinct tag.
     */
    override fun showCampaignPickerFragment(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        AucBroadcastCampaignPickerFragment.newInstance(broadcastItem).apply {
            listener = presenter
            show(this@AucBroadcastEditorFragment.childFragmentManager, hashCode().toString())
        }
    }

    /**
     * Same pattern as the campaign picker, with the presenter receiving the custom link.
     */
    override fun showCustomLinkFragment(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        AucBroadcastCustomLinkFragment.newInstance(broadcastItem).apply {
            show(this@AucBroadcastEditorFragment.childFragmentManager, hashCode().toString())
            listener = presenter
        }
    }

    /**
     * Skipped while the fragment has no context; the presenter handles the chosen action.
     */
    override fun showLinkActionBottomSheet(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        context?.let {
            LinkActionSelectBottomSheetDialog(it, broadcastItem, presenter).show()
        }
    }

    /**
     * Same context guard, for choosing the link item.
     */
    override fun showLinkSelectBottomSheet(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        context?.let {
            LinkItemSelectBottomSheetDialog(it, broadcastItem, presenter).show()
        }
    }

    override fun showPhotoEditor(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        // Only the first child fragment is checked, so a repeated call while the editor is at the
        // front does not stack a second editor.
        if (childFragmentManager.fragments.firstOrNull() is AucBroadcastPhotoEditorFragment) {
            return
        }

        AucBroadcastPhotoEditorFragment.newInstance(
            broadcastItem,
            1,
            1
        )
            .apply {
                show(this@AucBroadcastEditorFragment.childFragmentManager, hashCode().toString())
            }
    }

    override fun showPhotoPicker(broadcastItem: BroadcastItemContainer.BroadcastItem) {
        activity?.let {
            // Returns without showing anything when PermissionUtils reports no image-picker
            // permission.
            if (!PermissionUtils.hasImagePickerPermission(it)) {
                return
            }

            // Same first-child guard as showPhotoEditor, for the picker.
            if (childFragmentManager.fragments.firstOrNull() is AucBroadcastSingleImagePickerFragment) {
                return
            }

            AucBroadcastSingleImagePickerFragment.newInstance(broadcastItem).apply {
                show(this@AucBroadcastEditorFragment.childFragmentManager, hashCode().toString())
            }
        }
    }

    override fun showProductPickerPage(
        broadcastItem: BroadcastItemContainer.BroadcastItem,
        searchConditionData: MNCSearchConditionData
    ) {
        // The presenter gets the picked product through setProductPickedListener, with the search
        // conditions passed on to the picker.
        AucBroadcastProductPickerFragment.newInstance(broadcastItem, searchConditionData).apply {
            show(this@AucBroadcastEditorFragment.childFragmentManager, hashCode().toString())
            setProductPickedListener(presenter)
        }
    }

    /**
     * Redraws only the TYPE_1 action label, then refreshes the preview button for every layout
     * type.
     */
    override fun updateLinkConfig(broadcastItemContainer: BroadcastItemContainer) {
        when (broadcastItemContainer.layoutType) {
            BroadcastItemContainer.LayoutType.TYPE_1 -> {
                // Takes the first item and casts it; an empty item list makes first() throw.
                val broadcastItem =
                    broadcastItemContainer.broadcastItems.first() as BroadcastItemContainer.BroadcastItem

                val linkConfig = broadcastItem.linkConfig
                // With a link, the icon is dropped and the text becomes the item name, a
                // full-width colon and the link title. Only the title part gets the aucLinkActive
                // colour. Example: a prefix of "Shop：" (5 chars) colours chars 5 to the end.
                if (linkConfig != null) {
                    actionTv.setCompoundDrawables(null, null, null, null)
                    val prefix = "${getString(linkConfig.linkItem.nameId)}："
                    val linkString = prefix + linkConfig.title
                    val spannableString = SpannableString(linkString)
                    val highlightColor =
                        actionTv.context.getStyledAttrs().getColor(R.attr.aucLinkActive)
                    spannableString.setSpan(
                        ForegroundColorSpan(highlightColor),
                        prefix.length,
                        spannableString.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    actionTv.text = spannableString
                } else {
                    // With no link, the sized link icon and the default prompt text come back.
                    actionTv.setCompoundDrawables(actionLinkDrawable, null, null, null)
                    actionTv.setText(R.string.auc_broadcast_editor_action_link)
                }
            }
            else -> {}
        }

        previewBtn.isActivated = presenter.getBroadcastItemContainer().isDataValid
    }

    override fun updatePhotoStatus(broadcastItemContainer: BroadcastItemContainer) {
        // Returns at once when isFragmentValid is false, so a late upload callback does not touch
        // views.
        if (!isFragmentValid()) {
            return
        }

        when (broadcastItemContainer.layoutType) {
            BroadcastItemContainer.LayoutType.TYPE_1 -> {
                val broadcastItem =
                    broadcastItemContainer.broadcastItems.first() as BroadcastItemContainer.BroadcastItem
                when (broadcastItem.photoUploadState) {
                    // NONE: empty placeholder background, camera icon with the select-image
                    // prompt, no clear button, and the image cleared and made fully transparent.
                    BroadcastItemContainer.PhotoUploadState.NONE -> {
                        progressBar.visibility = View.GONE
                        clearIv.visibility = View.GONE
                        selectImageTv.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            cameraDrawable,
                            null,
                            null
                        )
                        selectImageTv.setText(R.string.auc_broadcast_editor_select_image)
                        selectImageTv.visibility = View.VISIBLE
                        // The cast picks the String overload of load, so null clears the image.
                        photoIv.load(null as String?)
                        photoIv.alpha = 0f
                        photoEditorVg.setBackgroundResource(R.drawable.auc_vt_broadcast_image_holder)
                    }
                    // UPLOADING: the local file shows at half alpha under the progress bar, with
                    // no clear or select controls.
                    BroadcastItemContainer.PhotoUploadState.UPLOADING -> {
                        progressBar.visibility = View.VISIBLE
                        clearIv.visibility = View.GONE
                        selectImageTv.visibility = View.GONE
                        photoEditorVg.background = null
                        photoIv.loadFile(Uri.fromFile(File(broadcastItem.photoPath ?: "")))
                        photoIv.alpha = 0.5f
                    }
                    // UPLOADED: full-opacity image and a clear button; the prompt and progress are
                    // hidden.
                    BroadcastItemContainer.PhotoUploadState.UPLOADED -> {
                        progressBar.visibility = View.GONE
                        clearIv.visibility = View.VISIBLE
                        selectImageTv.visibility = View.GONE
                        photoEditorVg.background = null
                        photoIv.loadFile(Uri.fromFile(File(broadcastItem.photoPath ?: "")))
                        photoIv.alpha = 1f
                    }
                    // RETRY: the faded local image stays, and the select label is reused as a
                    // retry prompt with the retry icon. A clear button is also shown.
                    BroadcastItemContainer.PhotoUploadState.RETRY -> {
                        progressBar.visibility = View.GONE
                        clearIv.visibility = View.VISIBLE
                        selectImageTv.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            retryDrawable,
                            null,
                            null
                        )
                        selectImageTv.setText(R.string.auc_broadcast_editor_retry_upload)
                        selectImageTv.visibility = View.VISIBLE
                        photoEditorVg.background = null
                        photoIv.loadFile(Uri.fromFile(File(broadcastItem.photoPath ?: "")))
                        photoIv.alpha = 0.5f
                    }
                    else -> {}
                }
            }
            else -> {}
        }

        // Recomputed after every photo state change, since photo state can change isDataValid.
        previewBtn.isActivated = presenter.getBroadcastItemContainer().isDataValid
    }

    override fun updateTitle(title: String) {
        // setText fires the title watcher, so the counter, stored title and preview state update
        // as they do for typed text.
        titleEt.setText(title)
    }

    override fun uploadImage(path: String) {
        // Uploading is handed entirely to the bubble listener; results come back through
        // observeImageUploadResult.
        bubbleUploadEditorListener.uploadImage(path)
    }

    override fun displayError(@StringRes stringResId: Int) {
        // Shows the resource string as an attention toast placed above the bottom bar, in light
        // mode.
        string(stringResId).showToast(
            style = ToastStyle.Attention,
            bottomMargin = ToastBottomMargin.AboveBottomBar(0, false),
            isDarkMode = false,
            isEnableWorkaround = true
        )
    }

    /**
     * Must run before any upload or observe call reaches the lateinit field; newInstance calls it.
     */
    fun setBubbleUploadEditorListener(bubbleUploadEditorListener: AucChatCollectionBubbleEditorFragment.BubbleUploadEditorListener) {
        this.bubbleUploadEditorListener = bubbleUploadEditorListener
    }

    /**
     * Callback contract for link-config updates and selected photos.
     */
    interface BroadcastEditorListener {
        fun onLinkConfigUpdated()

        fun onPhotoSelected(broadcastItem: BroadcastItemContainer.BroadcastItem)
    }

    companion object {

        /**
         * Tag passed to the error handler by displayError.
         */
        const val TAG = "BroadcastEditorFragment"

        private const val ARG_BROADCAST_ITEM_CONTAINER = "arg_broadcast_item_container"

        /**
         * The container goes into arguments, so it is restored when the fragment is recreated. The
         * listener is only set on this object, so a recreated fragment does not get it from here.
         */
        fun newInstance(
            broadcastItemContainer: BroadcastItemContainer,
            bubbleUploadEditorListener: AucChatCollectionBubbleEditorFragment.BubbleUploadEditorListener
        ): AucBroadcastEditorFragment {
            return AucBroadcastEditorFragment()
                .apply {
                    arguments = Bundle()
                        .apply {
                            putParcelable(ARG_BROADCAST_ITEM_CONTAINER, broadcastItemContainer)
                        }
                    setBubbleUploadEditorListener(bubbleUploadEditorListener)
                }
        }
    }
}
