/*
 * A pop-up menu for one rating at a list position, built once in the constructor from the rating's
 * operation flags. The item-info toggle and the reply button appear only when the rating allows
 * them. The comment and abuse buttons always appear, and the block button is always hidden. Any
 * click reports the button id, position and rating to the listener, then dismisses the menu.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucPopupwindowRatingListMenuMoreBinding
import com.yahoo.mobile.client.android.ecauction.models.AucRating
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@StabilityInferred(parameters = 0)
class RatingListPopupWindow(context: Context, position: Int, data: AucRating?) : PopupWindow(),
    View.OnClickListener {

    interface PopupWindowClickListener {
        fun onPopupWindowClicked(id: Int, position: Int, data: AucRating?)
    }

    private val position: Int
    private val data: AucRating?
    private var listener: PopupWindowClickListener? = null
    private val isAllowToHideTradingDetails: Boolean
    private val isAllowToReply: Boolean
    private val isTradingDetailsHidden: Boolean

    init {
        this.position = position
        this.data = data

        val binding: AucPopupwindowRatingListMenuMoreBinding = AucPopupwindowRatingListMenuMoreBinding.inflate(LayoutInflater.from(context))
        contentView = binding.root

        // A null rating or a null operation makes every flag false, which leaves only the comment
        // and abuse buttons.
        isAllowToHideTradingDetails = data?.operation?.allowToHideTradingDetails ?: false
        isAllowToReply = data?.operation?.allowToReply ?: false
        isTradingDetailsHidden = data?.isTradingDetailsHidden ?: false

        if (isAllowToHideTradingDetails) {
            // The toggle offers the opposite of the current state: show when the details are
            // hidden, hide otherwise.
            binding.btnItemInfoToggle.text = if (isTradingDetailsHidden) {
                string(R.string.auc_rating_popup_window_item_info_show)
            } else {
                string(R.string.auc_rating_popup_window_item_info_hide)
            }
            binding.btnItemInfoToggle.setOnClickListener(this)
        } else {
            binding.btnItemInfoToggle.visibility = View.GONE
        }

        if (isAllowToReply) {
            binding.btnReply.setOnClickListener(this)
        } else {
            binding.btnReply.visibility = View.GONE
        }

        binding.btnComment.setOnClickListener(this)
        binding.btnAbuseUser.setOnClickListener(this)
        binding.btnBlockUser.visibility = View.GONE

        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onClick(v: View) {
        // The menu dismisses even when no listener is set, so that click goes unreported.
        listener?.onPopupWindowClicked(v.id, position, data)
        dismiss()
    }

    fun setPopupWindowClickListener(listener: PopupWindowClickListener?) {
        this.listener = listener
    }
}
