/*
 * Renders a list of order items as rows for a ListView, in one of three row modes chosen at
 * construction. Detail rows show status, a presale shipping note, carrier and a shipping number
 * that can be copied or used to open a tracking page. Action rows show a ship checkbox, and normal
 * action rows also show the carrier and a shipping-number field. Those controls write back into
 * the shared `AucOrder.Item` objects through `markToShip` and `inputShippingId`. Checkbox changes
 * call `notifyDataSetChanged()` so every row is rebuilt from that state. `currentCarrier` and
 * `isCvsOrder` are read on each bind, so the caller must set them before the rows are drawn.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CompoundButton
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyOrderDetailListingBinding
import com.yahoo.mobile.client.android.ecauction.models.AucCarrier
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucPresale
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.copyToClipBoard
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * A null `items` list behaves as an empty adapter. When `isArchived` is true, detail rows never
 * show the shipping number.
 */
class AucOrderListingListAdapter(
    private val items: List<AucOrder.Item>?,
    private val listItemViewType: ListItemViewType,
    private val isArchived: Boolean = false
) : BaseAdapter() {

    enum class ListItemViewType {
        ORDER_DETAIL, ORDER_ACTION_NORMAL, ORDER_ACTION_COD
    }

    companion object {
        private const val TAG = "OrderListingListAdapter"
    }

    /**
     * Read only by `ORDER_ACTION_NORMAL` rows; when it is null, the carrier line shows the "no
     * carrier yet" string instead.
     */
    var currentCarrier: AucCarrier? = null

    /**
     * While this is null, the after-days presale note is not shown at all, because no CVS or
     * non-CVS text can be chosen.
     */
    var isCvsOrder: Boolean? = null

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return items?.get(position)
    }

    /**
     * Every row reports id 0, so row ids cannot tell items apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val layout: View
        val listItem: AucListitemMyOrderDetailListingBinding
        if (convertView != null) {
            layout = convertView
        } else {
            val inflater = LayoutInflater.from(parent.context)
            val binding = AucListitemMyOrderDetailListingBinding.inflate(inflater, parent, false)
            layout = binding.root
        }
        // Binds to whichever root is in use, recycled or newly inflated, so the rest of the method
        // works on one binding either way.
        listItem = AucListitemMyOrderDetailListingBinding.bind(convertView ?: layout)
        // Returns the row without filling it when there is no `AucOrder.Item` at this position,
        // for example when `items` is null.
        val listing = getItem(position) as? AucOrder.Item ?: return layout

        // The row position is stored in view tags so listeners read the position the view holds at
        // event time, not the one it held when they were attached.
        listItem.cbOrderListingShipping.tag = position
        listItem.cbOrderListingShipping.setOnCheckedChangeListener(
            ShippingCheckboxOnCheckedChangListener(
                listing
            )
        )

        listItem.etOrderListingShippingNumber.tag = position
        // A watcher is added on every bind, so a recycled field can hold several. Each one looks
        // up its item through the tag, so all of them write into the item the row shows now.
        listItem.etOrderListingShippingNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val tmpParam = it.toString()
                    (listItem.etOrderListingShippingNumber.tag as? Int)?.let { tmpPosition ->
                        (getItem(tmpPosition) as? AucOrder.Item)?.let { tmpItem ->
                            if (tmpItem.inputShippingId != tmpParam) {
                                tmpItem.inputShippingId = tmpParam
                            }
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Uses the first image whose rule is `CROP01`. When there is none, an empty string is
        // passed to `load`.
        listing.imageList?.firstOrNull { it.rule == AucImage.Rule.CROP01 }?.url.let {
            listItem.ivOrderListingImage.load(it ?: "")
        }
        listItem.tvOrderListingTitle.text = listing.title.decodeHtmlText()
        listItem.tvOrderListingSpec.text = ECOrderHelper.getSpecDesc(listing)
        listItem.tvOrderListingPrice.text = listing.priceStr.price()

        // Rows are recycled, so every optional view is hidden first. Each mode then shows only the
        // views it fills; without this, views from another item would leak into the row.
        listItem.cbOrderListingShipping.visibility = View.GONE
        listItem.tvOrderListingStatus.visibility = View.GONE
        listItem.tvOrderListingItemNumber.visibility = View.GONE
        listItem.tvOrderListingCarrier.visibility = View.GONE
        listItem.tvOrderListingShippingNo.visibility = View.GONE
        listItem.etOrderListingShippingNumber.visibility = View.GONE
        when (listItemViewType) {
            ListItemViewType.ORDER_DETAIL -> {

                listItem.tvOrderListingStatus.text = listing.statusDesc
                listItem.tvOrderListingStatus.visibility = View.VISIBLE

                // The note starts hidden and becomes visible only in a branch that also sets its
                // text.
                listItem.presaleDetailDescription.let {
                    it.visibility = View.GONE
                    when (listing.presale?.type) {
                        AucPresale.Type.AFTER_DAYS -> {
                            // Needs both `afterdays` and `isCvsOrder` to be non-null. `isCvsOrder`
                            // picks between the CVS and non-CVS wording.
                            listing.presale?.afterdays?.let { afterDay ->
                                isCvsOrder?.let { isCvs ->
                                    if (isCvs) {
                                        it.text =
                                            string(R.string.auc_my_order_detail_presale_ship_after_days_for_cvs, afterDay)
                                        it.visibility = if (listing.presale != null) View.VISIBLE else View.GONE
                                    } else {
                                        it.text = string(R.string.auc_my_order_detail_presale_ship_after_days, afterDay)
                                        it.visibility = if (listing.presale != null) View.VISIBLE else View.GONE
                                    }
                                }
                            }
                        }
                        AucPresale.Type.ON_DATE -> {
                            listing.presale?.expectedDateTime?.let { expectedDateTime ->
                                if (expectedDateTime.isNotEmpty()) {
                                    // Reformats the ISO date-time into a `yyyy/MM/dd` date. An
                                    // empty `expectedDateTime` leaves the note hidden.
                                    val tmpDate = ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                                        expectedDateTime,
                                        "yyyy/MM/dd"
                                    )
                                    it.text = string(R.string.auc_my_order_detail_presale_ship_on_date, tmpDate)
                                    it.visibility = if (listing.presale != null) View.VISIBLE else View.GONE
                                }
                            }
                        }
                        else -> {}
                    }
                }

                // An empty carrier name counts as missing and keeps the carrier line hidden.
                ECOrderHelper.getCarrierName(listing)?.let {
                    if (it.isNotEmpty()) it else null
                }?.let {
                    listItem.tvOrderListingCarrier.text = it
                    listItem.tvOrderListingCarrier.visibility = View.VISIBLE
                }

                listing.shipping.shippingId?.let {
                    if (it.isNotEmpty()) it else null
                }?.let {
                    // Archived orders drop the number here, so nothing below runs and the view
                    // stays hidden.
                    val shippingNo = if (isArchived) null else it
                    shippingNo?.let { shippingNoText ->
                        val viewText = string(
                            R.string.auc_order_action_listing_shipping_no,
                            shippingNoText
                        ).toString()
                        // The plain number is shown first. It is replaced by the highlighted
                        // sentence only when a tracking URL exists.
                        listItem.tvOrderListingShippingNo.let {
                            it.text = shippingNoText
                            it.visibility = View.VISIBLE
                            // Long press copies the number and toasts only if the copy succeeds.
                            // Returning true consumes the press, so a click does not also fire.
                            it.setOnLongClickListener { _ ->
                                if (shippingNoText.copyToClipBoard(
                                        it.context,
                                        TAG
                                    )
                                ) {
                                    showShippingNumberCopiedToast()
                                }
                                true
                            }
                            // Clears any tracking URL left by an earlier item. A recycled view's
                            // old click listener reads this tag, so without this it could open
                            // another order's page.
                            it.tag = null
                            listing.shipping.trackingUrl?.let {
                                if (it.isNotEmpty()) it else null
                            }?.let { trackingUrl ->
                                it.tag = trackingUrl
                                // A click copies the number and then opens the URL with
                                // `ACTION_VIEW`. The launch waits 2000 ms only when the copy
                                // succeeded, so the toast can be seen first; otherwise it starts
                                // with no delay.
                                it.setOnClickListener {
                                    (it.tag as? String)?.let { trackUrl ->
                                        var delay = 0L
                                        if (shippingNoText.copyToClipBoard(
                                                listItem.tvOrderListingShippingNo.context,
                                                TAG
                                            )
                                        ) {
                                            delay = 2000L
                                            showShippingNumberCopiedToast()
                                        }
                                        it.postDelayed({
                                            val intent =
                                                Intent(Intent.ACTION_VIEW, Uri.parse(trackUrl))
                                            listItem.tvOrderListingShippingNo.context.startActivity(
                                                intent
                                            )
                                        }, delay)
                                    }
                                }
                                // Colours from the first occurrence of the number to the end of
                                // the sentence. For a formatted text "No. AB12" and number "AB12",
                                // the span covers indices 4 to 8.
                                val spannableString = SpannableString(viewText)
                                val startIndex = spannableString.indexOf(shippingNoText)
                                val endIndex = spannableString.length
                                spannableString.setSpan(
                                    ForegroundColorSpan(
                                        it.context.getStyledAttrs()
                                            .getColor(R.attr.aucLinkActive)
                                    ),
                                    startIndex,
                                    endIndex,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                it.text = spannableString
                            }
                        }
                    }
                }
            }
            ListItemViewType.ORDER_ACTION_COD,
            ListItemViewType.ORDER_ACTION_NORMAL -> {

                listItem.cbOrderListingShipping.let {
                    it.visibility = View.VISIBLE
                    // The listener is removed before the box is checked in code. Otherwise that
                    // change would call `onCheckedChanged`, which rewrites the item and calls
                    // `notifyDataSetChanged`, and in COD mode it would also show a toast.
                    it.setOnCheckedChangeListener(null)
                    it.isChecked = listing.markToShip
                    it.setOnCheckedChangeListener(ShippingCheckboxOnCheckedChangListener(listing))
                }

                // Uses only the first value of `partNumber`; when it is null or empty, the
                // item-number line stays hidden.
                listing.partNumber?.first?.let {
                    if (it.isNotEmpty()) it else null
                }?.let {
                    listItem.tvOrderListingItemNumber.visibility = View.VISIBLE
                    listItem.tvOrderListingItemNumber.text =
                        string(R.string.auc_order_action_listing_item_number, it)
                }
                // COD rows get the checkbox and item number only, with no carrier line and no
                // shipping-number field.
                if (listItemViewType == ListItemViewType.ORDER_ACTION_NORMAL) {
                    listItem.tvOrderListingCarrier.let {
                        it.visibility = View.VISIBLE
                        it.text = string(currentCarrier?.textResId ?: R.string.auc_order_action_listing_no_carrier_yet)
                    }
                    listItem.etOrderListingShippingNumber.let {
                        it.visibility = View.VISIBLE
                        // The field is editable only while the item is marked to ship. Unchecking
                        // clears the stored value, so the refreshed row shows an empty, disabled
                        // field.
                        it.isEnabled = listing.markToShip
                        it.setText(listing.inputShippingId)
                    }
                }
            }
        }
        return layout
    }

    /**
     * Shows the "copied" toast above a bottom bar whose height is given as 0.
     */
    private fun showShippingNumberCopiedToast() {
        string(R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard)
            .showToast(
                bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
            )
    }

    /**
     * Holds the item it was built for, so it updates that item directly and does not look it up by
     * position.
     */
    private inner class ShippingCheckboxOnCheckedChangListener(
        private val listing: AucOrder.Item
    ) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            buttonView ?: return
            // In COD mode the box cannot be changed: a warning toast shows and the box is forced
            // back to checked. `markToShip` is left untouched in that case.
            if (ListItemViewType.ORDER_ACTION_COD == listItemViewType) {
                string(R.string.auc_order_action_batch_delivery)
                    .showToast(
                        style = ToastStyle.Attention,
                        bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
                    )
                buttonView.isChecked = true
                return
            }
            listing.markToShip = isChecked
            // Unmarking an item discards any shipping number typed for it.
            if (!isChecked) { listing.inputShippingId = "" }
            // Rebuilds all rows, so the shipping-number field's enabled state and text follow the
            // new `markToShip` value.
            notifyDataSetChanged()
        }
    }
}
