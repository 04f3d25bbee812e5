/*
 * Shows or hides the soft keyboard for an EditText through the input method service. A null view,
 * or a service that is not an InputMethodManager, skips the keyboard call.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object ECSuperKeyboardUtils {
    fun hideSoftInput(focusedView: EditText?) {
        focusedView?.context?.let {
            val input = it.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
            input.hideSoftInputFromWindow(focusedView!!.windowToken, 0)
        }
    }

    fun showSoftInput(view: EditText?) {
        view?.context?.let {
            // Focus is requested before the service lookup, so the view takes focus even when the
            // lookup then fails.
            view!!.requestFocus()
            val input = it.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
            input.showSoftInput(view, 0)
        }
    }
}
