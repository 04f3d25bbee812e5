/*
 * Shows a promotion detail list by flattening up to three promotion sources into one ordered list
 * of view-type and data pairs, built once in init. The list holds an optional combined hint at the
 * top, then buy-more product promotions, store promotions and store-type cupid campaign groups,
 * and always ends with a bottom spacer. getItemViewType hands RecyclerView the enum ordinal,
 * onCreateViewHolder maps it back to pick a layout and holder, and onBindViewHolder casts each
 * item's data to the type that init stored for that view type. Row and text clicks go out through
 * ItemClickListener, with the adapter's sellerId for store promotions and the bound Campaign for
 * cupid rows.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ItemPromotionPageUiModel
import com.yahoo.mobile.client.android.ecauction.util.getDiscountDescription
import com.yahoo.mobile.client.android.ecauction.util.getDurationDescription
import com.yahoo.mobile.client.android.ecauction.util.getGroupCampaigns
import com.yahoo.mobile.client.android.ecauction.util.getOfferDescription
import com.yahoo.mobile.client.android.ecauction.util.getRuleDescription
import com.yahoo.mobile.client.android.ecauction.util.getTimeString
import com.yahoo.mobile.client.android.ecauction.util.isQuantityAvailable
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import org.threeten.bp.format.DateTimeFormatter

/**
 * The three promotion sources and isFromItem are read only while init builds the rows; sellerId is
 * kept and handed to every store promotion holder.
 */
