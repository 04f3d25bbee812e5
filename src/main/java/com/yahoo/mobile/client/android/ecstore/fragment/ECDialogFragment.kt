/*
 * Base dialog fragment that softens some lifecycle failures. Both show overloads report an
 * IllegalStateException to the crash manager instead of throwing it. onStart rethrows
 * oversize-transaction failures with the fragment class name added. After a successful start, a
 * visible dialog calls logScreen, which subclasses can override.
 */
package com.yahoo.mobile.client.android.ecstore.fragment

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.ecstore.utils.LifeCycleUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

open class ECDialogFragment : DialogFragment() {
    val isValid: Boolean
        get() = LifeCycleUtils.isValid(this)

    override fun onStart() {
        try {
            super.onStart()
        } catch (ex: RuntimeException) {
            val message = ex.message
            if (message != null && message.contains("TransactionTooLargeException")) {
                // The new exception carries the class name and the original cause, but not the
                // original exception itself.
                throw RuntimeException(this.javaClass.name + ": " + ex.message, ex.cause)
            } else {
                throw ex
            }
        }
        if (!isHidden) {
            logScreen()
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        try {
            super.show(transaction, tag)
        } catch (e: IllegalStateException) {
            YCrashManager.logHandledException(e)
        }
        // Returns -1 whether or not the show succeeded, dropping the id that super returned.
        return -1
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            YCrashManager.logHandledException(e)
        }
    }

    protected open fun logScreen() {
    }
}
