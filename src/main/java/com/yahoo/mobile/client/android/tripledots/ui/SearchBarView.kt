/*
 * A search field that inflates its layout into itself, keeps the clear button in step with the
 * typed text, and passes key presses, text changes and clear, close, cancel and pre-IME key events
 * to one SearchBarViewListener. Assigning displayMode reruns updateDisplayMode, which picks which
 * of the icon, category label, close and cancel views are shown. setTitle and requestInputFocus
 * swap between a static title and the input container. Focus, focusability and click listeners
 * given to the frame are routed to the inner EditText.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewSearchBinding
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultTab

class SearchBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    sealed class DisplayMode {
        object Title : DisplayMode()
        object Default : DisplayMode()
        object Icon : DisplayMode()
        object SearchResult : DisplayMode()
        class Category(val categoryName: String, val hint:String, val tab : SearchResultTab) : DisplayMode()
    }

    /**
     * Only one listener is held, and each setListener call replaces it. While it is null every
     * callback is skipped, and the key handlers report the event as not consumed.
     */
    private var listener: SearchBarViewListener? = null

    override fun clearFocus() {
        super.clearFocus()
        binding.tdsSearchInput.clearFocus()
    }

    /**
     * The initializer writes the backing field without calling the setter, so the init block calls
     * updateDisplayMode itself. Every later assignment, including the one in setTitle, refreshes
     * the views at once.
     */
    var displayMode : DisplayMode = DisplayMode.Default
        set(value) {
            field = value
            updateDisplayMode()
        }

    val inputEditText : EditText
        get() = binding.tdsSearchInput


    private fun updateDisplayMode(){
        with(binding){
            val closeBtn = tdsSearchClose
            val cancelBtn = tdsCancelBtn
            val searchIcon = tdsSearchIcon
            val searchCategory = tdsSearchCategory

            // Only Default shows cancel instead of close. Only Category shows the category label,
            // and it also writes its hint into the input. The other modes leave the hint
            // unchanged, so a hint set by Category stays after switching away.
            when(val mode = displayMode){
                DisplayMode.Icon -> {
                    searchIcon.visibility = View.VISIBLE
                    searchCategory.visibility = View.GONE
                    closeBtn.visibility = View.VISIBLE
                    cancelBtn.visibility = View.GONE
                }
                is DisplayMode.Category -> {
                    searchIcon.visibility = View.VISIBLE
                    searchCategory.visibility = View.VISIBLE
                    searchCategory.text = mode.categoryName
                    tdsSearchInput.hint = mode.hint
                    closeBtn.visibility = View.VISIBLE
                    cancelBtn.visibility = View.GONE
                }
                DisplayMode.Default -> {
                    searchCategory.visibility = View.GONE
                    searchIcon.visibility = View.VISIBLE
                    closeBtn.visibility = View.GONE
                    cancelBtn.visibility = View.VISIBLE
                }
                DisplayMode.SearchResult -> {
                    searchCategory.visibility = View.GONE
                    searchIcon.visibility = View.VISIBLE
                    closeBtn.visibility = View.VISIBLE
                    cancelBtn.visibility = View.GONE
                }
                DisplayMode.Title -> {
                    searchCategory.visibility = View.GONE
                    searchIcon.visibility = View.VISIBLE
                    closeBtn.visibility = View.VISIBLE
                    cancelBtn.visibility = View.GONE
                }
            }
        }
    }

    private val onTextChangedListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            // INVISIBLE keeps the clear button's space in the layout. Typing "  " hides the
            // button, yet the listener still receives "  ", because only a null text returns
            // early.
            val visible =
                if (text == null || text.isBlank()) View.INVISIBLE else View.VISIBLE
            with(binding.tdsSearchClear) {
                visibility = visible
            }
            text ?: return
            listener?.onTextChanged(text)
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * It is declared after onTextChangedListener but only read inside that listener's callbacks,
     * which fire once text changes after construction.
     */
    private val binding = TdsViewSearchBinding.inflate(LayoutInflater.from(context), this, true)


    init {
        with(binding) {
            with(tdsSearchInput){
                // Returning false when no listener is set lets the EditText handle the key
                // normally.
                setOnKeyListener { v, keyCode, event ->
                    listener?.onKeyClicked(keyCode, event) ?: false
                }
                addTextChangedListener(onTextChangedListener)
            }
            with(tdsSearchClear){
                setOnClickListener {
                    // Clearing fires onTextChanged with empty text first, which hides this button
                    // and passes "" to the listener, before onCleatTextClicked is called.
                    tdsSearchInput.text?.clear()
                    listener?.onCleatTextClicked()
                }
            }
            with(tdsSearchClose){
                // Close and cancel both end in onCloseClicked, so the listener cannot tell them
                // apart. displayMode decides which of the two is visible.
                getThrottle().setOnClickListener {
                    listener?.onCloseClicked()
                }
            }
            with(tdsCancelBtn){
                getThrottle().setOnClickListener {
                    listener?.onCloseClicked()
                }
            }
            tdsSearchInput.setOnKeyPreImeListener(object : EditTextCompact.OnKeyPreImeListener {
                override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
                    return listener?.onImeClosed() ?: false
                }
            })
        }
        updateDisplayMode()
    }

    fun setListener(listener: SearchBarViewListener) {
        this.listener = listener
    }

    fun getText(): String {
        return "${binding.tdsSearchInput.text}"
    }
    fun setSelection(index: Int) {
        binding.tdsSearchInput.setSelection(index)
    }

    fun setText(text: String){
        binding.tdsSearchInput.setText(text)
    }


    /**
     * Undoes setTitle's view swap but leaves displayMode as Title. It returns the result of
     * EditText.requestFocus.
     */
    fun requestInputFocus(): Boolean {
        with(binding){
            tdsSearchInputContainer.visibility = View.VISIBLE
            tdsSearchTitle.visibility = View.GONE

            return tdsSearchInput.requestFocus()
        }
    }

    /**
     * These overrides send focus, focusability and click listeners to the inner EditText.
     * setFocusable also updates the frame itself.
     */
    override fun setOnFocusChangeListener(l: OnFocusChangeListener) {
        binding.tdsSearchInput.onFocusChangeListener = l
    }

    override fun setFocusable(focusable: Boolean) {
        super.setFocusable(focusable)
        binding.tdsSearchInput.isFocusable = focusable
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        binding.tdsSearchInput.setOnClickListener(listener)
    }
    fun setHint(text: String){
        binding.tdsSearchInput.hint = text
    }

    fun setTitle(text:String){
        with(binding){
            tdsSearchInputContainer.visibility = View.GONE
            tdsSearchTitle.visibility = View.VISIBLE
            tdsSearchTitle.text = text
            displayMode = DisplayMode.Title
        }
    }
}
