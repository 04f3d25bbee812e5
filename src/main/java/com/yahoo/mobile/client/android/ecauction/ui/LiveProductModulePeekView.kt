/*
 * Shows one live-stream product as a compact card: an entry view, a title and a capsule action
 * button, all filled from a single ECLiveListing. The listing on screen is held only by
 * productEntryView, and both click handlers read it back from there, so clicks do nothing until a
 * listing is bound. Clicks go to an EventListener held through a WeakReference, and the same
 * listener decides on every bind whether the title gets a property tag. The listener should
 * therefore be set before products are bound. updateProduct shows the first listing when the card
 * is empty, and otherwise rebinds only the listing already on screen.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.PropertyTagStyle
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveListingPropertyUiModel
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.appendPropertyTagSpan
import com.yahoo.mobile.client.android.ecauction.util.extension.isSameListing
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference

@StabilityInferred(parameters = 0)
class LiveProductModulePeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the card's clicks; isCrossPropertyEvent is asked again on every bind, so its answer
     * can change the title between binds.
     */
    interface EventListener {
        fun onPeekViewClicked(liveProductListing: ECLiveListing, actionButtonString: String)
        fun onPeekViewActionButtonClicked(liveProductListing: ECLiveListing)

        fun isCrossPropertyEvent(): Boolean
    }

    /**
     * Weak, so this view does not keep the listener alive; once the referent is collected, clicks
     * are dropped and titles are bound without a tag.
     */
    private var listenerRef: WeakReference<EventListener?>? = null

    private val productEntryView: LiveProductModuleEntryView
    private val titleTv: TextView
    private val actionButton: CapsuleButton

    init {
        val root = inflate(
            context,
            R.layout.auc_live_module_product_peek,
            // Attach the inflated layout to this view
            this
        )

        productEntryView = root.findViewById(R.id.live_product_module_entry_view)
        titleTv = root.findViewById(R.id.tv_title)
        actionButton = root.findViewById<CapsuleButton>(R.id.cb_action_button).apply {
            // Clear the horizontal paddings of the capsule button
            val size = config.size
            size.paddingStart = 0
            size.paddingEnd = 0
            updateUI()

            // With no bound listing the click is ignored rather than reported with nothing.
            throttle.setOnClickListener {
                val liveProductListing = productEntryView.liveListing ?: return@setOnClickListener
                listenerRef?.get()?.onPeekViewActionButtonClicked(liveProductListing)
            }
        }

        root.throttle.setOnClickListener {
            val liveProductListing = productEntryView.liveListing ?: return@setOnClickListener
            // The button's current label is passed along, so the listener learns which state the
            // card showed: bid, buy now, almost sold out or sold out.
            listenerRef?.get()?.onPeekViewClicked(liveProductListing, actionButton.text.toString())
        }
    }

    /**
     * Adds a tag span and a separating space only for cross-property events whose property maps to
     * a known style. For Unknown, or when the event is not cross-property, the builder comes back
     * unchanged and the title starts directly with the name.
     */
    private fun SpannableStringBuilder.appendPropertyTagSpanIfNeeded(
        liveProductListing: ECLiveListing,
        isCrossPropertyEvent: Boolean
    ): SpannableStringBuilder = apply {
        if (isCrossPropertyEvent) {
            val propertyUiModel = LiveListingPropertyUiModel.of(liveProductListing.property)

            val propertyTagStyle: PropertyTagStyle? = when (propertyUiModel) {
                LiveListingPropertyUiModel.Auction -> PropertyTagStyle.Auction
                LiveListingPropertyUiModel.Store -> PropertyTagStyle.Store
                LiveListingPropertyUiModel.Shopping -> PropertyTagStyle.Shopping
                LiveListingPropertyUiModel.Unknown -> null
            }
            propertyTagStyle?.let {
                appendPropertyTagSpan(
                    titleTv.context,
                    it
                )
                append(" ")
            }
        }
    }

    /**
     * Fills the title, then picks the button state. A null stock counts as 0, which means sold out
     * and disabled. A bidding listing shows Bid only when ECLiveUtils says it is ready, and is
     * otherwise sold out. A fixed-price listing with stock 3 shows almost sold out, while stock 6
     * shows buy now.
     */
    private fun bindData(liveProductListing: ECLiveListing) {
        productEntryView.bindData(liveProductListing)

        // Cross Properties events show a property tag before the title.
        val isCrossPropertyEvent = listenerRef?.get()?.isCrossPropertyEvent() ?: false

        titleTv.text = SpannableStringBuilder()
            .appendPropertyTagSpanIfNeeded(liveProductListing, isCrossPropertyEvent)
            .append(liveProductListing.name)
        // Visibility, enabled state and colour are set again on every bind, because a reused card
        // may still carry the state of a previous listing.
        actionButton.visibility = View.VISIBLE
        // product is sold out
        val stock = liveProductListing.stock ?: 0
        if (stock == 0) {
            actionButton.text = string(R.string.auc_live_product_module_sold_out)
            actionButton.isEnabled = false
            actionButton.setTextColor(color(R.color.auc_button_text_inactivated))
        } else {
            // Re-enabled here so that a listing shown earlier as sold out becomes clickable after
            // a restock.
            actionButton.isEnabled = true
            if (liveProductListing.isBidding) {
                // product bidding status
                if (ECLiveUtils.isProductReadyForBid(liveProductListing)) {
                    actionButton.text = string(R.string.auc_live_product_module_bid)
                    actionButton.setTextColor(color(R.color.text_main))
                } else {
                    // item out of stock
                    actionButton.text = string(R.string.auc_live_product_module_sold_out)
                    actionButton.isEnabled = false
                    actionButton.setTextColor(color(R.color.auc_button_text_inactivated))
                }
            } else if (stock <= 5) {
                // product in fixed-price purchase status, almost sold out
                actionButton.text = string(R.string.auc_live_product_module_almost_sold_out)
                actionButton.setTextColor(color(R.color.text_main))
            } else {
                // product in fixed-price purchase status, NORMAL
                actionButton.text = string(R.string.auc_live_product_module_buy_now)
                actionButton.setTextColor(color(R.color.text_main))
            }
        }
    }

    /**
     * A null listing is ignored, so whatever is shown stays in place.
     */
    fun setProduct(liveProductListing: ECLiveListing?) {
        liveProductListing ?: return
        bindData(liveProductListing)
    }

    /**
     * Null until a listing has been bound.
     */
    fun getAppListingId(): String? {
        return productEntryView.liveListing?.appListingId
    }

    fun setEventListener(eventListenerRef: WeakReference<EventListener?>?) {
        this.listenerRef = eventListenerRef
    }

    /**
     * Only the first listing is shown; an empty list leaves the card unchanged.
     */
    fun setProduct(liveProductListings: List<ECLiveListing>) {
        val liveProductListing = liveProductListings.firstOrNull() ?: return
        bindData(liveProductListing)
    }

    fun updateProduct(liveProductListings: List<ECLiveListing>) {
        // Show the first product if none is shown yet, otherwise refresh the shown one if it is in the list
        val lastProduct = productEntryView.liveListing
        if (lastProduct == null) {
            setProduct(liveProductListings)
        } else {
            // isSameListing picks the fresh copy of the shown listing, so its new stock and
            // bidding state replace the old ones; if the listing is not in the list, nothing is
            // rebound.
            liveProductListings.find {
                lastProduct.isSameListing(it)
            }?.let {
                bindData(it)
            }
        }
    }
}
