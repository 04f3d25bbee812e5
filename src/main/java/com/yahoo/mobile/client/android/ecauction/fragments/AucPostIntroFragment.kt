/*
 * Shows a modal for editing a listing's description, item condition, hashtags and video link,
 * acting as the passive view of AucPostIntroFragmentPresenter. Text watchers and the condition
 * radio group pass each edit to the presenter. The presenter calls back through the
 * PostIntroFragmentView methods to fill fields, update the description counter, enable the confirm
 * button and show error hints. The presenter is built in onCreate, attached in onViewCreated and
 * detached in onDestroyView after every listener is removed. Tasks posted to the handler re-check
 * _binding because they can run after the view is gone. Focusing a field posts a scroll adjustment
 * that keeps the edited text clear of the confirm button.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucPostIntroBinding
import com.yahoo.mobile.client.android.ecauction.listener.SimpleTextWatcher
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.models.toAucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.presenter.AucPostIntroFragmentPresenter
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.view.PostIntroFragmentView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostIntroViewModel
import com.yahoo.mobile.client.android.libs.auction.ui.HashtagEditText
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperKeyboardUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Besides being the presenter's view, it receives the confirm-dialog clicks through onClick and
 * the hashtag field's validation errors, each of which becomes a toast.
 */
class AucPostIntroFragment : AucPostBaseModalDialogFragment(),
    PostIntroFragmentView,
    DialogInterface.OnClickListener,
    HashtagEditText.ErrorHandler {

    companion object {
        private const val TAG = "AucPostIntroFragment"
        /**
         * Holds the id of the element the modal was opened for; onViewCreated compares it with
         * R.id.group_description.
         */
        private const val KEY_VIEW_ID = "arg_view_id"
        /**
         * Milliseconds before onViewCreated's deferred keyboard or scroll step runs, leaving the
         * modal time to lay out.
         */
        private const val KEYBOARD_SHOW_UP_DELAY = 500L
        /**
         * Default delay in milliseconds for adjustScrollPositionIfNeeded; its follow-up passes use
         * 0 but are still posted.
         */
        private const val DELAY_SCROLLING = 100L

        /**
         * The data-model key is a string literal that getPostDataModel reads back with the same
         * literal, so the two must stay identical.
         */
        fun newInstance(dataModel: PostDataModel, @IdRes elementViewId: Int) = AucPostIntroFragment().apply {
            arguments = bundleOf(
                "KEY_POST_DATA_MODEL" to dataModel,
                KEY_VIEW_ID to elementViewId
            )
        }
    }

    /**
     * Nullable so that watcher and button callbacks arriving before onCreate do nothing instead of
     * failing.
     */
    private var presenter: AucPostIntroFragmentPresenter? = null

    private var _binding: AucPostIntroBinding? = null
    /**
     * Throws outside the window from onCreateView to onDestroyView; delayed tasks read _binding
     * directly for that reason.
     */
    private val binding: AucPostIntroBinding
        get() = _binding!!

    private val viewModel: AucPostIntroViewModel by viewModels()

    private val descTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null sequence is passed on as empty text, so the presenter always gets a non-null
            // value.
            presenter?.descriptionTextChanges(s ?: "")
        }
    }

    private val hashtagTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Sends the hashtags parsed by HashtagEditText as a mutable copy rather than the raw
            // field text.
            val hashtags = binding.hashtagViewGroup.etPostIntroHashtag.getHashtags().toMutableList()
            presenter?.hashtagChanges(hashtags)
        }
    }

    private val videoLinkTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            presenter?.videoChanges(s)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getPostDataModel throws if the arguments lack the model, so a fragment not created
        // through newInstance fails here.
        presenter = AucPostIntroFragmentPresenter(viewModel.viewModelScope, getPostDataModel())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Inflates the layout into the base dialog's content frame; the base view is returned, so
        // the layout lives inside it.
        _binding = AucPostIntroBinding.inflate(inflater, view.findViewById<FrameLayout>(R.id.vg_post_model_base_content))
        return view
    }

    /**
     * Listeners are cleared and the presenter detached before _binding is set to null, so no
     * watcher or presenter callback reaches the getter after it starts throwing.
     */
    override fun onDestroyView() {
        binding.descriptionViewGroup.etPostIntroDescription.removeTextChangedListener(descTextWatcher)
        binding.hashtagViewGroup.etPostIntroHashtag.removeTextChangedListener(hashtagTextWatcher)
        binding.videoLinkViewGroup.etPostIntroVideoLink.removeTextChangedListener(videoLinkTextWatcher)
        binding.conditionViewGroup.rgPostIntroCondition.setOnCheckedChangeListener(null)
        binding.hashtagViewGroup.etPostIntroHashtag.setErrorHandler(null)
        binding.hashtagViewGroup.etPostIntroHashtag.onFocusChangeListener = null
        presenter?.stopPresenting()
        presenter?.detachView()
        _binding = null
        super.onDestroyView()
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.descriptionViewGroup.postIntroDescriptionLayoutLock.tvWarningLine1.text = string(R.string.auc_mainpost_product_description_disable)
        binding.descriptionViewGroup.postIntroDescriptionLayoutLock.tvWarningLine2.text = string(R.string.auc_mainpost_product_description_disable_reason)

        // The hashtag group gets a highlight background only while the preference says to show it.
        if (PreferenceUtils.showPostHashtagHighlight()) {
            binding.hashtagViewGroup.root.setBackgroundColor(color(R.color.auc_hashtag_field_hint))
        }

        // Attached and started before the watchers are added, so field text the presenter sets
        // while starting is not sent back to it as an edit.
        presenter?.attachView(this)
        presenter?.startPresenting()

        binding.descriptionViewGroup.etPostIntroDescription.apply {
            addTextChangedListener(descTextWatcher)
            onFocusChangeListener = scrollOnFocusedListener()
        }
        binding.conditionViewGroup.rgPostIntroCondition.setOnCheckedChangeListener { _, checkedId ->
            presenter?.conditionCheckChanges(checkedId)
        }
        binding.hashtagViewGroup.etPostIntroHashtag.apply {
            setErrorHandler(this@AucPostIntroFragment)
            addTextChangedListener(hashtagTextWatcher)
            onFocusChangeListener = scrollOnFocusedListener()
        }
        binding.videoLinkViewGroup.etPostIntroVideoLink.apply {
            addTextChangedListener(videoLinkTextWatcher)
            onFocusChangeListener = scrollOnFocusedListener()
        }

        // Opened for the description: bring up the keyboard if it is still empty; otherwise scroll past it.
        getHandler().postDelayed({
            // The fragment may be destroyed during the delay; the task then ends without touching
            // views.
            val binding = _binding ?: return@postDelayed
            binding.run {
                // When opened for the description, the keyboard is raised only for an empty
                // description; when opened for another element, the scroll view jumps past the
                // description group so the later fields come first.
                if (requireArguments().getInt(KEY_VIEW_ID) == R.id.group_description) {
                    if (getPostDataModel().productDesc.isNullOrEmpty()) {
                        ECSuperKeyboardUtils.showSoftInput(descriptionViewGroup.etPostIntroDescription)
                    }
                } else {
                    svPostIntro.scrollY = descriptionViewGroup.root.height
                }
            }
        }, KEYBOARD_SHOW_UP_DELAY)
    }

    override fun setTitle(tvModalDialogTitle: TextView) {
        tvModalDialogTitle.text = getString(R.string.auc_mainpost_product_description)
    }

    override fun setHashtags(tags: List<String>) {
        binding.hashtagViewGroup.etPostIntroHashtag.setHashtags(tags)
    }

    override fun setDescription(newDescription: CharSequence?) {
        binding.descriptionViewGroup.etPostIntroDescription.setText(newDescription)
    }

    override fun setDescriptionCounter(counterText: CharSequence?) {
        binding.descriptionViewGroup.tvPostIntroDescriptionCounter.text = counterText
    }

    override fun setDescriptionCounterTextColor(@ColorInt counterTextColor: Int) {
        binding.descriptionViewGroup.tvPostIntroDescriptionCounter.setTextColor(counterTextColor)
    }

    override fun setConfirmButtonState(isEnabled: Boolean) {
        activateConfirmButton(isEnabled)
    }

    override fun onNumberOnlyHashtagBuilt() {
        showErrorToast(R.string.auc_mainpost_intro_error_hashtag_number_only)
    }

    override fun onHashtagLimitExceed() {
        showErrorToast(R.string.auc_mainpost_intro_error_hashtag_exceed_limit)
    }

    override fun onInvalidCharacterTyped() {
        showErrorToast(R.string.auc_mainpost_intro_error_hashtag_invalid_character)
    }

    override fun onCharacterLimitExceed() {
        showErrorToast(R.string.auc_mainpost_intro_error_hashtag_characters_exceed_limit)
    }

    override fun onHashtagDuplicated() {
        showErrorToast(R.string.auc_mainpost_intro_error_hashtag_duplicated)
    }

    override fun setVideo(watchId: String?) {
        binding.videoLinkViewGroup.etPostIntroVideoLink.setText(watchId)
    }

    /**
     * Error hints mark a label by disabling it; clearing re-enables both the description and the
     * condition labels.
     */
    override fun clearAllErrorHints() {
        binding.descriptionViewGroup.tvPostIntroDescription.isEnabled = true
        binding.conditionViewGroup.tvPostIntroCondition.isEnabled = true
    }

    override fun showDescriptionNotFilledErrorHint() {
        binding.descriptionViewGroup.tvPostIntroDescription.isEnabled = false
        showErrorToast(R.string.auc_mainpost_intro_error_description_not_filled)
    }

    override fun showDescriptionLengthExceedErrorHint() {
        binding.descriptionViewGroup.tvPostIntroDescription.isEnabled = false
        showErrorToast(R.string.auc_mainpost_intro_error_description_length_exceed)
    }

    override fun showConditionErrorHint() {
        binding.conditionViewGroup.tvPostIntroCondition.isEnabled = false
        showErrorToast(R.string.auc_mainpost_intro_error_condition_not_filled)
    }

    override fun onConfirmButtonClicked() {
        binding.hashtagViewGroup.etPostIntroHashtag.clearFocus()
        // An inactive button lets the presenter pick which error hints to show; only an activated
        // button reaches the base confirm handling.
        if (!confirmButton.isActivated) {
            presenter?.nonActivatedConfirmButtonClicks()
        } else {
            binding.run {
                super.onConfirmButtonClicked()
            }
        }
    }

    /**
     * The presenter chooses between showConfirmToDismissDialog and dismissFragment.
     */
    override fun onCancelButtonClicked() {
        presenter?.backButtonClicks()
    }

    /**
     * Reads the model from the arguments on every call and throws IllegalStateException with the
     * given message when it is absent.
     */
    fun getPostDataModel(): PostDataModel =
        checkNotNull(
            BundleCompat.getParcelable(requireArguments(), "KEY_POST_DATA_MODEL", PostDataModel::class.java)
        ) { "can not get PostDataModel" }

    /**
     * Rebuilt from the argument model on each read.
     */
    override val postDataUiModel: AucPostDataUiModel
        get() = getPostDataModel().toAucPostDataUiModel()

    /**
     * Uses the base cancel directly, bypassing the presenter's backButtonClicks, so dismissing
     * never loops back through the presenter.
     */
    override fun dismissFragment() {
        super.onCancelButtonClicked()
    }

    /**
     * The positive button routes to this fragment's onClick; the negative button has no listener
     * and only closes the dialog.
     */
    override fun showConfirmToDismissDialog() {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_mainpost_product_intro_cancel_confirm_dialog_message)
            .setNegativeButton(R.string.auc_cancel, null)
            .setPositiveButton(R.string.auc_btn_ok, this)
            .show()
    }

    /**
     * Values 1 and 2 select the new and second-hand buttons; any other value leaves the current
     * selection unchanged.
     */
    override fun setCondition(conditionId: Int) {
        when (conditionId) {
            1 -> binding.conditionViewGroup.rgPostIntroCondition.check(R.id.rb_post_intro_condition_new)
            2 -> binding.conditionViewGroup.rgPostIntroCondition.check(R.id.rb_post_intro_condition_second_hand)
        }
    }

    /**
     * Only the positive button dismisses the modal.
     */
    override fun onClick(dialog: DialogInterface, buttonType: Int) {
        if (buttonType == DialogInterface.BUTTON_POSITIVE) {
            dismissFragment()
        }
    }

    override fun showDescriptionLock() {
        binding.descriptionViewGroup.postIntroDescriptionLayoutLock.root.setVisibility(View.VISIBLE)
    }

    /**
     * Gives the description group a fixed height from a dimension; the cast throws
     * ClassCastException unless its parent lays it out as a LinearLayout.
     */
    override fun lockHeightOfDescriptionTextView() {
        binding.descriptionViewGroup.root.apply {
            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = pixelSize(R.dimen.auc_mainpost_intro_description_locker_height)
            }
        }
    }

    /**
     * Bottom padding is the capsule-button space, plus the bottom bar and keyboard inset only
     * while the keyboard is hidden; with a 16px space and a 48px bar the padding is 64px, dropping
     * to 16px when the keyboard shows. The insets from super are returned unchanged.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        super.onApplyWindowInsets(v, insets).apply {
            val navigationInsets = getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
            val isIMEVisible = isVisible(WindowInsetsCompat.Type.ime())

            val bottomPadding = if (isIMEVisible) {
                pixelSize(R.dimen.auc_capsule_btn_overlay_bottom_space)
            } else {
                pixelSize(R.dimen.auc_capsule_btn_overlay_bottom_space) + navigationInsets.bottom
            }

            binding.svPostIntro.updatePadding(bottom = bottomPadding)

            return this
        }
    }

    /**
     * Only gaining focus triggers a scroll check; losing focus is ignored.
     */
    private fun scrollOnFocusedListener(): View.OnFocusChangeListener =
        View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) return@OnFocusChangeListener

            adjustScrollPositionIfNeeded(view)
        }

    /**
     * Compares global visible rectangles of the field's parent, the scroll view and the confirm
     * button. overlap is how far the parent extends below the button's top, floored at 0;
     * bottomMargin is the gap between the button's bottom and the scroll view's bottom.
     * Non-EditText views and parents that are not ViewGroups are skipped.
     */
    private fun adjustScrollPositionIfNeeded(view: View, delay: Long = DELAY_SCROLLING) {
        getHandler().postDelayed({
            val binding = _binding ?: return@postDelayed
            val targetView = (view as? EditText) ?: return@postDelayed
            val parentView = (targetView.parent as? ViewGroup) ?: return@postDelayed
            val targetViewFrame = Rect().apply { parentView.getGlobalVisibleRect(this) }
            val scrollViewFrame = Rect().apply { binding.svPostIntro.getGlobalVisibleRect(this) }
            val confirmButtonFrame = Rect().apply { confirmButton.getGlobalVisibleRect(this) }

            val overlap = (targetViewFrame.bottom - confirmButtonFrame.top).coerceAtLeast(0)
            val bottomMargin = scrollViewFrame.bottom - confirmButtonFrame.bottom

            when {
                // A parent whose top sits at the scroll view's visible top is clipped above, so
                // the check is on the caret line.
                targetViewFrame.top == scrollViewFrame.top -> {
                    // Editing content of target view whose top-edge is aligned with scroll-view's visible area.
                    val oldMaxHeight = scrollViewFrame.height()
                    // Space left once the button and a margin on both sides are taken away; a
                    // 1000px view, 100px button and 20px margin give 860px.
                    val newMaxHeight = oldMaxHeight - (confirmButtonFrame.height() + bottomMargin * 2)
                    val visibleRect = Rect().apply { targetView.getLocalVisibleRect(this) }
                    var accumulatedHeight = targetView.paddingTop
                    val layout = targetView.layout
                    val lineNumberOfVisibleRectTopEdge = layout.getLineForVertical(visibleRect.top)
                    val layoutSelectionStart = targetView.selectionStart
                    val currentLineNumber = layout.getLineForOffset(layoutSelectionStart)

                    if (lineNumberOfVisibleRectTopEdge <= currentLineNumber) {
                        // Adds line heights from the first visible line through the caret's line;
                        // with the caret above the first visible line only the top padding counts.
                        for (lineNumber in lineNumberOfVisibleRectTopEdge..currentLineNumber) {
                            // visibleRect is reused as the output buffer for each line's bounds;
                            // its earlier value was only needed for the first-visible-line lookup.
                            layout.getLineBounds(lineNumber, visibleRect)
                            val currentLineHeight = visibleRect.height()
                            accumulatedHeight += currentLineHeight
                        }
                    }

                    // With 10px padding and thirty 30px lines the sum is 910px, so against 860px
                    // the view scrolls by 50px; a sum under 860px scrolls by 0.
                    val extraHeight = (accumulatedHeight - newMaxHeight).coerceAtLeast(0)
                    val dy = extraHeight

                    binding.svPostIntro.smoothScrollBy(0, dy)
                }
                // The parent reaches past the scroll view's bottom: scroll by the overlap, margin
                // and parent bottom padding, then re-check on the next post, which can land in
                // another branch; the passes stop once no branch matches.
                targetViewFrame.bottom >= scrollViewFrame.bottom -> {
                    val dy = overlap + bottomMargin + parentView.paddingBottom
                    binding.svPostIntro.smoothScrollBy(0, dy)
                    adjustScrollPositionIfNeeded(view, 0)
                }
                // The parent is partly under the confirm button; scroll it clear and re-check the
                // same way.
                overlap > 0 -> {
                    val dy = overlap + bottomMargin
                    binding.svPostIntro.smoothScrollBy(0, dy)
                    adjustScrollPositionIfNeeded(view, 0)
                }
            }
        }, delay)
    }

    private fun showErrorToast(@StringRes messageId: Int) {
        // 0 is never a valid resource id, so nothing is shown for it.
        if (messageId == 0) return

        // Shown in the attention style above a bottom bar whose height is given as 0.
        string(messageId).showToast(
            style = ToastStyle.Attention,
            bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0),
        )
    }
}
