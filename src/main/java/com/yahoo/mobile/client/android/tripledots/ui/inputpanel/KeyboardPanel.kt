/*
 * Works as a small state machine: setUp wires every control to one listener, and updateStatus is
 * the one place that switches which part is visible and whether the soft keyboard is up, reporting
 * each real change. Focus on the text field, the three toggle buttons, setInitStatus and
 * initPermanentMenu all move the status through updateStatus. Every text change refreshes the send
 * and key action controls. When a symbol is configured, each change also looks for a keyword after
 * it, asks the listener for suggestions and swaps them into the shortcut row until the keyword
 * ends or one is picked. listener and config start null, so nothing is reported before setUp.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.config.PermanentMenuConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.holder.PermanentMenuContentViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.Sticker
import com.yahoo.mobile.client.android.tripledots.model.StickerSet
import com.yahoo.mobile.client.android.tripledots.model.TDSLoadSuggestionResult
import com.yahoo.mobile.client.android.tripledots.model.TDSShortcut
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.adapter.FunctionPanelAdapter
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.adapter.InputPanelShortcutsAdapter
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.adapter.InputPanelStickersMenuAdapter
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.adapter.InputPanelStickersPagerAdapter
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.adapter.PermanentMenuListAdapter
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageViewUiSpec
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureCueManager
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * The typing panel of a channel: the text field with its send button, and what can be opened
 * under it instead of the soft keyboard (functions, stickers, the permanent menu), the quick reply
 * shortcuts and channel feelings above it, the message being replied to and the search result
 * navigation. Which part shows is its [Status].
 */
class KeyboardPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Exactly one status holds at a time; updateStatus shows the views for it and hides the
     * others.
     */
    enum class Status {
        /**
         * Only the text field, not focused.
         */
        INITIAL,
        /**
         * The text field has focus; updateStatus leaves both focus and the soft keyboard as they
         * are for this status.
         */
        KEYBOARD,
        /**
         * The function grid shows under the text field; the soft keyboard is hidden but the field
         * keeps its focus.
         */
        FUNCTION,
        /**
         * The sticker pager and its set menu show, with the keyboard handled as for FUNCTION.
         */
        STICKER,
        /**
         * The permanent menu list shows; reached through its toggle or through the auto expand in
         * initPermanentMenu.
         */
        PERMANENT_MENU,
        /**
         * The search result navigation instead of the text field.
         */
        SEARCH,
        /**
         * The user may not send messages; the text field is replaced by a note.
         */
        MUTED
    }

    /**
     * Everything the panel reports through onKeyboardPanelClicked.
     */
    sealed class Event {
        class Shortcut(val shortcut: TDSShortcut) : Event()
        /**
         * position is the function's place in the grid; the key action button always sends 0.
         */
        class Function(val function: TDSInputPanelFunction, val position: Int) : Event()
        class Sticker(val sticker: com.yahoo.mobile.client.android.tripledots.model.Sticker) : Event()
        class Feeling(val feeling: ChannelFeeling) : Event()

        /**
         * @param symbolSpanRangeList the ranges of the words that start with the configured
         * symbol, to be styled
         */
        class Send(val text: String, val symbolSpanRangeList: List<IntRange>) : Event()
        object Unblock : Event()
        /**
         * Sent after the close button has already hidden the reply view.
         */
        object ReplyMessageViewClosed : Event()
        /**
         * Sent each time the text field gains focus, after the status has moved to KEYBOARD.
         */
        object KeyBoardHasFocus : Event()
    }

    interface EventListener {
        fun onKeyboardPanelClicked(event: Event)

        /**
         * Asked when the panel is touched; true keeps the touch from the panel.
         */
        fun onKeyboardPanelInterceptTouchEvent(): Boolean

        /**
         * position is the holder's bindingAdapterPosition in the menu list.
         */
        fun onMenuItemClicked(menuItem: TDSPermanentMenuItem, position: Int)

        /**
         * The three toggle callbacks run before the panel changes its own status, so the listener
         * can still read the old status.
         */
        fun onPermanentMenuToggleClicked()

        /**
         * @param position the search result to show, from 0
         */
        fun onSearchResultNavigationClicked(position: Int)

        /**
         * Called only when the status really changes, after the views have been updated.
         */
        fun onStatusChanged(oldStatus: Status, newStatus: Status)

        fun onStickerToggleClicked()

        fun onFunctionToggleClicked()

        /**
         * Keywords after the configured symbol were typed; [callback] takes the suggestions.
         */
        fun onSymbolDetected(keywords: List<String>, callback: TDSCallback<TDSLoadSuggestionResult>)
    }

    /**
     * How the controls of the text row follow the status, e.g. [KeyActionUiController].
     */
    interface UiControllerStatusStrategy {
        /**
         * Called from updateControls after the send button's visibility is set, on every text
         * change and status update, so a strategy may override that visibility.
         */
        fun onStatusChanged(panel: KeyboardPanel, status: Status)
    }

    private val replyContainer: View
    private val replyTitleTv: TextView
    private val replyTextTv: TextView
    private val searchContainer: View
    private val searchResultTv: TextView
    private val shortcutsRv: RecyclerView
    private val feelingsContainer: LinearLayout
    private val functionToggleIv: ImageView
    private val permanentMenuToggleIv: ImageView
    private val hintAvatarIv: ImageView
    private val inputEt: EditText
    private val mutedTv: TextView
    private val stickerToggleIv: ImageView
    /**
     * Internal so that a UiControllerStatusStrategy in the module can set these two views.
     */
    internal val sendIv: ImageView
    internal val keyActionBtn: Button
    private val functionsRv: RecyclerView
    private val stickerContainer: View
    private val stickerPager: ViewPager
    private val stickerMenuRv: RecyclerView
    private val permanentMenuRv: RecyclerView

    /**
     * Both stay null until setUp; events before that are dropped by the null-safe calls.
     */
    private var listener: EventListener? = null
    private var config: TDSInputPanelConfig? = null

    /**
     * A function shown as a button next to the text field; set before [setUp].
     */
    var keyAction: TDSInputPanelFunction? = null

    /**
     * While null, updateControls keeps the key action button hidden.
     */
    var uiControllerStatusStrategy: UiControllerStatusStrategy? = null

    var status: Status = Status.INITIAL
        private set

    /**
     * Kept from notifySearchPositionChanged so that the prev and next buttons stay within 0 to the
     * total minus one.
     */
    private var searchPosition = 0
    private var totalSearchResultSize = 0

    private val functionAdapter: FunctionPanelAdapter
    private val permanentMenuAdapter = PermanentMenuListAdapter()
    /**
     * The configured shortcuts, restored whenever suggestions are dropped.
     */
    private var shortcuts: List<TDSShortcut> = emptyList()
    /**
     * Decides whether a shortcut tap fills the text field or completes the keyword being typed.
     */
    private var isShowingSuggestions = false

    private val shortcutsAdapter = InputPanelShortcutsAdapter(object : InputPanelShortcutsAdapter.EventListener {
        override fun onShortcutClicked(shortcut: TDSShortcut) {
            // A suggestion only replaces the keyword after the symbol and is not reported; a plain
            // shortcut replaces the whole text, opens the keyboard and is reported.
            if (isShowingSuggestions) {
                replaceLastKeyword(shortcut.name)
            } else {
                setText(shortcut.name, showKeyboard = true)
                listener?.onKeyboardPanelClicked(Event.Shortcut(shortcut))
            }
        }
    })

    /**
     * A menu tap moves the pager, and the pager's page listener below marks the menu, so both stay
     * on the same set whichever one is used.
     */
    private val stickersMenuAdapter = InputPanelStickersMenuAdapter(object : InputPanelStickersMenuAdapter.EventListener {
        override fun onStickerMenuClicked(position: Int, stickerSet: StickerSet.StickerSuites) {
            stickerPager.currentItem = position
        }
    })

    private val stickersPagerAdapter = InputPanelStickersPagerAdapter(object : InputPanelStickersPagerAdapter.EventListener {
        override fun onStickerClicked(sticker: Sticker) {
            listener?.onKeyboardPanelClicked(Event.Sticker(sticker))
        }
    })

    init {
        orientation = VERTICAL
        inflate(context, R.layout.tds_view_input_panel_keyboard, this)
        replyContainer = findViewById(R.id.tds_keyboard_reply_container)
        replyTitleTv = findViewById(R.id.tds_keyboard_reply_title)
        replyTextTv = findViewById(R.id.tds_keyboard_reply_text)
        searchContainer = findViewById(R.id.tds_keyboard_search_container)
        searchResultTv = findViewById(R.id.tds_keyboard_search_result)
        shortcutsRv = findViewById(R.id.tds_keyboard_shortcuts)
        feelingsContainer = findViewById(R.id.tds_keyboard_feelings)
        functionToggleIv = findViewById(R.id.tds_keyboard_function_toggle)
        permanentMenuToggleIv = findViewById(R.id.tds_keyboard_permanent_menu_toggle)
        hintAvatarIv = findViewById(R.id.tds_keyboard_hint_avatar)
        inputEt = findViewById(R.id.tds_keyboard_input)
        mutedTv = findViewById(R.id.tds_keyboard_muted)
        stickerToggleIv = findViewById(R.id.tds_keyboard_sticker_toggle)
        sendIv = findViewById(R.id.tds_keyboard_send)
        keyActionBtn = findViewById(R.id.tds_keyboard_key_action)
        functionsRv = findViewById(R.id.tds_keyboard_functions)
        stickerContainer = findViewById(R.id.tds_keyboard_sticker_container)
        stickerPager = findViewById(R.id.tds_keyboard_sticker_pager)
        stickerMenuRv = findViewById(R.id.tds_keyboard_sticker_menu)
        permanentMenuRv = findViewById(R.id.tds_keyboard_permanent_menu)

        // Collapse and extend are ignored, since this grid is shown or hidden by status alone.
        functionAdapter = FunctionPanelAdapter(
            iconSizeInDp = FunctionPanel.ICON_SIZE_DEFAULT,
            eventListener = object : FunctionPanel.EventListener {
                override fun onCollapseClicked() = Unit

                override fun onExtendClicked() = Unit

                override fun onFunctionPanelClicked(function: TDSInputPanelFunction, position: Int) {
                    listener?.onKeyboardPanelClicked(Event.Function(function, position))
                }
            },
            isOneImBroadcast = false
        )
        functionsRv.layoutManager = GridLayoutManager(context, FunctionPanel.FUNCTION_COUNT_PER_ROW)
        functionsRv.adapter = functionAdapter
        shortcutsRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        shortcutsRv.adapter = shortcutsAdapter
        stickerMenuRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        stickerMenuRv.adapter = stickersMenuAdapter
        stickerPager.adapter = stickersPagerAdapter
        stickerPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                stickersMenuAdapter.setCurrentStickerSetPosition(position)
            }
        })
        permanentMenuRv.layoutManager = LinearLayoutManager(context)
        permanentMenuRv.adapter = permanentMenuAdapter
        // Taps on menu holders whose data is not a TDSPermanentMenuItem are ignored.
        permanentMenuAdapter.eventHub {
            setOnClickListener(PermanentMenuContentViewHolder::class.java, OnViewHolderClickListener { event ->
                val menuItem = event.holder.getConfiguration().data as? TDSPermanentMenuItem
                    ?: return@OnViewHolderClickListener
                listener?.onMenuItemClicked(menuItem, event.holder.bindingAdapterPosition)
            })
        }
    }

    /**
     * Sets the panel up for [config]; events go to [listener].
     */
    fun setUp(config: TDSInputPanelConfig, listener: EventListener) {
        // The click lambdas below capture the non-null listener parameter, not this field.
        this.config = config
        this.listener = listener

        setHint(config.inputHint)
        // A null inputText leaves any text already in the field.
        config.inputText?.let { inputEt.setText(it) }
        shortcuts = config.shortcuts
        showShortcuts(shortcuts, isSuggestion = false)
        replaceFunctions(config.functions)

        // The title is read once here, while the click reads keyAction at tap time, so keyAction
        // must be set before setUp for the label to match.
        keyActionBtn.text = keyAction?.title
        keyActionBtn.setOnClickListener {
            keyAction?.let { listener.onKeyboardPanelClicked(Event.Function(it, 0)) }
        }
        functionToggleIv.setOnClickListener {
            listener.onFunctionToggleClicked()
            // Each toggle opens its part, or falls back to KEYBOARD when that part is already
            // open; updateStatus does not show the soft keyboard for KEYBOARD.
            updateStatus(if (status == Status.FUNCTION) Status.KEYBOARD else Status.FUNCTION)
        }
        stickerToggleIv.setOnClickListener {
            listener.onStickerToggleClicked()
            updateStatus(if (status == Status.STICKER) Status.KEYBOARD else Status.STICKER)
        }
        permanentMenuToggleIv.setOnClickListener {
            listener.onPermanentMenuToggleClicked()
            updateStatus(if (status == Status.PERMANENT_MENU) Status.KEYBOARD else Status.PERMANENT_MENU)
        }
        sendIv.setOnClickListener { send() }
        findViewById<View>(R.id.tds_keyboard_reply_close).setOnClickListener {
            hideReplyMessageView()
            listener.onKeyboardPanelClicked(Event.ReplyMessageViewClosed)
        }
        findViewById<View>(R.id.tds_keyboard_search_prev).setOnClickListener {
            // Steps out of range are dropped; the shown position changes only when
            // notifySearchPositionChanged is called back.
            if (searchPosition > 0) listener.onSearchResultNavigationClicked(searchPosition - 1)
        }
        findViewById<View>(R.id.tds_keyboard_search_next).setOnClickListener {
            if (searchPosition < totalSearchResultSize - 1) listener.onSearchResultNavigationClicked(searchPosition + 1)
        }
        // Gaining focus switches to KEYBOARD, so tapping the field closes any open function,
        // sticker or menu part.
        inputEt.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (status != Status.KEYBOARD) updateStatus(Status.KEYBOARD)
                listener.onKeyboardPanelClicked(Event.KeyBoardHasFocus)
            }
        }
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Controls are refreshed before symbol detection, on every edit, including the panel's
            // own setText calls.
            override fun afterTextChanged(s: Editable?) {
                updateControls()
                detectSymbols(s?.toString().orEmpty())
            }
        })
        // Ends in INITIAL; the listener hears of it only if another status was set before.
        updateStatus(Status.INITIAL)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only a new gesture asks the listener; when it answers true, the whole gesture is taken
        // from the children.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && listener?.onKeyboardPanelInterceptTouchEvent() == true) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Empty when the adapter holds no list.
     */
    val functions: List<TDSInputPanelFunction>
        get() = functionAdapter.functions.orEmpty()

    fun replaceFunctions(functions: List<TDSInputPanelFunction>) {
        functionAdapter.replaceFunctions(functions)
        // The function toggle hides when there is nothing to open.
        functionToggleIv.isVisible = functions.isNotEmpty()
    }

    /**
     * The feelings the channel can be given, shown above the text field.
     */
    fun setChannelFeelings(feelings: List<ChannelFeeling>) {
        // Rebuilt from scratch on each call; each feeling is a square of
        // tds_keyboard_feeling_size, and an empty list hides the row.
        feelingsContainer.removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.tds_keyboard_feeling_size)
        feelings.forEach { feeling ->
            feelingsContainer.addView(ImageView(context).apply {
                layoutParams = LayoutParams(size, size)
                contentDescription = feeling.name
                loadImage(feeling.url)
                setOnClickListener { listener?.onKeyboardPanelClicked(Event.Feeling(feeling)) }
            })
        }
        feelingsContainer.isVisible = feelings.isNotEmpty()
    }

    fun setText(text: String, showKeyboard: Boolean = false) {
        inputEt.setText(text)
        // Puts the cursor at the end; with showKeyboard, the focus request also moves the status
        // to KEYBOARD through the focus listener.
        inputEt.setSelection(inputEt.length())
        if (showKeyboard) {
            inputEt.requestFocus()
            KeyboardUtils.showSoftInput(inputEt)
        }
    }

    /**
     * Never null: an empty field gives an empty string.
     */
    fun getText(): String = inputEt.text?.toString().orEmpty()

    fun setHintAvatar(url: String) {
        // An empty url hides the avatar.
        hintAvatarIv.isVisible = url.isNotEmpty()
        hintAvatarIv.loadImage(url)
    }

    fun setHint(hint: String) {
        inputEt.hint = hint
    }

    fun setStickers(stickers: List<StickerSet.StickerSuites>) {
        stickersPagerAdapter.setStickerSets(stickers)
        stickersMenuAdapter.submitList(stickers)
        // The sticker toggle hides when no sets are given.
        stickerToggleIv.isVisible = stickers.isNotEmpty()
    }

    /**
     * Shows the part of the panel for [newStatus] and tells the listener when it changed.
     */
    fun updateStatus(newStatus: Status) {
        val oldStatus = status
        status = newStatus

        val isMuted = newStatus == Status.MUTED
        val isSearch = newStatus == Status.SEARCH
        searchContainer.isVisible = isSearch
        // SEARCH hides the whole input row, while MUTED keeps the row and only swaps the text
        // field for the note.
        findViewById<View>(R.id.tds_keyboard_input_row).isVisible = !isSearch
        inputEt.isVisible = !isMuted
        mutedTv.isVisible = isMuted
        functionsRv.isVisible = newStatus == Status.FUNCTION
        stickerContainer.isVisible = newStatus == Status.STICKER
        permanentMenuRv.isVisible = newStatus == Status.PERMANENT_MENU

        // INITIAL, SEARCH and MUTED also drop focus, so the next tap on the field fires the focus
        // listener again; the three bottom parts only hide the keyboard and keep focus.
        when (newStatus) {
            Status.KEYBOARD -> Unit
            Status.INITIAL, Status.SEARCH, Status.MUTED -> {
                inputEt.clearFocus()
                KeyboardUtils.hideSoftInput(inputEt)
            }
            Status.FUNCTION, Status.STICKER, Status.PERMANENT_MENU -> KeyboardUtils.hideSoftInput(inputEt)
        }
        // The controls follow the new status before the listener is told.
        updateControls()

        // Setting the same status again refreshes the views but reports nothing.
        if (oldStatus != newStatus) {
            listener?.onStatusChanged(oldStatus, newStatus)
        }
    }

    /**
     * Shows which search result of how many is shown.
     */
    fun notifySearchPositionChanged(searchPosition: Int, totalResultSize: Int) {
        this.searchPosition = searchPosition
        this.totalSearchResultSize = totalResultSize
        // The position is 0-based and shown 1-based: position 2 of 5 is formatted with 3 and 5;
        // zero results clears the text.
        searchResultTv.text = if (totalResultSize > 0) {
            string(R.string.tds_keyboard_search_result, searchPosition + 1, totalResultSize)
        } else {
            ""
        }
    }

    /**
     * Goes back to [Status.INITIAL]; false when the panel was there already (nothing to close).
     */
    fun setInitStatus(): Boolean {
        if (status == Status.INITIAL) return false
        updateStatus(Status.INITIAL)
        return true
    }

    fun initPermanentMenu(permanentMenuConfig: PermanentMenuConfig) {
        permanentMenuAdapter.submitList(permanentMenuConfig.menuItemList)
        permanentMenuToggleIv.isVisible = permanentMenuConfig.menuItemList.isNotEmpty()
        // Auto expand applies only from INITIAL, so a part the user has already opened is not
        // replaced.
        if (permanentMenuConfig.autoExpand && permanentMenuConfig.menuItemList.isNotEmpty() &&
            status == Status.INITIAL
        ) {
            updateStatus(Status.PERMANENT_MENU)
        }
    }

    fun displayLotteryFeatureCue() {
        // The cue is anchored to the function toggle.
        TDSFeatureCueManager.display(context, functionToggleIv, TDSFeatureCueManager.FeatureCueType.LOTTERY)
    }

    internal fun showReplyMessageView(replyMessageViewUiSpec: ReplyMessageViewUiSpec) {
        replyTitleTv.text = replyMessageViewUiSpec.nickname
        // Without metadata the reply text is empty.
        replyTextTv.text = replyMessageViewUiSpec.getMetaData()?.description.orEmpty()
        replyContainer.isVisible = true
    }

    fun hideReplyMessageView() {
        replyContainer.isVisible = false
    }

    private fun updateControls() {
        // Blank text counts as none, so spaces alone never show the send button.
        val hasText = inputEt.text?.isNotBlank() == true
        val canType = status != Status.MUTED && status != Status.SEARCH
        sendIv.isVisible = canType && hasText
        val strategy = uiControllerStatusStrategy
        // Without a strategy, the key action button stays hidden whatever keyAction holds.
        if (strategy != null) {
            strategy.onStatusChanged(this, status)
        } else {
            keyActionBtn.isVisible = false
        }
    }

    private fun send() {
        // Trimmed before sending, so the symbol ranges are offsets into the trimmed text.
        val text = getText().trim()
        if (text.isEmpty()) return
        val ranges = findSymbolWords(text).map { it.range }
        listener?.onKeyboardPanelClicked(Event.Send(text, ranges))
        // Clearing the field fires the text watcher, which hides the send button.
        inputEt.setText("")
        showShortcuts(shortcuts, isSuggestion = false)
    }

    private fun findSymbolWords(text: String): List<MatchResult> {
        // A missing or empty symbol gives no ranges.
        val symbol = config?.symbolConfig?.symbol?.takeIf { it.isNotEmpty() } ?: return emptyList()
        // The symbol is escaped so it matches literally; with symbol # and text hi #cats and
        // #dogs, the ranges are 3..7 and 13..17.
        return Regex(Regex.escape(symbol) + "\\S+").findAll(text).toList()
    }

    /**
     * Asks for suggestions of the keyword being typed after the symbol, and shows them as
     * shortcuts; without one the configured shortcuts come back.
     */
    private fun detectSymbols(text: String) {
        val symbol = config?.symbolConfig?.symbol ?: return
        // The last word is whatever follows the last space or line break; for hi #ca it is #ca,
        // giving the keyword ca, while a bare # is too short to look up.
        val lastWord = text.substringAfterLast(' ').substringAfterLast('\n')
        if (!lastWord.startsWith(symbol) || lastWord.length <= symbol.length) {
            if (isShowingSuggestions) showShortcuts(shortcuts, isSuggestion = false)
            return
        }
        val keyword = lastWord.removePrefix(symbol)
        listener?.onSymbolDetected(listOf(keyword), object : TDSCallback<TDSLoadSuggestionResult> {
            override fun onSuccess(response: TDSLoadSuggestionResult) {
                // Only a Succeed result changes the row; its suggestions are looked up by the same
                // keyword that was sent.
                if (response is TDSLoadSuggestionResult.Succeed) {
                    val suggestions = response.suggestions[keyword].orEmpty()
                    showShortcuts(suggestions.map { TDSShortcut(it) }, isSuggestion = true)
                }
            }

            // A failure puts the configured shortcuts back.
            override fun onFailure(throwable: Throwable) {
                showShortcuts(shortcuts, isSuggestion = false)
            }
        })
    }

    private fun showShortcuts(list: List<TDSShortcut>, isSuggestion: Boolean) {
        isShowingSuggestions = isSuggestion
        shortcutsAdapter.submitList(list)
        // An empty list hides the row, so a keyword with no suggestions hides it too.
        shortcutsRv.isVisible = list.isNotEmpty()
    }

    /**
     * Puts [suggestion] in place of the keyword typed last, after the symbol.
     */
    private fun replaceLastKeyword(suggestion: String) {
        val symbol = config?.symbolConfig?.symbol ?: return
        val text = getText()
        // The last occurrence of the symbol marks the keyword; for hi #ca and suggestion cats, the
        // text becomes hi #cats followed by a space.
        val start = text.lastIndexOf(symbol)
        if (start < 0) return
        // The trailing space ends the word, so the text watcher no longer sees a keyword to look
        // up.
        setText(text.substring(0, start) + symbol + suggestion + " ", showKeyboard = true)
        showShortcuts(shortcuts, isSuggestion = false)
    }
}
