/*
 * A ConstraintLayout that shows a self-introduction either as an editable field or as read-only
 * text cut short with a clickable "more" label. setEditMode picks which child is visible, and
 * setText and getText use whichever child the mode flag selects when they are called, so the mode
 * should be set first. In edit mode a length filter caps input at 50 characters and a TextWatcher
 * keeps the counter current. A window-insets listener highlights the bubble while the keyboard is
 * up. When the keyboard hides, it passes the focused field's text to TextChangedCallback and
 * clears focus. In read mode, setText arms a one-shot layout listener that truncates overflowing
 * text once it is laid out.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewC2cProfileIntroductionBinding
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils

/**
 * User's introduction view.
 * Automatically ask [KeyboardUtils] to show soft input when view is clicked.
 */
class C2cProfileIntroductionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Notified when the "more" span appended to truncated read-only text is tapped.
     */
    interface EventListener {
        fun onMoreClicked()
    }

    /**
     * Within this view, onTextChanged is called only from the insets listener, with the edit
     * field's full text.
     */
    interface TextChangedCallback {
        fun onTextChanged(text: String)

        fun onTextRestored()
    }

    private val binding = TdsViewC2cProfileIntroductionBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Decides which child getText and setText use; it changes only through setEditMode.
     */
    private var isEditMode = false

    /**
     * When edit icon is positioned being show, we can initialize edit icon visibility at focused.
     */
    private var editIconShow = false

    private var eventListener: EventListener? = null
    private var onTextChangedCallback: TextChangedCallback? = null

    private val contentChangedWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // no-op
        }

        // Programmatic setText on the edit field also passes through here, so the counter follows
        // every change.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Count the length of the content.
            val selfIntroductionText: String = s.toString()
            updateContentTextCount(selfIntroductionText)
        }

        override fun afterTextChanged(s: Editable?) {
            // no op
        }
    }

    private val selfIntroductionTextLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            with(binding.tdsSelfIntroductionText) {
                // Only execute one time.
                viewTreeObserver.removeOnGlobalLayoutListener(this@C2cProfileIntroductionView.selfIntroductionTextLayoutListener)

                val lastOpenLineIndex = lineCount - 1
                // The number of characters the layout hid with an ellipsis on the last laid-out
                // line; it is zero when the line fits.
                val hiddenCountInLastOpenLine = layout.getEllipsisCount(lastOpenLineIndex)

                // Truncates when the text wrapped past maxLines or was ellipsized; the
                // functional-test flag forces this path.
                if (lineCount > maxLines || hiddenCountInLastOpenLine > 0 || Constants.isFunctionalTest) {
                    val originSelfIntroduction = text.toString()
                    val moreText = string(R.string.tds_c2c_profile_self_introduction_more)
                    // Gives the offset where the label replaces text. With maxLines 3, line index
                    // 2 ending at offset 120, 10 hidden characters and a 4-character label, this
                    // is 120 - 10 - 4 = 106; it never goes below 0.
                    val ellipsizeStart = with(lastOpenLineIndex.coerceAtMost(maxLines - 1)) {
                        (layout.getLineEnd(this) - hiddenCountInLastOpenLine - moreText.length).coerceAtLeast(0)
                    }
                    // Keeps the original characters up to the offset, so the label takes the last
                    // visible slots.
                    val realText = originSelfIntroduction.subSequence(0, ellipsizeStart).toString() + moreText
                    val spanText = SpannableString(realText)
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            eventListener?.onMoreClicked()
                        }
                    }
                    // The span covers exactly the appended label, so only the label is clickable.
                    spanText.setSpan(
                        clickableSpan,
                        ellipsizeStart,
                        ellipsizeStart + moreText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Without LinkMovementMethod the ClickableSpan receives no touches.
                    movementMethod = LinkMovementMethod.getInstance()
                    // This setText causes another layout pass, but the listener was already
                    // removed, so truncation does not repeat.
                    setText(spanText, TextView.BufferType.SPANNABLE)
                }
            }
        }
    }

    init {
        // Listener to listen the keyboard shows up.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
                binding.tdsContainer.setBackgroundResource(R.drawable.tds_bg_c2c_profile_bubble_highlight)
            } else {

                // Reports only when the edit field holds focus, so a keyboard opened for another
                // view sends nothing.
                if (onTextChangedCallback != null && binding.tdsSelfIntroductionEdit.isFocused) {
                    onTextChangedCallback?.onTextChanged(binding.tdsSelfIntroductionEdit.text.toString())
                }

                // Clearing focus fires the focus listener below, which hides the counter and may
                // bring back the edit icon.
                binding.tdsSelfIntroductionEdit.clearFocus()
                binding.tdsContainer.setBackgroundResource(R.drawable.tds_bg_c2c_profile_bubble_normal)
            }
            // Returns the insets unconsumed, so child views still receive them.
            insets
        }

        // The edit icon shows only while the field is unfocused and edit mode has set
        // editIconShow; the counter shows only while focused.
        binding.tdsSelfIntroductionEdit.setOnFocusChangeListener { _, hasFocus ->
            binding.tdsEditIconGroup.visibility = if (hasFocus.not() && editIconShow) VISIBLE else GONE
            binding.tdsSelfIntroductionTextCount.visibility = if (hasFocus.not()) GONE else VISIBLE
        }

        // Tap on edit icon to ask the keyboard to show up.
        binding.tdsSelfIntroductionEditIconBackground.setOnClickListener {
            KeyboardUtils.showSoftInput(binding.tdsSelfIntroductionEdit)
        }

        // A tap anywhere on the view opens the keyboard for the edit field.
        setOnClickListener {
            KeyboardUtils.showSoftInput(binding.tdsSelfIntroductionEdit)
        }

        binding.tdsSelfIntroductionEdit.addTextChangedListener(contentChangedWatcher)

        // Initialize the text length if any.
        binding.tdsSelfIntroductionTextCount.text = string(
            R.string.tds_channel_attr_panel_memo_count,
            binding.tdsSelfIntroductionEdit.text.length,
            SELF_INTRODUCTION_MAX_LENGTH
        )

        // Add length filter.
        binding.tdsSelfIntroductionEdit.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(SELF_INTRODUCTION_MAX_LENGTH)
        )

        // Special handle for the text color.
        binding.tdsSelfIntroductionEdit.setHintTextColor(binding.tdsSelfIntroductionEdit.hintTextColors.withAlpha(204))
        // An alpha of 204 out of 255 renders the hint and counter at about 80% opacity.
        binding.tdsSelfIntroductionTextCount.setTextColor(binding.tdsSelfIntroductionTextCount.textColors.withAlpha(204))

        // Let the text wrap onto new lines instead of scrolling horizontally.
        binding.tdsSelfIntroductionEdit.setHorizontallyScrolling(false)
    }

    /**
     * The format receives the current length and the cap, for example 12 and 50.
     */
    private fun updateContentTextCount(selfIntroductionText: String) {
        val contentLength = selfIntroductionText.length
        binding.tdsSelfIntroductionTextCount.text = string(
            R.string.tds_c2c_profile_self_introduction_count,
            contentLength,
            SELF_INTRODUCTION_MAX_LENGTH
        )
    }

    /**
     * selectionEnd is the cursor offset when nothing is selected, and the selection's end
     * otherwise.
     */
    fun getCursorPosition(): Int {
        return binding.tdsSelfIntroductionEdit.selectionEnd
    }

    fun getText(): String {
        return if (isEditMode) {
            binding.tdsSelfIntroductionEdit.text.toString()
        } else {
            binding.tdsSelfIntroductionText.text.toString()
        }
    }

    /**
     * Mirrors the flag into editIconShow, so the focus listener can show the icon only in edit
     * mode.
     */
    fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        editIconShow = isEditMode
        binding.tdsSelfIntroductionEdit.isEnabled = isEditMode
        binding.tdsEditIconGroup.visibility = if (isEditMode) VISIBLE else GONE
        binding.tdsSelfIntroductionEdit.visibility = if (isEditMode) VISIBLE else GONE
        binding.tdsSelfIntroductionText.visibility = if (isEditMode) GONE else VISIBLE
    }

    /**
     * Also sets the edit field's state; setEditMode writes the same property, so whichever is
     * called last wins.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.tdsSelfIntroductionEdit.isEnabled = enabled
    }

    fun setSelectionPosition(index: Int) {
        binding.tdsSelfIntroductionEdit.setSelection(index)
    }

    /**
     * In edit mode the counter is refreshed directly; in read mode truncation waits for layout.
     */
    fun setText(text: String) {
        if (isEditMode) {
            binding.tdsSelfIntroductionEdit.setText(text, TextView.BufferType.EDITABLE)
            updateContentTextCount(text)
        } else {
            binding.tdsSelfIntroductionText.text = text
            binding.tdsSelfIntroductionText.viewTreeObserver.apply {
                // Removing first keeps repeated calls from stacking duplicate listeners.
                removeOnGlobalLayoutListener(selfIntroductionTextLayoutListener)
                addOnGlobalLayoutListener(selfIntroductionTextLayoutListener)
            }
        }
    }

    fun setEventListener(listener: EventListener?) {
        eventListener = listener
    }

    fun setTextChangedCallback(callback: TextChangedCallback) {
        onTextChangedCallback = callback
    }

    private companion object {
        /**
         * Used by both the input filter and the counter text.
         */
        private const val SELF_INTRODUCTION_MAX_LENGTH = 50
    }
}
