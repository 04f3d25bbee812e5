/*
 * Builds and shows the report dialog for a live room. newInstance inflates the reason layout and
 * builds a two-line title whose second line is red and smaller. It also wires the confirm button
 * to send the checked radio button's label to the listener. The private constructor's init block
 * then writes the room id and host id into the content text. Callers get an instance from
 * newInstance and then call show.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveReportBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@StabilityInferred(parameters = 0)
class LiveReportDialogView private constructor(
    private val builder: AlertDialog.Builder,
    private val binding: AucLiveReportBinding,
    liveRoom: ECLiveRoom?
) {

    /**
     * With a null room the content text keeps the layout's default; a missing room id or host id
     * becomes an empty string.
     */
    init {
        liveRoom?.let { room ->
            val roomId = room.id
            val hostId = room.host?.id.orEmpty()

            binding.tvContent.text = string(
                R.string.auc_live_report_dialog_content,
                roomId.orEmpty(),
                hostId,
            )
        }
    }

    /**
     * Shows the dialog from the builder, then sets the bound layout on the shown dialog as well.
     */
    fun show() {
        builder
            .show()
            .setView(binding.root)
    }

    interface LiveReportDialogEventListener {
        fun onConfirmReport(reason: String)
    }

    companion object {
        fun newInstance(
            context: Context,
            liveRoom: ECLiveRoom?,
            liveReportDialogEventListener: LiveReportDialogEventListener?,
        ): LiveReportDialogView {
            val binding = AucLiveReportBinding.inflate(LayoutInflater.from(context))
            val title = context.getString(R.string.auc_live_report_dialog_title)
            val subTitleString = context.getString(R.string.auc_live_report_dialog_subtitle)
            // trimIndent removes the shared indentation, leaving the title, a newline, then the
            // subtitle.
            val subTitle = """
                   $title
                   $subTitleString
            """.trimIndent()
            // Example: a six-character title puts the subtitle at index 7, after the newline. The
            // spans run from there to the end, so only the second line is styled.
            val spanStart = subTitle.indexOf(subTitleString)
            val spanEnd = subTitle.length
            val spanSubTitle = SpannableString(subTitle).apply {
                setSpan(
                    ForegroundColorSpan(Color.RED),
                    spanStart,
                    spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The true flag makes 14 a size in device-independent pixels rather than raw
                // pixels.
                setSpan(
                    AbsoluteSizeSpan(14, true),
                    spanStart,
                    spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            val alertDialogBuilder = ECDialogBuilder(context)
                .setTitle(spanSubTitle)
                .setPositiveButton(
                    R.string.auc_btn_confirm
                ) { _, _ ->
                    val confirmedRadioBtn = binding.radioGroupReason
                    // The checked button's label, not an id, becomes the reason passed to
                    // onConfirmReport.
                    val checkedReason = confirmedRadioBtn.findViewById<RadioButton>(
                        confirmedRadioBtn.checkedRadioButtonId
                    )

                    liveReportDialogEventListener?.onConfirmReport(
                        checkedReason.text.toString()
                    )
                }
                .setNegativeButton(R.string.auc_btn_cancel, null)

            // The view is set on the builder here, before the instance is returned for show.
            alertDialogBuilder.setView(binding.root)
            return LiveReportDialogView(
                builder = alertDialogBuilder,
                binding = binding,
                liveRoom = liveRoom
            )
        }
    }
}
