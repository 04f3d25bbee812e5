/*
 * Lets the user edit a chat channel's colour tags and a memo of at most 200 characters, then save
 * them or clear both. The Builder puts the channel, name and avatar URL into the arguments bundle,
 * and ChannelAttrPanelViewModel reads that bundle to supply the original tags, memo and header
 * data. onViewCreated draws the tag options and the memo editor and wires the buttons; tag taps
 * change only the local selectedTags list. On submit, the list and memo go to
 * viewModel.saveChanges, and the panel closes once submitResult reports success. Tag names start
 * from string resources and are replaced by subjects from fetched user attributes or from the tag
 * edit page.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelTag
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentChannelAttrPanelBinding
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelAttrPanelViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelAttrPanelViewModelProvider
import com.yahoo.mobile.client.android.tripledots.listener.KeyboardStateChangeListener
import com.yahoo.mobile.client.android.tripledots.listener.OnKeyboardStateChangeListener
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSUserAttributes
import com.yahoo.mobile.client.android.tripledots.model.updateChannelFilter
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelListTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation
import com.yahoo.mobile.client.android.tripledots.utils.clearFragmentResultListener
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import kotlinx.coroutines.delay

/** 通道屬性面板 */
class ChannelAttrPanelFragment : Fragment(R.layout.tds_fragment_channel_attr_panel) {

    companion object {
        private const val TAG = "ChannelAttrPanelFragment"
    }

    /**
     * The binding is bound to the fragment view, so it is only usable between onViewCreated and
     * onDestroyView.
     */
    private val binding: TdsFragmentChannelAttrPanelBinding by viewBinding(TdsFragmentChannelAttrPanelBinding::bind)

    private lateinit var dialogFactory: DialogueFactory

    /**
     * Set only by Builder.build before the fragment is attached; it must be in place before
     * viewModel is first read, because the provider captures it then.
     */
    private var telemetryTracker: TelemetryTracker? = null

    /**
     * Created lazily on first access, which happens in onCreate; the provider is given the
     * arguments bundle the Builder filled.
     */
    private val viewModel: ChannelAttrPanelViewModel by viewModels {
        ChannelAttrPanelViewModelProvider(arguments, telemetryTracker)
    }

    private val tracker = ChannelListTracker(lifecycle)

    class Builder {

        // Holds only the channel, name and avatar URL under the keys the view model reads; the
        // tracker and theme id are kept as separate fields.
        private val args = Bundle()

        private var telemetryTracker: TelemetryTracker? = null

        @StyleRes
        private var forceThemeId: Int? = null

        fun setChannel(channel: TDSChannel): Builder {
            args.putParcelable("arg_channel", channel)
            return this
        }

        fun setName(name: String): Builder {
            args.putString("arg_name", name)
            return this
        }

        fun setAvatarUrl(imageUrl: String): Builder {
            args.putString("arg_image_url", imageUrl)
            return this
        }

        fun setForceThemeId(@StyleRes themeId: Int?): Builder {
            this.forceThemeId = themeId
            return this
        }

        fun setTelemetryTracker(telemetryTracker: TelemetryTracker): Builder {
            this.telemetryTracker = telemetryTracker
            return this
        }

        // The telemetry tracker and theme id are assigned to plain fields of the new fragment, not
        // to its arguments bundle.
        fun build(): ChannelAttrPanelFragment = ChannelAttrPanelFragment().also {
            it.arguments = args
            it.telemetryTracker = telemetryTracker
            it.forceThemeId = forceThemeId
        }
    }

    /** 強制顯示特定介面主題. */
    @StyleRes
    private var forceThemeId: Int? = null

    /**
     * Every view this fragment inflates, including the tag option items, goes through this cloned
     * inflater, so it picks up the theme from withTdsStyle(forceThemeId), whether forceThemeId is
     * null or set.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        val contextThemeWrapper = requireContext().withTdsStyle(forceThemeId)
        return inflater.cloneInContext(contextThemeWrapper)
    }

    /**
     * Read once per fragment instance on first use; it decides whether the tag edit entry group is
     * shown.
     */
    private val enableCustomChannelAttribute by lazy { PreferenceUtils.enableCustomChannelAttribute }

    /** 目前選取的 tag，初始為原始的 tag **/
    private lateinit var selectedTags: MutableList<TDSChannelTag>

    /**
     * Starts with the four resource names and is overwritten per tag by subjects from
     * fetchUserAttribute and from the tag edit page result; showTagOptions reads the current names
     * each time it redraws.
     */
    private val tagNames =
            mutableMapOf(
                    TDSChannelTag.RED to string(R.string.tds_channel_attr_panel_tag_red),
                    TDSChannelTag.YELLOW to string(R.string.tds_channel_attr_panel_tag_yellow),
                    TDSChannelTag.BLUE to string(R.string.tds_channel_attr_panel_tag_blue),
                    TDSChannelTag.GREEN to string(R.string.tds_channel_attr_panel_tag_green),
            )

