/*
 * Shows a shipping bottom sheet as a RecyclerView list: one row per shipment, followed by one
 * collapsible row per non-blank trading or purchase term. getItemViewType returns a layout id that
 * tells the two kinds apart, and onCreateViewHolder uses that id to pick the holder. Positions
 * below shipments.size index shipments directly, and later positions are shifted into
 * expendableTerms. A shipment row's cost text depends on its fee type. Its description is either
 * the shared delivery hint or a string resource, built by getExceptDescSpan, whose annotated range
 * becomes tappable.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.content.Context
import android.text.Annotation
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheepShipmentBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheepShipmentExpandableBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageShipment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageShipments
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * Constructor arguments are read only during construction, except clickableSpanExceptDesc, which
 * is kept for description links; context supplies the term titles and the delivery hint text.
 */
@StabilityInferred(parameters = 0)
class ShpShipmentAdapter(
    context: Context,
    shippingData: ShpItemPageShipments,
    clickableSpanMoreInfo: ClickableSpan,
    clickableSpanExceptDesc: ClickableSpan,
) : ShpDelegationAdapter(){

    /**
     * Elements may be null; a null entry makes onBindViewHolder return early for that row.
     */
    private val shipments = shippingData.shipments
    /**
     * Computed once here; it is null when the shipments carry no hint, and when non-blank it
     * replaces the resource description on PRODUCT_DETAIL_BASED and FREE rows only.
     */
    private val deliveryInfo = shippingData.hint?.getDeliveryHintString(context)
    private val exceptDescClickableSpan = clickableSpanExceptDesc

    private class ExpendableTerm {
        var title: String? = null
        var content: CharSequence? = null
    }

    /**
     * Filled only in init, trading term first and purchase term second, so index = position -
     * shipments.size.
     */
    private val expendableTerms = mutableListOf<ExpendableTerm>()

    init {
        val tradingTitleContent = shippingData.tradingTerm
        // A null or blank term adds no row; with 3 shipments and both terms present, getItemCount
        // gives 5, and with neither it gives 3.
        if (!tradingTitleContent.isNullOrBlank()) {
            expendableTerms.add( ExpendableTerm()
                .apply {
                    title = context.getString(R.string.shp_product_item_tradingterm_title)
                    content = shippingData.tradingTerm
                }
            )
        }
        val purchaseTitleContent = shippingData.purchaseTerm
        if (!purchaseTitleContent.isNullOrBlank()) {
            expendableTerms.add( ExpendableTerm()
                .apply {
                    title = context.getString(R.string.shp_product_item_purchaseterm_title)
                    // The purchase term is passed to ShpStringUtils.appendSpanString with a fixed
                    // label and clickableSpanMoreInfo, so its content can hold a link;
                    // onCreateViewHolder sets LinkMovementMethod on these rows for that reason.
                    content = ShpStringUtils.appendSpanString(SpannableStringBuilder(shippingData.purchaseTerm), "更多資訊", clickableSpanMoreInfo)
                }
            )
        }
    }

    inner class ShipmentViewHolder constructor(val binding: ShpListitemBottomSheepShipmentBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Inflates without attaching to parent, since RecyclerView adds the item view itself.
         */
        constructor(parent: ViewGroup) : this(ShpListitemBottomSheepShipmentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        val shipment: TextView by lazy { binding.title }
        val cost: TextView by lazy { binding.cost }
        val content: TextView by lazy { binding.content }
    }

    inner class ShipmentExpandableViewHolder constructor(val binding: ShpListitemBottomSheepShipmentExpandableBinding) : RecyclerView.ViewHolder(binding.root) {
        constructor(parent: ViewGroup) : this(ShpListitemBottomSheepShipmentExpandableBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        private val expand: ImageButton by lazy { binding.expand}
        val title: TextView by lazy {binding.title}
        val content: TextView by lazy {binding.content}

        /**
         * The listener is installed once per holder, and the current visibility of content is the
         * only expand state: expanded shows content with the arrow at -180 degrees, collapsed
         * hides it with the arrow at 0.
         */
        init {
            // Tapping the row toggles the term content and flips the arrow
            binding.root.setOnClickListener {
                expand.apply {
                    if (content.visibility == View.VISIBLE) {
                        rotation = 0f
                        content.visibility = View.GONE
                    } else {
                        rotation = -180f
                        content.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Returns an empty builder when shipment is null; otherwise it loads the description resource
     * and copies it into a new SpannableStringBuilder, then attaches the click span.
     */
    private fun getExceptDescSpan(context: Context, shipment: ShpItemPageShipment?): Spanned {
        val exceptDesc = context.getText(shipment?.shippingDescriptionStringRes ?: return SpannableStringBuilder())
        // FAST_HOME text goes through toString and is parsed as legacy HTML, so any styling in the
        // resource is dropped first; other types keep the resource's spans.
        val spannable = if (shipment.type == ShpItemPageShipment.Type.FAST_HOME) {
            SpannableStringBuilder(HtmlCompat.fromHtml(exceptDesc.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY))
        } else {
            SpannableStringBuilder(exceptDesc)
        }

        (exceptDesc as? SpannedString)?.getSpans(0, exceptDesc.length, Annotation::class.java)?.let { annotations ->
            if (annotations.isNotEmpty()) {
                // Only the first annotation whose key is "placeholder" is checked, and a link is
                // added only when its value is "exception_link" and the loaded text is a
                // SpannedString.
                val annotation = annotations.find { it.key == "placeholder" }
                if (annotation?.value == "exception_link") {
                    val spanStart = exceptDesc.getSpanStart(annotation)
                    val spanEnd = exceptDesc.getSpanEnd(annotation)
                    // Offsets come from the annotation in the loaded resource text and are applied
                    // to the builder; EXCLUSIVE_EXCLUSIVE keeps the span from growing over text
                    // inserted at its edges.
                    spannable.setSpan(exceptDescClickableSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return spannable
    }

    /**
     * With 2 shipments, positions 0 and 1 get the shipment layout and positions 2 and up get the
     * expandable layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < shipments.size) {
            R.layout.shp_listitem_bottom_sheep_shipment
        } else {
            R.layout.shp_listitem_bottom_sheep_shipment_expandable
        }
    }

    override fun getItemCount(): Int {
        return shipments.size + expendableTerms.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // NO_POSITION is -1, so this drops negative positions before any list indexing.
        if (position <= RecyclerView.NO_POSITION) {
            return
        }
        // Base delegation binding runs first, then the row is filled in below.
        super.onBindViewHolder(holder, position)
        when(holder){
            is ShipmentViewHolder -> {
                val context = holder.itemView.context
                val shipment = shipments[position] ?: return

                // A null fee returns without changing the row; visibility is set back to VISIBLE
                // here because an UNDEFINED bind hides the whole item view of a holder that may be
                // reused.
                shipment.fee?.let {fee ->
                    holder.itemView.visibility = View.VISIBLE
                    when(fee.type) {
                        ShpItemPageShipment.Fee.Type.PRODUCT_DETAIL_BASED -> {
                            holder.shipment.text = shipment.title
                            holder.cost.apply {
                                setTextColor(getStyledAttrs(context).getColor(R.attr.shpTextPrice))
                                setText(context.getString(R.string.shp_ship_detail_based))
                            }
                            // `when (true)` takes the first true branch, so a non-blank
                            // deliveryInfo wins and the resource description is used only without
                            // it.
                            when (true) {
                                // A resource id of 0 means no description, so content is hidden.
                                deliveryInfo.isNullOrBlank() -> when (shipment.shippingDescriptionStringRes != 0) {
                                    true -> {
                                        holder.content.text = getExceptDescSpan(context, shipment)
                                        // A ClickableSpan responds to taps only when the TextView
                                        // has LinkMovementMethod.
                                        holder.content.movementMethod = LinkMovementMethod.getInstance()
                                        holder.content.visibility = View.VISIBLE
                                    }

                                    false -> holder.content.visibility = View.GONE
                                }

                                else -> {
                                    holder.content.text = deliveryInfo
                                    holder.content.visibility = View.VISIBLE
                                }
                            }
                        }
                        ShpItemPageShipment.Fee.Type.PRICE_LINE -> {
                            holder.shipment.text = shipment.title
                            holder.cost.apply {
                                setTextColor(getStyledAttrs(context).getColor(R.attr.shpTextPrice))
                                // Both the fee and the free-shipping threshold are formatted into
                                // one cost string.
                                setText(context.getString(R.string.shp_delivery_free_on_detail, fee.shippingFee, fee.freeShippingThreshold))
                            }
                            // PRICE_LINE ignores deliveryInfo and shows only the resource
                            // description.
                            when (shipment.shippingDescriptionStringRes != 0) {
                                true -> {
                                    holder.content.text = getExceptDescSpan(context, shipment)
                                    holder.content.movementMethod = LinkMovementMethod.getInstance()
                                    holder.content.visibility = View.VISIBLE
                                }
                                false -> holder.content.visibility = View.GONE
                            }
                        }

                        ShpItemPageShipment.Fee.Type.FREE -> {
                            holder.shipment.text = shipment.title
                            holder.cost.apply {
                                setTextColor(getStyledAttrs(context).getColor(R.attr.shpTextPrice))
                                setText(context.getString(R.string.shp_delivery_free))
                            }
                            when(true) {
                                deliveryInfo.isNullOrBlank() -> when (shipment.shippingDescriptionStringRes != 0) {
                                    true -> {
                                        holder.content.text = getExceptDescSpan(context, shipment)
                                        holder.content.movementMethod = LinkMovementMethod.getInstance()
                                        holder.content.visibility = View.VISIBLE
                                    }

                                    false -> holder.content.visibility = View.GONE
                                }
                                else -> {
                                    holder.content.text = deliveryInfo
                                    holder.content.visibility = View.VISIBLE
                                }
                            }
                        }
                        ShpItemPageShipment.Fee.Type.FIXED -> {
                            holder.shipment.text = shipment.title
                            holder.cost.apply {
                                setTextColor(getStyledAttrs(context).getColor(R.attr.shpTextPrice))
                                text = context.getString(R.string.shp_delivery_on, fee.shippingFee)
                            }
                            when (shipment.shippingDescriptionStringRes != 0) {
                                true -> {
                                    holder.content.text = getExceptDescSpan(context, shipment)
                                    holder.content.movementMethod = LinkMovementMethod.getInstance()
                                    holder.content.visibility = View.VISIBLE
                                }
                                false -> holder.content.visibility = View.GONE
                            }
                        }
                        ShpItemPageShipment.Fee.Type.ETICKET -> {
                            holder.shipment.text = shipment.title
                            // ETICKET sets no cost text and no movement method, and it writes
                            // content only when a description resource exists.
                            if (shipment.shippingDescriptionStringRes != 0) {
                                holder.content.text = getExceptDescSpan(context, shipment)
                                holder.content.visibility = View.VISIBLE
                            }
                        }
                        // UNDEFINED hides the whole row; the VISIBLE reset above undoes this on
                        // the next bind with a fee.
                        ShpItemPageShipment.Fee.Type.UNDEFINED -> holder.itemView.visibility = View.GONE
                        else -> {}
                    }
                } ?: run { return }
            }

            is ShipmentExpandableViewHolder -> {
                // With 3 shipments, position 4 maps to term index 1.
                val itemPos = position - shipments.size
                // Guards against positions beyond the term list, so the list indexing cannot
                // throw.
                if (itemPos < 0 || itemPos >= expendableTerms.size) {
                    return
                }
                expendableTerms[itemPos]?.let {
                    holder.title.text = it.title
                    holder.content.text = it.content
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the layout id from getItemViewType; any other value falls back to the
        // expandable holder.
        val holder = if (viewType == R.layout.shp_listitem_bottom_sheep_shipment) {
            ShipmentViewHolder(parent)
        } else {
            ShipmentExpandableViewHolder(parent).apply {
                // Set once at creation because purchase term content may carry a clickable span,
                // and bind never sets a movement method on these rows.
                content.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        // Each new holder gets the base adapter's configuration before it is returned.
        configuration.applyTo(holder)
        return holder
    }

}
