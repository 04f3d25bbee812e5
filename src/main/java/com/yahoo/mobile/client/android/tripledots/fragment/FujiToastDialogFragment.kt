package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.yahoo.widget.FujiSuperToast
import com.yahoo.widget.FujiSuperToastBuilder

/**
 * Shows one FujiSuperToast built by [builder] with this fragment's context, then removes itself.
 * It draws no dialog of its own.
 */
class FujiToastDialogFragment : DialogFragment() {

    /**
     * Set before the fragment is shown. It is not saved, so a fragment the system recreates shows
     * nothing and only removes itself.
     */
    var builder: ((FujiSuperToastBuilder) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsDialog = false
    }

    override fun onStart() {
        super.onStart()
        builder?.let { build ->
            val toastBuilder = FujiSuperToastBuilder(requireContext())
            build(toastBuilder)
            FujiSuperToast.getInstance().show(toastBuilder)
        }
        builder = null
        dismissAllowingStateLoss()
    }
}
