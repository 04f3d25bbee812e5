/*
 * An autocomplete field that runs filtering for any text length and reports back presses and
 * delete keys to a listener taken from its grandparent view. The listener is captured in
 * onAttachedToWindow and dropped in onDetachedFromWindow. Input connections created in between
 * pass it to WeakInputConnection, which holds it weakly and forwards delete key-downs. Back comes
 * in through onKeyPreIme and, on API 33 and above, also through a keyboard-visibility callback;
 * both route to handleBackPressed, which acts only while the popup shows. The listener setters
 * reach the adapter only when it is a SearchSuggestionAdapter.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.OnSuggestionItemClickListener
import com.yahoo.mobile.client.android.monocle.adapter.SearchSuggestionAdapter
import com.yahoo.mobile.client.android.monocle.adapter.holder.AssistActionViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.AssistSectionHeaderViewHolder
import com.yahoo.mobile.client.android.monocle.util.InputMethodUtils
import com.yahoo.mobile.client.android.monocle.util.KeyboardUtils
import java.lang.ref.WeakReference

class AutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.autoCompleteTextViewStyle,
) : AppCompatAutoCompleteTextView(context, attrs, defStyleAttr) {

    /**
     * Non-null only while attached, so callbacks before attach or after detach are skipped by the
     * safe calls.
     */
    private var keyPreImeListener: OnKeyPreImeListener? = null

    init {
        // setDropDownAlwaysVisible is invoked reflectively; any failure is ignored
        try {
            val setDropDownAlwaysVisibleMethod =
                AutoCompleteTextView::class.java.getMethod(
                    "setDropDownAlwaysVisible",
                    Boolean::class.javaPrimitiveType
                )
            // getMethod searches public methods of this class and its superclasses. If no match
            // exists, the exception is swallowed below and the view keeps its default behaviour.
            setDropDownAlwaysVisibleMethod.invoke(this, true)
        } catch (e: Throwable) {
        }
    }

    /**
     * Implemented by the grandparent view. It receives delete key-downs from the keyboard and a
     * notice after back is handled while the popup shows.
     */
    interface OnKeyPreImeListener {
        fun onImeKeyPressed(event: KeyEvent)
        fun onAutoCompleteBackPressed()
    }

    /**
     * Does nothing while the popup is hidden. Otherwise it hides the keyboard first and then
     * notifies the listener.
     */
    fun handleBackPressed() {
        if (isPopupShowing) {
            InputMethodUtils.hideIme(this)
            keyPreImeListener?.onAutoCompleteBackPressed()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The grandparent must implement OnKeyPreImeListener; any other view hierarchy makes this
        // cast throw.
        keyPreImeListener = parent.parent as OnKeyPreImeListener
        // On API 33 and above, the keyboard hiding while this field has focus is handled like a
        // back press.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            KeyboardUtils.run {
                setOnKeyboardVisibilityChangeListener { isShowing ->
                    if (isFocused && !isShowing) {
                        handleBackPressed()
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        keyPreImeListener = null
        // Clears the visibility listener on every detach, including below API 33, where none was
        // registered.
        KeyboardUtils.run { clearOnKeyboardVisibilityChangeListener() }
        super.onDetachedFromWindow()
    }

    /**
     * Wraps the connection in a [WeakInputConnection] to notify [keyPreImeListener] when an input key is pressed
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection {
        val ic = super.onCreateInputConnection(outAttrs)
        // Uses the listener captured at attach; a connection created while it is null forwards
        // nothing.
        return WeakInputConnection(ic, true, keyPreImeListener)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-up of back runs the handler, so one press runs it once. The event still
        // reaches super for normal processing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
            handleBackPressed()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * Returning true lets filtering run for every text length, including empty input.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }

    /**
     * Sets the ASSIST Action handler
     */
    fun setAssistActionClickListener(assistActionClickListener: AssistActionViewHolder.OnAssistActionClickListener?) {
        (adapter as? SearchSuggestionAdapter)?.assistActionClickListener = assistActionClickListener
    }

    /**
     * Sets the Section Header click handler
     */
    fun setSectionHeaderListener(sectionHeaderListener: AssistSectionHeaderViewHolder.OnSectionHeaderClickListener?) {
        (adapter as? SearchSuggestionAdapter)?.sectionHeaderListener = sectionHeaderListener
    }

    /**
     * Set a click Listener for Suggestion Items.
     */
    fun setSuggestionItemListener(suggestionItemListener: OnSuggestionItemClickListener?) {
        (adapter as? SearchSuggestionAdapter)?.setSuggestionItemListener(suggestionItemListener)
    }

    /**
     * Custom implementation to catch exceptions when opening Dropdown.
     */
    override fun showDropDown() {
        // Exceptions from the superclass are caught, so a failed open returns normally instead of
        // propagating.
        try {
            super.showDropDown()
        } catch (e: Exception) {
            "Unable to open dropdown, [Exception]:$e"
        }
    }

    private class WeakInputConnection(
        target: InputConnection,
        mutable: Boolean,
        listener: OnKeyPreImeListener?,
    ) : InputConnectionWrapper(target, mutable) {

        /**
         * A weak reference, so this connection does not by itself keep the listener reachable.
         */
        private var keyListener: WeakReference<OnKeyPreImeListener>? = null

        init {
            listener?.also {
                keyListener = WeakReference(it)
            }
        }

        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // Only delete key-downs are forwarded to the listener; every event, delete included,
            // still goes to the wrapped connection.
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {
                keyListener?.get()?.onImeKeyPressed(event)
            }
            return super.sendKeyEvent(event)
        }
    }
}