    /** 監聽鍵盤顯示狀態 */
    private lateinit var keywordStateChangeListener: KeyboardStateChangeListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A mutable copy, so toggling tags never changes viewModel.originalTags, which hasChanged
        // and the first draw still rely on.
        selectedTags = viewModel.originalTags.toMutableList()
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        binding.tdsIvClose.edgeToEdgeModifier.fitsSystemBarsByMargin(top = true)
        // Places the header guideline below the status bar plus the themed action bar height: a 24
        // px top inset and a 56 px bar give guideBegin = 80. It returns the insets unconsumed so
        // other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById<Guideline>(R.id.tds_guideline_header)) { v, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val barHeight = pixelOffset(requireContext()
                    .getStyledAttrs()
                    .getResourceId(R.attr.actionBarSize))

            val params = v.layoutParams as ConstraintLayout.LayoutParams
            val calculateBarHeight = systemBars.top + barHeight
            params.guideBegin = calculateBarHeight
            v.layoutParams = params
            windowInsets
        }
        binding.tdsBtnSubmit.edgeToEdgeModifier.fitsSystemBarsByMargin(bottom = true)
        binding.tdsBtnClear.edgeToEdgeModifier.fitsSystemBarsByMargin(bottom = true)

        dialogFactory = DialogueFactory()
        // The listener reports keyboard visibility from global layout passes of the root view;
        // onDestroyView removes it again.
        keywordStateChangeListener = KeyboardStateChangeListener(view, onKeyboardStateChanged)
        view.viewTreeObserver.addOnGlobalLayoutListener(keywordStateChangeListener)

        showHeaderInfo(viewModel.name, viewModel.avatarUrl)
        binding.tdsBtnSubmit.setOnClickListener(onSubmitButtonClicked)
        binding.tdsBtnClear.setOnClickListener(onRemoveAttrButtonClicked)
        // The first draw uses the original tags, which match selectedTags at this point.
        showTagOptions(viewModel.originalTags)
        setupMemoEditor(viewModel.originalMemo)

        binding.tdsIvClose.setOnClickListener {
            dismissWithSubmitCheck()
        }

        binding.tdsGroupTag.isVisible = enableCustomChannelAttribute
        // Each view the group references opens the tag edit page. Memo focus is turned off first
        // so the keyboard does not come back while the page is on top.
        binding.tdsGroupTag.referencedIds.forEach { resId ->
            view.findViewById<View>(resId).throttle.setOnClickListener { v: View ->
                KeyboardUtils.hideSoftInput(v)
                binding.tdsEtMemo.isFocusable = false

                findNavController().push(
                        ChannelAttrTagEditFragment().also {
                            it.arguments = Bundle().apply {
                                forceThemeId?.let { id -> putInt("arg_theme_id", id) }
                            }
                            it.setTelemetryTracker(telemetryTracker)
                        }
                ) {
                    addToBackStack(null)
                    applyDefaultAnimation()
                }
                // 接收 tag 編輯頁回傳的屬性
                setFragmentResultListener("ChannelAttrTagEditFragment", viewLifecycleOwner) { requestKey, bundle ->
                    val tagList = bundle.getParcelableArrayList<TDSUserAttributes>("arg_result")
                    tagList?.let {
                        it.forEach { tag ->
                            tagNames[tag.tag] = tag.subject
                            tag.updateChannelFilter()
                        }
                        showTagOptions(selectedTags)
                    }
                    binding.tdsEtMemo.isFocusable = true
                    binding.tdsEtMemo.isFocusableInTouchMode = true
                    clearFragmentResultListener("ChannelAttrTagEditFragment")
                }
            }
        }

        // Redraws with selectedTags rather than the original tags, so selections made before the
        // fetch finishes are kept.
        viewModel.fetchUserAttribute().observe(viewLifecycleOwner){ tagList->
            tagList.forEach {
                tagNames[it.tag] = it.subject
            }
            showTagOptions(selectedTags)
        }

        viewModel.submitResult.observe(viewLifecycleOwner, onSubmitResultReady)

        // Enabled from the start and tied to the view lifecycle, so system back goes through the
        // same check as the close icon.
        findNavController().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    dismissWithSubmitCheck()
                }
            })
    }

    /** 有改變就直接關閉，否則跳出提示 */
    private fun dismissWithSubmitCheck() {
        // A null EditText text becomes an empty string before it is compared with the original
        // memo.
        val memo = binding.tdsEtMemo.text?.toString().orEmpty()
        if (viewModel.hasChanged(selectedTags, memo)) {
            findNavController().navigateBack()
        } else {
            // Confirmation dialog: the positive button closes the dialog and navigates back, and
            // the negative button only closes the dialog.
            dialogFactory.createDialogueBuilder(getThemedContext())
                    .setTitle(string(R.string.tds_channel_attr_panel_submit_hint))
                    .setPositiveButtonText(string(R.string.tds_btn_ok))
                    .setNegativeButtonText(string(R.string.tds_btn_cancel))
                    .setGroupActionButtonClickListener(object :
                            DialogueFactory.SimpleDialogueGroupActionButtonClickListener() {
                        override fun onNegativeButtonClicked(dialog: Dialog?) {
                            dialog?.dismiss()
                        }

                        override fun onPositiveButtonClicked(dialog: Dialog?) {
                            dialog?.dismiss()
                            findNavController().navigateBack()
                        }
                    })
                    .build().show(childFragmentManager, null)
        }
    }

    /**
     * 啟用點擊監聽、顯示字數、高亮超過限制的字數、同步輸入的文字
     *
     * @param memo 初始備註文字
     */
    private fun setupMemoEditor(memo: String) {
        // Extends the memo's touch area 32 dp below its bounds through the parent's TouchDelegate.
        // Hit bounds are only valid after layout, so if the parent is not yet laid out or has a
        // layout pending, the work waits for its next layout change.
        val etParent = binding.tdsEtMemo.parent as View
        if (etParent.isLaidOut && !etParent.isLayoutRequested) {
            val bounds = Rect()
            binding.tdsEtMemo.getHitRect(bounds)
            bounds.bottom += 32.dpInt
            etParent.touchDelegate = TouchDelegate(bounds, binding.tdsEtMemo)
        } else {
            etParent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                ) {
                    // Removed on the first call, so the delegate is set only once.
                    view.removeOnLayoutChangeListener(this)

                    val bounds = Rect()
                    binding.tdsEtMemo.getHitRect(bounds)
                    bounds.bottom += 32.dpInt
                    etParent.touchDelegate = TouchDelegate(bounds, binding.tdsEtMemo)
                }
            })
        }

        // The counter is refreshed after each edit. Above 200 characters, for example 201, the
        // counter and underline are put in the selected state, which the layout can style as an
        // error; at 200 or fewer it is cleared.
        binding.tdsEtMemo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {}

            override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {}

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val charCount = s.length
                    binding.tdsTvMemoCount.text =
                            string(R.string.tds_channel_attr_panel_memo_count, charCount, 200)

                    if (charCount > 200) {
                        binding.tdsTvMemoCount.isSelected = true
                        binding.tdsMemoUnderline.isSelected = true
                    } else {
                        binding.tdsTvMemoCount.isSelected = false
                        binding.tdsMemoUnderline.isSelected = false
                    }
                }
            }
        })
        // Set after the watcher is attached, so the initial memo also updates the counter; the
        // cursor is then moved to its end.
        binding.tdsEtMemo.setText(memo)
        binding.tdsEtMemo.setSelection(memo.length)

        // layout 改變，且高度增加表示 keyboard 被打開 ( 避免一開始鍵盤未開且不在底部 )
        binding.tdsEtMemo.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom > oldBottom && oldBottom != 0) {
                binding.tdsContentScrollView.fullScroll(View.FOCUS_DOWN)
            }
        }
    }

    /**
     * 顯示頭像和名稱
     *
     * @param name 名稱文字
     * @param avatarUrl 頭像路徑
     */
    private fun showHeaderInfo(name: String?, avatarUrl: String?) {
        binding.tdsTvName.text = name
        binding.tdsIvAvatar.loadImage(avatarUrl)
    }

    /** flexbox 上選項的點擊 listener 如果點到就 select */
    private val onTagClicked = View.OnClickListener { v ->
        v.isActivated = true
        // Item views carry their TDSChannelTag in View.tag, set in showTagOptions; the cast relies
        // on that.
        val currentTag = v.tag as TDSChannelTag
        if (selectedTags.contains(currentTag)) {
            selectedTags.remove(currentTag)
        } else {
            selectedTags.add(currentTag)
        }

        // After the toggle, all items are re-marked from selectedTags, so the tapped view's
        // activated flag ends up matching its selection too.
        for (index in 0 until binding.tdsFlexboxTagOptions.childCount) {
            val itemView = binding.tdsFlexboxTagOptions.getChildAt(index)
            val itemTag = itemView.tag

            itemView.isSelected = selectedTags.any { it == itemTag }
            itemView.isActivated = selectedTags.any { it == itemTag }
        }
    }

    /**選好tag不管是否改變自然需要資料更新*/
    private val onSubmitButtonClicked = View.OnClickListener {
        val memo = binding.tdsEtMemo.text?.toString().orEmpty()
        // An over-long memo only shows an error toast; nothing is saved and nothing is logged.
        if (memo.length > 200) {
            TDSEnvironment.showToast(
                    TDSToastType.ERROR,
                    string(R.string.tds_channel_attr_panel_memo_length_exceed),
                    view as ViewGroup
            )
            return@OnClickListener
        }

        // The save result arrives asynchronously through submitResult and is handled by
        // onSubmitResultReady.
        viewModel.saveChanges(selectedTags, memo)

        tracker.logMoreMarkClick(
                selectedTags.isNotEmpty(),
                memo.isNotEmpty()
        )
    }

    /**
     * Clearing happens only after confirmation; it saves an empty tag list and empty memo, so
     * success and failure take the same submitResult path as a normal submit.
     */
    private val onRemoveAttrButtonClicked = View.OnClickListener {
        MaterialAlertDialogBuilder(requireThemedContext())
                .setPositiveButton(string(R.string.tds_btn_ok)){ _, _ ->
                    viewModel.saveChanges(listOf(),"")
                }
                .setTitle(R.string.tds_channel_attr_panel_remove_attr)
                .setNegativeButton(string(R.string.tds_btn_cancel),null)
                .setMessage(string(R.string.tds_channel_attr_panel_remove_dialog_message))
                .create()
                .show()
    }

    /**
     * Rebuilds every option from scratch in enum order, one item per TDSChannelTag, whatever is in
     * tags; tags only decides which items start selected and activated.
     */
    private fun showTagOptions(tags: List<TDSChannelTag>) {
        val resMap = mapOf(
                TDSChannelTag.RED to drawable(R.drawable.tds_vt_ic_tag_red),
                TDSChannelTag.YELLOW to drawable(R.drawable.tds_vt_ic_tag_yellow),
                TDSChannelTag.BLUE to drawable(R.drawable.tds_vt_ic_tag_blue),
                TDSChannelTag.GREEN to drawable(R.drawable.tds_vt_ic_tag_green)
        )

        // Clearing first stops repeated redraws from adding duplicate items.
        binding.tdsFlexboxTagOptions.removeAllViews()
        TDSChannelTag.values().forEach { tag ->
            val item = layoutInflater.inflate(R.layout.tds_listitem_attr_panel_tag_option,
                    binding.tdsFlexboxTagOptions,
                    false
            )
            item.findViewById<ImageView>(R.id.tds_tag_icon).setImageDrawable(resMap[tag])
            // Uses the current name for the tag, so names from the server or edit page show up on
            // redraw.
            item.findViewById<TextView>(R.id.tds_tag_name).text = tagNames[tag]
            item.tag = tag
            item.setOnClickListener(onTagClicked)
            item.isSelected = tags.any { it == tag }
            item.isActivated = tags.any { it == tag }

            // Under functional tests the tag is also stored under a dedicated key so test code can
            // find each item.
            if (Constants.isFunctionalTest) {
                item.setTag(R.id.tds_functional_test_channel_tag, tag)
            }
            binding.tdsFlexboxTagOptions.addView(item)
        }
    }

    /** 鍵盤顯示時捲動到底部 */
    private val onKeyboardStateChanged = object : OnKeyboardStateChangeListener {
        override fun onKeyboardVisibilityChange(isKeyboardShown: Boolean) {
            // Scrolls only when the keyboard opens and the fragment is at least CREATED.
            if (isKeyboardShown && lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                binding.tdsContentScrollView.fullScroll(View.FOCUS_DOWN)
            }
        }
    }

    override fun onDestroyView() {
        // Removed before super.onDestroyView so the listener stops firing once the view is gone.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(keywordStateChangeListener)
        super.onDestroyView()
    }

    /**
     * A null Throwable means the save succeeded. A failure shows an error toast, logs a UI event
     * and keeps the panel open. Success shows a toast and navigates back after 500 ms; the wait
     * runs only while the lifecycle is at least STARTED.
     */
    private val onSubmitResultReady = Observer<Throwable?> { e ->
        if (e != null) {
            TDSEnvironment.showToast(TDSToastType.ERROR,
                    string(R.string.tds_channel_attr_panel_set_failed),
                    view as ViewGroup
            )
            telemetryTracker?.logUiEvent(message = "Attr panel set Failed", tag = TAG)
        } else {
            TDSEnvironment.showToast(TDSToastType.SUCCESS,
                    string(R.string.tds_channel_attr_panel_set_success),
                    view as ViewGroup
            )
            lifecycle.launchWhenStarted {
                delay(500L)
                findNavController().navigateBack()
            }
        }
    }
}
