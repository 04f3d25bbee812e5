/*
 * Builds the yellow highlight card of an order detail screen by inflating a stack of rows and
 * exposing them as views. Row builders, the action row, the notice row and the shipping button all
 * read texts and click events that the card's provider interface or subclass supplies. Every
 * getter inflates a new view on each read rather than caching one. Clicks go through a throttled
 * listener and emit their event into the shared `eventFlow` through the clicked view's lifecycle
 * owner. `view` finally wraps `yellowCardLayoutRows` in a single divided vertical container.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.launchWhenStarted
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

/** 包含 TransactionFee Record Row、 YellowCardInfo 與 Action Card 元素，此為「Yellow card」 */
abstract class YellowHighlightCard(
    order: AucOrder,
    parent: ViewGroup,
    viewType: ECConstants.OrderViewType
) : HighlightCard(order, parent, viewType), YellowCardInfoProvider {

    /** ----------Yellow card layout rows----------*/
    fun createRecordRowTransactionFee(
        parent: ViewGroup,
        block: RecordRowTransactionFeeViewHolder.() -> Unit
    ): View = layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_transaction_fee_row, parent, false).also { view ->
        RecordRowTransactionFeeViewHolder(view).apply(block)
    }

    /**
     * Inflated with attachToRoot false, so the caller must add the returned view itself; `block`
     * configures the view holder before the view is returned.
     */
    fun createRecordRowYellowCardInfo(
        parent: ViewGroup,
        block: YellowCardInfoViewHolder.() -> Unit
    ): View = layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_yellow_card_info, parent, false).also { view ->
        YellowCardInfoViewHolder(view).apply(block)
    }

    /**
     * Each read inflates and wires a new action row, so reading it twice yields two separate
     * views.
     */
    override val actionView: View?
    get() = layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_action_row, parent, false).also { view ->
        OrderDetailActionRowViewHolder(view).apply {
            // Default card is action row not only button but text
            actionTv.text = actionText

            // If actionButtonText is not null, the capsule button is shown,
            // otherwise, it's text only.
            actionButtonText?.let {
                // Visibility and text are set only when `actionButtonText` is non-null; otherwise
                // the button keeps whatever visibility the layout declares.
                actionCapsuleButton.visibility = View.VISIBLE
                actionCapsuleButton.text = it

                // action button onClick event
                actionButtonClickEvent?.let { event ->
                    actionCapsuleButton.getThrottle().setOnClickListener {
                        // If the clicked view has no view-tree lifecycle owner, the click is
                        // silently dropped and nothing is emitted.
                        it.findViewTreeLifecycleOwner()?.launchWhenStarted {
                            eventFlow.emit(event)
                        }
                    }
                }
            }
        }
    }

    // Yellow card -> NoticeRow, only when noticeText is not empty
    val noticeCard: TextView?
        get() = if (!noticeText.isNullOrEmpty()) {
            (layoutInflater.inflate(R.layout.auc_listitem_order_detail_highlight_card_notice_row, parent, false) as TextView)
                .also { view ->
                    view.text = noticeText
                    // The click listener is attached only when `noticeClickEvent` exists, so a
                    // notice without an event is shown but inert.
                    noticeClickEvent?.let{ event ->
                        view.getThrottle().setOnClickListener {
                            it.findViewTreeLifecycleOwner()?.launchWhenStarted {
                                eventFlow.emit(event)
                            }
                        }
                    }
            }
        } else {
            // Both null and empty text land here, for example `noticeText = ""` gives no notice
            // row at all.
            null
        }

    // Button that opens the shipping sheet
    val shippingButton: Button?
        get() = if (showShippingSheetBtnClickEvent != null)  {
            (layoutInflater.inflate(R.layout.auc_listitem_order_detail_highlight_card_shipping_button, parent, false) as Button)
                .also { view ->
                    showShippingSheetBtnClickEvent?.let { event ->
                        view.getThrottle().setOnClickListener {
                            it.findViewTreeLifecycleOwner()?.launchWhenStarted {
                                eventFlow.emit(event)
                            }
                        }
                    }
                }
        } else {
            // No shipping sheet event means no button; the inner `let` re-reads the event, so the
            // listener binds to its current value.
            null
        }

    // Add view to layout and add splitter line to yellow card
    override val view: View?
        get() = if (yellowCardLayoutRows.isEmpty()) {
            // An empty row list yields null instead of an empty yellow box.
            null
        } else {
            // A new container is built on every read, and the rows are added to it, so each read
            // needs row views that have no parent yet.
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL

                // Setup layout params
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).also {
                    // Start and end margins use the same dimension, keeping the card horizontally
                    // symmetric.
                    it.marginStart =
                        context.resources.getDimensionPixelOffset(R.dimen.common_space_16)
                    it.marginEnd =
                        context.resources.getDimensionPixelOffset(R.dimen.common_space_16)
                }

                // The background fills the whole container, including the gaps between rows that
                // the dividers mark.
                setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.auc_my_order_detail_yellow_card_background
                    )
                )

                // Remove first line and bottom line
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                // With SHOW_DIVIDER_MIDDLE, dividers go only between children, for example three
                // rows get two dividers.
                dividerDrawable = ContextCompat.getDrawable(
                    context,
                    R.drawable.auc_divider_listitem_my_order_yellow_card
                )
            }
                .also { linearLayout ->
                    // Add every yellow card row to the layout
                    yellowCardLayoutRows.forEach(linearLayout::addView)

                }
        }

}
