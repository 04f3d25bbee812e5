/*
 * Builds an order-detail card with one tag per known ad trace type of the order, followed by a
 * description whose tail is a tappable link. All views are built inside the view getter from
 * adTraces. Tapping the link emits a GO_TO_AD_TRACE_INFO_PAGE pair on the eventFlow inherited from
 * BasicCard, so that flow must be assigned before the user taps.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Pair
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyOrderDetailAdTraceInfoCardBinding
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.util.getAdTraceTypeTagSpec
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
open class AdTraceInfoCard(
    val order: AucOrder,
    parent: ViewGroup
) : BasicCard(parent), ShippingInfoProvider {

    /**
     * Inflates a fresh binding on every read, so each access yields a separate view tree that is
     * not attached to parent. Returns null when the order has no ad traces.
     */
    override val view: View?
        get() {
            if (adTraces.isEmpty()) return null
            val binding =
                AucListitemMyOrderDetailAdTraceInfoCardBinding.inflate(layoutInflater, parent, false)

            // UNKNOWN entries are dropped. If every entry is UNKNOWN, the card still appears with
            // only the description. Each tag gets common_space_8 as its left and bottom margin.
            adTraces.asSequence()
                .filter { it != ECOrder.AdTraceType.UNKNOWN.value }
                .map {
                    Tag(context).apply {
                        spec = context.getAdTraceTypeTagSpec(it)
                        layoutParams = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                R.dimen.common_space_8.pixelOffset(),
                                0,
                                0,
                                R.dimen.common_space_8.pixelOffset()
                            )
                        }
                    }
                }.forEach { binding.flAdTraceType.addView(it) }

            // opens the ad trace info page once the owner is at least started
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val lifecycleOwner = widget.findViewTreeLifecycleOwner() ?: return
                    lifecycleOwner.lifecycleScope.launch {
                        // Suspends until the owner is at least STARTED, so the event is not
                        // emitted while the screen is stopped. The lifecycleScope coroutine is
                        // cancelled if the owner is destroyed first.
                        lifecycleOwner.withStarted { }
                        eventFlow.emit(Pair("GO_TO_AD_TRACE_INFO_PAGE", null))
                    }
                }
            }

            val adTraceDesc = SpannableStringBuilder(
                R.string.auc_order_detail_ad_trace_desc.string()
            ).apply {
                // Spans the two characters before the last one: for a 20-character string, indices
                // 17 and 18. The string needs at least three characters, or the negative start
                // makes setSpan throw.
                setSpan(
                    clickableSpan,
                    (length - 3), (length - 1),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.tvAdTraceDesc.apply {
                text = adTraceDesc
                // Without a LinkMovementMethod, taps on the text would never reach the
                // ClickableSpan.
                movementMethod = LinkMovementMethod()
            }

            return binding.root
        }

    /**
     * Read once when the card is constructed. A null traceData or null ads list becomes an empty
     * list.
     */
    private val adTraces = order.traceData?.ads ?: emptyList()

    /**
     * Contributes no layout rows; everything this card shows comes from view.
     */
    override val cardLayoutRows: List<View>
        get() = emptyList()
}
