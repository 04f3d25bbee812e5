/*
 * Open dialog fragment for subclasses that passes dismissal to one optional onDismissed callback
 * and, on newer API levels, styles its window edge to edge with status bar icons that follow the
 * dark-mode check.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.monocle.theme.isDarkMode

open class MNCDialogFragment : DialogFragment() {

  var onDismissed: (() -> Unit)? = null

  /**
   * Without a dialog the callback runs here; otherwise it fires from onDismiss, while the dialog still exists.
   */
  override fun dismissAllowingStateLoss() {
    if (dialog == null) onDismissed?.invoke()
    super.dismissAllowingStateLoss()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState).apply {
      // VERSION_CODES.M is API 23, so the window is styled only on API 24 and up; light status
      // bars (dark icons) are requested only when the context is not in dark mode.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        window?.setAppearanceLightStatusBars(!requireContext().isDarkMode())
        window?.enableEdgeToEdge()
      }
    }
    return dialog
  }

  override fun onDismiss(dialog: DialogInterface) {
    onDismissed?.invoke()
    super.onDismiss(dialog)
  }
}
