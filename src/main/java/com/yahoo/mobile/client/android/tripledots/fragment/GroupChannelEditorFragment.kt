/*
 * Runs the dialog in which the user builds a new group channel from a title, a description with
 * hashtags, a category, an avatar image, a verification rule and a terms checkbox. The delegate
 * must be set through setDelegate before onCreate, because onCreate takes the upload notification
 * from it and the view model factory needs that notification. onViewCreated then subscribes views
 * to the view model's LiveData and routes user input back to it, and fetchCategories runs last,
 * after every observer is in place. checkIsReadyToSubmit keeps the submit button in step with the
 * title, category and terms state. A successful post hands the channel URL to the delegate and
 * closes the dialog.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.app.Notification
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.google.android.material.chip.Chip
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentGroupChannelEditorBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSGroupChannelEditorDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.GroupChannelEditorViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.GroupChannelViewModelFactory
import com.yahoo.mobile.client.android.tripledots.listener.KeyboardStateChangeListener
import com.yahoo.mobile.client.android.tripledots.listener.OnKeyboardStateChangeListener
import com.yahoo.mobile.client.android.tripledots.model.GroupChannelVerificationRule
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCategory
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.AddImageView
import com.yahoo.mobile.client.android.tripledots.utils.ThemeUtils
import com.yahoo.mobile.client.android.tripledots.utils.getHashtags
import com.yahoo.mobile.client.android.tripledots.utils.themedContext
import com.yahoo.mobile.client.android.tripledots.utils.setCaptionPadding

class GroupChannelEditorFragment :
    BaseDialogFragment(R.layout.tds_fragment_group_channel_editor) {
    /**
     * Read first in onCreate, so setDelegate has to be called before the fragment is created, or
     * the lateinit access throws.
     */
    private lateinit var delegate: TDSGroupChannelEditorDelegate
    /**
     * Assigned in onCreate; the viewModels factory below reads it, so viewModel must not be
     * touched earlier. The same instance is handed to the preview fragment.
     */
    private lateinit var notification: Notification
    /**
     * Created and registered in setupKeyboardAction; onDestroyView removes this same instance from
     * the view tree observer.
     */
    private lateinit var keywordStateChangeListener: KeyboardStateChangeListener

    /**
     * One tracker instance is shared by the view model factory and the preview fragment.
     */
    private val telemetryTracker = TelemetryTracker()

    /**
     * The factory lambda runs on first access of viewModel, which here is inside onViewCreated,
     * after onCreate has set notification.
     */
    internal val viewModel: GroupChannelEditorViewModel by viewModels {
        GroupChannelViewModelFactory(
            notification,
            telemetryTracker
        )
    }
    internal val binding by viewBinding(TdsFragmentGroupChannelEditorBinding::bind)

    /**
     * Read only when an upload succeeds, to show the picked bitmap in the Uploaded state together
     * with the returned URL.
     */
    internal var selectedImageBitmap: Bitmap? = null
    /**
     * Latest upload outcome from the view model; submit and preview take the first image URL only
     * when this is Success, and null otherwise.
     */
    internal var imageUploadResult: TDSImageUploadResult? = null

    /**
     * Null or empty messages are dropped; the safe cast passes a null container once the fragment
     * has no view.
     */
    private val showToastHandler = { msg: String?, type: TDSToastType, linkAction: TDSToastAction? ->
        if (!msg.isNullOrEmpty()) {
            TDSEnvironment.showToast(type, msg, view as? ViewGroup, linkAction)
        }
    }

    /**
     * The throwable is ignored and the default error text is always shown.
     */
    private val onErrorOccurred: (error: Throwable) -> Unit = {
        showToastHandler(
            string(R.string.tds_error_message_default),
            TDSToastType.ERROR,
            null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog_AdjustResize)
        notification = delegate.getVideoUploadNotification()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Edge-to-edge and light bar icons are applied only above API 23; the window may be null,
        // hence the safe calls.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            dialog.window?.apply { enableEdgeToEdge() }
            // Dark status and navigation icons are chosen whenever the themed context is not in
            // dark theme.
            val shouldUseDarkIcons = !ThemeUtils.isDarkTheme(themedContext)
            dialog.window?.apply { setAppearanceLightStatusBars(shouldUseDarkIcons) }
            dialog.window?.apply { setAppearanceLightNavigationBars(shouldUseDarkIcons) }
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the global layout listener added in setupKeyboardAction, matched by
        // instance.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(keywordStateChangeListener)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated through this fragment's inflater use the context returned by withTdsStyle
        // rather than the plain fragment context.
        return layoutInflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tdsGroupChannelEditorDescriptionInput.setCaptionPadding()
        binding.tdsGroupChannelEditorTitleInputLayout.setCaptionPadding()
        setupKeyboardAction(view)
        setupAddImageView()
        viewModel.imageUploadingProgress.observe(viewLifecycleOwner) { per ->
            binding.tdsIvGroupChannelEditorAddImage.setProgress(per)
        }
        // Stores every result, then shows the uploaded image on Success, or resets the avatar and
        // shows an error toast on Failed. Any other result type is only stored.
        viewModel.imageUploadResult.observe(viewLifecycleOwner) { data ->
            imageUploadResult = data
            if (data is TDSImageUploadResult.Success) {
                binding.tdsIvGroupChannelEditorAddImage.updateState(
                    AddImageView.UIState.Uploaded(
                        bitmap = selectedImageBitmap,
                        url = data.image?.firstOrNull()?.url
                    )
                )
            } else if (data is TDSImageUploadResult.Failed) {
                binding.tdsIvGroupChannelEditorAddImage.updateState(
                    AddImageView.UIState.Default(
                        R.drawable.tds_vt_group_channel_avatar
                    )
                )
                val errorCode = data.error.getFirstErrorCode()
                // A format error shows its own message and code, as "<message> (<code>)"; every
                // other failure shows the timeout text with the default error code.
                val msg = if (errorCode == TDSErrorCode.TDS_IMAGE_UPLOAD_FORMAT_ERROR) {
                    "${errorCode.message} (${errorCode.code})"
                } else {
                    "${string(R.string.tds_error_image_upload_timeout)} " +
                        "(${TDSErrorCode.TDS_DEFAULT_ERROR.code})"
                }
                TDSEnvironment.showToast(
                    TDSToastType.ERROR,
                    msg,
                    view as ViewGroup
                )
            }
        }
        // Set before fetchCategories runs at the end of this method, so a failure while fetching
        // already reaches the toast.
        viewModel.onErrorOccurred = onErrorOccurred
        // The chip group is cleared first, so each new list replaces the earlier chips instead of
        // adding to them.
        viewModel.categories.observe(viewLifecycleOwner) { categories ->
            binding.tdsGroupChannelEditorCategoryChipGroup.apply {
                removeAllViews()
            }
            addChipsToCategoryChipGroup(categories)
        }
        // Checks the chip whose tagged category id equals the selected one and unchecks all
        // others; a null category leaves every chip unchecked and nothing to scroll to.
        viewModel.category.observe(viewLifecycleOwner) { category ->
            val childrenCount = binding.tdsGroupChannelEditorCategoryChipGroup.childCount
            var checkedChip: Chip? = null
            for (i in 0 until childrenCount) {
                val chip = binding.tdsGroupChannelEditorCategoryChipGroup.getChildAt(i) as Chip
                // The cast relies on addChipsToCategoryChipGroup tagging every chip with its
                // PapiCategory.
                val isSelected = category?.id == (chip.getTag() as PapiCategory).id
                chip.isChecked = isSelected
                if (isSelected) {
                    checkedChip = chip
                }
            }
            checkedChip?.let { chip ->
                lifecycleScope.launchWhenResumed {
                    scrollToChip(chip)
                }
            }
            // A category change can enable or disable submit.
            checkIsReadyToSubmit()
        }
        // The tag container is shown only when there are tags and the description field has focus;
        // the chips are rebuilt from scratch on each emission.
        viewModel.recommendedTags.observe(viewLifecycleOwner) { tags ->
            val hasTags = tags.isNotEmpty()
            binding.tdsGroupChannelEditorRecommendedTagsChipGroup.apply {
                removeAllViews()
            }
            binding.tdsVgGroupChannelEditorRecommendedTagsContainer.visibility =
                if (hasTags && binding.tdsEtGroupChannelEditorDescription.hasFocus()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            if (hasTags) {
                addChipsToRecommendChipGroup(tags)
            }
        }
        viewModel.verificationRule.observe(viewLifecycleOwner) { rule ->
            binding.tdsTvGroupChannelEditorVerification.text = when (rule) {
                is GroupChannelVerificationRule.Question -> {
                    string(
                        R.string.tds_group_channel_editor_verification_question_replace,
                        rule.question
                    )
                }
                is GroupChannelVerificationRule.Password -> {
                    string(
                        R.string.tds_group_channel_editor_verification_password_replace,
                        rule.password
                    )
                }
                GroupChannelVerificationRule.None -> {
                    string(R.string.tds_group_channel_editor_verification_none)
                }
            }
        }
        // The channel URL goes to the delegate before dismissing; the state-loss variant lets
        // dismissal go ahead even after instance state has been saved.
        viewModel.postChannelResult.observe(viewLifecycleOwner) { channelUrl ->
            delegate.onChannelCreated(channelUrl)
            dismissAllowingStateLoss()
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { visible ->
            if (binding.tdsGroupChannelEditorLoadingViewStub.parent != null) {
                binding.tdsGroupChannelEditorLoadingViewStub.inflate().isClickable = true
            }
            // After inflation, setting visibility on the stub is forwarded to the inflated overlay
            // view.
            binding.tdsGroupChannelEditorLoadingViewStub.visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // When no chip is checked the lookup yields no category and nothing happens, so unchecking
        // never clears the view model's category.
        binding.tdsGroupChannelEditorCategoryChipGroup.setOnCheckedChangeListener { _, checkedId ->
            val checkedChip = binding.tdsGroupChannelEditorCategoryChipGroup.findViewById<Chip>(checkedId)
            val category = checkedChip?.getTag() as? PapiCategory
            if (category != null) {
                viewModel.setCategory(category)
            }
        }
        binding.tdsIvGroupChannelEditorCategoryBack.getThrottle().setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.tdsTvGroupChannelEditorPreview.getThrottle().setOnClickListener {
            showPreviewFragment()
        }
        // Only onTextChanged does any work: each edit of the title rechecks whether submit is
        // allowed.
        binding.tdsEtGroupChannelEditorTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkIsReadyToSubmit()
            }
        })
        binding.tdsCheckboxGroupChannelEditorTermsOfService.setOnCheckedChangeListener { _, _ ->
            checkIsReadyToSubmit()
        }
        binding.tdsIvGroupChannelEditorCategoryMore.getThrottle().setOnClickListener {
            GroupChannelEditorCategoryPickerFragment().show(
                childFragmentManager,
                "GroupChannelEditorCategoryPickerFragment"
            )
        }
        // Focus alone shows the container without checking for tags; the click listener below and
        // the recommendedTags observer hide it when the list is empty.
        binding.tdsEtGroupChannelEditorDescription.setOnFocusChangeListener { _, hasFocus ->
            binding.tdsVgGroupChannelEditorRecommendedTagsContainer.visibility = if (hasFocus) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        binding.tdsEtGroupChannelEditorDescription.setOnClickListener {
            binding.tdsVgGroupChannelEditorRecommendedTagsContainer.visibility =
                if (viewModel.recommendedTags.value?.isNotEmpty() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
        binding.tdsVgGroupChannelEditorVerificationContainer.getThrottle().setOnClickListener {
            GroupChannelEditorVerificationFragment().show(
                childFragmentManager,
                "GroupChannelEditorVerificationFragment"
            )
        }
        // The image URL is sent only for a successful upload, and hashtags are parsed from the
        // same description text that is sent.
        binding.tdsBtnGroupChannelEditorSubmit.getThrottle().setOnClickListener {
            viewModel.postGroupChannel(
                subject = binding.tdsEtGroupChannelEditorTitle.text.toString(),
                description = binding.tdsEtGroupChannelEditorDescription.text.toString(),
                imageUrl = (imageUploadResult as? TDSImageUploadResult.Success)?.image?.firstOrNull()?.url,
                hashtags = binding.tdsEtGroupChannelEditorDescription.text.toString().getHashtags(false)
            )
        }
        binding.tdsTvGroupChannelEditorTermsOfService.movementMethod =
            LinkMovementMethod.getInstance()
        // Runs after all observers are registered, so the first category list is rendered as
        // chips.
        viewModel.fetchCategories()
    }

    /**
     * Each chip gets a generated id, because the checked-change listener looks chips up by id, and
     * it carries its PapiCategory as tag for the observers to read.
     */
    private fun addChipsToCategoryChipGroup(
        categoryList: List<PapiCategory>
    ) {
        for (category in categoryList) {
            val chip = LayoutInflater.from(context).inflate(
                R.layout.tds_view_group_channel_editor_category_chip,
                binding.tdsGroupChannelEditorCategoryChipGroup,
                false
            ) as Chip
            chip.id = View.generateViewId()
            chip.text = category.name
            chip.setTag(category)
            binding.tdsGroupChannelEditorCategoryChipGroup.addView(chip)
        }
    }

    private fun addChipsToRecommendChipGroup(tags: List<String>) {
        // Inserts "#tag " at the cursor; for example, tag "food" with the cursor at the end of "Hi
        // " gives "Hi #food ".
        val onItemClickListener = View.OnClickListener { v ->
            binding.tdsEtGroupChannelEditorDescription.text?.insert(
                binding.tdsEtGroupChannelEditorDescription.selectionStart,
                "#${(v as? TextView)?.text} "
            )
        }
        for (tag in tags) {
            val chip = LayoutInflater.from(context).inflate(
                R.layout.tds_view_group_channel_editor_recommended_tag,
                binding.tdsGroupChannelEditorRecommendedTagsChipGroup,
                false
            ) as Chip
            chip.id = View.generateViewId()
            chip.text = tag
            chip.getThrottle().setOnClickListener(onItemClickListener)
            binding.tdsGroupChannelEditorRecommendedTagsChipGroup.addView(chip)
        }
    }

    /**
     * The reaction to keyboard visibility is deferred through lifecycleScope until at least the
     * created state.
     */
    private val onKeyboardStateChanged = object : OnKeyboardStateChangeListener {
        override fun onKeyboardVisibilityChange(isKeyboardShown: Boolean) {
            lifecycleScope.launchWhenCreated {
                updateKeyboardVisibility(isKeyboardShown)
            }
        }
    }

    /**
     * Submit is enabled only when the title is non-empty, a category is selected and the terms box
     * is checked. It is recomputed from the title watcher, the terms checkbox and the category
     * observer.
     */
    private fun checkIsReadyToSubmit() {
        binding.tdsBtnGroupChannelEditorSubmit.isEnabled =
            binding.tdsEtGroupChannelEditorTitle.text?.isNotEmpty() == true &&
                viewModel.category.value != null &&
                binding.tdsCheckboxGroupChannelEditorTermsOfService.isChecked
    }

    /**
     * Starts at the default avatar; a tap asks the delegate to pick images and passes a callback
     * bound to this fragment.
     */
    private fun setupAddImageView() {
        binding.tdsIvGroupChannelEditorAddImage.updateState(
            AddImageView.UIState.Default(R.drawable.tds_vt_group_channel_avatar)
        )
        binding.tdsIvGroupChannelEditorAddImage.setOnClickListener {
            delegate.onImagesSelected(AddImageUploadCallback(this))
        }
    }

    private fun setupKeyboardAction(view: View) {
        keywordStateChangeListener = KeyboardStateChangeListener(view, onKeyboardStateChanged)
        // Paired with the removal in onDestroyView.
        view.viewTreeObserver.addOnGlobalLayoutListener(keywordStateChangeListener)
    }

    private fun showPreviewFragment() {
        // Trailing whitespace is cut so the comparison below is not thrown off by spaces after the
        // last hashtag, since the joined hashtags carry no trailing separator.
        val description = binding.tdsEtGroupChannelEditorDescription.text.toString().trimEnd()
        var caption: String? = description
        val tags = description.getHashtags(false)
        // A description made up only of hashtags is not shown as a caption
        if (caption == description.getHashtags().joinToString(" ")) {
            caption = null
        }
        // The avatar URL comes from a successful upload only; the category name is null when no
        // category is chosen.
        val args = GroupChannelEditorPreviewFragment.FragmentArgs().apply {
            title = binding.tdsEtGroupChannelEditorTitle.text.toString()
            categoryName = viewModel.category.value?.name
            avatarUrl = (imageUploadResult as? TDSImageUploadResult.Success)?.image?.firstOrNull()?.url
            this.description = caption
            this.tags = tags
        }
        // Notification and tracker are set as properties on the new fragment rather than put in
        // the arguments bundle, so the preview shares this fragment's instances.
        GroupChannelEditorPreviewFragment().apply {
            arguments = args.bundle
            this.notification = this@GroupChannelEditorFragment.notification
            this.telemetryTracker = this@GroupChannelEditorFragment.telemetryTracker
        }.show(childFragmentManager, "GroupChannelEditorPreviewFragment")
    }

    /**
     * Must be called before the fragment reaches onCreate.
     */
    fun setDelegate(delegate: TDSGroupChannelEditorDelegate) {
        this.delegate = delegate
    }
}
