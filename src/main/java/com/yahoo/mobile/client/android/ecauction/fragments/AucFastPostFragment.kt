/*
 * A dialog fragment that collects a title, price and quantity for an item shown with a local image
 * file, asks for policy agreement, and submits through AucFastPostViewModel. Text watchers and the
 * checkbox write into the view model's postDataUiModel and call validate(). LiveData events from
 * the view model then drive the submit button's state, the image upload overlay, a progress dialog
 * and the final outcome. imagePath must be read in onCreate before the view model is first
 * touched, because its factory reads it. Submitting takes two steps: a click calls validate(true),
 * and only a Valid result marked isFromSubmit calls submit().
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.ObjectAnimator
import android.app.Dialog
import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.text.Annotation
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.BundleCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentFastPostBinding
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.ui.CenterImageSpan
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.formatLinkedPolicyDescWithDialog
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucFastPostViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucFastPostViewModelFactory
import com.yahoo.mobile.client.android.ecauction.factory.LiveTagAnimatorFactory
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import java.io.File

class AucFastPostFragment : AucModalDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window,
     * which is why the observers below are bound to viewLifecycleOwner.
     */
    private var _binding: AucFragmentFastPostBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Set in onCreate from the arguments; read by the view model factory and by the image loader
     * in onViewCreated.
     */
    private lateinit var imagePath: String
    private lateinit var liveTagAnimator: ObjectAnimator
    private var progressDialog: ProgressDialog? = null

    /**
     * The factory runs lazily on first access, in onViewCreated; each argument is read with !!, so
     * a fragment built without newInstance throws here.
     */
    private val viewModel: AucFastPostViewModel by viewModels {
        AucFastPostViewModelFactory(
            liveRoomId = requireArguments().getString(ARG_LIVE_ROOM_ID)!!,
            listingItem = BundleCompat.getParcelable(requireArguments(), ARG_LISTING_ITEM, AucListingItem::class.java)!!,
            imagePath = imagePath
        )
    }

    /**
     * A plain field, not kept in the arguments, so a fragment recreated by the system starts with
     * it null; it is invoked only on SubmitResult.Success, just before dismiss().
     */
    var successListener: (() -> Unit)? = null

    /**
     * The tutorial string must carry at least one Annotation, or first() throws. The annotated
     * range is drawn as a 14dp info icon tinted with the link color. Everything from one character
     * past the annotation's end to the end of the text becomes a tappable, link-colored range. For
     * example, with the annotation at 0..1 in a 20-character text, the link covers 2..20.
     */
    private val hintSpannable by lazy {
        val fullText = getText(R.string.auc_fast_post_tutorial) as SpannedString
        val colorLink = requireContext().getStyledAttrs().getColor(R.attr.aucLinkActive)
        val link = fullText.getSpans(0, fullText.length, Annotation::class.java).first()
        SpannableStringBuilder(fullText).apply {
            setSpan(
                CenterImageSpan(
                    context = requireContext(),
                    resource = R.drawable.auc_icon_info,
                    width = 14.dpInt,
                    height = 14.dpInt,
                    colorFilter = colorLink
                ),
                fullText.getSpanStart(link),
                fullText.getSpanEnd(link),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Paired with the LinkMovementMethod set on the view, this makes the range respond to
            // taps; its onClick has no body.
            setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {}
                },
                fullText.getSpanEnd(link) + 1,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(colorLink),
                fullText.getSpanEnd(link) + 1,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * System bars and IME are combined, so with the keyboard open the bottom inset includes its
     * height. The action bar grows by the top inset and is padded by the same amount, keeping its
     * content area at actionBarHeight. For example, a 24px top inset with a 56px actionBarHeight
     * gives a height of 80 and a top padding of 24. Returning CONSUMED stops the insets from
     * reaching child views again.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())

        binding.vgFastPostActionBar.apply {
            updatePadding(top = systemInsets.top)
            updateLayoutParams<ConstraintLayout.LayoutParams> { height = ECSuperViewUtils.actionBarHeight + systemInsets.top }
        }

        binding.scrollview.apply {
            updatePadding(bottom = pixelSize(R.dimen.auc_capsule_btn_overlay_bottom_space) + systemInsets.bottom)
        }

        binding.cbFastPostSubmit.apply {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                setMargins(leftMargin, topMargin, rightMargin, 16.dpInt + systemInsets.bottom)
            }
        }

        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here, not lazily, so it is set before the view model factory and loadFile use it in
        // onViewCreated.
        imagePath = requireArguments().getString(ARG_IMAGE_PATH)!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses ask for confirmation instead of closing the dialog; presses for which
        // FastClickUtils.isFastClick() is true are ignored.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                if (FastClickUtils.isFastClick()) return
                showCancelAlert()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentFastPostBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // init policy agreement checkbox
        binding.policyLayout.checkbox.isChecked = viewModel.postDataUiModel.policyAgreement

        // init Item title edit view
        binding.etFastPostTitle.apply {
            // The title is copied into both productName and productDesc. The counter shows length
            // against MAX_TITLE_LENGTH and turns red above it, for example "81 / 80". Input is not
            // cut off here; whether it is acceptable is left to validate().
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    viewModel.postDataUiModel.run {
                        productName = s?.toString()
                        productDesc = productName
                        val textLength = productName?.length ?: 0
                        binding.tvFastPostTitleCounter.text = "" + textLength + " / ${MAX_TITLE_LENGTH}"
                        binding.tvFastPostTitleCounter.setTextColor(
                            color(
                                if (textLength <= MAX_TITLE_LENGTH) {
                                    R.color.auc_text_gray
                                } else {
                                    R.color.auc_red
                                }
                            )
                        )
                    }
                    viewModel.validate()
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            // Called after the watcher is attached, so the restored value fills the counter and
            // productDesc and triggers validation; a null productName comes back from the watcher
            // as an empty string.
            setText(viewModel.postDataUiModel.productName)
        }

        // init Item price edit view
        binding.etFastPostPrice.apply {
            // The raw price text is both stored on the UI model and handed to updatePrice; parsing
            // is left to the view model.
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Unlike title and count, the price field gets no initial setText, so a stored
                // currentPrice is not shown again here.
                override fun afterTextChanged(s: Editable?) {
                    viewModel.postDataUiModel.currentPrice = s?.toString()
                    viewModel.updatePrice(s?.toString())
                    viewModel.validate()
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        // init Item count edit view
        binding.etFastPostCount.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Quantity is passed only as raw text; the UI model's productQuantity is left for
                // updateQuantity to set.
                override fun afterTextChanged(s: Editable?) {
                    viewModel.updateQuantity(s?.toString())
                    viewModel.validate()
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            // Setting the text fires the watcher above, so the stored quantity passes back through
            // updateQuantity and validate().
            setText(viewModel.postDataUiModel.productQuantity.toString())
        }

        binding.ivFastPostCancel.throttle.run {
            setOnClickListener {
                showCancelAlert()
            }
        }

        // init Item image view
        binding.ivFastPostImage.loadFile(Uri.fromFile(File(imagePath)))

        // init On Air indicator
        liveTagAnimator = LiveTagAnimatorFactory.createLiveTagAnimator(binding.ivFastPostOnAirIndicator)
        // Started here and cancelled in onDestroyView; since it is lateinit, onDestroyView depends
        // on this line having run.
        liveTagAnimator.start()

        // init tutorial hint
        binding.tvFastPostTutorial.apply {
            text = hintSpannable
            // Without a movement method, the ClickableSpan in hintSpannable would not receive
            // taps.
            movementMethod = LinkMovementMethod()
        }

        // init Privacy policy
        binding.policyLayout.run {
            // childFragmentManager ties any dialog opened from the policy text to this fragment.
            description.formatLinkedPolicyDescWithDialog(
                fragmentManager = childFragmentManager
            )

            // Attached after isChecked was set from the model, so the initial restore does not
            // fire it.
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                viewModel.postDataUiModel.policyAgreement = isChecked
                viewModel.validate()
            }
        }

        binding.tvFastPostRetryUpload.run {
            val icon = AppCompatResources.getDrawable(context, R.drawable.auc_icon_refresh)?.let {
                it.setBounds(0, 0, (resources.getDimensionPixelOffset(R.dimen.auc_fast_post_retry_icon_height) / 1.375f).toInt(), resources.getDimensionPixelOffset(R.dimen.auc_fast_post_retry_icon_height))
                // The refresh icon is wrapped and tinted white before being placed above the text.
                DrawableCompat.wrap(it).apply {
                    DrawableCompat.setTint(this, ContextCompat.getColor(requireContext(), R.color.auc_white))
                }
            }
            setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)

            throttle.run {
                setOnClickListener {
                    // The new upload state comes back through uploadImageObserver.
                    viewModel.retryUploadImage()
                }
            }
        }

        binding.cbFastPostSubmit.run {
            // Starts inactive, and only a Valid result activates it. The button stays clickable
            // while inactive, so a tap still runs validate(true) and an Invalid result shows its
            // message.
            isActivated = false
            throttle.run {
                setOnClickListener {
                    viewModel.validate(true)
                }
            }
        }

        // Observers are bound to the view lifecycle, so they stop before the binding is cleared;
        // uploadImage() is called again every time the view is created.
        viewModel.run {
            validateLiveData.observe(viewLifecycleOwner, validateObserver)
            uploadImageLiveData.observe(viewLifecycleOwner, uploadImageObserver)
            submitProgressLiveData.observe(viewLifecycleOwner, submitProgressObserver)
            submitLiveData.observe(viewLifecycleOwner, submitObserver)
            uploadImage()
        }
    }

    override fun onDestroyView() {
        // The animator is cancelled before the binding is dropped, and clearing _binding keeps the
        // fragment from holding the destroyed views.
        liveTagAnimator.cancel()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Defaults to a long duration; validation failures pass Medium instead.
     */
    private fun showAttentionToast(message: String, duration: ToastDuration = ToastDuration.Long) {
        message.showToast(
            style = ToastStyle.Attention,
            duration = duration,
            bottomMargin = ToastBottomMargin.AboveBottomBar()
        )
    }

    /**
     * Shows nothing when the fragment is detached; OK dismisses the whole fragment, and Cancel
     * only closes the alert.
     */
    private fun showCancelAlert() {
        activity?.let {
            ECDialogBuilder(it)
                .setMessage(R.string.auc_fast_post_item_cancel_confirm)
                .setPositiveButton(R.string.auc_btn_ok) { _, _ -> dismiss() }
                .setNegativeButton(R.string.auc_btn_cancel, null)
                .show()
        }
    }

    /**
     * getContentIfNotHandled means each result is acted on once. Validations from typing, uploads
     * or the checkbox only toggle the button's activated state. A result marked isFromSubmit
     * either submits or shows the toast.
     */
    private val validateObserver = Observer<Event<AucFastPostViewModel.ValidateResult>> { event ->
        event.getContentIfNotHandled()?.let { result ->
            when (result) {
                is AucFastPostViewModel.ValidateResult.Valid -> {
                    binding.cbFastPostSubmit.isActivated = true
                    if (result.isFromSubmit) {
                        viewModel.submit()
                    }
                }

                is AucFastPostViewModel.ValidateResult.Invalid -> {
                    binding.cbFastPostSubmit.isActivated = false
                    if (result.isFromSubmit) {
                        showAttentionToast(result.msg, ToastDuration.Medium)
                    }
                }
            }
        }
    }

    /**
     * UPLOADING and RETRY both dim the image to half opacity; they differ in showing the spinner
     * or the retry button. UPLOADED restores full opacity. Validation is re-run after every state,
     * so the button's state follows the upload.
     */
    private val uploadImageObserver = Observer<Event<AucFastPostViewModel.PhotoUploadState>> { event ->
        event.getContentIfNotHandled()?.let { result ->
            when (result) {
                AucFastPostViewModel.PhotoUploadState.UPLOADING -> {
                    binding.tvFastPostRetryUpload.isGone = true
                    binding.ivFastPostImage.alpha = 0.5f
                    binding.progressBarFastPostImage.isVisible = true
                }
                AucFastPostViewModel.PhotoUploadState.UPLOADED -> {
                    binding.tvFastPostRetryUpload.isGone = true
                    binding.ivFastPostImage.alpha = 1f
                    binding.progressBarFastPostImage.isGone = true
                }
                is AucFastPostViewModel.PhotoUploadState.RETRY -> {
                    binding.tvFastPostRetryUpload.isVisible = true
                    binding.ivFastPostImage.alpha = 0.5f
                    binding.progressBarFastPostImage.isGone = true
                }
            }
            viewModel.validate()
        }
    }

    /**
     * Only one dialog is created, even across repeated true events. The key listener consumes
     * BACK, so although the dialog is cancelable, back does not close it, and outside touches are
     * ignored. A false event dismisses the dialog and clears the field, so the next true event
     * builds a new one.
     */
    private val submitProgressObserver = Observer<Event<Boolean>> { event ->
        event.getContentIfNotHandled()?.let { isLoading ->
            if (isLoading) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog(requireContext()).apply {
                        setOnKeyListener { _, keyCode, _ ->
                            keyCode == KeyEvent.KEYCODE_BACK
                        }
                        setTitle("")
                        setMessage(getString(R.string.auc_welcome_getting_interest_sellers))
                        setCancelable(true)
                        setCanceledOnTouchOutside(false)
                        show()
                    }
                }
            } else {
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }

    /**
     * Only Success closes the fragment. Every error leaves the form open so the user can submit
     * again. The two message-carrying errors show their text as a toast, and the other two are
     * handed to ErrorHandleUtils.
     */
    private val submitObserver = Observer<Event<AucFastPostViewModel.SubmitResult>> { event ->
        event.getContentIfNotHandled()?.let { result ->
            when (result) {
                AucFastPostViewModel.SubmitResult.Success -> {
                    successListener?.invoke()
                    dismiss()
                }
                is AucFastPostViewModel.SubmitResult.ErrorWssid -> {
                    showAttentionToast(result.msg)
                }
                is AucFastPostViewModel.SubmitResult.ErrorSubmit -> {
                    showAttentionToast(result.msg)
                }
                AucFastPostViewModel.SubmitResult.Error2LC -> {
                    ErrorHandleUtils.show2LC(activity)
                }
                AucFastPostViewModel.SubmitResult.ErrorCommon -> {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                }
            }
        }
    }

    companion object {
        private const val ARG_LIVE_ROOM_ID = "arg_live_room_id"
        private const val ARG_LISTING_ITEM = "arg_listing_item"
        private const val ARG_IMAGE_PATH = "arg_image_path"
        /**
         * Used only for the counter text and its color; it does not limit input.
         */
        private const val MAX_TITLE_LENGTH = 80

        /**
         * The only place the arguments are set; all three are required, because they are read with
         * !! in onCreate and in the view model factory.
         */
        fun newInstance(liveRoomId: String, listingItem: AucListingItem, imagePath: String) = AucFastPostFragment()
            .apply {
                arguments = Bundle().apply {
                    putString(ARG_LIVE_ROOM_ID, liveRoomId)
                    putParcelable(ARG_LISTING_ITEM, listingItem)
                    putString(ARG_IMAGE_PATH, imagePath)
                }
            }
    }
}
