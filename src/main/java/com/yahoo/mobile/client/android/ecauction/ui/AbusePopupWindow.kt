/*
 * Shows a wrap-content popup built from the abuse layout with the block button hidden, so only the
 * report button is wired. A click passes the view id and the uiModel given at construction to the
 * listener, if one is set, and always dismisses the popup.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucPopupwindowAbuseBinding
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AbuseUiModel

class AbusePopupWindow(
    context: Context,
    private val uiModel: AbuseUiModel
) :
    PopupWindow(), View.OnClickListener {
    private var listener: AbusePopupWindowClickListener? = null

    init {
        val binding = AucPopupwindowAbuseBinding.inflate(LayoutInflater.from(context))

        contentView = binding.root

        binding.btnAbuseUser.setOnClickListener(this@AbusePopupWindow)
        binding.btnBlockUser.visibility = View.GONE

        this@AbusePopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this@AbusePopupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT

        // With a transparent drawable, only the inflated layout's own background shows.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onClick(v: View) {
        listener?.also {
            it.onAbusePopupWindowClicked(v.id, uiModel)
        }
        // Dismisses even when no listener is set.
        dismiss()
    }

    fun setAbusePopupWindowClickListener(listener: AbusePopupWindowClickListener?) {
        this.listener = listener
    }

    interface AbusePopupWindowClickListener {
        fun onAbusePopupWindowClicked(id: Int, data: AbuseUiModel)
    }
}
