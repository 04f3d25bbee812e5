/*
 * Hides and shows the soft keyboard for a focused view, and sorts editor action ids into submits.
 * The posted variants run later on the view's message queue, so focus is checked when the posted
 * code runs. Hiding also clears the view's focus.
 */
package com.yahoo.mobile.client.android.monocle.util

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

object InputMethodUtils {

    fun hideIme(focusedView: View) {
        if (!focusedView.isFocused) return
        focusedView.post {
            hideImeImmediate(focusedView)
        }
    }

    fun hideImeImmediate(focusedView: View) {
        if (!focusedView.isFocused) return
        val imm =
            focusedView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(focusedView.windowToken, 0)
        focusedView.clearFocus()
    }

    fun showIme(focusedView: View) {
        focusedView.post {
            val imm =
                focusedView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Focus is checked when the post runs, not when showIme is called.
            if (imm != null && focusedView.isFocused) {
                imm.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    /**
     * Five action ids count as a submit, including IME_ACTION_UNSPECIFIED, which is 0.
     */
    fun isSubmitAction(actionId: Int) =
        actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE
}
