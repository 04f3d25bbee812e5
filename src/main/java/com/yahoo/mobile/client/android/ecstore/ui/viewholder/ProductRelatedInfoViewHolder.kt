/*
 * Binds a product page's related-info section, made of freebies, add-ons, Q&A, voucher and several
 * link buttons, from an ItemPageProduct. The holder looks up all views once at construction and
 * sets the fixed titles in init. bindTo then runs four helpers in a fixed order, each switching
 * its own views between VISIBLE and GONE from the product details. Most shown sections also log a
 * display event through YI13NTracker, FlurryTracker or both. setOnProductRelatedInfoClickListener
 * wires each clickable view to one listener method and passes this holder back.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.models.StoreDisplayInfo
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Inflates the row layout through BaseViewHolder, so itemView exists before the field initializers
 * below run.
 */
class ProductRelatedInfoViewHolder(parent: ViewGroup) : BaseViewHolder(R.layout.sto_item_product_related_info, parent) {

    /**
     * Freebies, add-ons and product Q&A reuse one included row whose title and bubble share the
     * ids listitem_btn_desc and listitem_bubble. Their child lookups must therefore start from
     * each row's own layout view, not from itemView.
     */
    private val freebiesLayoutView: View = itemView.findViewById(R.id.productitem_layout_freebies)
    private val freebiesTitleView: TextView = freebiesLayoutView.findViewById(R.id.listitem_btn_desc)
    private val freebiesCountView: TextView = freebiesLayoutView.findViewById(R.id.listitem_bubble)
    private val addonLayoutView: View = itemView.findViewById(R.id.productitem_layout_addon)
    private val addonTitleView: TextView = addonLayoutView.findViewById(R.id.listitem_btn_desc)
    private val addonCountView: TextView = addonLayoutView.findViewById(R.id.listitem_bubble)
    private val productDetailsButton: Button = itemView.findViewById(R.id.productitem_bt_description)
    private val voucherInstructionButton: Button = itemView.findViewById(R.id.voucher_bt_instruction)
    private val payTypeButton: Button = itemView.findViewById(R.id.productitem_bt_pay_type)
    private val shoppingGuideButton: Button = itemView.findViewById(R.id.productitem_bt_shopping_guide)
    private val productQnaLayoutView: View = itemView.findViewById(R.id.productitem_layout_item_qna)
    private val productQnaTitleView: TextView = productQnaLayoutView.findViewById(R.id.listitem_btn_desc)
    private val productQnaCountView: TextView = productQnaLayoutView.findViewById(R.id.listitem_bubble)
    private val storeQnaButton: View = itemView.findViewById(R.id.productitem_bt_store_qna)
    private val contactSellerView: TextView = itemView.findViewById(R.id.productitem_contact_seller)
    private val shareButton: Button = itemView.findViewById(R.id.productitem_bt_share_product)

    /**
     * Runs once per holder rather than per bind. These titles and the chat choice therefore stay
     * fixed for every product the holder is later bound to.
     */
    init {
        freebiesTitleView.text = itemView.context.getString(R.string.sto_product_item_freebies)
        productQnaTitleView.text = itemView.context.getString(R.string.sto_product_item_qna)

        // Shows the chat label when BucketUtils.isEnableChat() returns true and the store-question
        // label otherwise. showStoreInfo applies the same check to pick its tracking link name.
        if (BucketUtils.isEnableChat()) {
            contactSellerView.setText(R.string.sto_chat_with_seller)
        } else {
            contactSellerView.setText(R.string.sto_ask_store_question)
        }
    }

    /**
     * Shows the voucher button only when extraDescription is non-null. On a null product or null
     * description it returns without changing the button's visibility and logs nothing.
     */
    private fun setupVoucherInfo(productDetails: ECProductDetails?) {
        if (productDetails?.extraDescription == null) {
            return
        }

        voucherInstructionButton.visibility = View.VISIBLE
        YI13NTracker.logEvent("display_link", ECEventParams("item_info", "voucher_details", null, null, null, 0, 0, null))
    }

