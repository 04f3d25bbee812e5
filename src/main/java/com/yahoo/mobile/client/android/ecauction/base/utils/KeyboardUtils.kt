package com.yahoo.mobile.client.android.ecauction.base.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import kotlin.jvm.JvmStatic

object KeyboardUtils {

    /**
     * Hide soft input
     * @param focusedView retrieve the input method manager
     */
    @JvmStatic
    fun hideSoftInput(focusedView: EditText?) {
        // Nothing happens when the view or its context is null.
        focusedView?.context?.run {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }

    /**
     * Show soft input
     * @param view The view need to show input
     */
    @JvmStatic
    fun showSoftInput(view: EditText?) {
        view?.context?.run {
            // Focus is requested before showing, since the input method needs the view to be
            // focused.
            view.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.showSoftInput(view, 0)
        }
    }
}
