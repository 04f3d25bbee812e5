/*
 * Runs the editor screen where a user builds a collection bubble from one uploaded image, a title,
 * a notification text and a link, then hands the finished message to the listener. The host must
 * call setChannelDelegate and setNotification before the fragment is created, or onCreate removes
 * it. Picking an image moves the screen through the UIState values: Uploading shows a preview and
 * starts the ViewModel upload, and the upload result becomes one block held in collectionBlocks.
 * The link comes back through FragmentEventHub and is written into every block. The preview button
 * is enabled only when the title, at least one block and linkUrl are all present.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Notification
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentBroadcastEditorBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.DefaultCollectionBubbleEditorLinkActionDialog.LinkAction
import com.yahoo.mobile.client.android.tripledots.fragment.DefaultCollectionBubbleEditorLinkActionDialog.LinkActionSelectedListener
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentCallback
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentEventHub
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.DefaultCollectionBubbleEditorViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.DefaultCollectionBubbleEditorViewModelFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import com.yahoo.mobile.client.android.tripledots.utils.tint
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import java.io.File
import kotlinx.coroutines.withContext

class DefaultCollectionBubbleEditorFragment : TDSBubbleEditorFragment(R.layout.tds_fragment_broadcast_editor) {

    /**
     * Screen states passed to updateUI. Each state changes only the views its branch touches, so
     * states add to each other rather than resetting the whole screen.
     */
    internal sealed class UIState {
        object None : UIState()
        /**
         * Holds the picked local image, which is both decoded for the preview and uploaded by
         * path.
         */
        data class Uploading(val file: File) : UIState()
        /**
         * Blocks to show. An empty files list means the thumbnail is loaded from the first block's
         * URL, not from a local file.
         */
        data class Uploaded(
            val blocks: List<TDSMessageContentCollection.Block>,
            val files: List<File> = emptyList()
        ) : UIState()
        /**
         * Restores the link button's default label after the link is deleted.
         */
        object LinkRemoved : UIState()
        /**
         * Shows the chosen URL as the link button's text.
         */
        data class LinkAdded(val link: String) : UIState()
    }

    /**
     * Both lateinit fields must be set through the setters before onCreate. Otherwise onCreate
     * removes this fragment, and any later read throws UninitializedPropertyAccessException.
     */
    internal lateinit var channelDelegate: TDSChannelDelegate
    internal lateinit var notification: Notification

    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        channelDelegate = delegate
    }

    fun setNotification(notification: Notification) {
        this.notification = notification
    }

    private val telemetryTracker = TelemetryTracker()
    /**
     * The factory lambda runs on first access, so notification must already be set by then.
     */
    internal val viewModel by viewModels<DefaultCollectionBubbleEditorViewModel> {
        DefaultCollectionBubbleEditorViewModelFactory(notification, telemetryTracker)
    }

    internal val binding by viewBinding(TdsFragmentBroadcastEditorBinding::bind)

    // Input arguments
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        // Optional existing collection, restored into the editor in onViewCreated.
        var content: TDSMessageContentCollection? by ParcelableArg()
    }

    /**
     * Read from the arguments in onCreate and applied once the views exist.
     */
    private var content: TDSMessageContentCollection? = null
    /**
     * Blocks that go into the outgoing message. A successful upload replaces the whole list with a
     * single block.
     */
    private var collectionBlocks = mutableListOf<TDSMessageContentCollection.Block>()
    /**
     * An empty string means no link. This disables the preview button and makes the link button
     * open a fresh editor instead of the action dialog.
     */
    private var linkUrl = ""

    /**
     * Handles the dialog that opens when the link button is tapped while a link exists.
     */
    private val onLinkActionSelected = object : LinkActionSelectedListener {
        override fun onLinkActionSelected(action: DefaultCollectionBubbleEditorLinkActionDialog.LinkAction) {
            when (action) {
                LinkAction.Preview -> {
                    channelDelegate.onUrlClicked(linkUrl)
                }
                LinkAction.Edit -> {
                    launchLinkEditFragment(linkUrl)
                }
                LinkAction.Delete -> {
                    // Clearing linkUrl alone is enough to disable the preview button in
                    // updateSubmitButtonState.
                    linkUrl = ""
                    updateUI(UIState.LinkRemoved)
                    updateSubmitButtonState()
                }
            }
        }
    }

    /**
     * Read by the upload result observer. A Success result that arrives while this is null is
     * ignored.
     */
    internal var selectedImageFile: File? = null

    /**
     * Shows an error toast for a failed upload. A format error uses its own message and code;
     * every other error uses the timeout text with the default code, for example "<timeout text>
     * (<default code>)".
     */
    private val onErrorOccurred: (Throwable) -> Unit = { error ->
        val errorCode = error.getFirstErrorCode()
        error.printStackTrace()
        val errorMessage = if (errorCode == TDSErrorCode.TDS_IMAGE_UPLOAD_FORMAT_ERROR) {
            TDSErrorCode.TDS_IMAGE_UPLOAD_FORMAT_ERROR.message +
                " (${TDSErrorCode.TDS_IMAGE_UPLOAD_FORMAT_ERROR.code})"
        } else {
            string(R.string.tds_error_image_upload_timeout) +
                " (${TDSErrorCode.TDS_DEFAULT_ERROR.code})"
        }
        TDSEnvironment.showToast(
            TDSToastType.ERROR,
            errorMessage,
            view as ViewGroup,
        )
    }

    /**
     * Builds a block from the upload. On a non-Success result, src, thumbnail and pixelframeId are
     * all null.
     */
    private fun createCollectionBlock(result: TDSImageUploadResult): TDSMessageContentCollection.Block {
        val success = result as? TDSImageUploadResult.Success
        // The thumbnail is the first image whose rule matches the literal below, or null when none
        // matches.
        val images = success?.image ?: emptyList()
        return TDSMessageContentCollection.Block(
            image = TDSMessageContentCollection.Image(
                success?.src,
                images.firstOrNull { it.rule == "resize05" }
            ),
            link = linkUrl,
            pixelframeId = success?.pixelframeId
        )
    }

    /**
     * Opens the link editor. An empty URL starts a new link; a non-empty one pre-fills the editor
     * for editing.
     */
    private fun launchLinkEditFragment(
        linkUrl: String = ""
    ) {
        DefaultCollectionLinkEditorFragment()
            .apply {
                arguments = DefaultCollectionLinkEditorFragment.FragmentArgs().apply {
                    url = linkUrl
                }.bundle
                this@DefaultCollectionBubbleEditorFragment.findNavController()
                    .push(this) { }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Covers creation without the host setters being called. The fragment detaches itself and
        // skips reading its arguments.
        if (!::channelDelegate.isInitialized || !::notification.isInitialized) {
            parentFragment?.childFragmentManager
                ?.beginTransaction()
                ?.remove(this)
                ?.commitAllowingStateLoss()
            return
        }
        content = FragmentArgs(requireArguments()).content
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Clones the inflater with the TDS-styled context so that theme attributes used in the
        // layout resolve against that style.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tdsToolbar.setNavigationOnClickListener {
            // Hides the keyboard before leaving the screen so it does not stay open over the
            // previous screen.
            KeyboardUtils.hideSoftInput(binding.tdsEtBroadcastEditorTitle)
            findNavController().navigateUp()
        }
        // Tints the close icon with the themed header icon color.
        binding.tdsToolbar.navigationIcon = requireThemedContext()
            .getStyledAttrs()
            .getColor(R.attr.tdsIconHeader)
            .let { color ->
                drawable(R.drawable.tds_vt_ic_close)
                    .tint(color)
            }
        binding.tdsTvBroadcastEditorSectionTitle.let { tdsTvBroadcastEditorSectionTitle ->
            val color = requireThemedContext().getStyledAttrs().getColor(R.attr.tdsTextPrice)
            val spannable = SpannableStringBuilder(
                string(R.string.tds_broadcast_editor_section_title)
            )
            // Recolors only the last character of the section title with the themed price color.
            spannable.setSpan(
                ForegroundColorSpan(color),
                spannable.length - 1,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            tdsTvBroadcastEditorSectionTitle.text = spannable
            // Throttled so that rapid taps do not open several dialogs or link editors.
            binding.tdsTvBroadcastEditorAction.throttle.setOnClickListener {
                if (linkUrl.isNotEmpty()) {
                    context?.let { context ->
                        DefaultCollectionBubbleEditorLinkActionDialog(
                            context
                        ).apply {
                            setLinkActionSelectedListener(onLinkActionSelected)
                            show()
                        }
                    }
                } else {
                    launchLinkEditFragment()
                }
            }
        }

        // The progress value comes from the ViewModel's upload. It is animated on API 24 and above
        // and set directly on older versions.
        viewModel.imageUploadingProgress.observe(viewLifecycleOwner) { percentage ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.tdsProgressBarBroadcastEditorImage.setProgress(percentage, true)
            } else {
                binding.tdsProgressBarBroadcastEditorImage.progress = percentage
            }
        }

        viewModel.imageUploadResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is TDSImageUploadResult.Failed -> {
                    updateUI(UIState.None)
                    onErrorOccurred(result.error)
                }
                is TDSImageUploadResult.Success -> {
                    selectedImageFile?.let { imageFile ->
                        val block = createCollectionBlock(result)
                        // Replaces any earlier blocks, so the collection always holds the latest
                        // uploaded image only.
                        collectionBlocks = mutableListOf(block)
                        // Passing the local file makes updateUI draw from disk instead of
                        // downloading the new thumbnail.
                        updateUI(UIState.Uploaded(listOf(block), listOf(imageFile)))
                    }
                }
            }
        }

        binding.tdsTvBroadcastEditorSelectImage.throttle.setOnClickListener {
            // The picked image is cached, shown and uploaded by the callback.
            channelDelegate.onImagePickerClicked(DefaultCollectionBubbleEditorFragmentUploadCallback(this, view))
        }

        binding.tdsEtBroadcastEditorTitle.let { tdsEtBroadcastEditorTitle ->
            updateContentTextCount("")
            tdsEtBroadcastEditorTitle.addTextChangedListener(contentChangedWatcher)
            // Caps the title at 40 characters, which matches the limit shown by
            // updateContentTextCount.
            tdsEtBroadcastEditorTitle.filters = arrayOf(InputFilter.LengthFilter(40))
        }

        binding.tdsEtBroadcastEditorNotificationContent.let { tdsEtBroadcastEditorNotificationContent ->
            updateNotificationContentTextCount("")
            // Notification text only updates its counter and does not affect whether the preview
            // button is enabled.
            tdsEtBroadcastEditorNotificationContent.addTextChangedListener(notificationContentChangedWatcher)
            tdsEtBroadcastEditorNotificationContent.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(40))
        }

        // Resets the image area and empties the blocks, which disables the preview button.
        binding.tdsIvBroadcastEditorClear.setOnClickListener {
            updateUI(UIState.None)
            collectionBlocks.clear()
            updateSubmitButtonState()
        }

        binding.tdsBtnBroadcastEditorPreview.let { tdsBtnBroadcastEditorPreview ->
            tdsBtnBroadcastEditorPreview.isEnabled = false
            tdsBtnBroadcastEditorPreview.throttle.setOnClickListener {
                TDSMessage().apply {
                    // Builds the collection from the current title, the blocks (which already
                    // carry the link) and the notification text.
                    content = TDSMessageContentCollection(
                        binding.tdsEtBroadcastEditorTitle.text.toString(),
                        "1",
                        collectionBlocks,
                        binding.tdsEtBroadcastEditorNotificationContent.text.toString()
                    )
                    KeyboardUtils.hideSoftInput(binding.tdsEtBroadcastEditorTitle)

                    // The message is delivered first, then the editor is closed.
                    listener.onMessageCreated(this)
                    listener.onEditorClosed()
                }
            }
        }

        // Restores an existing collection. The blocks have no local files, so the thumbnail is
        // loaded by URL.
        content?.let { content ->
            binding.tdsEtBroadcastEditorTitle.setText(content.title)
            updateContentTextCount(content.title)
            collectionBlocks = content.blocks.toMutableList()
            updateUI(UIState.Uploaded(content.blocks))
            binding.tdsEtBroadcastEditorNotificationContent.setText(content.notificationTitle)
            updateNotificationContentTextCount(content.notificationTitle.orEmpty())
        }
        // Registers for link results under ON_LINK_CREATED, tied to the view lifecycle so the
        // callback stops with the view.
        FragmentEventHub.setCallback(
            ON_LINK_CREATED,
            viewLifecycleOwner,
            onEditorMessageCreated
        )
    }

    /**
     * Accepts only String data. The link is stored, written into every block, shown on the button,
     * and the preview button state is rechecked.
     */
    private val onEditorMessageCreated = object : FragmentCallback {
        override fun onCall(key: String, data: Any) {
            (data as? String)?.let { link ->
                linkUrl = link
                updateCollectionLink(linkUrl)
                updateUI(UIState.LinkAdded(linkUrl))
                updateSubmitButtonState()
            }
        }
    }

    /**
     * Changes the existing block objects in place, so the message built later carries the new
     * link.
     */
    private fun updateCollectionLink(url: String) {
        collectionBlocks.forEach {
            it.link = url
        }
    }

    internal fun updateUI(state: UIState) {
        when (state) {
            UIState.None -> {
                binding.tdsProgressBarBroadcastEditorImage.isVisible = false
                binding.tdsIvBroadcastEditorImageBackground.isVisible = true
                binding.tdsIvBroadcastEditorImageBackground.alpha = 1f
                binding.tdsTvBroadcastEditorSelectImage.isVisible = true
                binding.tdsIvBroadcastEditorClear.isVisible = false
                binding.tdsIvBroadcastEditorImage.isVisible = false
                binding.tdsIvBroadcastEditorImage.setImageResource(0)
            }
            is UIState.Uploading -> {
                binding.tdsProgressBarBroadcastEditorImage.isVisible = true
                binding.tdsIvBroadcastEditorImageBackground.isVisible = false
                binding.tdsTvBroadcastEditorSelectImage.isVisible = false
                binding.tdsIvBroadcastEditorImage.alpha = 0.3f
                binding.tdsIvBroadcastEditorImage.isVisible = true
                // The preview is decoded on the IO dispatcher and set on the view through post.
                // The upload is then started by file path.
                lifecycleScope.launchWhenCreated {
                    // An unmeasured view reports 0, so 1080 is used instead. For example, 0x0
                    // becomes 1080x1080, while a measured 720x400 view scales the bitmap to
                    // exactly 720x400 without keeping its aspect ratio.
                    val width = binding.tdsIvBroadcastEditorImage.measuredWidth.let {
                        if (it == 0) 1080 else it
                    }
                    val height = binding.tdsIvBroadcastEditorImage.measuredHeight.let {
                        if (it == 0) 1080 else it
                    }
                    withContext(TDSDispatchers.IO) {
                        // Show a scaled preview while the picked image is being uploaded
                        val preview = BitmapFactory.decodeFile(state.file.path)?.let {
                            Bitmap.createScaledBitmap(it, width, height, true)
                        }
                        binding.tdsIvBroadcastEditorImage.post {
                            binding.tdsIvBroadcastEditorImage.setImageBitmap(preview)
                        }
                        viewModel.uploadImage(state.file.path)
                    }
                }
            }
            is UIState.Uploaded -> {
                // An empty blocks list leaves the image area unchanged.
                if (state.blocks.isNotEmpty()) {
                    if (state.files.isNotEmpty()) {
                        val width = binding.tdsIvBroadcastEditorImage.measuredWidth.let {
                            if (it == 0) 1080 else it
                        }
                        val height = binding.tdsIvBroadcastEditorImage.measuredHeight.let {
                            if (it == 0) 1080 else it
                        }
                        // Decoding and scaling run on the IO dispatcher. The bitmap is set on the
                        // view and the loaded state applied after returning from withContext.
                        lifecycleScope.launchWhenCreated {
                            val bitmap = withContext(TDSDispatchers.IO) {
                                BitmapFactory.decodeFile(state.files[0].path)?.let {
                                    Bitmap.createScaledBitmap(it, width, height, true)
                                }
                            }
                            binding.tdsIvBroadcastEditorImage.setImageBitmap(bitmap)
                            updateImageLoaded()
                        }
                    } else {
                        // The remote path ends in the same loaded state only when onLoadComplete
                        // fires.
                        binding.tdsIvBroadcastEditorImage.loadImage(
                            url = state.blocks[0].image?.thumbnail?.url,
                            listener = object : TDSImageLoader.StatusListener {
                                override fun onLoadStarted() {}

                                override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
                                    updateImageLoaded()
                                }

                                override fun onLoadFailed(error: Throwable?) {
                                }
                            }
                        )
                    }
                }
            }
            is UIState.LinkAdded -> {
                binding.tdsTvBroadcastEditorAction.text = state.link
            }
            UIState.LinkRemoved -> {
                binding.tdsTvBroadcastEditorAction.text = string(R.string.tds_broadcast_editor_action_link)
            }
        }
    }

    /**
     * Final image state: full opacity, clear button shown, picker and progress hidden. It then
     * rechecks the preview button, because a block now exists.
     */
    internal fun updateImageLoaded() {
        binding.tdsIvBroadcastEditorClear.isVisible = true
        binding.tdsProgressBarBroadcastEditorImage.isVisible = false
        binding.tdsIvBroadcastEditorImage.alpha = 1f
        binding.tdsIvBroadcastEditorImage.isVisible = true
        binding.tdsTvBroadcastEditorSelectImage.isVisible = false
        updateSubmitButtonState()
    }

    /**
     * Enabled only when all three inputs are present. For example, title "Sale" with one block but
     * linkUrl "" stays disabled, and setting a link enables it.
     */
    private fun updateSubmitButtonState() {
        binding.tdsBtnBroadcastEditorPreview.let { tdsBtnBroadcastEditorPreview ->
            if (binding.tdsEtBroadcastEditorTitle.text.toString().isEmpty() ||
                collectionBlocks.isEmpty() || linkUrl.isEmpty()
            ) {
                tdsBtnBroadcastEditorPreview.isActivated = false
                tdsBtnBroadcastEditorPreview.isEnabled = false
            } else {
                tdsBtnBroadcastEditorPreview.isActivated = true
                tdsBtnBroadcastEditorPreview.isEnabled = true
            }
        }
    }

    private val contentChangedWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Both the counter and the preview button depend on the title, so each change updates
            // both.
            updateContentTextCount(s.toString())
            updateSubmitButtonState()
        }
    }

    /**
     * Shows "length of 40" and turns red above 40. For example, "Hello" shows 5 of 40 in the
     * secondary color.
     */
    private fun updateContentTextCount(s: String) {
        val length = s.length
        binding.tdsTvBroadcastEditorTitleCount.run {
            text = string(
                R.string.tds_channel_attr_panel_memo_count,
                length,
                40
            )

            if (length <= 40) {
                setTextColor(color(R.color.tds_text_secondary))
            } else {
                setTextColor(color(R.color.tds_palette_price_red))
            }
        }
    }

    private val notificationContentChangedWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Updates only the counter. The preview button does not depend on this field.
            updateNotificationContentTextCount(s.toString())
        }
    }

    /**
     * Same counter rule as the title: limit 40, red when the length exceeds it.
     */
    private fun updateNotificationContentTextCount(s: String) {
        val length = s.length
        binding.tdsTvBroadcastEditorNotificationContentCount.run {
            text = string(
                R.string.tds_channel_attr_panel_memo_count,
                length,
                40
            )
            if (length <= 40) {
                setTextColor(color(R.color.tds_text_secondary))
            } else {
                setTextColor(color(R.color.tds_palette_price_red))
            }
        }
    }

    companion object {
        const val TAG = "DefaultCollectionBubbleEditorFragment"

        /**
         * Evaluates to "DefaultCollectionBubbleEditorFragment.onLinkMessageCreated", the key used
         * to register the callback in onViewCreated.
         */
        const val ON_LINK_CREATED = "$TAG.onLinkMessageCreated"
    }
}