    /**
     * The add-on list counts as empty when the details, addons or addon list are null, so all of
     * those cases hide the row.
     */
    private fun showAddon(productDetails: ECProductDetails?, addonIdSet: Set<String>?) {
        if (productDetails?.addons?.addon.orEmpty().isEmpty()) {
            addonLayoutView.visibility = View.GONE
        } else {
            // Sets the text before making the row visible, so the row never appears with stale
            // text from an earlier bind.
            updateAddonButtonText(productDetails, addonIdSet)
            addonLayoutView.visibility = View.VISIBLE
            YI13NTracker.logEvent("display_link", ECEventParams("item_info", "add-ons", null, null, null, 0, 0, null))
            FlurryTracker.logFlurryEvent("item_info_display", ECFlurryParams().apply {
                this.linkName = "addons"
            })
        }
    }

    /**
     * orEmpty folds a null product, freebies object or list into an empty list. For example, two
     * freebies show "2" in the bubble.
     */
    private fun showFreebies(productDetails: ECProductDetails?) {
        val freebieList = productDetails?.freebies?.freebie.orEmpty()

        if (freebieList.isEmpty()) {
            freebiesLayoutView.visibility = View.GONE
        } else {
            freebiesCountView.text = freebieList.size.toString()
            freebiesLayoutView.visibility = View.VISIBLE
            YI13NTracker.logEvent("display_link", ECEventParams("item_info", "freebies", null, null, null, 0, 0, null))
            FlurryTracker.logFlurryEvent("item_info_display", ECFlurryParams().apply {
                this.linkName = "freebies"
            })
        }
    }

    /**
     * A null product or null store returns before any visibility change or tracking, leaving both
     * Q&A views as they were.
     */
    private fun showStoreInfo(productDetails: ECProductDetails?) {
        if (productDetails == null) {
            return
        }
        val ecStore: ECStore = productDetails.store ?: return
        val storeDisplayInfo: StoreDisplayInfo? = ecStore.storeDisplayInfo

        // Product Q&A and store Q&A are mutually exclusive: exactly one of productQnaLayoutView
        // and storeQnaButton ends up visible. A missing storeDisplayInfo falls to the store
        // branch.
        if (storeDisplayInfo != null && storeDisplayInfo.showProductQandA) {
            // A reply count of 3 shows "3" in the bubble, while 0 hides the bubble but keeps the
            // row.
            if (productDetails.qnaReplyCount != 0) {
                productQnaCountView.text = productDetails.qnaReplyCount.toString()
                productQnaCountView.visibility = View.VISIBLE
            } else {
                productQnaCountView.visibility = View.GONE
            }

            productQnaLayoutView.visibility = View.VISIBLE
            storeQnaButton.visibility = View.GONE
            FlurryTracker.logFlurryEvent("item_info_display", ECFlurryParams().apply {
                this.linkName = "qna"
            })
        } else {
            productQnaLayoutView.visibility = View.GONE
            storeQnaButton.visibility = View.VISIBLE
            FlurryTracker.logFlurryEvent("item_info_display", ECFlurryParams().apply {
                this.linkName = if (BucketUtils.isEnableChat()) "im" else "customer_care"
            })
        }
    }

