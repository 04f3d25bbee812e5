/*
 * Turns typing in an input box into suggestion loads. It turns a chosen suggestion, a submitted
 * keyword or a voice result into a call on the search perform listener. Focus moves the view
 * between Title and Editing status, which is reported to the status listener; gaining focus logs
 * the screen and loads suggestions for the current text. Loads go to the set data source, which
 * keeps one cancellable request, or else to the SDK's suggestion manager. Results for a keyword no
 * longer in the box are dropped. Text that the view writes itself is flagged, so it starts no
 * load.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.OnSuggestionItemClickListener
import com.yahoo.mobile.client.android.monocle.adapter.SearchSuggestionAdapter
import com.yahoo.mobile.client.android.monocle.adapter.holder.AssistActionViewHolder
import com.yahoo.mobile.client.android.monocle.assist.MNCAssistDataSource
import com.yahoo.mobile.client.android.monocle.imagesearch.MNCImageSearch
import com.yahoo.mobile.client.android.monocle.manager.MNCSearchHistorySuggestionDataManager
import com.yahoo.mobile.client.android.monocle.manager.MNCSearchSuggestionDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.AssistActionType
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.model.MNCSearchViewStatus
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSearchViewTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.util.InputMethodUtils

/**
 * Search box: an input with a suggestion drop-down, a voice search button, an optional right label
 * and action buttons added by the host. Suggestions come from the data source the host sets; a
 * chosen suggestion or a submitted keyword goes to the search perform listener.
 */
open class MNCSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AutoCompleteTextView.OnKeyPreImeListener {

    /**
     * Opens a search page for a condition, or a custom page for any other suggestion data.
     */
    interface IMNCSearchPerformListener {
        /**
         * Receives a search condition. A non-empty keyword on it has already been added to the
         * search history.
         */
        fun showSearchPage(condition: MNCSearchConditionData)
        /**
         * Receives a suggestion's action data when that data is not a search condition.
         */
        fun showCustomPage(actionData: Any)
    }

    /**
     * Picks which loaded suggestions are shown.
     */
    interface IMNCSearchSuggestionFilter {
        /**
         * Runs on each loaded result before it is shown, and the returned list replaces it. For
         * default suggestions, the history section is built from the filtered list.
         */
        fun filterSuggestions(suggestionItems: List<MNCSuggestionItemData>): List<MNCSuggestionItemData>
    }

    /**
     * Builds the hint of the input from the current condition; null leaves no hint.
     */
    interface IMNCSearchViewHintFormatter {
        /**
         * Called at init, and again whenever the condition or the formatter changes.
         */
        fun formatHint(conditionData: MNCConditionData): String?
    }

    interface IMNCSearchViewStatusListener {
        /**
         * Called only when the status actually changes.
         */
        fun onStatusChanged(status: MNCSearchViewStatus)
    }

    private val inputBox: AutoCompleteTextView
    private val rightLabel: TextView
    private val actionButtons: LinearLayout
    private val voiceSearchButton: MaterialButton
    private val suggestionAdapter = SearchSuggestionAdapter()

    /**
     * Starts as an empty search condition, so the hint and keyword searches work before
     * setCurrentCondition is called.
     */
    private var conditionData: MNCConditionData = MNCSearchConditionData()
    private var suggestionDataSource: MNCAssistDataSource? = null
    private var suggestionFilter: IMNCSearchSuggestionFilter? = null
    private var hintFormatter: IMNCSearchViewHintFormatter = MNCDefaultSearchHintFormatter
    private var statusListener: IMNCSearchViewStatusListener? = null
    private var tracker: IMNCSearchViewTracker? = null
    /**
     * At most one data source request is outstanding. A new load, a reset, an action, a source
     * change or a detach cancels it.
     */
    private var pendingRequest: MNCCancellableRequest? = null
    /**
     * Title while the box is not being edited; Editing while it has focus.
     */
    private var status: MNCSearchViewStatus = MNCSearchViewStatus.Title
    /**
     * Set while the input text is written by the view itself, so no suggestion load starts.
     */
    private var isUpdatingText = false

    var searchPerformListener: IMNCSearchPerformListener? = null
        /**
         * The JvmName keeps this setter from clashing on the JVM with the setSearchPerformListener
         * function of the same signature.
         */
        @JvmName("updateSearchPerformListener") set

