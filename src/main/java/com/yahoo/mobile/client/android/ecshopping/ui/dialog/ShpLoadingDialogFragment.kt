package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentLoadingDialogBinding

/**
 * Modal loading spinner shown while a request runs; the caller dismisses it when done. It cannot be
 * cancelled by the user.
 */
open class ShpLoadingDialogFragment : ShpDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return ShpFragmentLoadingDialogBinding.inflate(inflater, container, false).root
    }
}
