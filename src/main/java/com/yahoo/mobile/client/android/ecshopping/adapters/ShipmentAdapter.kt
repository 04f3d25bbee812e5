/*
 * Feeds a RecyclerView with shipment rows followed by expandable term rows, all built from one
 * ItemPageShipments snapshot taken at construction. The shipments list, the delivery hint string
 * and the term list are fixed once the constructor and init block have run, and every later call
 * reads them. getItemViewType splits positions at shipments.size and uses layout resource ids as
 * view types. onCreateViewHolder picks the matching holder from that type, and onBindViewHolder
 * either fills a shipment row by its fee type or offsets the position into the term list.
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

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheepShipmentBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheepShipmentExpandableBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageShipment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageShipments
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * Shipment adapter lists the shipment items first, followed by expandable items
 * for the trading term and the purchase term when they are present.
 */

class ShipmentAdapter(context: Context,
                      shippingData: ItemPageShipments,
                      clickableSpanMoreInfo: ClickableSpan,
                      clickableSpanExceptDesc: ClickableSpan) : DelegationAdapter() {

    /**
     * Entries may be null; a null entry still counts toward getItemCount and takes a shipment
     * position, but binding it returns early and changes nothing.
     */
    private val shipments: List<ItemPageShipment?>
        = shippingData.shipments
    /**
     * Resolved once with the construction context. In the FREE and PRODUCT_DETAIL_BASED branches,
     * a non-blank value takes priority over the shipment's own description.
     */
    private val deliveryInfo: String?
        = shippingData.hint?.getDeliveryHintString(context)
    /**
     * Holds zero, one or two entries, with the trading term before the purchase term; that order
     * decides which term appears at each position after the shipments.
     */
    private val expendableTerms: ArrayList<ExpendableTerm> = ArrayList()
    /**
     * The same span instance is set on every description that has the matching annotation.
     */
    private val exceptDescClickableSpan: ClickableSpan = clickableSpanExceptDesc

    /**
     * Builds the shipping description; the part marked with a "placeholder" annotation
     * of value "exception_link" becomes clickable.
     */
    private fun getExceptDescSpan(context: Context, shipment: ItemPageShipment?) : Spanned {
        // A null shipment yields empty text, not null, so callers can assign the result directly.
        if (shipment == null) {
            return SpannableStringBuilder()
        }
        // getText, unlike getString, keeps the resource's styling spans, including the Annotation
        // spans searched below.
        context.getText(shipment.shippingDescriptionStringRes)?.let { textValue: CharSequence ->
            val spannable: SpannableStringBuilder = if (shipment.type == ItemPageShipment.Type.FAST_HOME) {
                SpannableStringBuilder(HtmlCompat.fromHtml(textValue.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY))
            } else {
                SpannableStringBuilder(textValue)
            }
            // Only styled resources come back as SpannedString; plain text returns the built
            // spannable without any link.
            val spanned: SpannedString = textValue as? SpannedString ?: return spannable
            val annotations: Array<Annotation> =
                spanned.getSpans(0, spanned.length, Annotation::class.java).takeIf {
                    it.isNotEmpty()
                } ?: return spannable

            // Only the first annotation keyed "placeholder" is checked; if its value differs, no
            // span is set even when a later annotation would match.
            annotations.find { annotation: Annotation ->
                ("placeholder" == annotation.key)
            }?.let { annotation: Annotation ->
                if (annotation.value == "exception_link") {
                    // For non-FAST_HOME text, the builder copies the same characters as the
                    // resource, so these offsets mark the same range in it.
                    val start: Int = spanned.getSpanStart(annotation)
                    val end: Int = spanned.getSpanEnd(annotation)
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range outside
                    // the clickable region.
                    spannable.setSpan(exceptDescClickableSpan,
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return spannable
        }
       return SpannableStringBuilder()
    }

    init {
        // Null or blank terms add no row, so the term section can be empty.
        if (!shippingData.tradingTerm.isNullOrBlank()) {
            val item = ExpendableTerm().apply {
                title = context.getString(R.string.shp_product_item_tradingterm_title)
                content = shippingData.tradingTerm
            }
            expendableTerms.add(item)
        }

        if (!shippingData.purchaseTerm.isNullOrBlank()) {
            val item = ExpendableTerm().apply {
                title = context.getString(R.string.shp_product_item_purchaseterm_title)
                // The purchase term, the literal link label and the more-info span go to
                // ShpStringUtils.appendSpanString, and its result is stored as the row content.
                content = ShpStringUtils.appendSpanString(
                    SpannableStringBuilder(shippingData.purchaseTerm),
                    "更多資訊",
                    clickableSpanMoreInfo
                )
            }
            expendableTerms.add(item)
        }
    }

    /**
     * Example: with 3 shipments and 2 terms, positions 0 to 2 get the shipment layout and
     * positions 3 and 4 get the expandable layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < shipments.size) {
            R.layout.shp_listitem_bottom_sheep_shipment
        } else {
            R.layout.shp_listitem_bottom_sheep_shipment_expandable
        }
    }

    /**
     * The view type is the layout id returned by getItemViewType, so this comparison picks the
     * holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == R.layout.shp_listitem_bottom_sheep_shipment) {
            ShipmentViewHolder(parent)
        } else {
            ShipmentExpandableViewHolder(parent).apply {
                // Set once at creation so the more-info span in the purchase-term content receives
                // taps; shipment rows set their movement method during binding instead.
                content.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // Every new holder gets the base adapter's configuration before it is returned.
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Negative positions bind nothing, not even the base adapter's binding.
        if (position <= -1) {
            return
        }
        // The base binding runs first, and the row-specific text below is written after it.
        super.onBindViewHolder(holder, position)

        if (holder is ShipmentViewHolder) {
            val context = holder.itemView.context
            val itemPageShipment = shipments[position] ?: return
            val fee = itemPageShipment.fee

            // Rows without a fee return here, before the visibility reset below.
            if (fee == null) {
                return
            }
            holder.itemView.visibility = View.VISIBLE
            // The fee type picks the cost text: FIXED shows the fee, FREE a free label, PRICE_LINE
            // the fee and the free-shipping threshold, and PRODUCT_DETAIL_BASED a detail-based
            // label.
            when (fee.type) {
                ItemPageShipment.Fee.Type.FIXED -> {
                    holder.shipment.text = itemPageShipment.title
                    holder.cost.setTextColor(context.getStyledAttrs().getColor(
                        R.attr.shpTextPrice))
                    holder.cost.text = context.getString(R.string.shp_delivery_on,
                        fee.shippingFee)

                    // A zero resource id means the shipment has no description, so the content
                    // line is hidden.
                    if (itemPageShipment.shippingDescriptionStringRes != 0) {
                        holder.content.text = getExceptDescSpan(context, itemPageShipment)
                        holder.content.movementMethod = LinkMovementMethod.getInstance()
                        holder.content.visibility = View.VISIBLE
                    } else {
                        holder.content.visibility = View.GONE
                    }
                }
                ItemPageShipment.Fee.Type.FREE -> {
                    holder.shipment.text = itemPageShipment.title
                    holder.cost.setTextColor(context.getStyledAttrs().getColor(
                        R.attr.shpTextPrice))
                    holder.cost.text = context.getString(R.string.shp_delivery_free)

                    // For free shipping, the shared delivery hint is shown in place of the
                    // shipment's own description whenever it is non-blank.
                    if (!deliveryInfo.isNullOrBlank()) {
                        holder.content.text = deliveryInfo
                        holder.content.visibility = View.VISIBLE
                    } else if (itemPageShipment.shippingDescriptionStringRes != 0) {
                        holder.content.text = getExceptDescSpan(context, itemPageShipment)
                        holder.content.movementMethod = LinkMovementMethod.getInstance()
                        holder.content.visibility = View.VISIBLE
                    } else {
                        holder.content.visibility = View.GONE
                    }
                }
                ItemPageShipment.Fee.Type.PRICE_LINE -> {
                    holder.shipment.text = itemPageShipment.title
                    holder.cost.setTextColor(context.getStyledAttrs().getColor(
                        R.attr.shpTextPrice))
                    // The string resource takes two format arguments: the shipping fee, then the
                    // free-shipping threshold.
                    holder.cost.text = context.getString(R.string.shp_delivery_free_on_detail,
                        fee.shippingFee,
                        fee.freeShippingThreshold)

                    if (itemPageShipment.shippingDescriptionStringRes != 0) {
                        holder.content.text = getExceptDescSpan(context, itemPageShipment)
                        holder.content.movementMethod = LinkMovementMethod.getInstance()
                        holder.content.visibility = View.VISIBLE
                    } else {
                        holder.content.visibility = View.GONE
                    }
                }
                ItemPageShipment.Fee.Type.PRODUCT_DETAIL_BASED -> {
                    holder.shipment.text = itemPageShipment.title
                    holder.cost.setTextColor(context.getStyledAttrs().getColor(
                        R.attr.shpTextPrice))
                    holder.cost.text = context.getString(R.string.shp_ship_detail_based)

                    // Same priority as the FREE branch: the delivery hint first, then the
                    // description, otherwise the content line is hidden.
                    if (!deliveryInfo.isNullOrBlank()) {
                        holder.content.text = deliveryInfo
                        holder.content.visibility = View.VISIBLE
                    } else if (itemPageShipment.shippingDescriptionStringRes != 0) {
                        holder.content.text = getExceptDescSpan(context, itemPageShipment)
                        holder.content.movementMethod = LinkMovementMethod.getInstance()
                        holder.content.visibility = View.VISIBLE
                    } else {
                        holder.content.visibility = View.GONE
                    }
                }
                // E-ticket rows set only the title and, when a description resource exists, the
                // content text; cost text and colour are left as they are.
                ItemPageShipment.Fee.Type.ETICKET -> {
                    holder.shipment.text = itemPageShipment.title

                    if (itemPageShipment.shippingDescriptionStringRes != 0) {
                        holder.content.text = getExceptDescSpan(context, itemPageShipment)
                        holder.content.visibility = View.VISIBLE
                    }
                }
                ItemPageShipment.Fee.Type.UNDEFINED -> {
                    // Only this branch hides itemView; each bind with a fee sets it back to
                    // VISIBLE before the fee type is checked.
                    holder.itemView.visibility = View.GONE
                }
                else -> {
                }
            }
        } else if (holder is ShipmentExpandableViewHolder) {
            // Example: with 3 shipments and both terms, position 4 gives index 1, the purchase
            // term.
            val expandablePosition = position - shipments.size
            // Guards against positions beyond the term list, which would otherwise throw on
            // access.
            if (expandablePosition in 0..expendableTerms.size - 1) {
                expendableTerms[expandablePosition].let {
                    holder.title.text = it.title
                    holder.content.text = it.content
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // The item count is the sum of both list sizes, which keeps getItemViewType's split point
        // consistent with the positions bound here.
        return ArrayUtils.getLengthSafe(shipments) + ArrayUtils.getLengthSafe(expendableTerms)
    }

    /**
     * A title and content pair for one expandable row; the content is a CharSequence so it can
     * carry the appended clickable span.
     */
    private class ExpendableTerm {
        var title: String? = null
        var content: CharSequence? = null
    }

    inner class ShipmentViewHolder
    (
        val binding: ShpListitemBottomSheepShipmentBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        // Each lazy property returns its binding view and caches it on first access.
        val shipment: TextView by lazy {
            return@lazy binding.title
        }

        val cost: TextView by lazy {
            return@lazy binding.cost
        }

        val content: TextView by lazy {
            return@lazy binding.content
        }

        // Inflates without attaching to the parent, because RecyclerView attaches the item view
        // itself.
        constructor(parent: ViewGroup) : this(
            ShpListitemBottomSheepShipmentBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    inner class ShipmentExpandableViewHolder
    (
        val binding: ShpListitemBottomSheepShipmentExpandableBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        // The arrow icon whose rotation shows whether the content is open.
        private val expand: ImageButton by lazy {
            return@lazy binding.expand
        }

        val title: TextView by lazy {
            return@lazy binding.title
        }

        val content: TextView by lazy {
            return@lazy binding.content
        }

        init {
            // A tap on the row toggles the content: showing it rotates the arrow to -180 degrees,
            // and hiding it restores 0. The open state lives only in the view's visibility,
            // because binding writes only the title and content text.
            binding.root.setOnClickListener {
                if (content.visibility == View.VISIBLE) {
                    expand.rotation = 0f
                    content.visibility = View.GONE
                } else {
                    expand.rotation = -180f
                    content.visibility = View.VISIBLE
                }
            }
        }

        // Inflates the expandable row layout without attaching it, the same way the shipment
        // holder does.
        constructor(parent: ViewGroup) : this(
            ShpListitemBottomSheepShipmentExpandableBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }
}
