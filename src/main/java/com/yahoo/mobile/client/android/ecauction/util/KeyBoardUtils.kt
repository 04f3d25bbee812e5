/*
 * Shows and hides the soft keyboard through the input method service, which is obtained from the
 * application context. It also clears input-method references to views of a closing screen. Each
 * method does nothing when the service lookup yields no InputMethodManager. The deprecated toggle
 * methods rely on the caller's own record of keyboard visibility, while showSoftInput and
 * hideSoftInput act on a given view.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication

object KeyBoardUtils {
    /**
     * toggleSoftInput flips the current state, so the visibility check keeps an already shown
     * keyboard from being hidden.
     */
    @Deprecated("Use showSoftInput(Context, View?), not need to check visibility of keyboard", replaceWith = ReplaceWith("showSoftInput(Context, View?)"))
    @JvmStatic
    fun showKeyBoard(isKeyBoardVisible: Boolean) {
        // only toggle when the keyboard is not visible yet
        if (!isKeyBoardVisible) {
            getInputMethodManager()?.apply {
                toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
        }
    }

    /** Whether the keyboard was last seen shown, as the older live screens record it. */
    @JvmStatic
    var keyboardShown: Boolean = false

    @Deprecated("Use hideSoftInput(Context, View?), not need to check visibility of keyboard", replaceWith = ReplaceWith("hideSoftInput(Context, View?)"))
    @JvmStatic
    fun hideKeyboard(isKeyBoardVisible: Boolean) {
        if (isKeyBoardVisible) {
            getInputMethodManager()?.apply {
                toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
            }
        }
    }

    /**
     * Reads three internal InputMethodManager fields by reflection and nulls each one whose view
     * belongs to destContext. The return exits the whole method, so the first field holding
     * another context's view stops the scan of later fields.
     */
    fun fixInputMethodManagerLeak(destContext: Context?) {
        destContext?.let { context ->
            getInputMethodManager()?.let { imm ->
                arrayOf("mCurRootView", "mServedView", "mNextServedView").forEach { fieldName ->
                    try {
                        // A failure on one field is printed, and the loop goes on to the next
                        // field.
                        imm.javaClass.getDeclaredField(fieldName).also { field ->
                            if (!field.isAccessible) {
                                field.isAccessible = true
                            }
                            (field.get(imm) as? View)?.also { view ->
                                if (view.context != context) {
                                    return
                                }
                                field[imm] = null
                            }
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
        }
    }

    @Deprecated("")
    fun hideSoftInput(context: Context, view: View?) {
        view ?: return
        // The context argument is not used. The manager comes from the application context, and
        // the view only supplies its window token.
        getInputMethodManager()?.apply {
            hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun showSoftInput(context: Context, view: View?) {
        view ?: return
        // Focus is requested first because showSoftInput acts on the view that will take the
        // input.
        view.requestFocus()
        getInputMethodManager()?.apply {
            showSoftInput(view, 0)
        }
    }

    private fun getInputMethodManager(): InputMethodManager? {
        return ECAuctionApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }
}
