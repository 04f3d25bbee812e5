/*
 * Shows a C2C profile and lets the user edit it: nickname, profile id, introduction, bound phone
 * number, up to five inline tags, avatar and a blurred background. All displayed data comes from a
 * view model owned by the parent fragment. Its state is observed in onViewCreated, and each
 * emission rewrites the fields and rebuilds every tag view. Id, introduction, privacy and contact
 * edits push other fragments, while avatar and nickname edits first go through confirmation
 * dialogs and then the delegate. Inline tag edits are committed when the soft keyboard hides. The
 * delegate must be set before onCreate runs, which newInstance guarantees.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cProfileSettingsBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.C2cProfileComponentProvider
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileSettingsViewModel
import com.yahoo.mobile.client.android.tripledots.listener.KeyboardStateChangeListener
import com.yahoo.mobile.client.android.tripledots.listener.OnKeyboardStateChangeListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileSettingsTagView
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import com.yahoo.mobile.client.android.tripledots.utils.formatPhoneNumber
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenCreated
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class C2cProfileSettingsFragment : Fragment(R.layout.tds_fragment_c2c_profile_settings) {
    companion object {
        private const val TAG = "C2cProfileSettings"
        /**
         * Upper bound on the number of tag views; both updateAddButton and the add-button click
         * handler check against it.
         */
        private const val TAG_MAX_SIZE = 5

        /**
         * The preview image travels in the arguments bundle, while the delegate is passed through
         * the setter. launchBgImageEditor later requires the preview image to be present.
         */
        fun newInstance(
            previewImage: TDSImage,
            delegate: TDSC2cProfileDelegate
        ): C2cProfileSettingsFragment {
            val fragment = C2cProfileSettingsFragment()
            fragment.arguments = FragmentArgs().apply { this.previewImage = previewImage }.bundle
            fragment.setC2cProfileDelegate(delegate)
            return fragment
        }
    }

    /**
     * Read in onCreate, so setC2cProfileDelegate must be called before the fragment is created;
     * otherwise the lateinit access throws.
     */
    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate
    internal val binding: TdsFragmentC2cProfileSettingsBinding by viewBinding(TdsFragmentC2cProfileSettingsBinding::bind)
    /**
     * Scoped to the parent fragment, so the state outlives this fragment's view and is shared with
     * anything using the same owner. requireParentFragment throws if this fragment has no parent.
     */
    internal val viewModel: C2cProfileSettingsViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Captured once when the fragment is constructed; onViewCreated throws if it is null.
     */
    private val guid: String? = UserProfileRegistry.currentUserProfile?.yahooUser?.guid

    /**
     * Kept in a field so onDestroyView can unregister the same listener instance it registered.
     */
    private lateinit var keywordStateChangeListener: KeyboardStateChangeListener

    /**
     * Builds a tag view in the themed context. Its remove click waits until the lifecycle is at
     * least CREATED, then drops the view and re-evaluates the add button. Passing focus as true
     * opens the soft keyboard on the new tag.
     */
    private fun addTagView(text: String, focus: Boolean) {
        val tagView = C2cProfileSettingsTagView(getThemedContext().value).apply {
            this.setText(text)
            this.setOnRemoveClickListener { view ->
                lifecycle.launchWhenCreated {
                    binding.tdsCustomTagContainer.removeView(view)
                    updateAddButton()
                }
            }
        }

        binding.tdsCustomTagContainer.addView(tagView)
        if (focus) {
            tagView.showSoftInput()
        }

        // Runs after every add so the add button hides as soon as the fifth tag appears.
        updateAddButton()
    }

    /**
     * True if any visible tag has empty text. The cast assumes the container holds only tag views.
     * Used when the keyboard appears.
     */
    private fun hasEmptyTag(): Boolean {
        return binding.tdsCustomTagContainer.children
            .firstOrNull {
                it as C2cProfileSettingsTagView
                it.getText().isEmpty() && it.isVisible
            } != null
    }

    /**
     * requireNotNull throws IllegalArgumentException if the arguments carry no preview image. The
     * editor is shown as a dialog in the child fragment manager.
     */
    private fun launchBgImageEditor(imageUri: Uri) {
        val fragment = C2cProfileBgEditorFragment.newInstance(
            imageUri,
            requireNotNull(FragmentArgs(requireArguments()).previewImage),
            c2cProfileDelegate
        )
        fragment.show(childFragmentManager, "C2cProfileCropImageFragment")
    }

    private fun launchImagePicker() {
        c2cProfileDelegate.onImagePickerClicked(object : TDSCallback<List<Uri>> {
            override fun onFailure(throwable: Throwable) {
                TDSLog.e(TAG, "Failed to launch image picker: ${throwable.printStackTrace()}")
            }

            override fun onSuccess(response: List<Uri>) {
                // Only the first picked URI is used; an empty list does nothing.
                response.firstOrNull()?.let {
                    launchBgImageEditor(it)
                }
            }
        })
    }

    /**
     * True only when the last fragment in the parent's child manager is one of these. Keyboard
     * events are therefore ignored while another fragment sits on top. With no parent fragment the
     * result is false.
     */
    private fun isVisibleOnFront(): Boolean {
        val lastFragment = parentFragment?.childFragmentManager?.fragments?.lastOrNull()
        return lastFragment is C2cProfileSettingsFragment
    }

    /**
     * Waits for STARTED and then suspends until the confirmation dialog returns. The delegate is
     * called only on confirmation, and the view model cache is cleared only on success.
     */
    private fun processAvatarChange() {
        lifecycle.launchWhenStarted {
            if (DialogueFactory().confirmC2cPhotoEdit(getThemedContext(), childFragmentManager)) {
                c2cProfileDelegate.onAvatarEditClicked(object : TDSCallback<Unit> {
                    override fun onFailure(throwable: Throwable) {
                        TDSLog.e(TAG, "Failed to edit avatar: $throwable")
                    }

                    override fun onSuccess(response: Unit) {
                        // The cached profile is stale after an avatar change.
                        viewModel.clearUserProfileCache()
                    }
                })
            }
        }
    }

    /**
     * Mirrors the avatar flow: dialog confirmation first, then the delegate, then the view model
     * cache is cleared on success.
     */
    private fun processNicknameChange() {
        lifecycle.launchWhenStarted {
            if (DialogueFactory().confirmC2cNicknameEdit(
                    getThemedContext(),
                    childFragmentManager
                )
            ) {
                c2cProfileDelegate.onNicknameEditClicked(
                    object : TDSCallback<Unit> {
                        override fun onFailure(throwable: Throwable) {
                            TDSLog.e(TAG, "Failed to edit nickname: $throwable")
                        }

                        override fun onSuccess(response: Unit) {
                            viewModel.clearUserProfileCache()
                        }
                    }
                )
            }
        }
    }

    /**
     * Iterates over a snapshot list, so removing children mid-loop skips none. Every blank tag is
     * removed, but the error toast appears only for whitespace-only text. For example, "  " is
     * removed with a toast, while "" is removed silently. Every remaining tag loses edit focus.
     */
    private fun removeInvalidTags() {
        var hasRemovedTag = false
        binding.tdsCustomTagContainer.children.toList().forEach {
            it as C2cProfileSettingsTagView
            if (it.getText().isBlank()) {
                if (it.getText().isNotEmpty()) {
                    hasRemovedTag = true
                }
                binding.tdsCustomTagContainer.removeView(it)
            }
            it.clearEditFocus()
        }

        if (hasRemovedTag) {
            // The toast is anchored to this fragment's root view, which this cast assumes is a
            // ViewGroup.
            TDSEnvironment.showToast(
                TDSToastType.ERROR,
                string(R.string.tds_c2c_profile_settings_custom_tag_invalid),
                view as ViewGroup
            )
        }
    }

    /**
     * Sends every tag's trimmed text in container order, so " sale " is saved as "sale". On the
     * keyboard-hide path it runs after removeInvalidTags, so no blank entries are sent there.
     */
    internal fun saveTags() {
        val tags = binding.tdsCustomTagContainer.children.toList()
            .map { it as C2cProfileSettingsTagView }
            .map { it.getText().trim() }
        viewModel.updateTags(tags)
    }

    /**
     * The drawable is decoded on the IO dispatcher, and the bitmap overload of
     * updateBackgroundImage hands it back through the lifecycle. A null decode leaves the
     * background unchanged.
     */
    private fun setDefaultBackground() {
        lifecycleScope.launch {
            withContext(TDSDispatchers.IO) {
                val bitmap = BitmapFactory.decodeResource(resources, R.drawable.tds_c2c_profile_default_background)
                if (bitmap != null) {
                    updateBackgroundImage(bitmap)
                }
            }
        }
    }

    /**
     * Must run after the view exists, otherwise it throws. The global layout listener reports
     * keyboard visibility to onKeyboardStateChanged.
     */
    private fun setupKeyboardAction() {
        val view = view
            ?: throw IllegalStateException("setupKeyboardAction must after view created.")
        keywordStateChangeListener = KeyboardStateChangeListener(view, onKeyboardStateChanged)
        view.viewTreeObserver.addOnGlobalLayoutListener(keywordStateChangeListener)
    }

    private fun showRemoveButtonForAllTags() {
        with(binding.tdsCustomTagContainer) {
            for (i in 0 until childCount) {
                (getChildAt(i) as C2cProfileSettingsTagView).showRemoveButton()
            }
        }
    }

    private fun updateAddButton() {
        // For example, 4 tags leave the add button visible, while 5 hide it.
        binding.tdsCustomTagAdd.isVisible = TAG_MAX_SIZE > binding.tdsCustomTagContainer.childCount
    }

    /**
     * Loads the URL blurred with radius 8 and sampling 6. Any load failure falls back to the
     * bundled default background.
     */
    internal fun updateBackgroundImage(url: String) {
        binding.tdsIvBackground.loadImage(
            url,
            config = TDSImageLoader.Config(
                blurRadius = 8,
                blurSampling = 6
            ),
            listener = object : TDSImageLoader.SimpleStatusListener() {
                override fun onLoadFailed(e: Throwable?) {
                    setDefaultBackground()
                }
            }
        )
    }

    /**
     * Acts only when the lifecycle is at least CREATED and this fragment is in front. When the
     * keyboard shows and an empty tag exists, the scroll view moves down by the privacy row's top
     * offset. When it hides, the steps run in order: remove buttons are shown, blank tags are
     * dropped, then the remainder is saved. Removing first keeps blanks out of the saved list.
     */
    private val onKeyboardStateChanged = object : OnKeyboardStateChangeListener {
        override fun onKeyboardVisibilityChange(isKeyboardShown: Boolean) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) && isVisibleOnFront()) {
                if (isKeyboardShown) {
                    if (hasEmptyTag()) {
                        binding.tdsScrollView.scrollBy(0, binding.tdsPrivacy.top)
                    }
                } else {
                    showRemoveButtonForAllTags()
                    removeInvalidTags()
                    saveTags()
                }
            }
        }
    }

    // May be called off the main thread; the view is updated once the lifecycle allows it.
    private fun updateBackgroundImage(bitmap: Bitmap) {
        lifecycle.launchWhenCreated {
            binding.tdsIvBackground.setImageBitmap(bitmap)
        }
    }

    /**
     * Called by newInstance; any other caller must do the same before the fragment reaches
     * onCreate.
     */
    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider holds this fragment through a WeakReference, so the delegate's reference
        // does not keep the fragment from being garbage collected.
        c2cProfileDelegate.componentProvider = C2cProfileComponentProvider(
            WeakReference(this@C2cProfileSettingsFragment)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the listener that setupKeyboardAction added in onViewCreated.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(keywordStateChangeListener)
    }

    /**
     * Every view this fragment inflates gets the TDS style applied on top of the host context.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupKeyboardAction()

        if (guid == null) {
            throw IllegalStateException("guid should not be null.")
        }

        // The background is set from the current value before observing begins; a missing URL
        // shows the default image.
        val url: String? = viewModel.state.value?.backgroundImage?.image?.url
        if (url != null) {
            updateBackgroundImage(url)
        } else {
            setDefaultBackground()
        }

        // removeAllViews followed by re-adding means each emission replaces the tag views with the
        // stored tags, discarding unsaved inline text. Tags are re-added with focus false, so no
        // keyboard opens.
        viewModel.state.observe(viewLifecycleOwner) {
            binding.tdsName.text = it.nickname
            binding.tdsIdEdit.setText(it.profileId)
            binding.tdsSelfIntroductionEdit.setText(it.introduction)
            binding.tdsBindPhoneEdit.setText(it.phoneNumber?.formatPhoneNumber())

            binding.tdsCustomTagContainer.removeAllViews()
            it.tags.forEach { tag ->
                addTagView(tag, focus = false)
            }

            // A failed avatar load shows the default avatar.
            binding.tdsAvatar.loadImage(it.avatarUrl, listener = AvatarLoadListener(this@C2cProfileSettingsFragment))

            // The contact entry is shown only when a phone number exists.
            binding.tdsContactTip.isVisible = it.phoneNumber != null
        }

        binding.tdsBack.throttle.setOnClickListener { findNavController().navigateBack() }

        binding.tdsIdEdit.throttle.setOnClickListener {
            findNavController().push(C2cProfileIdEditorFragment()) { }
        }

        binding.tdsSelfIntroductionEdit.throttle.setOnClickListener {
            findNavController().push(C2cProfileIntroEditorFragment()) { }
        }

        binding.tdsCustomTagAdd.throttle.setOnClickListener {
            // Repeats the TAG_MAX_SIZE check so an extra click cannot exceed five tags.
            if (binding.tdsCustomTagContainer.childCount >= TAG_MAX_SIZE) return@setOnClickListener
            addTagView("", focus = true)
        }

        binding.tdsIvBackground.setOnClickListener {
            launchImagePicker()
        }

        binding.tdsBackgroundEdit.setOnClickListener {
            launchImagePicker()
        }

        binding.tdsPrivacyContainer.throttle.setOnClickListener {
            findNavController().push(
                C2cProfilePrivacySettingsFragment.newInstance(c2cProfileDelegate)
            ) { }
        }

        binding.tdsAvatar.throttle.setOnClickListener { processAvatarChange() }
        binding.tdsAvatarEdit.throttle.setOnClickListener { processAvatarChange() }

        binding.tdsName.throttle.setOnClickListener { processNicknameChange() }

        binding.tdsBindPhoneEdit.throttle.setOnClickListener {
            // The sheet is pre-filled with the current phone number and shares this delegate. Its
            // result returns through the listener registered below under the same string key.
            with(C2cBindPhoneNumberBottomSheetDialogFragment()) {
                this.arguments =
                    C2cBindPhoneNumberBottomSheetDialogFragment.FragmentArgs().apply {
                        this.defaultPhoneNumber = this@C2cProfileSettingsFragment.viewModel.state.value?.phoneNumber
                    }.bundle
                this.setC2cProfileDelegate(this@C2cProfileSettingsFragment.c2cProfileDelegate)
                this
            }.show(
                childFragmentManager,
                "C2cBindPhoneNumberBottomSheetDialogFragment"
            )
        }

        binding.tdsContactTip.throttle.setOnClickListener {
            val fragment = C2cContactListFragment().also {
                it.setC2cProfileDelegate(c2cProfileDelegate)
            }
            findNavController().push(fragment) { }
        }

        // Background updates arrive from the shared view model; a null image or URL is ignored.
        viewModel.backgroundImage.observe(viewLifecycleOwner) { image ->
            lifecycle.launchWhenCreated {
                image?.image?.url?.let { updateBackgroundImage(it) }
            }
        }

        // The key must match the tag string used when showing the bottom sheet. requireNotNull
        // throws if the result lacks imUser, and its phone is passed to the view model.
        setFragmentResultListener(
            this,
            "C2cBindPhoneNumberBottomSheetDialogFragment",
            viewLifecycleOwner
        ) { _, result ->
            val imUser = requireNotNull(C2cBindPhoneNumberBottomSheetDialogFragment.FragmentResultArgs(result).imUser)
            viewModel.updatePhone(imUser.phone)
        }
    }

    /**
     * Typed wrapper over the arguments bundle; previewImage is stored as a Parcelable entry.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var previewImage: TDSImage? by ParcelableArg<TDSImage>()
    }
}
