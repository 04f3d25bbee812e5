/*
 * A modal dialog fragment that creates or edits a live host profile: nickname, self-intro,
 * Facebook and Instagram IDs, email, personal site, a profile photo and, in create mode only, a
 * policy agreement checkbox. It is a passive view. Text watchers, the checkbox and click listeners
 * pass each user change to the presenter, and the presenter calls back through the view interface
 * methods to set counters, colors, visibility and field text. The presenter is built in onCreate,
 * attached in onViewCreated after the views are set up, started and stopped with onStart and
 * onStop, and detached before the binding is cleared. A chosen photo arrives either from the image
 * picker listener or from a sticky photo-editing event, and both paths end in
 * presenter.onImagePicked; the view model's LiveData drives the shown photo and the create result.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveHostProfileEditorBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.presenter.AucLiveProfileEditorFragmentPresenter
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.AucFujiToastUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.LoadBitmapUtils
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.view.LiveProfileEditorFragmentView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucLiveProfileEditorViewModel
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.MediaUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.getExceptionOrThrow
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.yahoo.mobile.client.android.libs.ecmix.base.R as EcmixBaseR

/**
 * Acts as the presenter's view and as the single image picker's listener; a child picker reports
 * back here through onSingleImagePickerSelected.
 */
class AucLiveProfileEditorFragment :
    AucModalDialogFragment(),
    LiveProfileEditorFragmentView,
    AucSingleImagePickerFragment.EventListener {
    companion object {
        const val TAG = "AucLiveProfileEditorFragment"

        private const val ARGS_LIVE_HOST = "args_live_host"
        private const val ARGS_REQUEST_KEY = "args_request_key"
        private const val ARGS_RESULT_KEY = "args_result_key"
        private const val TEXT_COUNTING_FORMAT = "%d/%d"

        /**
         * Every argument defaults to null and is still written to the bundle. The request and
         * result keys are only read in onProfileUpdated, and a fragment result is sent there only
         * when both are non-null.
         */
        fun newInstance(
            ecLiveHost: ECLiveHost? = null,
            requestKey: String? = null,
            resultKey: String? = null,
        ) = AucLiveProfileEditorFragment().apply {
            arguments = bundleOf(
                ARGS_LIVE_HOST to ecLiveHost,
                ARGS_REQUEST_KEY to requestKey,
                ARGS_RESULT_KEY to resultKey,
            )
        }
    }

    /**
     * The view model is scoped to this fragment, so it outlives a configuration change, while the
     * presenter is rebuilt around it in each onCreate.
     */
    private val viewModel: AucLiveProfileEditorViewModel by viewModels()
    /**
     * Set in onCreate; every later lifecycle callback and listener relies on it already existing.
     */
    private lateinit var presenter: AucLiveProfileEditorFragmentPresenter

    /**
     * Holds the event subscriptions made in onStart and is cleared in onStop, so events are only
     * handled while the fragment is started.
     */
    private val eventJob = CompositeJob()

    private var _binding: AucFragmentLiveHostProfileEditorBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because of the !! assertion.
     */
    private val binding: AucFragmentLiveHostProfileEditorBinding
        get() = _binding!!

    /**
     * Limits are read from integer resources in onViewCreated and stay 0 until then. They only
     * serve as the denominator of the counters, so 5 characters with a limit of 20 shows "5/20".
     */
    private var maxNicknameLength: Int = 0
    private var maxCustomIntroLength: Int = 0
    private var maxFacebookIdLength: Int = 0
    private var maxInstagramIdLength: Int = 0

    /**
     * Loaded once in onViewCreated and swapped into the tutorial indicators to show the open or
     * closed state.
     */
    private var drawableArrowUp: Drawable? = null
    private var drawableArrowDown: Drawable? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog forwards the system back key to the fragment's confirmation dialog, so back
        // never closes the editor without a prompt.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                this@AucLiveProfileEditorFragment.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host is read from the arguments through BundleCompat, which handles the parcelable
        // API differences between platform versions; it is null when no host was passed or there
        // are no arguments.
        presenter = AucLiveProfileEditorFragmentPresenter(
            viewModel,
            arguments?.let { BundleCompat.getParcelable(it, ARGS_LIVE_HOST, ECLiveHost::class.java) },
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentLiveHostProfileEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The presenter is detached before the binding is nulled, so a late presenter callback
        // cannot reach a cleared binding.
        presenter.detachView()
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        presenter.startPresenting()

        // Both subscriptions are tied to lifecycleScope and added to eventJob. The sticky observer
        // can also deliver a FinishPhotoEditing event that was posted while the fragment was
        // stopped.
        eventJob += AucEventManager.observe(::onEvent, lifecycleScope)
        eventJob += AucEventManager.observeSticky(AucStickyEventType.FinishPhotoEditing, ::onStickyEvent, lifecycleScope)
    }

    override fun onStop() {
        // Reverses onStart: presenting stops and all event subscriptions are cancelled before the
        // superclass stops.
        presenter.stopPresenting()

        eventJob.clear()
        super.onStop()
    }

    override fun onSingleImagePickerSelected(path: String) {
        presenter.onImagePicked(path)
    }

    override fun onSingleImagePickerDismissed() {
        // Ignored
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The limits are read before attachView, so they are already set if the presenter updates
        // the counters while attaching.
        maxNicknameLength = integer(R.integer.auc_live_profile_editor_max_nickname_length)
        maxCustomIntroLength = integer(R.integer.auc_live_profile_editor_max_self_intro_length)
        maxFacebookIdLength = integer(R.integer.auc_live_profile_editor_max_facebook_id_length)
        maxInstagramIdLength = integer(R.integer.auc_live_profile_editor_max_instagram_id_length)

        drawableArrowUp = drawable(EcmixBaseR.drawable.ecsuper_ic_expand_collapse_arrow_up)
        drawableArrowDown = drawable(EcmixBaseR.drawable.ecsuper_ic_expand_collapse_arrow_down)

        // initTos reads presenter.isUpdateMode, which works because the presenter was created in
        // onCreate.
        initProfileImageView()
        initTos()
        initTouchDelegates()

        // The text watchers are added after attachView, so a setText the presenter issues during
        // attach does not echo back as update calls. Later calls such as updateNicknameText do
        // fire the watchers.
        presenter.attachView(this)

        binding.etNickname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence is passed on as an empty string, so the presenter always gets a
                // non-null value.
                presenter.updateNickname(s ?: "")
            }
        })

        binding.etSelfIntro.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.updateSelfIntro(s ?: "")
            }
        })

        binding.etFacebook.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.updateFacebookId(s ?: "")
            }
        })

        // The throttled listener drops rapid repeated taps, so the tutorial is not toggled twice
        // by one double tap.
        binding.tvFacebookIdTutorial.getThrottle().setOnClickListener {
            presenter.toggleFacebookIdTutorial()
        }

        binding.etInstagram.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.updateInstagramId(s ?: "")
            }
        })

        binding.tvInstagramIdTutorial.getThrottle().setOnClickListener {
            presenter.toggleInstagramIdTutorial()
        }

        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.updateEmail(s ?: "")
            }
        })

        binding.etPersonalSite.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.updatePersonalSite(s ?: "")
            }
        })

        binding.liveTosRow.checkbox.setOnCheckedChangeListener { _, isChecked ->
            presenter.updatePolicyAgreementState(isChecked)
        }

        binding.photoLayout.getThrottle().setOnClickListener {
            presenter.onProfileImageClicked()
        }

        // The cancel icon uses the same exit confirmation as the back key.
        binding.ivCancel.getThrottle().setOnClickListener { onBackPressed() }

        // Sends the cropped image again, for when an upload has failed.
        binding.tvImageResend.getThrottle().setOnClickListener {
            presenter.uploadCroppedImage()
        }

        binding.ibImageDelete.getThrottle().setOnClickListener {
            presenter.cleanupProfilePhoto()
        }

        binding.btnDone.getThrottle().setOnClickListener {
            presenter.onDoneButtonClicked()
        }

        // A non-null path is reported to the presenter first and then displayed; null or empty
        // clears the image to transparent.
        viewModel.profilePhoto.observe(viewLifecycleOwner) { path ->
            path?.let { presenter.notifyProfilePhotoLoaded(it) }
            updateProfilePhoto(path)
        }
        viewModel.enableCircleStamp.observe(viewLifecycleOwner) { isEnabled ->
            enableCircleStamp(isEnabled)
        }
        viewModel.enableImageDeleteButton.observe(viewLifecycleOwner) { isEnabled ->
            enableImageDeleteButton(isEnabled)
        }
        // Only a non-null contentIfNotHandled value is passed on, so a result wrapper is handled
        // here at most once.
        viewModel.createMyProfileResultLiveData.observe(viewLifecycleOwner) { result ->
            result.contentIfNotHandled?.let {
                handleCreateMyProfileResult(it)
            }
        }
    }

    /**
     * When storage permission is granted, the picker is shown, and showProfilePhotoPicker checks
     * the permission again before opening it.
     */
    private fun onEvent(event: AucEvent) {
        when (event) {
            is AucEvent.RequestPermissionOk.Storage -> showProfilePhotoPicker()
            else -> Unit
        }
    }

    /**
     * The sticky event is removed before it is handled, so it is not delivered again on the next
     * observeSticky after a restart.
     */
    private fun onStickyEvent(event: AucEvent) {
        when (event) {
            is AucEvent.FinishPhotoEditing -> {
                // Make sure remove the sticky event as soon as used here.
                AucEventManager.removeStickyEvent(AucStickyEventType.FinishPhotoEditing)
                presenter.onImagePicked(event.editPhoto.outputPath)
            }
            else -> Unit
        }
    }

    private fun initProfileImageView() {
        binding.ivProfileImage.apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // A transparent placeholder keeps the slot empty until updateProfilePhoto sets a
            // bitmap.
            setImageResource(android.R.color.transparent)
        }
    }

    private fun initTos() {
        // The policy row is only shown when creating a profile, not in update mode.
        binding.liveTosRow.isVisible = !presenter.isUpdateMode
        setLinkedPolicyDesc()
    }

    /**
     * The tutorial labels get a taller touch area once the first layout gives them a real hit
     * rectangle. Each listener removes itself after one run. For example, with a hit rect of top
     * 100 and bottom 140 and a margin of 8 px, the delegate covers 92 to 148.
     */
    private fun initTouchDelegates() {
        binding.tvFacebookIdTutorial.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val touchArea = Rect()
                binding.tvFacebookIdTutorial.getHitRect(touchArea)
                touchArea.top -= resources.getDimensionPixelSize(R.dimen.auc_common_margin_s)
                touchArea.bottom += resources.getDimensionPixelSize(R.dimen.auc_common_margin_s)
                val touchDelegate = TouchDelegate(touchArea, binding.tvFacebookIdTutorial)
                (binding.tvFacebookIdTutorial.parent as ViewGroup).touchDelegate = touchDelegate
                binding.tvFacebookIdTutorial.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        binding.tvInstagramIdTutorial.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val touchArea = Rect()
                binding.tvInstagramIdTutorial.getHitRect(touchArea)
                touchArea.top -= resources.getDimensionPixelSize(R.dimen.auc_common_margin_s)
                touchArea.bottom += resources.getDimensionPixelSize(R.dimen.auc_common_margin_s)
                val touchDelegate = TouchDelegate(touchArea, binding.tvInstagramIdTutorial)
                (binding.tvInstagramIdTutorial.parent as ViewGroup).touchDelegate = touchDelegate
                binding.tvInstagramIdTutorial.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * The header's top padding and height grow by the top inset, so with a 24 px status bar and a
     * 56 px action bar the header is 80 px tall. The insets cover both system bars and the IME, so
     * an open keyboard sets the scroll view's bottom margin to the keyboard height and the fields
     * stay above it.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemWindowInsets = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime(),
        )
        // Adjust padding of the statusBar.
        binding.header.let {
            it.updatePadding(top = systemWindowInsets.top)
            it.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = systemWindowInsets.top + ECSuperViewUtils.actionBarHeight
            }
        }
        binding.scrollView.let {
            it.updateLayoutParams<ConstraintLayout.LayoutParams> {
                setMargins(leftMargin, topMargin, rightMargin, systemWindowInsets.bottom)
            }
        }

        // Returning CONSUMED stops the insets from reaching child views, so they are applied only
        // here.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * OK dismisses the editor and discards the changes; Cancel passes a null listener, so it only
     * closes the prompt.
     */
    private fun onBackPressed() {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_live_profile_editor_exit_hint_message)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ ->
                dismiss()
            }
            .setNegativeButton(R.string.auc_btn_cancel, null)
            .show()
    }

    override fun toastAlertMessage(messageStringRes: Int) {
        // The bottom margin comes from AucFujiToastUtils keyed by TAG, so the toast sits clear of
        // this screen's bottom controls.
        string(messageStringRes).showToast(
            style = ToastStyle.Attention,
            bottomMargin = AucFujiToastUtils.getToastBottomMargin(TAG),
        )
    }

    /**
     * On success, a CreateMyLiveProfile event carrying the new host is posted and the editor
     * closes. On failure, the mask is removed so the form can be used again and a generic error
     * toast is shown. Only an ApiRequestException is also reported to the error track.
     */
    private fun handleCreateMyProfileResult(result: Result<ECLiveHost>) {
        if (result.isSuccess) {
            AucEventManager.post(AucEvent.CreateMyLiveProfile(result.getOrThrow()))
            dismissEditor()
        } else {
            val e = result.getExceptionOrThrow()
            enableMask(false)
            toastAlertMessage(R.string.auc_error_system_error)

            if (e is ApiRequestException) {
                ErrorHandleUtils.sendSplunkTrack(
                    "LiveProfileEditingErrorTrack",
                    "Create Live Profile",
                    e.toString(),
                    null,
                )
            }
        }
    }

    override fun updateNicknameTextCount(count: Int) {
        // Formatted with the default locale, for example count 12 with a limit of 30 gives
        // "12/30".
        binding.tvNicknameTextCount.text = String.format(Locale.getDefault(), TEXT_COUNTING_FORMAT, count, maxNicknameLength)
    }

    override fun updateNicknameTextCountColor(color: Int) {
        binding.tvNicknameTextCount.setTextColor(color)
    }

    override fun updateSelfIntroTextCount(count: Int) {
        binding.tvSelfIntroTextCount.text = String.format(Locale.getDefault(), TEXT_COUNTING_FORMAT, count, maxCustomIntroLength)
    }

    override fun updateSelfIntroTextCountColor(color: Int) {
        binding.tvSelfIntroTextCount.setTextColor(color)
    }

    override fun updateFacebookTextCount(count: Int) {
        binding.tvFacebookTextCount.text = String.format(Locale.getDefault(), TEXT_COUNTING_FORMAT, count, maxFacebookIdLength)
    }

    override fun updateFacebookTextCountColor(color: Int) {
        binding.tvFacebookTextCount.setTextColor(color)
    }

    override fun setFacebookTutorialVisibility(enabled: Boolean) {
        binding.groupFacebookIdTutorial.isVisible = enabled
    }

    override fun setFacebookTutorialArrowIndicator(opened: Boolean) {
        // The up arrow means the tutorial is open and the down arrow means it is closed.
        binding.ivFacebookTutorialIndicator.setImageDrawable(if (opened) drawableArrowUp else drawableArrowDown)
    }

    override fun updateInstagramTextCount(count: Int) {
        binding.tvInstagramTextCount.text = String.format(Locale.getDefault(), TEXT_COUNTING_FORMAT, count, maxInstagramIdLength)
    }

    override fun updateInstagramTextCountColor(color: Int) {
        binding.tvInstagramTextCount.setTextColor(color)
    }

    override fun setInstagramTutorialVisibility(enabled: Boolean) {
        binding.groupInstagramIdTutorial.isVisible = enabled
    }

    override fun setInstagramTutorialArrowIndicator(opened: Boolean) {
        binding.ivInstagramTutorialIndicator.setImageDrawable(if (opened) drawableArrowUp else drawableArrowDown)
    }

    /**
     * Only the look changes: yellow with dark text when enabled, the disabled colors otherwise.
     * The click listener stays attached and always calls onDoneButtonClicked.
     */
    override fun enableDoneButton(enabled: Boolean) {
        @ColorRes
        val bgRes = if (enabled) {
            R.color.auc_yellow
        } else {
            R.color.auc_button_background_disabled
        }
        @ColorRes
        val textColorRes = if (enabled) {
            R.color.auc_text_dark
        } else {
            R.color.auc_button_text_disabled
        }

        binding.btnDone.apply {
            setBackgroundResource(bgRes)
            // The text color is resolved against the activity theme, so themed color resources
            // give the current theme's value.
            setTextColor(ResourcesCompat.getColor(resources, textColorRes, requireActivity().theme))
        }
    }

    override fun enableImageResendTextView(enabled: Boolean) {
        binding.tvImageResend.isVisible = enabled
    }

    override fun enableImageUploadingProgressBar(enabled: Boolean) {
        binding.uploadingProgressBar.isVisible = enabled
    }

    /**
     * The mask is shown while a request is in flight and removed by handleCreateMyProfileResult on
     * failure.
     */
    override fun enableMask(enabled: Boolean) {
        binding.mask.isVisible = enabled
    }

    override fun updateNicknameText(name: String) {
        // Setting the text fires the nickname watcher, which sends the value straight back through
        // presenter.updateNickname.
        binding.etNickname.setText(name)
    }

    override fun updateSelfIntroText(text: String) {
        binding.etSelfIntro.setText(text)
    }

    override fun updateFacebookId(id: String) {
        binding.etFacebook.setText(id)
    }

    override fun updateInstagramId(id: String) {
        binding.etInstagram.setText(id)
    }

    override fun updateEmail(address: String) {
        binding.etEmail.setText(address)
    }

    override fun updatePersonalSite(url: String) {
        binding.etPersonalSite.setText(url)
    }

    override fun showProfilePhotoPicker() {
        // Without permission nothing opens here; the picker can open later when onEvent receives
        // RequestPermissionOk.Storage.
        if (PermissionUtils.hasImagePickerPermission(activity)) {
            AucSingleImagePickerFragment.newInstance()
                .show(childFragmentManager, hashCode().toString())
        }
    }

    override fun showProfilePhotoEditor(profileImagePath: String) {
        // A fresh output file path is created for the edited image; onStickyEvent passes the
        // outputPath of a FinishPhotoEditing event to the presenter.
        val outputPath = MediaUtils.getOutputFileString(
            ECSuperEnvironment.context,
            0,
            MediaItem.Type.IMAGE,
        ).path
        val editPhoto = ECEditPhoto(
            path = profileImagePath,
            outputPath = outputPath,
        )

        AucPhotoEditorFragment.newInstance(editPhoto, 16, 9).also {
            it.show(childFragmentManager, it.hashCode().toString())
        }
    }

    private fun setLinkedPolicyDesc() {
        val policyText = getString(R.string.auc_live_profile_editor_linked_text)
        val fullText = getString(R.string.auc_live_profile_editor_policy_desc_pattern).format(policyText)
        val spannableString = SpannableStringBuilder(fullText).apply {
            val startIndex = fullText.indexOf(policyText)
            val endIndex = fullText.length
            val colorSpan = ForegroundColorSpan(
                requireContext().getStyledAttrs().getColor(R.attr.aucLinkActive),
            )
            val clickableSpan = object : ClickableSpan() {
                // The span's click does nothing, so the span only makes the text act as a link.
                override fun onClick(widget: View) = Unit
            }
            setSpan(
                colorSpan,
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            setSpan(
                clickableSpan,
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }

        binding.liveTosRow.description.let {
            it.text = spannableString
            // LinkMovementMethod is needed for the TextView to route taps to a ClickableSpan.
            it.movementMethod = LinkMovementMethod()
        }
    }

    private fun enableImageDeleteButton(isEnabled: Boolean) {
        binding.ibImageDelete.isVisible = isEnabled
    }

    private fun enableCircleStamp(isEnabled: Boolean) {
        binding.circleStamp.isVisible = isEnabled
    }

    /**
     * Null or empty clears the image right away. Otherwise the scaled bitmap is decoded on the IO
     * dispatcher and set back on the main thread.
     */
    private fun updateProfilePhoto(imagePath: String?) {
        if (imagePath.isNullOrEmpty()) {
            binding.ivProfileImage.setImageResource(android.R.color.transparent)
            return
        }
        // Launched in the view lifecycle's scope, so loading is cancelled when the view is
        // destroyed and the bitmap never reaches a cleared binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // runCatching swallows load failures, so a failed decode leaves the previous image in
            // place with no error shown.
            kotlin.runCatching {
                // Load image from phone storage.
                withContext(Dispatchers.IO) {
                    LoadBitmapUtils.loadScaledBitmap(requireContext(), Uri.fromFile(File(imagePath)))
                }
            }.onSuccess { bmp ->
                binding.ivProfileImage.setImageBitmap(bmp)
            }
        }
    }

    override fun dismissEditor() {
        dismiss()
    }

    override fun onProfileUpdated(liveHost: ECLiveHost) {
        // The updated host is sent to the parent fragment manager under the caller's request key,
        // stored under the result key, and only when both keys were given.
        arguments?.getString(ARGS_REQUEST_KEY)?.let { requestKey ->
            arguments?.getString(ARGS_RESULT_KEY)?.let { resultKey ->
                parentFragmentManager.setFragmentResult(requestKey, bundleOf(resultKey to liveHost))
            }
        }
    }
}
