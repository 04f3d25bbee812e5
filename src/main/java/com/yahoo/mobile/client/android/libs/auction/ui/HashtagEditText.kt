package com.yahoo.mobile.client.android.libs.auction.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.InputType
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.yahoo.mobile.client.android.ecauction.core.R as CoreR

import java.util.regex.Pattern

import kotlin.math.roundToInt

/**
 * A custom EditText to auto-format hashtag input
 *
 * Hashtag Editing and Building Logic
 *   1. Cursor position after editing and building hashtag just skip extra spaces after
 *      end hashtag position and delimits hashtag.
 *
 *   2. While editing a hashtag phrase and move cursor outside editing area,
 *      format phrase to valid hashtag phrases.
 *      After that, keep current hashtags and then skip extra spaces.
 *
 *   3. While editing a hashtag phrase and typing a space or new line inside the editing area
 *      (ex: in between editing hashtag phrase), the typed character is removed and
 *      the cursor moves to the end of the editing area.
 *
 * Invalid Hashtag Logic
 *   * rule 1: The length of hashtag phrase cannot exceed MAX_HASHTAG_LENGTH.
 *   * rule 2: The total number of hashtags cannot exceed MAX_HASHTAG_COUNT.
 *   * rule 3: The duplicate hashtag phrase cannot be created.
 *   * rule 4: An invalid character cannot be typed.
 *   * rule 5: Hashtag shouldn't only contain number (If you only type num, space will be deleted after you type)
 *
 * Hashtag Selection and Deletion
 *   1. While editing hashtag, clicking delete key deletes the character before the cursor,
 *      but never past the start of the editing area.
 *
 *   2. While not editing hashtag and cursor anchor is on hashtag,
 *      click delete key to select hashtag to be deleted and
 *      click delete again to perform hashtag deletion.
 *
 *   3. If not editing and not hover over hashtag, click delete key moves
 *      the cursor back by one character.
 *
 * Corner case handling
 *   1. If RuntimeException occurs during this, clean this text view and re-add all hashtags to
 *      prevent editing error still keep valid hashtags added by the user.
 */
class HashtagEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    companion object {
        private const val POUND_SIGN = '#'
        private const val MAX_HASHTAG_LENGTH = 15
        private const val MAX_HASHTAG_COUNT = 5
        /**
         * shiftHashtagSpan hard-codes this length as 2.
         */
        private const val HASHTAG_SEPARATOR = "  "
        /**
         * The lookahead rejects a phrase that is only digits up to the end of the input,
         * optionally followed by whitespace. The allowed characters are a CJK ideograph range,
         * ASCII letters and digits.
         */
        private const val VALID_HASHTAG_PATTERN = "(?!\\d+\\s*$)[\\u4E00-\\u9FA5a-zA-Z0-9]+"
        private val FINISH_INPUT_CHARS = listOf(' ', '\n')
    }

    /**
     * Parallel to hashtagSpans: the same index refers to the same tag, stored with its leading
     * '#'.
     */
    private val hashtags = mutableListOf<String>()
    private val hashtagSpans = mutableListOf<Pair<Int, Int>>()
    /**
     * -1 means none. Otherwise it must be a valid index into both lists.
     */
    private var selectedHashtag: Int = -1
    private var isEditing = false
    /**
     * The editing area is [editingStart, editingStart + editingLength).
     */
    private var editingStart = 0
    private var editingLength = 0

    // custom colors
    @ColorInt private var primaryColor = 0
    @ColorInt private var selectedBgColor = 0

    // error handling
    interface ErrorHandler {
        fun onCharacterLimitExceed()
        fun onHashtagLimitExceed()
        fun onInvalidCharacterTyped()
        fun onHashtagDuplicated()
        fun onNumberOnlyHashtagBuilt()
    }

    private var errorHandler: ErrorHandler? = null

    private var customInputConnection: CustomInputConnection? = null

    // flag
    private var isInitialized = false

    private class HashtagSelectedBackgroundSpan(
        private val backgroundColor: Int,
        private val borderColor: Int,
        private val textColor: Int
    ) : ReplacementSpan() {

        companion object {
            private const val CORNER_RADIUS = 8
        }

        override fun getSize(
            paint: Paint,
            text: CharSequence,
            @IntRange(from = 0) start: Int,
            @IntRange(from = 0) end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // fm is left untouched, so the span keeps the line's height.
            return paint.measureText(text, start, end).roundToInt()
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            @IntRange(from = 0) start: Int,
            @IntRange(from = 0) end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val rectF = RectF(
                x,
                top.toFloat(),
                x + measureText(paint, text, start, end),
                bottom.toFloat()
            )

            // background
            paint.style = Paint.Style.FILL
            paint.color = backgroundColor
            canvas.drawRoundRect(rectF, CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(), paint)

            // border
            paint.style = Paint.Style.STROKE
            paint.color = borderColor
            canvas.drawRoundRect(rectF, CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(), paint)

            // text
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.color = textColor
            canvas.drawText(text, start, end, x, y.toFloat(), paint)
        }

        private fun measureText(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int
        ): Float {
            return paint.measureText(text, start, end)
        }
    }

    private class CustomInputConnection(
        target: InputConnection?,
        mutable: Boolean
    ) :
        InputConnectionWrapper(target, mutable) {
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // Soft keyboards often send backspace as deleteSurroundingText(1, 0) rather than a key
            // event. Turning it into a DEL down/up pair routes it through onKeyDown, so the
            // select-then-delete and editing-area guard rules also apply to soft keyboard
            // backspace. The up event is sent only if the down event was accepted.
            return if (beforeLength == 1 && afterLength == 0) {
                sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                    sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            } else {
                super.deleteSurroundingText(beforeLength, afterLength)
            }
        }
    }

    init {
        // Load attributes and set color
        val styledAttributes = context.obtainStyledAttributes(
            attrs,
            CoreR.styleable.HashtagEditText,
            0,
            0
        )

        primaryColor = styledAttributes.getColor(
            CoreR.styleable.HashtagEditText_aucHashtagPrimaryColor,
            ContextCompat.getColor(context, CoreR.color.auc_ui_hashtag_primary)
        )

        selectedBgColor = styledAttributes.getColor(
            CoreR.styleable.HashtagEditText_aucHashtagBackgroundColor,
            ContextCompat.getColor(context, CoreR.color.auc_ui_hashtag_selected_bg)
        )

        styledAttributes.recycle()

        // Together with the action mode callback, which cancels itself by returning false from
        // onCreateActionMode, this keeps the user from selecting ranges or pasting text around the
        // span bookkeeping.
        isLongClickable = false
        setTextIsSelectable(false)
        // disable suggestions and use the filter text variation
        inputType = inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_FILTER

        customSelectionActionModeCallback =
            object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                    return false
                }

                override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                    return false
                }

                override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                    return false
                }

                override fun onDestroyActionMode(mode: ActionMode) {
                }
            }

        // Set last because the superclass constructor can set text and fire onTextChanged before
        // this class's properties exist. Until this line onTextChanged returns early.
        isInitialized = true
    }

    /**
     * Build hashtags from hashtagStr
     * @param hashtagStr {@link String} tag phrase
     */
    private fun buildHashtags(hashtagStr: String): Boolean {
        hashtags.clear()
        hashtagSpans.clear()

        // Checks the view's current text, not hashtagStr. When it is empty, both lists stay empty
        // whatever hashtagStr holds.
        if (text == null || text!!.isEmpty())
            return false

        val matcher = Pattern.compile(POUND_SIGN + VALID_HASHTAG_PATTERN).matcher(hashtagStr)
        var index = 0
        var isDuplicated = false

        while (matcher.find()) {
            val tag = hashtagStr.substring(matcher.start(), matcher.end())
            // Overwritten on every match, so only the last match decides whether the rebuild below
            // runs.
            isDuplicated = hashtags.contains(tag)
            if (!isDuplicated) {
                // index counts distinct tags, including those past the cap. Only the first
                // MAX_HASHTAG_COUNT are kept.
                if (index < MAX_HASHTAG_COUNT) {
                    hashtagSpans.add(Pair(matcher.start(), matcher.end()))
                    hashtags.add(hashtagStr.substring(matcher.start(), matcher.end()))
                }
                index++
            }
        }

        // Handle invalid hashtag during editing
        if (index > MAX_HASHTAG_COUNT || isDuplicated) {
            // The rebuild calls buildHashtags again with at most MAX_HASHTAG_COUNT distinct tags,
            // so it does not recurse further. It also sets the text, so the caller must stop.
            setHashtags(getHashtags())
            return true
        }
        return false
    }

    /**
     * Format hashtag text after editing or when text view loses focus
     * @param cursorAnchor {@link Int} index of hashtag to anchor cursor at
     */
    private fun formatHashtagText(cursorAnchor: Int, checkValid: Boolean = true) {
        if (checkValid && isEditing && editingLength > 0) {
            val tag = text.toString().substring(editingStart, editingStart + editingLength)

            if (!Pattern.compile("^\\s*$").matcher(tag).matches()) {
                hashtags.forEach { prevHashtag ->
                    if (prevHashtag == tag.replace("#*\\s*([\\u4E00-\\u9FA5a-zA-Z0-9]+)\\s*".toRegex(), "#$1")) {
                        errorHandler?.onHashtagDuplicated()
                        // deleting last char when the input is invalid
                        (text ?: return).apply {
                            // Only a trailing space or newline, which is the character that
                            // finished the phrase, is removed, so the phrase stays for correction.
                            // The delete re-enters onTextChanged and lowers editingLength by one,
                            // so the cursor below lands at the end of the shortened phrase.
                            if (FINISH_INPUT_CHARS.contains(this[editingStart + editingLength - 1])) {
                                delete(editingStart + editingLength - 1, editingStart + editingLength)
                            }
                        }
                        // move cursor to the end of the current editing char sequence
                        setSelection(editingStart + editingLength)
                        return
                    }
                }
                // a valid phrase falls through to build the new hashtag
                if (!Pattern.compile("^#*${VALID_HASHTAG_PATTERN}\\s*$").matcher(tag)
                        .matches()
                ) {
                    if (Pattern.compile("^#*\\d+\\s*$").matcher(tag).matches()) {
                        errorHandler?.onNumberOnlyHashtagBuilt()
                        // deleting last char when the input is invalid
                        (text ?: return).apply {
                            if (FINISH_INPUT_CHARS.contains(this[editingStart + editingLength - 1])) {
                                delete(editingStart + editingLength - 1, editingStart + editingLength)
                            }
                        }
                    } else if (Pattern.compile("([\\u4E00-\\u9FA5a-zA-Z0-9#\\s])+").matcher(tag).matches()) {
                        // deleting the whole editing phrase
                        (text ?: return).apply {
                            if (FINISH_INPUT_CHARS.contains(this[editingStart + editingLength - 1])) {
                                delete(editingStart, editingStart + editingLength)
                            }
                        }
                    } else {
                        // Invalid character found
                        errorHandler?.onInvalidCharacterTyped()
                        // deleting last char when the input is invalid
                        (text ?: return).apply {
                            if (FINISH_INPUT_CHARS.contains(this[editingStart + editingLength - 1])) {
                                delete(editingStart + editingLength - 1, editingStart + editingLength)
                            }
                        }
                    }
                    setSelection(editingStart + editingLength)
                    return
                }
            }
        }
        val original = text.toString()
        // Rewrites the whole text, not just the editing area. Each run of '#'s, whitespace and
        // allowed characters becomes '#', the word and the separator, so "cat dog" becomes "#cat
        // #dog  ". Characters outside the class stay in place.
        var formattedString = "#*\\s*([\\u4E00-\\u9FA5a-zA-Z0-9]+)\\s*".toRegex()
            .replace(original, "#$1$HASHTAG_SEPARATOR")
        // After a rebuild the text already holds only the kept tags; resetting it to the
        // untrimmed string would show the extra or duplicate tag again.
        if (buildHashtags(formattedString)) return
        isEditing = false
        // Reset text to update the formatted text
        setText(formattedString)
        setSpannableString()
        // setText re-enters onTextChanged, which can open an editing area again. The editing
        // fields are cleared after it so the reformatted text starts with no editing area.
        isEditing = false
        editingStart = 0
        editingLength = 0
        // refocus cursor to proper position
        if (hashtags.isEmpty()) {
            setSelection(0)
        } else if (cursorAnchor != -1 && cursorAnchor < hashtags.size) {
            // The cursor goes one past the anchored tag, inside its separator. For "#cat  #dog  "
            // with anchor 0, it lands at 5.
            setSelection(hashtagSpans[cursorAnchor].second + 1)
        } else {
            // Reached for anchor -1 or an out-of-range anchor. hashtags being non-empty implies
            // hashtagSpans is too, because both are filled together.
            setSelection(hashtagSpans[hashtagSpans.size - 1].second + 1)
        }
    }

    /**
     * Get anchor position(hashtag index) given cursor position
     * @param cursorPosition {@link Int} Cursor position
     */
    private fun getAnchorPosition(cursorPosition: Int): Int {
        for (i in 0 until hashtagSpans.size) {
            // The end is inclusive, so a cursor just after a tag's last character counts as on
            // that tag.
            if (cursorPosition >= hashtagSpans[i].first && cursorPosition <= hashtagSpans[i].second) {
                return i
            }
        }
        return -1
    }

    /**
     * Restore from this RuntimeException
     */
    private fun restoreHashtagsWithRuntimeException() {
        // Editing state is reset before clearing, and clearing re-enters onTextChanged but leaves
        // the hashtags list untouched. The rebuild therefore keeps every accepted tag.
        selectedHashtag = -1
        isEditing = false
        editingStart = 0
        editingLength = 0
        // Clear the text and re-add the hashtags
        text?.clear()
        setHashtags(getHashtags())
    }

    //================= Editing functions ===========================================================

    /**
     * Update spans of entire text
     */
    private fun setSpannableString() {
        val spannable = text ?: return

        // Old selection highlights are removed first so at most one tag is highlighted.
        val previousSpans = spannable.getSpans(0, spannable.length, HashtagSelectedBackgroundSpan::class.java)
        for (span in previousSpans) {
            spannable.removeSpan(span)
        }

        if (selectedHashtag >= 0) {
            spannable.setSpan(
                HashtagSelectedBackgroundSpan(
                    selectedBgColor, primaryColor, primaryColor
                ), hashtagSpans[selectedHashtag].first, hashtagSpans[selectedHashtag].second, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        for (i in hashtagSpans.indices) {
            val span = hashtagSpans[i]
            // set color for each hashtag
            spannable.setSpan(
                ForegroundColorSpan(primaryColor),
                span.first,
                span.second, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Update spans of each hashtag
     */
    private fun shiftHashtagSpan() {
        if (hashtags.isEmpty() || hashtagSpans.isEmpty()) {
            return
        }
        // Spans are rebuilt on the assumption that tags sit back to back from index 0 in list
        // order, each followed by the two-character separator. For example, [#cat, #dog] gives
        // (0,4) and (6,10). Tags no longer in the text are skipped. The +2 must match
        // HASHTAG_SEPARATOR's length.
        hashtagSpans.clear()
        var curIndex = 0
        for (hashtag in hashtags) {
            if (text.toString().contains(hashtag)) {
                hashtagSpans.add(Pair(curIndex, hashtag.length + curIndex))
                curIndex += hashtag.length + 2
            }
        }
        // Tags that start after the editing start are pushed right by the typed length. For
        // example, editingStart 5 and editingLength 3 move (6,10) to (9,13).
        if (isEditing && editingLength > 0) {
            for (i in hashtagSpans.indices) {
                if (hashtagSpans[i].first > editingStart) {
                    hashtagSpans[i] =
                        Pair(hashtagSpans[i].first + editingLength, hashtagSpans[i].second + editingLength)
                }
            }
        }

        setSpannableString()
    }

    //================= UI events override ==========================================================

    /**
     * Wraps the input connection so that deleting a single character before the cursor
     * is sent as delete key events
     *
     * @param outAttrs {@link EditorInfo}
     * @return the custom input connection, created on every call
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        // A fresh wrapper is made on every call so that super fills outAttrs and the wrapper
        // targets the current connection.
        return CustomInputConnection(super.onCreateInputConnection(outAttrs), true)
            .also { customInputConnection = it }
    }

    /**
     * Override onFocusChanged event to fix cursor position
     *
     * @param focused {@link Boolean} Whether text view is focused
     * @param direction {@link Int}
     * @param previouslyFocusedRect {@link Rect}
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (!focused) {
            formatHashtagText(-1)
            customInputConnection = null
        } else {
            // always focus at the end of non hashtaged part
            if (editingLength > 0) {
                setSelection(editingStart + editingLength)
            } else {
                // Places the cursor before the last character. Empty text gives -1, which
                // setSelection clamps to 0.
                setSelection((text?.length ?: 0) - 1)
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    /**
     * <p>
     *   Click delete key affects differently based on current state.
     *
     *   1. While editing hashtag, clicking delete key deletes the character before the cursor,
     *      but never past the start of the editing area.
     *   2. While not editing hashtag and cursor anchor is on hashtag,
     *      click delete key to select hashtag to be deleted and
     *      click delete again to perform hashtag deletion.
     *   3. If not editing and not hover over hashtag, click delete key moves
     *      the cursor back by one character.
     * </p>
     *
     * @param keyCode {@link Int}
     * @param event {@link KeyEvent}
     * @return {@link Boolean}
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            try {
                if (selectedHashtag != -1) {
                    hashtags.removeAt(selectedHashtag)
                    hashtagSpans.removeAt(selectedHashtag)
                    // remember the removed hashtag index to anchor the cursor
                    val tempSelectedIndex = selectedHashtag
                    selectedHashtag = -1
                    // Anchoring at the previous index puts the cursor after the tag before the
                    // removed one. Removing tag 0 passes -1, which anchors after the last tag.
                    setHashtags(hashtags, tempSelectedIndex - 1)
                    return true
                } else {
                    if (editingLength > 0) {
                        // Consumed at the start of the editing area so deletion never reaches into
                        // the preceding tag. Otherwise super deletes one character and
                        // onTextChanged shrinks the area.
                        if (selectionStart == editingStart) {
                            return true
                        }
                    } else {
                        // The first DEL only moves the cursor back. If the cursor then sits at a
                        // tag's end, that tag is selected, and the next DEL removes it. Returning
                        // true stops super from deleting anything.
                        setSelection(selectionStart - 1)
                        for (i in 0 until hashtagSpans.size) {
                            if (selectionStart == hashtagSpans[i].second) {
                                selectedHashtag = i
                                setSpannableString()
                                break
                            }
                        }
                        return true
                    }
                }
            } catch (exception: RuntimeException) {
                restoreHashtagsWithRuntimeException()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * This method is called when the text changes.
     * Also it will get fired even when the text view first loads.
     *
     * @param text {@link CharSequence} current text
     * @param start {@link Int} the start index of the change
     * @param lengthBefore {@link Int} the length of text deleted if user deletes text.
     * @param lengthAfter {@link Int} the length of text added if user adds text.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)

        // prevent initial setting of text and stop other processing
        if (!isInitialized) {
            return
        }

        val lengthDiff = lengthAfter - lengthBefore

        // handle corner cases which can cause RuntimeException
        try {
            // start editing
            if (lengthDiff > 0 && editingLength == 0) {
                isEditing = true
                editingStart = start
            } else if (editingLength + lengthDiff == 0) {
                isEditing = false
                editingStart = 0
            }
            editingLength += lengthDiff

            // This is the last inserted character. For a pure deletion it is the character before
            // the deletion point, and null when that index falls outside the text.
            val inputCharacter = text?.getOrNull(
                index = start + lengthAfter - 1
            )

            // Check rule1: exceeding hashtag char limit
            if (editingLength > MAX_HASHTAG_LENGTH && !FINISH_INPUT_CHARS.contains(inputCharacter)) {
                // Cuts the phrase back to its first MAX_HASHTAG_LENGTH characters. The nested
                // onTextChanged from replace brings editingLength back down, for example from 16
                // to 15.
                errorHandler?.onCharacterLimitExceed()
                this.text?.replace(
                    editingStart,
                    editingStart + editingLength,
                    this.text?.subSequence(
                        editingStart,
                        editingStart + MAX_HASHTAG_LENGTH
                    )
                )
                return
            }

            // Check rule2: exceeding max hashtag num
            if (isEditing && editingLength > 0 &&
                hashtags.size == MAX_HASHTAG_COUNT &&
                !FINISH_INPUT_CHARS.contains(inputCharacter)
            ) {
                errorHandler?.onHashtagLimitExceed()
                setHashtags(getHashtags())
                return
            }

            if (lengthDiff >= 1) {
                // Typing while a tag is selected cancels the selection and removes the typed text
                // instead of inserting it.
                if (selectedHashtag != -1) {
                    // Remove hashtag span
                    this.text?.delete(start, start + lengthAfter)
                    selectedHashtag = -1
                    setSpannableString()
                    setSelection(start + 1)
                    isEditing = false
                    editingStart = 0
                    editingLength = 0
                } else {
                    if (lengthDiff == 1 && FINISH_INPUT_CHARS.contains(inputCharacter)) {
                        val inputPosition = start + lengthAfter
                        // check if the space typed is space just after hash tag
                        if (inputPosition == editingStart + editingLength) {
                            // handle adding new hashtag
                            formatHashtagText(getAnchorPosition(selectionStart))
                        } else {
                            // A space typed inside the phrase is removed. The delete re-enters
                            // this method and lowers editingLength first.
                            this.text?.delete(inputPosition - 1, inputPosition)
                            // recover cursor to the end of current editing char sequence
                            setSelection(editingStart + editingLength)
                        }
                    }
                }
            }

            // check input and shift hashtags and its spans if there is any change
            // for the new input string
            shiftHashtagSpan()
        } catch (exception: RuntimeException) {
            restoreHashtagsWithRuntimeException()
        }
    }

    /**
     * Override onTouchEvent to fix cursor position
     *
     * @param event {@link MotionEvent}
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val result = super.onTouchEvent(event)
        try {
            when (event.actionMasked) {
                MotionEvent.ACTION_UP -> {
                    if (editingLength > 0) {
                        // Check cursor position if there is editing char sequence
                        if (selectionStart < editingStart || selectionStart > (editingStart + editingLength)) {
                            formatHashtagText(-1)
                        }
                    } else {
                        // A tap outside every tag gives -1, which clears any earlier selection
                        // when the spans are redrawn.
                        selectedHashtag = getAnchorPosition(selectionStart)
                        if (selectedHashtag != -1) {
                            // Anchor is on hashtag span, select it
                            setSelection(hashtagSpans[selectedHashtag].second)
                        }
                        setSpannableString()
                    }
                }
            }
        } catch (exception: RuntimeException) {
            restoreHashtagsWithRuntimeException()
        }
        return result
    }

    //================= public functions ============================================================

    /**
     * Get hashtags
     * @return {@link List} of hashtags
     */
    fun getHashtags(): List<String> {
        return hashtags.take(MAX_HASHTAG_COUNT)
    }

    /**
     * Set hashtags
     * @param hashtags list of string.
     * @param anchor {@link Int} index of hashtag to anchor cursor at or anchor at last hashtag.
     */
    fun setHashtags(hashtags: List<String>, anchor: Int = -1) {
        if (hashtags.isEmpty()) {
            setHashtags("", -1)
        } else {
            val str = StringBuilder()
            for (i in 0 until hashtags.size.coerceAtMost(MAX_HASHTAG_COUNT)) {
                val tag = hashtags[i]
                // An empty element fails here with an index exception.
                if (tag[0] != POUND_SIGN) {
                    str.append(POUND_SIGN)
                    str.append(tag)
                    str.append(HASHTAG_SEPARATOR)
                } else {
                    str.append(tag)
                    str.append(HASHTAG_SEPARATOR)
                }
            }
            // The anchor is honoured only with fewer than MAX_HASHTAG_COUNT tags. Otherwise the
            // cursor goes after the last tag.
            setHashtags(str.toString(), if (hashtags.size < MAX_HASHTAG_COUNT) anchor else -1)
        }
    }

    /**
     * override to keep selection position valid
     */
    override fun setSelection(index: Int) {
        // Clamps to [0, length] so the -1 and past-end values passed internally do not throw.
        super.setSelection(index.coerceIn(0, text?.length ?: 0))
    }

    /**
     * Provide a custom callback for status reporting
     * @param mErrorHandler {@link ErrorHandler}
     */
    fun setErrorHandler(mErrorHandler: ErrorHandler?) {
        errorHandler = mErrorHandler
    }

    private fun setHashtags(hashtagStr: String, anchor: Int) {
        selectedHashtag = -1
        setText(hashtagStr)
        // The validity checks are skipped because the string is already made of tags. Formatting
        // rebuilds both lists and all spans.
        formatHashtagText(anchor, false)
    }
}