    var trackingParams: MNCTrackingParams? = null
        /**
         * Both nullable and non-null MNCTrackingParams become the same JVM type, so this setter is
         * renamed to avoid clashing with setTrackingParams.
         */
        @JvmName("updateTrackingParams") set

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            // Only typing while the box has focus loads suggestions. Text written through
            // setInputText, or changes made without focus, do not.
            if (!isUpdatingText && inputBox.hasFocus()) {
                loadSuggestions(s?.toString().orEmpty())
            }
        }
    }

    private val suggestionItemClickListener = object : OnSuggestionItemClickListener {
        override fun onSuggestionItemClick(v: View) {
            // The item's data is stored in a view tag. A view without that tag does nothing.
            val item = v.getTag(R.id.ymnc_assist_tag_suggestion_data) as? MNCSuggestionItemData ?: return
            performAction(item.actionData)
        }

        override fun onSuggestionDeleteClick(suggestionText: String) {
            // The entry is removed from the stored history and from the shown list, without a
            // reload.
            MNCSearchHistorySuggestionDataManager.removeSearchHistory(suggestionText)
            suggestionAdapter.removeHistoryData(suggestionText)
        }
    }

    /**
     * The history's delete-all row clears the whole search history.
     */
    private val assistActionClickListener = object : AssistActionViewHolder.OnAssistActionClickListener {
        override fun onActionTextClicked(type: AssistActionType) {
            // Other action types do nothing here.
            if (type == AssistActionType.DeleteAll) {
                MNCSearchHistorySuggestionDataManager.clearSearchHistory()
                // Editing mode ends, and suggestions are loaded again for the current text so the
                // cleared history is no longer listed.
                suggestionAdapter.setHistoryEditingMode(false)
                loadSuggestions(inputBox.text.toString())
            }
        }
    }

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.ymnc_view_search, this)
        inputBox = findViewById(R.id.ymnc_search_input)
        rightLabel = findViewById(R.id.ymnc_search_right_label)
        actionButtons = findViewById(R.id.ymnc_search_action_buttons)
        voiceSearchButton = findViewById(R.id.ymnc_button_voice_search)

        inputBox.setAdapter(suggestionAdapter)
        inputBox.setSuggestionItemListener(suggestionItemClickListener)
        inputBox.setAssistActionClickListener(assistActionClickListener)
        inputBox.addTextChangedListener(textWatcher)
        // The search key, or any action InputMethodUtils counts as a submit, runs a keyword
        // search. Returning true consumes the action.
        inputBox.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || InputMethodUtils.isSubmitAction(actionId)) {
                performKeywordSearch(inputBox.text.toString())
                true
            } else {
                false
            }
        }
        // Losing focus returns to Title. Gaining focus starts editing, which also loads
        // suggestions.
        inputBox.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onStartEditing()
            } else {
                updateStatus(MNCSearchViewStatus.Title)
            }
        }
        voiceSearchButton.setOnClickListener { startVoiceRecognition() }
        // The first hint comes from the default formatter and the empty starting condition.
        updateHint()
    }

    fun setSearchPerformListener(listener: IMNCSearchPerformListener?) {
        searchPerformListener = listener
    }

    fun setSearchSuggestionFilter(filter: IMNCSearchSuggestionFilter?) {
        suggestionFilter = filter
    }

    fun setSearchSuggestionDataSource(dataSource: MNCAssistDataSource?) {
        // The old source's request is cancelled so that its result cannot arrive after the switch.
        pendingRequest?.cancel()
        pendingRequest = null
        suggestionDataSource = dataSource
    }

    fun setHintFormatter(formatter: IMNCSearchViewHintFormatter) {
        hintFormatter = formatter
        updateHint()
    }

    fun setStatusListener(listener: IMNCSearchViewStatusListener?) {
        statusListener = listener
    }

    fun setTracker(tracker: IMNCSearchViewTracker?) {
        this.tracker = tracker
    }

    fun setTrackingParams(trackingParams: MNCTrackingParams) {
        this.trackingParams = trackingParams
    }

    /**
     * The box shows the condition's keyword, and the hint follows the condition.
     */
    fun setCurrentCondition(conditionData: MNCConditionData) {
        this.conditionData = conditionData
        updateHint()
        // Written through setInputText, so showing the keyword starts no suggestion load.
        setInputText(conditionData.keyword.orEmpty())
    }

    fun setRightLabel(label: String?) {
        rightLabel.text = label
        // A null or empty label hides the view and frees its space.
        rightLabel.visibility = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The host's button goes after the right label, before the voice search button.
     */
    fun addActionButton(view: View) {
        actionButtons.addView(view)
    }

    /**
     * Gives up editing: the keyword of the current condition is shown again.
     */
    fun resetInputBox() {
        // If the box had focus, clearFocus runs the focus listener, which already moves to Title.
        // The updateStatus call below then changes nothing, so the listener hears once.
        pendingRequest?.cancel()
        pendingRequest = null
        inputBox.dismissDropDown()
        setInputText(conditionData.keyword.orEmpty())
        InputMethodUtils.hideIme(inputBox)
        inputBox.clearFocus()
        updateStatus(MNCSearchViewStatus.Title)
    }

    fun requestInputBoxFocusAndShowKeyboard() {
        inputBox.requestFocus()
        // Puts the cursor after the last character.
        inputBox.setSelection(inputBox.text?.length ?: 0)
        InputMethodUtils.showIme(inputBox)
    }

    /**
     * Back while editing leaves editing; otherwise the back press is not handled here.
     */
    fun handleBackPressed(): Boolean {
        return if (status == MNCSearchViewStatus.Editing) {
            resetInputBox()
            true
        } else {
            false
        }
    }

    /**
     * Result of the speech recognizer started by the voice button: the best match is searched.
     */
    fun performVoiceSearch(data: Intent) {
        // Only the first recognizer result is used. A missing or empty list does nothing.
        val keyword = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        if (!keyword.isNullOrEmpty()) {
            // The keyword is shown in the box without starting a load, and then searched.
            setInputText(keyword)
            performKeywordSearch(keyword)
        }
    }

    /**
     * Opens the image search screen in the host's theme.
     */
    fun performImageSearch(@StyleRes themeId: Int) {
        MNCImageSearch.open(context, themeId)
    }

    override fun onImeKeyPressed(event: KeyEvent) {
        // Only the release of Enter searches, so one press searches once.
        if (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
            performKeywordSearch(inputBox.text.toString())
        }
    }

    override fun onAutoCompleteBackPressed() {
        // The Boolean from handleBackPressed is not used here.
        handleBackPressed()
    }

    override fun onDetachedFromWindow() {
        // The outstanding request is cancelled when the view leaves the window.
        pendingRequest?.cancel()
        pendingRequest = null
        super.onDetachedFromWindow()
    }

    private fun onStartEditing() {
        updateStatus(MNCSearchViewStatus.Editing)
        (conditionData as? MNCSearchConditionData)?.let { tracker?.logScreen(it) }
        loadSuggestions(inputBox.text.toString())
    }

    private fun loadSuggestions(keyword: String) {
        // Without a data source, the SDK's default loading is used instead.
        val dataSource = suggestionDataSource ?: return loadDefaultSuggestions(keyword)
        val request = MNCAssistRequest(keyword, conditionData)
        // When the source is disabled for this request, the previous request and suggestions stay
        // in place.
        if (!dataSource.isEnabled(request)) return
        pendingRequest?.cancel()
        // A new load cancels the previous request before starting.
        pendingRequest = dataSource.load(request, object : MNCAssistDataSource.OnCompleteListener {
            override fun onSuccess(request: MNCAssistRequest, result: MNCAssistResult) {
                // A result for an older keyword is dropped.
                if (request.keyword != inputBox.text.toString()) return
                val items = suggestionFilter?.filterSuggestions(result.items) ?: result.items
                suggestionAdapter.setData(conditionData, request.keyword, items)
                // The drop-down opens only while the box still has focus, so a late result after
                // editing ends stays hidden.
                if (inputBox.hasFocus()) {
                    inputBox.showDropDown()
                }
            }

            override fun onFailed(error: Throwable) {
                // On failure the list is emptied, using the keyword of this load.
                suggestionAdapter.setData(conditionData, keyword, emptyList())
            }
        })
    }

    /**
     * Without a set data source, the suggestions come from the search SDK's own sources (history,
     * assist and the app's custom source).
     */
    private fun loadDefaultSuggestions(keyword: String) {
        // These loads are not cancelled. The keyword check in the callback is what drops stale
        // results.
        MNCSearchSuggestionDataManager.fetchSuggestions(keyword, conditionData, object : MNCSearchSuggestionDataManager.OnDataReadyListener {
            override fun onDataReady(keyword: String?, suggestionItems: List<MNCSuggestionItemData>) {
                // After typing "sh" and then "sho", a late result for "sh" fails this check and is
                // ignored.
                if (keyword != inputBox.text.toString()) return
                val items = withHistorySection(suggestionFilter?.filterSuggestions(suggestionItems) ?: suggestionItems)
                suggestionAdapter.setData(conditionData, keyword, items)
                if (inputBox.hasFocus()) {
                    inputBox.showDropDown()
                }
            }
        })
    }

    /**
     * Without a keyword the history comes first, under its header (whose action edits it) and over
     * its delete-all row; the popular keywords follow.
     */
    private fun withHistorySection(items: List<MNCSuggestionItemData>): List<MNCSuggestionItemData> {
        // A list with no history or merchant items is returned unchanged.
        if (items.none { it.type == MNCSuggestionType.History || it.type == MNCSuggestionType.Merchant }) return items
        // partition keeps the order and puts every type except popular keywords, merchants
        // included, into the history part. [Popular A, History B, Merchant C] becomes the header,
        // B, C, the delete-all row, and then A.
        val (popularKeywords, history) = items.partition { it.type == MNCSuggestionType.PopularKeyword }
        return history.appendSectionHeader().appendDeleteAllSection() + popularKeywords
    }

    /**
     * A typed keyword searches the current condition with that keyword; an empty one is ignored.
     */
    private fun performKeywordSearch(keyword: String) {
        // The keyword is trimmed: "  shoes " searches "shoes". Blank input does nothing.
        val text = keyword.trim()
        if (text.isEmpty()) return
        // A search condition is cloned, so the current one keeps its keyword. Any other condition
        // type is replaced by a new condition that holds only the keyword.
        val condition = (conditionData as? MNCSearchConditionData)?.clone()?.apply { this.keyword = text }
            ?: MNCSearchConditionData(_keyword = text)
        performAction(condition)
    }

    /**
     * Every action ends editing first: the request is cancelled, the drop-down closed, the
     * keyboard hidden and the focus cleared.
     */
    private fun performAction(actionData: Any) {
        pendingRequest?.cancel()
        pendingRequest = null
        inputBox.dismissDropDown()
        InputMethodUtils.hideIme(inputBox)
        inputBox.clearFocus()
        if (actionData is MNCSearchConditionData) {
            // Only a condition with a non-empty keyword is added to the search history.
            actionData.keyword?.takeIf { it.isNotEmpty() }?.let {
                MNCSearchHistorySuggestionDataManager.addSearchHistory(it)
            }
            searchPerformListener?.showSearchPage(actionData)
        } else {
            searchPerformListener?.showCustomPage(actionData)
        }
        updateStatus(MNCSearchViewStatus.Title)
    }

    private fun startVoiceRecognition() {
        // The result goes to the activity, and the host passes it to performVoiceSearch.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        // When no activity is found in the context chain, recognition does not start.
        findActivity()?.startActivityForResult(intent, VOICE_SEARCH_REQUEST_CODE)
    }

    private fun findActivity(): Activity? {
        var current: Context = context
        // Unwraps ContextWrapper layers, such as a themed wrapper, until an Activity is found. A
        // base context that is not a wrapper ends the search with null.
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    private fun setInputText(text: String) {
        // The flag is set only around setText, whose TextWatcher callbacks run inside that call.
        isUpdatingText = true
        inputBox.setText(text)
        isUpdatingText = false
    }

    private fun updateHint() {
        // A null from the formatter clears the hint.
        inputBox.hint = hintFormatter.formatHint(conditionData)
    }

    private fun updateStatus(newStatus: MNCSearchViewStatus) {
        // A repeated status is not reported again.
        if (status == newStatus) return
        status = newStatus
        statusListener?.onStatusChanged(newStatus)
    }

    companion object {
        /**
         * Request code of the speech recognizer; the host passes the result to performVoiceSearch.
         */
        const val VOICE_SEARCH_REQUEST_CODE = 0x5e4c
    }
}
