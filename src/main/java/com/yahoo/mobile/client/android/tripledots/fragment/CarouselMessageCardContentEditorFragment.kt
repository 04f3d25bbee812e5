/*
 * Lets the user edit one card of a carousel message in a non-draggable bottom sheet and hands the
 * finished card back to the caller as a fragment result. The text fields, the optional button-link
 * fields and the image upload all feed updateEditingBlock, which rebuilds a
 * TDSMessageContentCarousel.Block from the current UI and stores it in a view model scoped to the
 * grandparent fragment. An existing card arrives through FragmentArgs and is loaded into the
 * fields before any text listener is attached. setChannelDelegate must be called before onCreate,
 * otherwise the sheet dismisses itself. Confirm validates every required field before the block
 * and its position are posted; close and back ask for confirmation when any checked field has
 * text.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.app.Notification
import android.graphics.Bitmap
import android.os.Build
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.CheckBox
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoClearedNullable
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentCarouselMessageCardContentEditorBinding
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewstubCarouselButtonLinkText1Binding
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewstubCarouselButtonLinkText2Binding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.CarouselMessageBubbleEditorViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.CarouselMessageBubbleEditorViewModelFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.AddImageView
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.ThemeUtils
import com.yahoo.mobile.client.android.tripledots.utils.BitmapLoadUtils
import com.yahoo.mobile.client.android.tripledots.utils.FileUtils
import com.yahoo.mobile.client.android.tripledots.utils.componentDialog
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted
import com.yahoo.mobile.client.android.tripledots.utils.themedContext
import kotlinx.coroutines.launch

class CarouselMessageCardContentEditorFragment : BottomSheetDialogFragment(R.layout.tds_fragment_carousel_message_card_content_editor) {

    /**
     * Bound to the view given by the layout passed to the constructor, so it is only usable while
     * that view exists.
     */
    internal val binding by viewBinding(TdsFragmentCarouselMessageCardContentEditorBinding::bind)

    private val telemetryTracker = TelemetryTracker()
    /**
     * The owner is the grandparent fragment, so the editing block and upload state are shared with
     * whatever else scopes to that fragment. The factory lambda reads notification, which is only
     * assigned in onCreate, so the view model must not be touched before then.
     */
    internal val viewModel by viewModels<CarouselMessageBubbleEditorViewModel>(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    ) { CarouselMessageBubbleEditorViewModelFactory(notification, telemetryTracker) }

    private val dialogueFactory: DialogueFactory by lazy { DialogueFactory() }
    private lateinit var channelDelegate: TDSChannelDelegate
    /**
     * Kept separately from the block so updateEditingBlock can tell a fresh successful upload from
     * an image the card already had; it is cleared when an upload fails.
     */
    internal var imageUploadResult: TDSImageUploadResult? = null

    /**
     * The locally decoded picture, shown in the Uploaded state next to the server thumbnail URL.
     */
    internal var selectedImageBitmap: Bitmap? = null

    private val requiredFieldErrorString: String by lazy {
        string(R.string.tds_carousel_bubble_editor_error_required_field)
    }

    /**
     * Position of the card being edited, echoed back under "update_position" so the receiver knows
     * which card to replace.
     */
    private var editPosition = -1

    /**
     * These stay null until the matching view stub is inflated, and the null check doubles as the
     * "not inflated yet" test used by the focus listeners.
     */
    private var buttonLink1Et: TextInputEditText? by autoClearedNullable()
    private var buttonLink2Et: TextInputEditText? by autoClearedNullable()
    private var useCardLinkCheckBox: CheckBox? by autoClearedNullable()

    /**
     * An image format error shows its own message and code; every other failure, including
     * timeouts, shows the generic upload-timeout text with the default error code.
     */
    private val onErrorOccurred: (Throwable) -> Unit = { thr ->

        val errorCode = thr.getFirstErrorCode()
        thr.printStackTrace()
        val errorText = if (errorCode == TDSErrorCode.TDS_IMAGE_UPLOAD_FORMAT_ERROR) {
            "${errorCode.message} (${TDSErrorCode.TDS_IMAGE_UPLOAD_FORMAT_ERROR.code})"
        } else {
            "${string(R.string.tds_error_image_upload_timeout)} (${TDSErrorCode.TDS_DEFAULT_ERROR.code})"
        }
        TDSEnvironment.showToast(TDSToastType.ERROR, errorText, view as ViewGroup)
    }

    /**
     * Runs the back press through the same confirmation as the close icon.
     */
    private val onBackPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (showConfirmExitDialogIfNeeded()) return
            // Disabling itself before re-dispatching lets the dialog's normal back handling run
            // instead of calling this callback again. Re-enabling afterwards keeps later presses
            // intercepted.
            isEnabled = false
            this@CarouselMessageCardContentEditorFragment.componentDialog?.onBackPressedDispatcher?.onBackPressed()
            isEnabled = true
        }
    }

    private lateinit var notification: Notification

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The delegate cannot be carried in the arguments bundle. When it was not supplied before
        // creation, as with a fragment the system re-creates on its own, the sheet closes before
        // anything reads channelDelegate.
        if (!::channelDelegate.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        notification = channelDelegate.getVideoUploadNotification()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: BottomSheetDialog = BottomSheetDialog(requireContext().withTdsStyle(), R.style.Widget_TripleDots_BottomSheetDialog)
        // Edge-to-edge and light or dark bar icons are applied only above API 23, and the icon
        // shade follows the current theme.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            dialog.window?.enableEdgeToEdge()
            val isLight = !ThemeUtils.isDarkTheme(themedContext)
            dialog.window?.setAppearanceLightStatusBars(isLight)
            dialog.window?.setAppearanceLightNavigationBars(isLight)
        }

        // Fully expanded and not draggable, so swiping cannot close the sheet. Close and back
        // remain the only exits, and both go through showConfirmExitDialogIfNeeded.
        dialog.setOnShowListener {
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            dialog.behavior.isDraggable = false
        }

        return dialog
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Views inflate against the TDS-styled context, the same theme the dialog uses, so layout
        // attributes resolve against that theme.
        val inflater = super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
        return inflater
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        componentDialog?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressCallback)

        binding.tdsIvClose.setOnClickListener {
            if (showConfirmExitDialogIfNeeded()) return@setOnClickListener
            dismiss()
        }

        // Setup Preview Window
        binding.tdsTvPreview.setOnClickListener { togglePreview() }

        // Setup Done Button
        binding.tdsBtnConfirm.apply {
            isEnabled = true
            isActivated = true
        }

        binding.tdsBtnConfirm.setOnClickListener {
            // On failure nothing is posted and the sheet stays open, with errors shown on the
            // fields.
            if (!checkRequiredFields()) return@setOnClickListener

            // Rebuilds the block first so the result holds the latest text, even if a listener has
            // not fired for the last edit.
            updateEditingBlock()
            val resultBundle = Bundle().apply {
                putInt("update_position", editPosition)
                putParcelable("arg_result", viewModel.editingBlock.value)
            }
            setFragmentResult("CarouselMessageCardEditorFragment event_result", resultBundle)
            dismiss()
        }

        /**
         * For image picker
         */
        viewModel.imageUploadingProgress.observe(viewLifecycleOwner) { progress ->
            binding.tdsAddImage.setProgress(progress)
        }

        // On success the stored result makes updateEditingBlock take the new image and
        // pixelframeId; the thumbnail URL is then read back from that rebuilt block. On failure
        // the result is cleared, so the card falls back to the image it had before.
        viewModel.imageUploadResult.observe(viewLifecycleOwner) { uploadResult ->
            when (uploadResult) {
                is TDSImageUploadResult.Success -> {
                    imageUploadResult = uploadResult
                    updateEditingBlock()
                    val thumbnailUrl = viewModel.editingBlock.value?.image?.thumbnail?.url
                    binding.tdsAddImage.updateState(AddImageView.UIState.Uploaded(selectedImageBitmap, thumbnailUrl))
                }

                is TDSImageUploadResult.Failed -> {
                    imageUploadResult = null
                    binding.tdsAddImage.updateState(AddImageView.UIState.Error)

                    onErrorOccurred(uploadResult.error)
                    uploadResult.error.printStackTrace()
                }
                else -> {}
            }
        }

        // Setup Image View
        binding.tdsAddImage.setOnClickListener {
            // The picker result may list several URIs.
            channelDelegate.onImagePickerClicked(object : TDSCallback<List<Uri>> {
                override fun onSuccess(response: List<Uri>) {
                    // Only the first picked image is used; it is copied to a cache file for the
                    // upload.
                    val fileUri = response.firstOrNull() ?: return
                    // The cache copy and bitmap decoding run in a coroutine on the fragment
                    // lifecycle. If the copy returns null, nothing is uploaded and no error is
                    // shown.
                    lifecycle.launchWhenStarted {
                        val tmpFile = FileUtils.saveFileToCache(view.context, fileUri) ?: return@launchWhenStarted
                        selectedImageBitmap = BitmapLoadUtils.loadScaledBitmap(view.context, fileUri)
                        viewModel.uploadImage(tmpFile.path)
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    onErrorOccurred(throwable)
                }
            })
        }

        // Arguments are applied before any text listener is attached, so the setText calls below
        // do not rebuild the block field by field. The block is stored first so that a later
        // rebuild can fall back to its image and pixelframeId.
        val args = FragmentArgs(arguments ?: Bundle())
        editPosition = args.editPosition
        args.block?.let { editingBlock ->
            viewModel.setEditingBlock(editingBlock)

            binding.tdsEditTextLink.setText(editingBlock.link)
            binding.tdsEditTextTitle.setText(editingBlock.title)
            binding.tdsEditTextSubtitle.setText(editingBlock.subtitle)
            binding.tdsEditTextPrice.setText(editingBlock.price)
            binding.tdsEditTextTag.setText(editingBlock.specialTag)

            for ((index, button) in editingBlock.buttons.orEmpty().withIndex()) {
                when (index) {
                    0 -> if (button?.title?.isNotEmpty() == true) {
                        binding.tdsEditTextButton1.setText(button.title)
                        // The link field is assigned before its text is set so that the link
                        // field's own listener finds buttonLink1Et and can sync the checkbox.
                        buttonLink1Et = inflateButtonLinkEditText(index)
                        buttonLink1Et?.setText(button.link)
                    }
                    1 -> if (button?.title?.isNotEmpty() == true) {
                        binding.tdsEditTextButton2.setText(button.title)
                        buttonLink2Et = inflateButtonLinkEditText(index)
                        buttonLink2Et?.setText(button.link)
                    }
                }
            }

            // Shown by URL only, since there is no local bitmap for an existing card.
            editingBlock.image?.thumbnail?.url?.let { url ->
                binding.tdsAddImage.updateState(AddImageView.UIState.Uploaded(imageUrl = url))
            }
        }

        // The first time button 1 gains focus, its link field is inflated from the view stub and
        // prefilled with the card link. The listener then removes itself, because a ViewStub can
        // be inflated only once.
        binding.tdsEditTextButton1.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && buttonLink1Et == null) {
                val et = inflateButtonLinkEditText(0)
                et.parent?.requestChildFocus(et, et)
                // The link field's listener returns early here because buttonLink1Et is only
                // assigned on the next line.
                et.setText(binding.tdsEditTextLink.text.toString())
                buttonLink1Et = et

                binding.tdsEditTextButton1.onFocusChangeListener = null
            }
        }

        // Same lazy inflation for button 2, but its link starts empty and has no "use card link"
        // checkbox.
        binding.tdsEditTextButton2.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && buttonLink2Et == null) {
                val et = inflateButtonLinkEditText(1)
                et.parent?.requestChildFocus(et, et)
                buttonLink2Et = et

                binding.tdsEditTextButton2.onFocusChangeListener = null
            }
        }

        // While the checkbox is ticked, every edit to the card link is copied into button 1's
        // link.
        binding.tdsEditTextLink.addTextChangedListener(OnTextChangeListener(binding.tdsEditTextLink) {
            val buttonLink1Et = buttonLink1Et
            if (buttonLink1Et != null && useCardLinkCheckBox?.isChecked == true) {
                buttonLink1Et.setText(binding.tdsEditTextLink.text.toString())
            }

            updateEditingBlock()
        })
        binding.tdsEditTextTitle.addTextChangedListener(OnTextChangeListener(binding.tdsEditTextTitle) {
            updateEditingBlock()
        })
        binding.tdsEditTextSubtitle.addTextChangedListener(OnTextChangeListener(binding.tdsEditTextSubtitle) {
            updateEditingBlock()
        })
        binding.tdsEditTextPrice.addTextChangedListener(OnTextChangeListener(binding.tdsEditTextPrice) {
            updateEditingBlock()
        })
        binding.tdsEditTextTag.addTextChangedListener(OnTextChangeListener(binding.tdsEditTextTag) {
            updateEditingBlock()
        })
        binding.tdsEditTextButton1.addTextChangedListener(OnTextChangeListener(binding.tdsEditTextButton1) {
            updateEditingBlock()
        })
        binding.tdsEditTextButton2.addTextChangedListener(OnTextChangeListener(binding.tdsEditTextButton2) {
            updateEditingBlock()
        })
    }

    /**
     * Each check runs into its own value instead of being chained with &&, which would stop at the
     * first failure. That way every invalid field gets its error and focus request in one tap.
     */
    private fun checkRequiredFields(): Boolean {
        val checkImage = verifyImage()
        val checkDesc = verifyLink()
        val checkTitle = verifyTitle()

        val checkButton1 = verifyButtonFields(binding.tdsEditTextButton1, buttonLink1Et)
        val checkButton2 = verifyButtonFields(binding.tdsEditTextButton2, buttonLink2Et)

        return checkImage && checkDesc && checkTitle && checkButton1 && checkButton2
    }

    private fun verifyLink(): Boolean {
        val linkInputEditText = binding.tdsEditTextLink
        val link = linkInputEditText.text.toString()
        val errorText: String? = when {
            link.isEmpty() -> requiredFieldErrorString
            !URLUtil.isHttpsUrl(link) -> string(R.string.tds_carousel_bubble_editor_error_invalid_url)
            else -> null
        }

        val verified = errorText == null
        // The text field's grandparent is taken to be its TextInputLayout; the cast throws if the
        // layout nests it differently.
        linkInputEditText.parent.parent.let { (it as TextInputLayout).error = errorText }

        if (!verified) {
            linkInputEditText.parent.requestChildFocus(linkInputEditText, linkInputEditText)
        }
        return verified
    }

    /**
     * Only sets the error; clearing it is left to OnTextChangeListener when the user types.
     */
    private fun verifyTitle(): Boolean {
        val titleInputEditText = binding.tdsEditTextTitle
        val verified = titleInputEditText.text.toString().isNotEmpty()

        if (!verified) {
            titleInputEditText.parent.parent.let { (it as TextInputLayout).error = requiredFieldErrorString }
        }

        if (!verified) {
            titleInputEditText.parent.requestChildFocus(titleInputEditText, titleInputEditText)
        }
        return verified
    }

    /**
     * A button with no title is optional and always passes. Once a title is typed, its link must
     * be a non-empty https URL.
     */
    private fun verifyButtonFields(buttonText: TextInputEditText, buttonLink: TextInputEditText?): Boolean {
        return when {
            buttonText.text.toString().isEmpty() -> true

            else -> {
                val buttonLinkText = buttonLink?.text.toString()
                val errorText: String? = when {
                    buttonLinkText.isEmpty() -> string(R.string.tds_carousel_bubble_editor_error_required_field)
                    !URLUtil.isHttpsUrl(buttonLinkText) -> string(R.string.tds_carousel_bubble_editor_error_invalid_url)
                    else -> null
                }

                val verified = errorText == null

                // Safe cast, so a missing or differently nested link field just shows no error
                // text.
                val textInputLayout = buttonLink?.parent?.parent as? TextInputLayout
                textInputLayout?.error = errorText

                if (!verified && buttonLink != null) {
                    buttonLink.parent.requestChildFocus(buttonLink, buttonLink)
                }
                verified
            }
        }
    }

    /**
     * Passes when the current block has any image, whether newly uploaded or loaded from the
     * arguments.
     */
    private fun verifyImage(): Boolean {
        val verified = viewModel.editingBlock.value?.image != null

        if (!verified) {
            binding.tdsAddImage.updateState(AddImageView.UIState.Error)
            binding.tdsAddImage.requestFocus()
        }

        return verified
    }

    /**
     * Returns true when the caller must not close the sheet right away. The sheet then closes
     * later, only if the user confirms. The tag field is not checked, so text only there closes
     * without asking.
     */
    private fun showConfirmExitDialogIfNeeded(): Boolean {
        val shouldConfirmExit = binding.tdsEditTextLink.text.toString().isNotEmpty() ||
                binding.tdsEditTextTitle.text.toString().isNotEmpty() ||
                binding.tdsEditTextSubtitle.text.toString().isNotEmpty() ||
                binding.tdsEditTextPrice.text.toString().isNotEmpty() ||
                binding.tdsEditTextButton1.text.toString().isNotEmpty() ||
                binding.tdsEditTextButton2.text.toString().isNotEmpty()

        if (!shouldConfirmExit) return false

        lifecycle.launchWhenStarted {
            val confirmExit = dialogueFactory.confirmExitCarouselMessageTitle(themedContext, childFragmentManager)
            if (confirmExit) dismiss()
        }

        return true
    }

    private fun togglePreview() {
        // Hides the keyboard for whichever view has focus before the preview covers the fields.
        requireActivity().currentFocus?.let(KeyboardUtils::hideSoftInput)

        lifecycleScope.launch {
            val previewId = R.id.tds_preview_fragment_container
            // Whether a fragment sits in the container decides the direction of the toggle, and
            // the label is set to the action the next tap will take.
            val previewFragment = childFragmentManager.findFragmentById(previewId)
            if (previewFragment != null) {
                binding.tdsTvPreview.text = string(R.string.tds_carousel_bubble_editor_open_preview)
                childFragmentManager.beginTransaction().remove(previewFragment).commit()
            } else {
                binding.tdsTvPreview.text = string(R.string.tds_carousel_bubble_editor_close_preview)

                val fragment = CarouselMessageCardContentPreviewFragment().apply {
                    // The preview gets the same delegate this editor was given.
                    setChannelDelegate(this@CarouselMessageCardContentEditorFragment.channelDelegate)
                }
                childFragmentManager.beginTransaction().replace(previewId, fragment).commit()

                // Publishes the current block again so anything observing editingBlock gets a
                // fresh value once the preview is attached.
                updateEditingBlock()
            }
        }
    }

    private fun updateEditingBlock() {
        val buttons = listOfNotNull(
            createButton(binding.tdsEditTextButton1, buttonLink1Et),
            createButton(binding.tdsEditTextButton2, buttonLink2Et),
        ).ifEmpty { null }

        val uploadResult = imageUploadResult as? TDSImageUploadResult.Success
        val image = if (uploadResult != null) {
            // Takes the first variant whose rule is "resize05" as the small image, or null if
            // there is none; src fills the other two image slots.
            val smallImage = uploadResult.image.orEmpty().firstOrNull { it.rule == "resize05" }
            TDSMessageContentCarousel.Image(uploadResult.src, smallImage, uploadResult.src)
        } else {
            viewModel.editingBlock.value?.image
        }

        // The pixelframeId follows the same source as the image, so the two stay consistent.
        val pixelframeId = if (uploadResult != null) uploadResult.pixelframeId else viewModel.editingBlock.value?.pixelframeId

        val block = TDSMessageContentCarousel.Block(
            title = binding.tdsEditTextTitle.text.toString(),
            subtitle = binding.tdsEditTextSubtitle.text.toString(),
            link = binding.tdsEditTextLink.text.toString(),
            price = binding.tdsEditTextPrice.text.toString(),
            specialTag = binding.tdsEditTextTag.text.toString(),
            buttons = buttons,
            image = image,
            pixelframeId = pixelframeId
        )

        viewModel.setEditingBlock(block)
    }

    /**
     * Needs both a non-blank title and a non-blank link; a link field that is not inflated counts
     * as blank.
     */
    private fun createButton(buttonText: TextInputEditText, buttonLink: TextInputEditText?): TDSMessageContentCarousel.Button? =
        if (!buttonText.text.isNullOrBlank() && !buttonLink?.text.isNullOrBlank()) {
            TDSMessageContentCarousel.Button(buttonText.text.toString(), buttonLink?.text.toString())
        } else null

    private fun inflateButtonLinkEditText(pos: Int): TextInputEditText =
        when (pos) {
            0 -> TdsViewstubCarouselButtonLinkText1Binding.bind(binding.tdsButtonLink1Viewstub.inflate()).run {
                val et = tdsEditTextButtonLink1
                // Button 1's link starts as a copy of the card link.
                et.setText(binding.tdsEditTextLink.text.toString())
                et.addTextChangedListener(OnTextChangeListener(et) {
                    val linkEt = buttonLink1Et ?: return@OnTextChangeListener
                    val useNewLinkValue = linkEt.text.toString()
                    useCardLinkCheckBox?.isChecked = useNewLinkValue == binding.tdsEditTextLink.text.toString()

                    updateEditingBlock()
                })

                tdsCheckboxUseCardLink.also {
                    it.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            et.setText(binding.tdsEditTextLink.text.toString())
                        }
                    }

                    useCardLinkCheckBox = it
                }

                et
            }

            // Button 2's link has only the rebuild listener.
            1 -> TdsViewstubCarouselButtonLinkText2Binding.bind(binding.tdsButtonLink2Viewstub.inflate()).tdsEditTextButtonLink2.also { et ->
                et.addTextChangedListener(OnTextChangeListener(et) {
                    updateEditingBlock()
                })
            }

            else -> error("Inflate button failed: invalid position")
        }

    /**
     * Must be called before the fragment is created; onCreate dismisses the sheet when it was not.
     */
    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        channelDelegate = delegate
    }

    /**
     * Clears a field's validation error as soon as the user starts changing its text, and reports
     * every change through the callback.
     */
    private class OnTextChangeListener(editText: TextInputEditText, private val onTextChanged: () -> Unit) : TextWatcher {

        /**
         * Assumes every watched field sits two levels below its TextInputLayout; the cast throws
         * otherwise.
         */
        private val inputLayout = editText.parent.parent as TextInputLayout

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            if (!inputLayout.error.isNullOrEmpty()) {
                inputLayout.error = null
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            onTextChanged.invoke()
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Typed views over the arguments bundle: the card to edit, if any, and its position in the
     * carousel.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var block: TDSMessageContentCarousel.Block? by ParcelableArg()
        var editPosition: Int by IntArg()
    }

    companion object {
        /**
         * Tag for adding this sheet through a fragment manager.
         */
        const val TAG = "CarouselMessageCardContentEditorFragment"
    }
}
