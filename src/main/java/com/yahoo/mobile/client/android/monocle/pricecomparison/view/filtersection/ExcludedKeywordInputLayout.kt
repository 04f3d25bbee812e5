/*
 * A vertical text-entry view that turns typed text into a single excluded-keyword filter, stores
 * it in a partner filter set and reports it to a listener. setFilterSet takes the stored filter,
 * or creates and stores an empty one. It fills the field with that value and only then attaches
 * the text watcher and the submit handler. After that, every edit rebuilds the filter from the
 * trimmed text, writes it to the set and notifies the listener. The listener must be set before
 * the first edit, because it is a lateinit field.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.view.filtersection

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.util.InputMethodUtils

class ExcludedKeywordInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var filterSet: MNCPartnerUiFilterSet
    private lateinit var excludedKeywords: MNCUiFilter
    private lateinit var onExcludedKeywordChangeListener: OnExcludedKeywordChangeListener
    /**
     * Resolved on first use, which comes after init has inflated the layout that holds this id.
     */
    private val editText: EditText by lazy { findViewById<EditText>(R.id.ymnc_filter_excluded_keyword) }
    /**
     * Non-submit actions return false so the editor's default handling still runs. A submit is
     * consumed by returning true.
     */
    private val editorActionListener = TextView.OnEditorActionListener { textView, actionId, _ ->
        if (!InputMethodUtils.isSubmitAction(actionId)) {
            return@OnEditorActionListener false
        }
        updateExcludedKeywords(textView.text.toString())
        // updateExcludedKeywords has already notified the listener, so a submit reports the same
        // filter twice in a row.
        onExcludedKeywordChangeListener.onExcludedKeywordChanged(excludedKeywords)
        true
    }
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(text: Editable?) {
            updateExcludedKeywords(text.toString())
        }
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    init {
        View.inflate(context, R.layout.ymnc_filter_excluded_keyword, this)
        orientation = VERTICAL
        gravity = Gravity.TOP
    }

    private fun updateExcludedKeywords(inputText: String) {
        // The filter is rebuilt from scratch on each call. Input "  a,b " is stored as "a,b", and
        // blank input is stored as an empty value.
        excludedKeywords = MNCUiFilter.buildUiFilter(R.id.ymnc_filter_excluded_keyword) {
            name = string(R.string.ymnc_filter_excluded_keyword)
            value = inputText.trim()
        }
        filterSet.updateFilter(excludedKeywords)
        onExcludedKeywordChangeListener.onExcludedKeywordChanged(excludedKeywords)
    }

    fun hideKeyboardAndLeaveFocus() {
        if (editText.isFocused) {
            InputMethodUtils.hideIme(editText)
        }
    }

    fun resetDefaultSetting() {
        editText.setText(null)
    }

    fun setFilterSet(filterSet: MNCPartnerUiFilterSet) {
        this.filterSet = filterSet
        // When the set has no keyword filter yet, an empty one is written back, so the set holds
        // this entry from here on.
        excludedKeywords = filterSet.getExcludeKeywords() ?: MNCUiFilter.buildUiFilter(R.id.ymnc_filter_excluded_keyword) {
            value = ""
        }.also {
            filterSet.updateFilter(it)
        }
        // The field is filled before the watcher is attached, so filling it neither rewrites the
        // set nor calls the listener, which may not be set yet.
        if (excludedKeywords.value.isNotEmpty()) {
            editText.setText(excludedKeywords.value)
        }
        editText.addTextChangedListener(textWatcher)
        editText.setOnEditorActionListener(editorActionListener)
    }

    fun setOnExcludedKeywordChangeListener(listener: OnExcludedKeywordChangeListener) {
        onExcludedKeywordChangeListener = listener
    }

    interface OnExcludedKeywordChangeListener {

        fun onExcludedKeywordChanged(filter: MNCUiFilter)
    }
}
