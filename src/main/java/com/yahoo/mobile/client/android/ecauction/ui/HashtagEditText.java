/*
 * Turns free typing into at most three hashtags, each shown as "#word" followed by two spaces.
 * Typing, soft-keyboard deletes and taps reach onTextChanged, onKeyDown and onTouchEvent. These
 * track one region of uncommitted input (editStart, editLength) and one tag selected as a whole
 * (selectedIndex). A space at the end of that region, a tap outside it or loss of focus calls
 * commitHashtag, which checks the input, rewrites the whole text into that form and rebuilds the
 * parallel hashtags and hashtagRanges lists. setHashtags goes through the same rebuild, and
 * rejected input is reported through ErrorHandler.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashtagEditText extends AppCompatEditText {

    /**
     * Passed with the current text when handleError logs a caught runtime exception.
     */
    private static final String TAG = HashtagEditText.class.getSimpleName();

    /**
     * Most hashtags kept: a fourth unique tag makes commitHashtag rebuild from the first three,
     * and onTextChanged rejects typing while three exist.
     */
    private static final int HASHTAG_LIMIT = 3;

    /**
     * Most characters allowed in the pending region; typing past it truncates the region back to
     * this length unless the typed character is a space.
     */
    private static final int CHAR_LIMIT_PER_HASHTAG = 20;

    /**
     * Highlight for a tag selected as a whole. It paints a filled, outlined rounded box and
     * redraws the text itself, so it replaces the normal rendering of its range.
     */
    public static class HashtagSelectedBackgroundSpan extends ReplacementSpan {

        /**
         * Colors are resolved from the application context each time updateSpans creates a span.
         */
        private final int strokeColor = ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.powder_blue);
        private final int selectedBackgroundColor = ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.hashtag_selected_background);
        private final int textColor = ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.powder_blue);

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fontMetricsInt) {
            // Width equals the measured text width, so selecting a tag does not shift the layout;
            // the font metrics are left untouched.
            return Math.round(paint.measureText(text, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {

            // The box spans the measured text across and the whole line from top to bottom. Fill
            // comes first, then the outline with corner radius 8, then the text on top so it stays
            // readable.
            RectF rect = new RectF(x, top, x + paint.measureText(text, start, end), bottom);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(selectedBackgroundColor);
            canvas.drawRoundRect(rect, 8, 8, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rect, 8, 8, paint);

            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x, y, paint);
        }
    }

    /**
     * Committed tags, each starting with '#', in text order; entry i matches hashtagRanges entry
     * i.
     */
    private final List<String> hashtags = new ArrayList<String>();
    /**
     * Start (inclusive) and end (exclusive) offsets of each committed tag, not counting the two
     * spaces after it.
     */
    private final List<Pair<Integer, Integer>> hashtagRanges = new ArrayList<Pair<Integer, Integer>>();
    /**
     * Index of the tag highlighted as a whole, or -1. A following backspace deletes that tag, and
     * typed text is discarded.
     */
    private int selectedIndex = -1;
    /**
     * Offset and length of the pending, uncommitted input; every text change, including
     * programmatic ones, adds its net length to editLength.
     */
    private int editStart = 0;
    private int editLength = 0;
    private boolean editing = false;

    private ErrorHandler errorHandler;

    public HashtagEditText(Context context) {
        this(context, null);
    }

    public HashtagEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public HashtagEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // No long press, text selection or suggestions, so the text changes only through typing
        // and deleting, which the handlers below track.
        setLongClickable(false);
        setTextIsSelectable(false);
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);

        // Returning false from onCreateActionMode keeps the cut, copy and paste action mode from
        // starting.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    public void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }


    /**
     * Override to take control of Android Input Method Interface.
     * In order to handle delete after a whole hashtag selected.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new CustomInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * Routing a single-character delete through onKeyDown lets the selected-tag and editStart
     * checks there apply; other deletes, such as multi-character ones, pass straight to the
     * target.
     */
    private class CustomInputConnection extends InputConnectionWrapper {

        public CustomInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // deleteSurroundingText(1, 0) is sent on as a DEL key press
            if (beforeLength == 1 && afterLength == 0) {
                // backspace
                return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Leaving the field commits any pending input. On focus the cursor goes to the end of the
        // pending input, or else to length-1, which after a commit lies between the last tag's two
        // trailing spaces; on empty text -1 is clamped to 0.
        if (!focused)
            commitHashtag(-1, true);
        else
        {
            if (editLength > 0)
                setSelection(editStart + editLength);
            else
                setSelection(getText().length() - 1);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void setSelection(int index)
    {
        // Clamps to the range 0 to length, so callers can pass computed offsets such as length-1
        // on empty text without the platform's out-of-bounds exception.
        if (index > getText().length())
            index = getText().length();
        if (index < 0)
            index = 0;
        super.setSelection(index);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        try
        {
            // The first insertion with nothing pending opens the region at start, and a change
            // that brings the total back to zero closes it.
            int diff = lengthAfter - lengthBefore;
            if (diff > 0 && editLength == 0)
            {
                editing = true;
                editStart = start;
            }
            else if (editLength + diff == 0)
            {
                editing = false;
                editStart = 0;
            }

            editLength += diff;

            //if ends with white space, accepts input
            if (editLength > CHAR_LIMIT_PER_HASHTAG && text.charAt(start + lengthAfter - 1) != ' ') {
                if (errorHandler != null)
                    errorHandler.onCharacterLimitExceed();
                // Replacing the region with its first 20 characters re-enters this method with a
                // negative diff. Example: 20 pending characters plus one typed gives editLength
                // 21; the replace has lengthBefore 21 and lengthAfter 20, so diff is -1 and
                // editLength returns to 20.
                getText().replace(editStart, editStart + editLength, getText().subSequence(editStart, editStart + CHAR_LIMIT_PER_HASHTAG));
            } else if (editing && editLength > 0 && ArrayUtils.sizeOf(hashtags) == HASHTAG_LIMIT && text.charAt(start + lengthAfter - 1) != ' ') {
                if (errorHandler != null)
                    errorHandler.onHashtagLimitExceed();
                // With three tags already committed, a typed non-space character makes the text
                // rebuild from the committed tags, which drops the pending input.
                setHashtags(getHashtags());
            }
            else
            {
                //if a space is inputed at the end of the edited text, commit the hashtag
                if (diff > 0) {
                    // While a whole tag is selected, typed text is removed again instead of
                    // inserted, the highlight is dropped and the pending state is reset.
                    if (selectedIndex != -1) {
                        getText().delete(start, start + lengthAfter);
                        selectedIndex = -1;
                        updateSpans();
                        setSelection(start + 1);
                        editing = false;
                        editStart = 0;
                        editLength = 0;
                    } else if (diff == 1 && text.charAt(start + lengthAfter - 1) == ' ') {
                        // A single space commits only when typed at the end of the pending region.
                        // Example: pending "abc" at 10 to 13. A space at 13 gives 14, which equals
                        // editStart plus editLength, so it commits. A space at 11 gives 12, so it
                        // is deleted and the cursor returns to the region's end.
                        if (start + lengthAfter == editStart + editLength)
                            commitHashtag(findHashtagIndex(getSelectionStart()), true);
                        else {
                            getText().delete(start + lengthAfter - 1, start + lengthAfter);
                            setSelection(editStart + editLength);
                        }
                    }
                }

                //create ranges for hashtag
                if (!ArrayUtils.isEmpty(hashtags) && !ArrayUtils.isEmpty(hashtagRanges)) {
                    hashtagRanges.clear();
                    // Ranges are recomputed on the assumption that tags lie back to back from
                    // offset 0, each followed by two spaces. Only tags still found in the text
                    // advance the offset. Example: "#ab" and "#cde" give (0,3) and (5,9).
                    int offset = 0;
                    for (String hashtag : hashtags) {
                        if (getText().toString().contains(hashtag)) {
                            hashtagRanges.add(new Pair<Integer, Integer>(offset, offset + hashtag.length()));
                            offset += (hashtag.length() + 2);
                        }
                    }
                    // Pending text typed before a tag pushes it right, so ranges starting after
                    // editStart shift by editLength; a range starting exactly at editStart is not
                    // shifted.
                    if (editing && editLength > 0) {
                        //adjust start and end offset after editStart
                        for (int i = 0; i < hashtagRanges.size(); i++) {
                            if (hashtagRanges.get(i).first > editStart)
                                hashtagRanges.set(i, new Pair<Integer, Integer>(hashtagRanges.get(i).first + editLength, hashtagRanges.get(i).second + editLength));
                        }
                    }
                    updateSpans();
                }
            }
        }
        catch (RuntimeException e)
        {
            // A runtime failure while reconciling the text is logged; outside debug builds it also
            // resets the field.
            handleError(e);
        }
    }

    /**
     * Override onKeyDown to handle,
     * 1. backspace key.
     * 2. "enter" key, which is inserted as a whitespace.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        try
        {
            switch (keyCode)
            {
                // Enter is inserted as a space, so it passes through onTextChanged and can commit
                // the pending tag; the key itself is consumed.
                case KeyEvent.KEYCODE_ENTER:
                    getText().insert(getSelectionStart(), " ");
                    return true;
                case KeyEvent.KEYCODE_DEL:
                    if (selectedIndex != -1)
                    {
                        // The second backspace on a highlighted tag removes it from both lists and
                        // rebuilds the text with the cursor after the preceding tag. For the first
                        // tag the index becomes -1, which places the cursor after the last
                        // remaining tag.
                        int focusSelectedIndex = selectedIndex;
                        hashtags.remove(selectedIndex);
                        hashtagRanges.remove(selectedIndex);
                        selectedIndex = -1;
                        setHashtags(hashtags, focusSelectedIndex - 1);
                        return true;
                    }
                    else if (editLength <= 0)
                    {
                        // With nothing pending, backspace only moves the cursor back one place and
                        // deletes nothing. If that lands on a tag's end, the tag is highlighted.
                        // Example: with "#ab  " and the cursor at 4, it moves to 3, the end of
                        // range (0,3), so selectedIndex becomes 0.
                        setSelection(getSelectionStart() - 1);
                        for (int i = 0; i < hashtagRanges.size(); i++)
                        {
                            if (getSelectionStart() == hashtagRanges.get(i).second)
                            {
                                selectedIndex = i;
                                updateSpans();
                                break;
                            }
                        }
                        return true;
                    }
                    else if (editLength > 0)
                    {
                        // Backspace at the start of pending input is swallowed so it cannot erase
                        // committed text before it; other deletes inside the region fall through
                        // to default handling.
                        if (getSelectionStart() == editStart)
                            return true;
                    }
            }
        }
        catch (RuntimeException e)
        {
            handleError(e);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Super runs first, so the cursor is already at the tapped position when the checks below
        // read it.
        boolean handled = super.onTouchEvent(event);


        try
        {
            switch (event.getActionMasked())
            {
                //将background span绘制，focus span设定，cursor移动到合理位置
                case MotionEvent.ACTION_UP:

                    // A tap outside the pending region commits it. With nothing pending, a tap on
                    // a tag, bounds included, highlights it and moves the cursor to its end; a tap
                    // elsewhere clears any highlight through updateSpans.
                    if (editLength > 0)
                    {
                        if (getSelectionStart() < editStart || getSelectionStart() > editStart + editLength)
                            commitHashtag(-1, true);
                    }
                    else
                    {
                        selectedIndex = findHashtagIndex(getSelectionStart());
                        if (selectedIndex != -1)
                            setSelection(hashtagRanges.get(selectedIndex).second);
                        updateSpans();
                    }
                    break;
            }
        }
        catch (RuntimeException e)
        {
            handleError(e);
        }

        return handled;
    }


    /**
     * Returns the first tag whose range contains the offset, counting both ends. With ranges (0,3)
     * and (5,9), offsets 0 to 3 give 0, 4 gives -1 and 5 to 9 give 1; the two-space gap keeps
     * neighbours from sharing an end.
     */
    private int findHashtagIndex(int selectionStart)
    {
        for (int i = 0; i < hashtagRanges.size(); i++)
            if (selectionStart >= hashtagRanges.get(i).first && selectionStart <= hashtagRanges.get(i).second)
                return i;
        return -1;
    }

    /**
     * Removes every selection highlight, then adds one for selectedIndex if set, and adds a
     * colored foreground span over every range.
     */
    private void updateSpans()
    {
        for(HashtagSelectedBackgroundSpan span : getText().getSpans(0, getText().length(), HashtagSelectedBackgroundSpan.class))
            getText().removeSpan(span);
        if (selectedIndex >= 0)
            getText().setSpan(new HashtagSelectedBackgroundSpan(), hashtagRanges.get(selectedIndex).first, hashtagRanges.get(selectedIndex).second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < hashtagRanges.size(); i++)
        {
            Pair<Integer, Integer> pair = hashtagRanges.get(i);
            getText().setSpan(new ForegroundColorSpan(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.powder_blue)),
                    pair.first, pair.second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Works in two phases. With fromInput set and text pending, the pending text is checked first.
     * A duplicate, digits-only or badly formed entry is reported or removed, and the method
     * returns early without touching other text. Otherwise the whole text is normalized and parsed
     * again into at most three unique tags, the text is replaced, and the cursor goes after the
     * tag at focusSelectedIndex or after the last tag.
     */
    private void commitHashtag(int focusSelectedIndex, boolean fromInput)
    {
        if (fromInput && editing && editLength > 0)
        {
            String inputedHashtag = getText().toString().substring(editStart, editStart + editLength);

            //handle the empty hashtag
            if (Pattern.compile("^\\s*$").matcher(inputedHashtag).matches())
            {
                //DO NOTHING
            }
            else
            {
                // Strips leading '#' and surrounding whitespace from each run of CJK ideographs
                // (U+4E00 to U+9FA5), ASCII letters and digits, then adds one '#'. For example,
                // "##ab " becomes "#ab", which can be compared with the stored tags.
                String normalizedInputHashtag = inputedHashtag.replaceAll("#*\\s*([\\u4E00-\\u9FA5a-zA-Z0-9]+)\\s*", "#$1");
                boolean handled = false;
                //handle duplicated hashtag
                for (int i = 0; i < hashtags.size(); i++)
                {
                    if (hashtags.get(i).equals(normalizedInputHashtag))
                    {
                        if (errorHandler != null)
                            errorHandler.onHashtagDuplicated();
                        // The trailing space that triggered the commit is removed, so the
                        // duplicate stays as editable pending text with the cursor at its end.
                        if (getText().charAt(editStart + editLength - 1) == ' ')
                            getText().delete(editStart + editLength - 1, editStart + editLength);
                        setSelection(editStart + editLength);
                        return;
                    }
                }

                //handle illegal character
                Matcher matcher = Pattern.compile("^#*(?!\\d+\\s*$)[\\u4E00-\\u9FA5a-zA-Z0-9]+\\s*$").matcher(inputedHashtag);

                if (matcher.matches()) {
                    //do nothing
                }
                else if (Pattern.compile("^#*\\d+\\s*$").matcher(inputedHashtag).matches()) {
                    // Digits-only input such as "123 " is reported and kept as pending text
                    // without its trailing space.
                    handled = true;
                    if (errorHandler != null)
                        errorHandler.onNumberOnlyHashtagBuilt();
                    if (getText().charAt(editStart + editLength - 1) == ' ')
                        getText().delete(editStart + editLength - 1, editStart + editLength);
                }
                else
                {
                    //remove the input
                    handled = true;

                    // Characters outside the allowed set are reported, and the text is kept for
                    // correction. Input made only of allowed characters but in the wrong shape,
                    // such as "ab cd ", is deleted outright when it ends in a space.
                    if (!Pattern.compile("([\\u4E00-\\u9FA5a-zA-Z0-9#\\s])+").matcher(inputedHashtag).matches())
                    {
                        if (errorHandler != null)
                            errorHandler.onInvalidCharacterTyped();

                        if (getText().charAt(editStart + editLength - 1) == ' ')
                            getText().delete(editStart + editLength - 1, editStart + editLength);
                    }
                    else
                    {
                        if (getText().charAt(editStart + editLength - 1) == ' ')
                            getText().delete(editStart, editStart + editLength);
                    }
                }
                if (handled)
                {
                    setSelection(editStart + editLength);
                    return;
                }
            }
        }

        // Each run of allowed characters, with any leading '#' and surrounding whitespace, becomes
        // "#run" plus two spaces. Example: "#ab  cd" becomes "#ab  #cd  ", the layout the range
        // code in onTextChanged assumes.
        String text = getText().toString().replaceAll("#*\\s*([\\u4E00-\\u9FA5a-zA-Z0-9]+)\\s*", "#$1  ");

        hashtags.clear();
        hashtagRanges.clear();

        if (getText().length() > 0)
        {
            // The lookahead skips a digits-only token when only whitespace follows it to the end
            // of the text. Duplicates are dropped, and the first three unique tags are kept with
            // their ranges, while hashtagNumber counts every unique one.
            Matcher matcher = Pattern.compile("#(?!\\d+\\s*$)[\\u4E00-\\u9FA5a-zA-Z0-9]+").matcher(text);
            boolean isDuplicated = false;
            int hashtagNumber = 0;
            while (matcher.find())
            {
                String newHashtag = text.substring(matcher.start(), matcher.end());
                isDuplicated = hashtags.contains(newHashtag);
                if (!isDuplicated)
                {
                    //max tag number = 3 ; muted after 3 hashtags added
                    if (hashtagNumber < HASHTAG_LIMIT)
                    {
                        Pair<Integer, Integer> range = new Pair<Integer, Integer>(matcher.start(), matcher.end());
                        hashtagRanges.add(range);
                        hashtags.add(text.substring(matcher.start(), matcher.end()));
                    }
                    hashtagNumber++;
                }
            }

            //exceed hashtag limits
            if (hashtagNumber > HASHTAG_LIMIT || isDuplicated)
            {
                setHashtags(getHashtags());
                return;
            }
        }
        // editing is cleared before setText so the onTextChanged call it triggers skips the
        // pending-input branches. The edit state is reset again afterwards because that call can
        // change it.
        editing = false;
        setText(text);
        updateSpans();
        editing = false;
        editStart = 0;
        editLength = 0;
        // The cursor goes to 0 for empty text, otherwise one past the chosen tag's end, between
        // its two trailing spaces. A focusSelectedIndex of -1 or out of range picks the last tag.
        if (ArrayUtils.isEmpty(hashtags))
            setSelection(0);
        else
        {
            if (focusSelectedIndex == -1 || focusSelectedIndex >= ArrayUtils.sizeOf(hashtags))
                setSelection(hashtagRanges.get(hashtagRanges.size() - 1).second + 1);
            else
                setSelection(hashtagRanges.get(focusSelectedIndex).second + 1);
        }
    }

    private void handleError(RuntimeException e)
    {
        // The current text is attached to the tracked exception. Debug builds rethrow; other
        // builds reset all edit state, clear the text and rebuild it from the committed tags.
        String yiRep = "";
        if (getText() != null)
            yiRep = getText().toString();
        //Flurry tracking
        FlurryTracker.logCatchedException(e, TAG, yiRep);

        if (ECAuctionApplication.isDebug())
            throw e;
        else
        {
            selectedIndex = -1;
            editing = false;
            editStart = 0;
            editLength = 0;
            getText().clear();
            setHashtags(getHashtags());
        }
    }

    public List<String> getHashtags()
    {
        // Returns a new list of at most the first three tags, so callers cannot change the
        // internal list through it.
        List<String> hashtagList = new ArrayList<String>();
        for (int i = 0; i < ArrayUtils.sizeOf(hashtags) && ArrayUtils.sizeOf(hashtagList) < 3; i++)
            hashtagList.add(hashtags.get(i));
        return hashtagList;
    }

    public void setHashtags(List<String> tags)
    {
        setHashtags(tags, -1);
    }

    public void setHashtags(List<String> tags, int focusSelectedIndex)
    {
        // Empty input clears the field. Otherwise the first three tags are joined in display form,
        // with '#' added where missing: ["ab", "#cd"] gives "#ab  #cd  ". With three or more tags,
        // the focus index is ignored and the cursor goes after the last tag.
        if (ArrayUtils.isEmpty(tags))
            setHashtags("", -1);
        else
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tags.size() && i < 3; ++i)
            {
                String item = tags.get(i);

                if (item.charAt(0) != '#')
                    sb.append('#').append(item).append("  ");
                else
                    sb.append(item).append("  ");
            }
            if (tags.size() >= 3)
                focusSelectedIndex = -1;
            setHashtags(sb.toString(), focusSelectedIndex);
        }
    }

    public void setHashtags(String text, int focusSelectedIndex)
    {

        // Selection is cleared first, so the onTextChanged call that setText triggers does not
        // remove inserted text as typing over a selected tag. commitHashtag with fromInput false
        // skips the checks and goes straight to parsing.
        selectedIndex = -1;
        setText(text);
        commitHashtag(focusSelectedIndex, false);
    }

    /**
     * Callbacks for rejected input: too many characters, a duplicate, a disallowed character, a
     * digits-only tag, and typing past three tags. Each is invoked only when a handler has been
     * set.
     */
    public interface ErrorHandler
    {
        void onCharacterLimitExceed();
        void onHashtagDuplicated();
        void onInvalidCharacterTyped();
        void onNumberOnlyHashtagBuilt();
        void onHashtagLimitExceed();
    }
}