class AucPromotionDetailAdapter(
    cupidCampaigns: ECCupidCampaigns?,
    storePromotions: List<AucPromotion>?,
    buyMorePromotions: List<ItemPromotionPageUiModel.BuyMorePromotion>?,
    isFromItem: Boolean,
    val sellerId: String,
    private val itemClickListener: ItemClickListener
) : AucBaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Store promotion callbacks get the adapter's sellerId, not data from the tapped row; cupid
     * callbacks get the Campaign bound to the tapped row.
     */
    interface ItemClickListener {
        fun onStorePromotionClicked(sellerId: String)
        fun onStorePromotionNameClicked(sellerId: String)

        fun onCupidCampaignItemClicked(campaign: Campaign)
        fun onCupidCampaignNameClicked(campaign: Campaign)
        fun onCupidCampaignCodeClicked(campaign: Campaign)
    }

    /**
     * The type of data depends on viewType: a String for the hint, an Int string resource for a
     * section title, a Campaign for cupid rows, an AucPromotion for store promotion rows, a list
     * of BuyMorePromotion for product promotions, and null for the bottom space. isGroupBottom is
     * a var so setCupidCampaignItem can set it after the row is added.
     */
    private data class ViewTypeDataItem(
        val viewType: ViewType,
        val data: Any?,
        var isGroupBottom: Boolean = false
    )

    // CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE heads the first cupid campaign group,
    // CUPID_CAMPAIGN_WITH_TITLE heads each later group,
    // CUPID_CAMPAIGN_NORMAL is used for the remaining campaigns of a group.
    // Only the last item of the list gets isGroupBottom = true.
    private enum class ViewType {
        PROMOTION_HINT,
        SECTION_TITLE,
        CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE,
        CUPID_CAMPAIGN_WITH_TITLE,
        CUPID_CAMPAIGN_NORMAL,
        USER_LISTINGS_PROMOTION_HEAD,
        USER_LISTINGS_PROMOTION,
        PRODUCT_PROMOTIONS,
        BOTTOM_SPACE,
    }

    /**
     * Filled only in init and not changed afterwards, so getItemCount, getItemViewType and
     * onBindViewHolder all read the same fixed rows.
     */
    private val viewTypeDataItemList = ArrayList<ViewTypeDataItem>()

    init {
        // Collects one label for each section that is actually added, in section order, to build
        // the combined hint.
        val hintTypeStrings = ArrayList<String>()
        if (buyMorePromotions != null) {
            val promotions = ArrayList<ItemPromotionPageUiModel.BuyMorePromotion>()
            buyMorePromotions.forEach {
                // A null quantity counts as 0, so the promotion is dropped: quantity 3 is kept,
                // while 0 or null are dropped.
                if ((it.quantity ?: 0) > 0) {
                    promotions.add(it)
                }
            }
            if (promotions.isNotEmpty()) {
                // The resource id goes into the SECTION_TITLE row, and its resolved text also
                // becomes this section's hint label.
                val title = R.string.auc_product_item_promotion_product_promo_title
                hintTypeStrings.add(title.string())
                viewTypeDataItemList.add(ViewTypeDataItem(ViewType.SECTION_TITLE, title))
                // All kept buy-more promotions share a single PRODUCT_PROMOTIONS row instead of
                // getting one row each.
                viewTypeDataItemList.add(ViewTypeDataItem(ViewType.PRODUCT_PROMOTIONS, promotions))
            }
        }
        if (storePromotions != null) {
            val aucPromotions = ArrayList<AucPromotion>()
            storePromotions.forEach {
                // Only the first condition's threshold decides. A missing or unparseable threshold
                // becomes 0.0 and the promotion is dropped: "500" gives 500.0 and is kept, while
                // "abc" gives 0.0 and is dropped.
                val threshold = it.discountInfo?.conditions?.firstOrNull()?.threshold
                val thresholdValue = if (threshold != null) {
                    threshold.toDoubleOrNull() ?: 0.0
                } else {
                    0.0
                }
                if (thresholdValue > 0.0) {
                    aucPromotions.add(it)
                }
            }
            // The section title and HEAD row come from the first kept promotion. If nothing passed
            // the filter, this section adds no title, no rows and no hint label.
            aucPromotions.forEachIndexed { index, aucPromotion ->
                if (index == 0) {
                    val title = R.string.auc_product_item_promotion_user_listings_promo_title
                    hintTypeStrings.add(title.string())
                    viewTypeDataItemList.add(ViewTypeDataItem(ViewType.SECTION_TITLE, title))
                    viewTypeDataItemList.add(ViewTypeDataItem(ViewType.USER_LISTINGS_PROMOTION_HEAD, aucPromotion))
                } else {
                    viewTypeDataItemList.add(ViewTypeDataItem(ViewType.USER_LISTINGS_PROMOTION, aucPromotion))
                }
            }
        }
        val campaigns = cupidCampaigns?.campaign
        if (campaigns != null) {
            // Only campaigns whose type equals "STORE" are listed; any other type is left out.
            val filteredCupidCampaigns = campaigns.filter { it.type == "STORE"} // only store campaign
            if (filteredCupidCampaigns.isNotEmpty()) {
                // The short title is used as the hint label, while the full title resource heads
                // the section.
                setCupidCampaignItem(
                    R.string.auc_product_item_promotion_cupid_campaign_short_title.string(),
                    R.string.auc_product_item_promotion_cupid_campaign_title,
                    hintTypeStrings,
                    filteredCupidCampaigns
                )
            }
        }
        // a combined hint is shown only when more than one promotion type is present
        val hintTypeStringList = hintTypeStrings.filter { it.isNotEmpty() }
        if (hintTypeStringList.size > 1) {
            // Labels are joined with a fullwidth plus sign padded by spaces, so labels A, B and C
            // give "A ＋ B ＋ C".
            val combinationLabel = hintTypeStringList.joinToString(" \uff0b ")
            val hint = if (isFromItem) {
                R.string.auc_product_item_promotion_detail_item_hint.string(combinationLabel)
            } else {
                R.string.auc_product_item_promotion_detail_booth_hint.string(combinationLabel)
            }
            // Added last, once the number of sections is known, but inserted at index 0 so it sits
            // above every section.
            viewTypeDataItemList.add(0, ViewTypeDataItem(ViewType.PROMOTION_HINT, hint))
        }
        // Added even when no section was added, so the list always has at least this one row.
        viewTypeDataItemList.add(ViewTypeDataItem(ViewType.BOTTOM_SPACE, null))
    }

    /**
     * Appends the cupid section straight into viewTypeDataItemList and adds its label to the
     * caller's hintTypeStrings. Each group from getGroupCampaigns turns into one head row followed
     * by NORMAL rows.
     */
    private fun setCupidCampaignItem(
        hintTypeLabel: String,
        @StringRes titleRes: Int,
        hintTypeStrings: MutableList<String>,
        cupidCampaignList: List<Campaign>?
    ) {
        hintTypeStrings.add(hintTypeLabel)
        viewTypeDataItemList.add(ViewTypeDataItem(ViewType.SECTION_TITLE, titleRes))

        // Makes sure that only the first group's head row gets the note variant.
        var firstCampaignInGroup = true
        cupidCampaignList?.let { it.getGroupCampaigns() }.orEmpty().forEach { cupidCampaignsInSameGroup ->
            if (firstCampaignInGroup) {
                firstCampaignInGroup = false
                viewTypeDataItemList.add(ViewTypeDataItem(ViewType.CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE, cupidCampaignsInSameGroup.first()))
            } else {
                viewTypeDataItemList.add(ViewTypeDataItem(ViewType.CUPID_CAMPAIGN_WITH_TITLE, cupidCampaignsInSameGroup.first()))
            }
            // The campaigns after the head: a group of 3 adds 2 NORMAL rows, and a group of 1
            // gives an empty subList and adds none.
            cupidCampaignsInSameGroup.subList(1, cupidCampaignsInSameGroup.size).forEach { cupidCampaign ->
                viewTypeDataItemList.add(ViewTypeDataItem(ViewType.CUPID_CAMPAIGN_NORMAL, cupidCampaign))
            }
        }
        // Runs before init appends BOTTOM_SPACE, so the flag lands on the last row this method
        // added. CupidCampaignViewHolder gives that row extra bottom padding.
        viewTypeDataItemList.last().isGroupBottom = true
    }

    override fun getItemCount(): Int {
        return viewTypeDataItemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder reads this back through ViewType.entries, so both ends always agree
        // on the same enum order.
        return viewTypeDataItemList[position].viewType.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below only hold because init always pairs each view type with its matching
        // data type. BOTTOM_SPACE has nothing to bind and falls through to the empty else.
        val viewTypeDataItem = viewTypeDataItemList[position]
        when (viewTypeDataItem.viewType) {
            ViewType.PROMOTION_HINT -> {
                (holder as PromotionHintViewHolder).bindView(viewTypeDataItem.data as String)
            }
            ViewType.SECTION_TITLE -> {
                (holder as SectionTitleViewHolder).bindView(viewTypeDataItem.data as Int)
            }
            ViewType.CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE,
            ViewType.CUPID_CAMPAIGN_WITH_TITLE,
            ViewType.CUPID_CAMPAIGN_NORMAL -> {
                (holder as CupidCampaignViewHolder).bindView(
                    viewTypeDataItem.viewType,
                    viewTypeDataItem.data as Campaign,
                    viewTypeDataItem.isGroupBottom
                )
            }
            // The HEAD holder subclasses UserListingsPromotionViewHolder, so one cast and one
            // bindView serve both types.
            ViewType.USER_LISTINGS_PROMOTION_HEAD,
            ViewType.USER_LISTINGS_PROMOTION -> {
                (holder as UserListingsPromotionViewHolder).bindView(viewTypeDataItem.data as AucPromotion)
            }
            ViewType.PRODUCT_PROMOTIONS -> {
                (holder as ProductPromotionViewHolder).bindView(viewTypeDataItem.data as List<ItemPromotionPageUiModel.BuyMorePromotion>)
            }
            else -> { }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // All three cupid types share a single holder and layout; only the viewType passed to
        // bindView changes what the row shows.
        return when (ViewType.entries[viewType]) {
            ViewType.PROMOTION_HINT -> {
                PromotionHintViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.auc_listitem_promotion_detail_hint, parent, false))
            }
            ViewType.SECTION_TITLE -> {
                SectionTitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.auc_listitem_product_item_promotion_section_title, parent, false))
            }
            ViewType.CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE,
            ViewType.CUPID_CAMPAIGN_WITH_TITLE,
            ViewType.CUPID_CAMPAIGN_NORMAL -> {
                CupidCampaignViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.auc_listitem_product_item_promotion_cupid_campaign, parent, false), itemClickListener)
            }
            // HEAD and plain store promotion rows inflate the same layout; the HEAD holder differs
            // only by its top padding.
            ViewType.USER_LISTINGS_PROMOTION_HEAD -> {
                UserListingsPromotionHeadViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.auc_listitem_product_item_promotion_user_listings_promotion, parent, false),
                    sellerId,
                    itemClickListener
                )
            }
            ViewType.USER_LISTINGS_PROMOTION -> {
                UserListingsPromotionViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.auc_listitem_product_item_promotion_user_listings_promotion, parent, false),
                    sellerId,
                    itemClickListener
                )
            }
            ViewType.PRODUCT_PROMOTIONS-> {
                ProductPromotionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.auc_listitem_product_item_promotion_product_promotion, parent, false))
            }
            ViewType.BOTTOM_SPACE -> {
                // The spacer is built in code as a full-width FrameLayout whose height comes from
                // auc_common_bottom_space_height.
                BottomSpaceViewHolder(FrameLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        parent.context.resources.getDimensionPixelOffset(R.dimen.auc_common_bottom_space_height),
                    )
                })
            }
            else -> {
                throw IllegalArgumentException("Unsupported view type: $viewType")
            }
        }
    }

    private class PromotionHintViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val hintTv = itemView.findViewById<TextView>(R.id.tv_promotion_detail_hint)

        fun bindView(hint: String) {
            hintTv.text = hint
        }
    }

    private class SectionTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTv = itemView.findViewById<TextView>(R.id.tv_section_title)

        fun bindView(@StringRes titleRes: Int) {
            titleTv.setText(titleRes)
        }
    }

    /**
     * Declared open so the HEAD subclass can reuse this binding unchanged.
     */
    private open class UserListingsPromotionViewHolder(
        itemView: View,
        val sellerId: String,
        val itemClickListener: ItemClickListener
    ) : RecyclerView.ViewHolder(itemView) {
        private val nameTv = itemView.findViewById<TextView>(R.id.tv_user_listings_promotion_name)
        private val timeTv = itemView.findViewById<TextView>(R.id.tv_user_listings_promotion_time)
        private val descTv = itemView.findViewById<TextView>(R.id.tv_user_listings_promotion_desc)

        fun bindView(promotion: AucPromotion) {
            nameTv.text = promotion.title

            // "-" separates the start and end, and each time is formatted as year/month/day
            // hour:minute.
            timeTv.text = promotion.getDurationDescription("-", DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"))

            val description = promotion.getDiscountDescription(withDetail = true)
            // TextUtils.isEmpty is true for null or empty. Visibility is set in both branches
            // because a recycled holder may still be showing the previous row's state.
            if (TextUtils.isEmpty(description)) {
                descTv.visibility = View.GONE
            } else {
                descTv.text = description
                descTv.visibility = View.VISIBLE
            }

            // Listeners are set again on every bind, so they always refer to the current holder
            // state. A tap on the name and a tap elsewhere on the row go to different callbacks.
            nameTv.getThrottle().setOnClickListener {
                itemClickListener.onStorePromotionNameClicked(sellerId)
            }
            itemView.getThrottle().setOnClickListener {
                itemClickListener.onStorePromotionClicked(sellerId)
            }
        }
    }

    private class UserListingsPromotionHeadViewHolder(
        itemView: View,
        sellerId: String,
        itemClickListener: ItemClickListener
    ) : UserListingsPromotionViewHolder(itemView, sellerId, itemClickListener) {
        init {
            // Set only once, at creation, because this holder is only ever created for the HEAD
            // type. Only the top padding changes; the other three sides keep the layout's values.
            itemView.setPadding(itemView.paddingLeft, R.dimen.common_space_16.pixelOffset(), itemView.paddingRight, itemView.paddingBottom)
        }
    }

    private class CupidCampaignViewHolder(
        itemView: View,
        val itemClickListener: ItemClickListener
    ) : RecyclerView.ViewHolder(itemView) {
        private val rootVg = itemView.findViewById<ConstraintLayout>(R.id.vg_cupid_campaign)
        private val noteTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_note)
        private val nameTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_name)
        private val timeTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_time)
        private val headBgIv = itemView.findViewById<ImageView>(R.id.iv_cupid_campaign_head_bg)
        private val conditionTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_condition)
        private val discountTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_discount)
        private val bodyBgV = itemView.findViewById<View>(R.id.v_cupid_campaign_body_bg)
        private val descTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_body_desc)
        private val codeTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_body_code)
        private val moreIv = itemView.findViewById<ImageView>(R.id.iv_cupid_campaign_more)

        /**
         * Each color is resolved from the theme on first use and then cached for the life of the
         * holder.
         */
        private val colorTextPrimary by lazy {
            itemView.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
        }
        private val colorTextSecondary by lazy {
            itemView.context.getStyledAttrs().getColor(R.attr.aucTextSecondary)
        }

        fun bindView(viewType: ViewType, campaign: Campaign, isGroupBottom: Boolean) {
            // isSecondItem is true only for CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE and controls the
            // note. isShowTitle is true for both head variants.
            val isSecondItem = viewType == ViewType.CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE
            val isShowTitle = viewType == ViewType.CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE || viewType == ViewType.CUPID_CAMPAIGN_WITH_TITLE
            val isAllocated = campaign.isQuantityAvailable()

            noteTv.isVisible = isSecondItem
            nameTv.isVisible = isShowTitle
            if (isShowTitle) {
                nameTv.text = campaign.title
            }

            // Every non-null compound drawable on the time text is tinted gray again on each bind.
            timeTv.compoundDrawables.filterNotNull().forEach {
                val wrapDrawable = DrawableCompat.wrap(it)
                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(itemView.context, R.color.auc_palette_gray))
            }
            val timeString = campaign.getTimeString("-", "yyyy/MM/dd HH:mm")
            // The time is shown only on head rows, and only when getTimeString returns non-null;
            // NORMAL rows always hide it.
            if (timeString != null && viewType != ViewType.CUPID_CAMPAIGN_NORMAL) {
                timeTv.text = timeString
                timeTv.isVisible = true
            } else {
                timeTv.isVisible = false
            }
            // Shown only when isForFans is exactly true; null counts as false.
            descTv.isVisible = campaign.isForFans == true

            // The activated state on both the head background and the body background follows
            // isQuantityAvailable.
            headBgIv.isActivated = isAllocated

            conditionTv.text = campaign.getRuleDescription(true)
            discountTv.text = campaign.getOfferDescription(true)

            bodyBgV.isActivated = isAllocated

            // When available, the row shows the coupon code in the primary color; otherwise it
            // shows the reach-limit text in the secondary color.
            if (isAllocated) {
                codeTv.text = campaign.couponCode
                codeTv.setTextColor(colorTextPrimary)
            } else {
                codeTv.setText(R.string.auc_product_item_promotion_cupid_campaign_reach_limit)
                codeTv.setTextColor(colorTextSecondary)
            }

            // add extra padding to the group bottom
            rootVg.setPadding(
                rootVg.paddingStart,
                0,
                rootVg.paddingEnd,
                if (isGroupBottom) {
                    // Only the group's bottom row gets this extra bottom padding; top padding is
                    // reset to 0 on every bind.
                    itemView.context.resources.getDimensionPixelOffset(R.dimen.common_space_16)
                } else {
                    0
                }
            )

            if (isShowTitle) {
                // The more icon is only updated on head rows, where it shows when promoLink is
                // non-empty.
                moreIv.isVisible = !campaign.promoLink.isNullOrEmpty()
                campaign.promoLink?.length
            }
            nameTv.setOnClickListener {
                itemClickListener.onCupidCampaignNameClicked(campaign)
            }
            codeTv.setOnClickListener {
                itemClickListener.onCupidCampaignCodeClicked(campaign)
            }
            // A row tap is forwarded only when promoLink is non-empty, while taps on the name and
            // the code are always forwarded.
            itemView.setOnClickListener {
                if (!campaign.promoLink.isNullOrEmpty()) {
                    itemClickListener.onCupidCampaignItemClicked(campaign)
                }
            }
        }
    }

    private class ProductPromotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val descTv = itemView.findViewById<TextView>(R.id.tv_product_promotion_desc)
        fun bindView(productPromotions: List<ItemPromotionPageUiModel.BuyMorePromotion>) {
            // Builds one line for each promotion, joined with newlines. Quantity is never null
            // here because init only kept quantities above 0. A null price is shown as 0.0 after
            // numberStringWithComma, and a null result becomes an empty string.
            descTv.text = productPromotions.joinToString("\n") {
                R.string.auc_product_item_product_promotion_item_detail.string(
                    it.quantity.toString(),
                    (it.price ?: 0.0).numberStringWithComma().orEmpty()
                )
            }
        }
    }

    /**
     * Holds only the spacer view and needs no binding.
     */
    private class BottomSpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