    /**
     * Builds the add-on title as the label followed by a smaller, dimmer selection note.
     */
    private fun updateAddonButtonText(productDetails: ECProductDetails?, addonIdSet: Set<String>?) {
        val context: Context = itemView.context
        val labelString = context.getString(R.string.sto_product_addons_title)
        val addonList = productDetails?.addons?.addon.orEmpty()

        // Callers reach here only with a non-empty list, so the bubble always receives the list
        // size.
        if (addonList.isNotEmpty()) {
            addonCountView.text = addonList.size.toString()
        }

        val selectedFormat = context.getString(R.string.sto_product_item_addon_added)
        // An empty or null selection gives an empty note. A set of two ids formats selectedFormat
        // with 2.
        val descString = if (addonIdSet.isNullOrEmpty()) "" else String.format(selectedFormat, addonIdSet.size)
        val colorSub = ContextCompat.getColor(context, R.color.sto_font_dark_sub)
        val fontSize = AbsoluteSizeSpan(pixelOffset(R.dimen.sto_item_spec_fontsize))
        // The span offsets below assume the format puts the label first. With a 7-character label
        // and a 15-character result, both spans cover characters 7 to 15. If the label were not
        // the prefix, the styling would land on the wrong characters.
        val spannableString = SpannableString(string(R.string.sto_product_item_spanable_format, labelString, descString))
        spannableString.setSpan(ForegroundColorSpan(colorSub), labelString.length, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(fontSize, labelString.length, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        addonTitleView.text = spannableString
    }

    /**
     * A null product leaves every view as it is. A null productDetail still reaches each helper,
     * and each helper handles null on its own.
     */
    fun bindTo(itemPageProduct: ItemPageProduct?, addonIdSet: Set<String>?) {
        if (itemPageProduct == null) {
            return
        }

        // The order matters only for tracking. Store, freebies, add-on and voucher events are
        // logged in that sequence.
        val productDetails = itemPageProduct.productDetail
        showStoreInfo(productDetails)
        showFreebies(productDetails)
        showAddon(productDetails, addonIdSet)
        setupVoucherInfo(productDetails)
    }

    /**
     * Each call replaces the previous listener on all nine views. Every lambda passes this holder
     * so one listener can serve many holders.
     */
    fun setOnProductRelatedInfoClickListener(listener: OnProductRelatedInfoClickListener) {
        freebiesLayoutView.setOnClickListener { listener.onRelatedInfoFreebiesClicked(this) }
        addonLayoutView.setOnClickListener { listener.onRelatedInfoAddonClicked(this) }
        shareButton.setOnClickListener { listener.onRelatedInfoShareClicked(this) }
        productQnaLayoutView.setOnClickListener { listener.onRelatedInfoProductQnaClicked(this) }
        storeQnaButton.setOnClickListener { listener.onRelatedInfoStoreQnaClicked(this) }
        shoppingGuideButton.setOnClickListener { listener.onRelatedInfoShoppingGuideClicked(this) }
        payTypeButton.setOnClickListener { listener.onRelatedInfoPayTypeClicked(this) }
        voucherInstructionButton.setOnClickListener { listener.onRelatedInfoVoucherInstructionClicked(this) }
        productDetailsButton.setOnClickListener { listener.onRelatedInfoProductDetailsClicked(this) }
    }

    /**
     * The clicks this older holder reports, with the holder itself.
     */
    interface OnProductRelatedInfoClickListener {
        fun onRelatedInfoAddonClicked(viewHolder: ProductRelatedInfoViewHolder)
        fun onRelatedInfoFreebiesClicked(viewHolder: ProductRelatedInfoViewHolder)
        fun onRelatedInfoPayTypeClicked(viewHolder: ProductRelatedInfoViewHolder)
        fun onRelatedInfoShoppingGuideClicked(viewHolder: ProductRelatedInfoViewHolder)
        fun onRelatedInfoProductQnaClicked(viewHolder: ProductRelatedInfoViewHolder)
        fun onRelatedInfoStoreQnaClicked(viewHolder: ProductRelatedInfoViewHolder)
        fun onRelatedInfoVoucherInstructionClicked(viewHolder: ProductRelatedInfoViewHolder)
        fun onRelatedInfoShareClicked(viewHolder: ProductRelatedInfoViewHolder)
        fun onRelatedInfoProductDetailsClicked(viewHolder: ProductRelatedInfoViewHolder)
    }
}
