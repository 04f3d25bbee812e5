/*
 * Builds the flat row list for a RecyclerView that shows promotions grouped by kind, and binds
 * each row. The constructor turns up to three promotion sources into ViewTypeDataItem entries in a
 * fixed order: product promotions, then user-listings promotions, then cupid campaigns. It then
 * puts a hint row first when more than one kind appears and adds a bottom spacer last. Each
 * entry's ViewType ordinal serves as the RecyclerView view type, so onCreateViewHolder picks a
 * holder class from it and onBindViewHolder casts the entry's data to the type init stored for
 * that kind. Holders pass taps to ItemClickListener, and user-listings rows also pass sellerId.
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
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECProductPromotion
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotion
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions
import com.yahoo.mobile.client.android.ecauction.util.UserListingsPromotionHelper
import com.yahoo.mobile.client.android.ecauction.util.getGroupCampaigns
import com.yahoo.mobile.client.android.ecauction.util.getOfferDescription
import com.yahoo.mobile.client.android.ecauction.util.getRuleDescription
import com.yahoo.mobile.client.android.ecauction.util.isQuantityAvailable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.util.StringUtils

/**
 * Only sellerId and itemClickListener are kept after init, where holders use them; the other
 * arguments are read only while building the rows. isFromItem picks the item or booth wording of
 * the hint, and a null or empty source simply adds no section.
 */
class PromotionDetailAdapter(
    cupidCampaigns: ECCupidCampaigns?,
    userListingsPromotions: ECUserListingsPromotions?,
    productPromotions: List<ECProductPromotion>?,
    isFromItem: Boolean,
    val sellerId: String,
    private val itemClickListener: ItemClickListener,
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks for taps on rows; the adapter only routes taps here and takes no action itself.
     * The user-listings callbacks also receive the adapter's sellerId.
     */
    interface ItemClickListener {
        fun onCupidCampaignNameClicked(campaign: Campaign)
        fun onCupidCampaignCodeClicked(campaign: Campaign)
        fun onCupidCampaignItemClicked(campaign: Campaign)
        fun onUserListingsPromotionNameClicked(userListingsPromotion: ECUserListingsPromotion, sellerId: String)
        fun onUserListingsPromotionClicked(userListingsPromotion: ECUserListingsPromotion, sellerId: String)
    }

    /**
     * Row kinds; the ordinal is also the RecyclerView view type, so getItemViewType and
     * onCreateViewHolder must both go through this same enum.
     */
    enum class ViewType {
        PROMOTION_HINT,

        SECTION_TITLE,
        CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE,
        CUPID_CAMPAIGN_WITH_TITLE,
        CUPID_CAMPAIGN_NORMAL,
        USER_LISTINGS_PROMOTION_HEAD,
        USER_LISTINGS_PROMOTION,
        PRODUCT_PROMOTIONS,
        BOTTOM_SPACE
    }

    /**
     * One row of the list. data holds a String for PROMOTION_HINT, a string resource id for
     * SECTION_TITLE, a Campaign for cupid rows, an ECUserListingsPromotion for user-listings rows,
     * the filtered product-promotion list for PRODUCT_PROMOTIONS and null for BOTTOM_SPACE, and
     * onBindViewHolder casts on that basis. isGroupBottom is set only on the last row of the cupid
     * section.
     */
    private data class ViewTypeDataItem(
        val viewType: ViewType,
        val data: Any?,
        var isGroupBottom: Boolean = false
    )

    /**
     * Filled only in init and not changed afterwards, so getItemCount and row positions stay fixed
     * for the adapter's life.
     */
    private val viewTypeDataItemList = arrayListOf<ViewTypeDataItem>()

    init {
        /**
         * Collects one display name per section added; afterwards it decides whether the hint row
         * appears and what the hint lists.
         */
        val promotionNames = arrayListOf<String>()
        productPromotions?.run {
            // Product promotions with a null or zero minQuantity are dropped. If any remain, they
            // form one section title plus a single PRODUCT_PROMOTIONS row holding all of them, not
            // one row each.
            filter { (it.minQuantity ?: 0) > 0 }.takeIf { it.isNotEmpty() }?.let { promotions ->
                string(R.string.auc_product_item_promotion_product_promo_title).let {
                    promotionNames.add(it)
                    viewTypeDataItemList.add(ViewTypeDataItem(ViewType.SECTION_TITLE, R.string.auc_product_item_promotion_product_promo_title))
                    viewTypeDataItemList.add(ViewTypeDataItem(ViewType.PRODUCT_PROMOTIONS, promotions))
                }
            }
        }

        userListingsPromotions?.promotion?.run {
            // Keeps a promotion only when its first rule needs a positive minPrice or minQuantity;
            // a null promotion or a null or empty rule list yields false, so that promotion is
            // dropped.
            filter { it?.rule?.firstOrNull()?.run { minPrice > 0 || minQuantity > 0 } ?: false }
                .forEachIndexed { i, v ->
                    if (i == 0) {
                        string(R.string.auc_product_item_promotion_user_listings_promo_title).let {
                            promotionNames.add(it)
                            viewTypeDataItemList.add(ViewTypeDataItem(ViewType.SECTION_TITLE, R.string.auc_product_item_promotion_user_listings_promo_title))
                            viewTypeDataItemList.add(ViewTypeDataItem(ViewType.USER_LISTINGS_PROMOTION_HEAD, v))
                        }
                    } else {
                        viewTypeDataItemList.add(ViewTypeDataItem(ViewType.USER_LISTINGS_PROMOTION, v))
                    }
                }
        }

        cupidCampaigns?.campaign?.run {
            if (isNotEmpty()) {
                // The hint uses the short cupid title, while the section header row uses the full
                // title.
                promotionNames.add(string(R.string.auc_product_item_promotion_cupid_campaign_short_title))
                viewTypeDataItemList.add(ViewTypeDataItem(ViewType.SECTION_TITLE, R.string.auc_product_item_promotion_cupid_campaign_title))

                // Each group is a list of campaigns. Its first campaign gets a titled row and the
                // rest get NORMAL rows without title or time; only the first group's lead row also
                // shows the note.
                val groups = cupidCampaigns.getGroupCampaigns()
                groups.forEachIndexed { i, campaigns ->
                    if (i == 0) {
                        viewTypeDataItemList.add(ViewTypeDataItem(ViewType.CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE, campaigns.first()))
                    } else {
                        viewTypeDataItemList.add(ViewTypeDataItem(ViewType.CUPID_CAMPAIGN_WITH_TITLE, campaigns.first()))
                    }
                    campaigns.subList(1, campaigns.size).forEach {
                        viewTypeDataItemList.add(ViewTypeDataItem(ViewType.CUPID_CAMPAIGN_NORMAL, it))
                    }
                }
                // The cupid section is the last one added before the spacer, so the last list
                // element here is the last cupid row. That row alone gets the bottom padding in
                // CupidCampaignViewHolder.
                viewTypeDataItemList.last().isGroupBottom = true
            }
        }

        // The hint is only shown when more than one kind of promotion is present
        promotionNames.filterNot { it.isEmpty() }.takeIf { it.size > 1 }?.let {
            // For example, with product and cupid sections present the two names are joined by the
            // separator and formatted into the item or booth hint string.
            val hint = it.joinToString(" \uFF0B ")
            val hintViewTypeDataItem =  if (isFromItem) {
                ViewTypeDataItem(ViewType.PROMOTION_HINT, string(R.string.auc_product_item_promotion_detail_item_hint, hint))
            } else {
                ViewTypeDataItem(ViewType.PROMOTION_HINT, string(R.string.auc_product_item_promotion_detail_booth_hint, hint))
            }
            // Inserted at index 0 after all sections are built, so the hint sits above every
            // section.
            viewTypeDataItemList.add(0, hintViewTypeDataItem)
        }
        /**
         * Always added, so even with no promotions the list holds the spacer row.
         */
        viewTypeDataItemList.add(ViewTypeDataItem(ViewType.BOTTOM_SPACE, null))
    }

    override fun getItemCount(): Int = viewTypeDataItemList.size

    override fun getItemViewType(position: Int): Int {
        // Ordinal of the row's ViewType; onCreateViewHolder turns it back into the enum with
        // ViewType.values().
        return viewTypeDataItemList[position].viewType.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewTypeDataItem = viewTypeDataItemList[position]
        // The casts rely on the data types init stored for each kind. BOTTOM_SPACE falls to the
        // empty branch because its holder has nothing to bind.
        when (viewTypeDataItem.viewType) {
            ViewType.PROMOTION_HINT -> (holder as PromotionHintViewHolder).bindView(
                viewTypeDataItem.data as String
            )
            ViewType.SECTION_TITLE -> (holder as SectionTitleViewHolder).bindView(
                viewTypeDataItem.data as Int
            )
            ViewType.CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE,
            ViewType.CUPID_CAMPAIGN_WITH_TITLE,
            ViewType.CUPID_CAMPAIGN_NORMAL -> (holder as CupidCampaignViewHolder).bindView(
                viewTypeDataItem.viewType, viewTypeDataItem.data as Campaign, viewTypeDataItem.isGroupBottom
            )
            // The HEAD row is created as UserListingsPromotionHeadViewHolder, a subclass, so the
            // cast to UserListingsPromotionViewHolder works for both kinds.
            ViewType.USER_LISTINGS_PROMOTION_HEAD,
            ViewType.USER_LISTINGS_PROMOTION -> (holder as UserListingsPromotionViewHolder).bindView(
                viewTypeDataItem.data as ECUserListingsPromotion
            )
            ViewType.PRODUCT_PROMOTIONS -> (holder as ProductPromotionViewHolder).bindView(
                viewTypeDataItem.data as List<ECProductPromotion>
            )
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ViewType.values()[viewType]) {
            ViewType.PROMOTION_HINT -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.auc_listitem_promotion_detail_hint, parent, false
                )
                PromotionHintViewHolder(view)
            }
            ViewType.SECTION_TITLE -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.auc_listitem_product_item_promotion_section_title, parent, false
                )
                SectionTitleViewHolder(view)
            }
            // All three cupid kinds share one layout and one holder; bindView hides the parts a
            // given kind doesn't use.
            ViewType.CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE,
            ViewType.CUPID_CAMPAIGN_WITH_TITLE,
            ViewType.CUPID_CAMPAIGN_NORMAL -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.auc_listitem_product_item_promotion_cupid_campaign, parent, false
                )
                CupidCampaignViewHolder(view, itemClickListener)
            }
            ViewType.USER_LISTINGS_PROMOTION_HEAD -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.auc_listitem_product_item_promotion_user_listings_promotion, parent, false
                )
                UserListingsPromotionHeadViewHolder(view, sellerId, itemClickListener)
            }
            ViewType.USER_LISTINGS_PROMOTION -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.auc_listitem_product_item_promotion_user_listings_promotion, parent, false
                )
                UserListingsPromotionViewHolder(view, sellerId, itemClickListener)
            }
            ViewType.PRODUCT_PROMOTIONS -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.auc_listitem_product_item_promotion_product_promotion, parent, false
                )
                ProductPromotionViewHolder(view)
            }
            ViewType.BOTTOM_SPACE -> {
                // The spacer has no layout file: it is a full-width FrameLayout whose height comes
                // from auc_common_bottom_space_height.
                val view = FrameLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        parent.context.resources.getDimensionPixelOffset(R.dimen.auc_common_bottom_space_height)
                    )
                }
                BottomSpaceViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unsupported view type: $viewType")
        }
    }

    private class PromotionHintViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val hintTv = itemView.findViewById<TextView>(R.id.tv_promotion_detail_hint)

        fun bindView(hint: String) {
            hintTv.text = hint
        }
    }

    private class SectionTitleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val titleTv = itemView.findViewById<TextView>(R.id.tv_section_title)

        fun bindView(@StringRes stringResId: Int) {
            titleTv.setText(stringResId)
        }
    }

    /**
     * Shows one campaign as a coupon card; the row kind and the group position decide which parts
     * show.
     */
    class CupidCampaignViewHolder(itemView: View, val itemClickListener: ItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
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
         * Resolved from theme attributes on first use, then reused for every later bind of this
         * holder.
         */
        private val colorTextPrimary by lazy { itemView.context.getStyledAttrs().getColor(R.attr.aucTextPrimary) }
        private val colorTextSecondary by lazy { itemView.context.getStyledAttrs().getColor(R.attr.aucTextSecondary) }

        fun bindView(viewType: ViewType, campaign: Campaign, isGroupBottom: Boolean) {
            // Only the first group's lead row is the group head, but the lead rows of all groups
            // have a title.
            val isGroupHead = viewType == ViewType.CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE
            val hasTitle = viewType == ViewType.CUPID_CAMPAIGN_WITH_NOTE_AND_TITLE ||
                    viewType == ViewType.CUPID_CAMPAIGN_WITH_TITLE
            val isQuantityAvailable = campaign.isQuantityAvailable()

            noteTv.visibility = if (isGroupHead) View.VISIBLE else View.GONE
            nameTv.visibility = if (hasTitle) View.VISIBLE else View.GONE
            if (hasTitle) {
                nameTv.text = campaign.title
            }
            // Tints each compound drawable of the time text gray on every bind; null slots are
            // skipped by returning from that iteration only.
            timeTv.compoundDrawables.forEach {
                DrawableCompat.setTint(
                    DrawableCompat.wrap(it ?: return@forEach), ContextCompat.getColor(
                        itemView.context, R.color.auc_palette_gray
                    )
                )
            }
            // The redeem period shows only on titled rows and only when both timestamps are
            // present. Otherwise the view is hidden, so a recycled holder doesn't keep an old
            // period.
            if (!campaign.redeemStartTs.isNullOrEmpty() && !campaign.redeemEndTs.isNullOrEmpty() &&
                viewType != ViewType.CUPID_CAMPAIGN_NORMAL
            ) {
                val redeemStartTs = TimesUtils.getFormatDateTimeStringFromIsoInstant(
                    campaign.redeemStartTs, "yyyy/MM/dd HH:mm"
                )
                val redeemEndTs = TimesUtils.getFormatDateTimeStringFromIsoInstant(
                    campaign.redeemEndTs, "yyyy/MM/dd HH:mm"
                )
                timeTv.text = "$redeemStartTs - $redeemEndTs"
                timeTv.visibility = View.VISIBLE
            } else {
                timeTv.visibility = View.GONE
            }
            descTv.visibility = if (campaign.isForFans == true) View.VISIBLE else View.GONE
            // Sets the activated state of the head and body backgrounds to whether quantity
            // remains, so their drawables can reflect it.
            headBgIv.isActivated = isQuantityAvailable
            conditionTv.text = campaign.getRuleDescription(true)
            discountTv.text = campaign.getOfferDescription(true)
            bodyBgV.isActivated = isQuantityAvailable
            // With quantity left, the coupon code shows in the primary text color; otherwise the
            // reach-limit message replaces it in the secondary color.
            if (isQuantityAvailable) {
                codeTv.text = campaign.couponCode
                codeTv.setTextColor(colorTextPrimary)
            } else {
                codeTv.setText(R.string.auc_product_item_promotion_cupid_campaign_reach_limit)
                codeTv.setTextColor(colorTextSecondary)
            }
            // Keeps the horizontal padding, forces the top to 0 and sets the bottom to the 16
            // spacing only on the group bottom row. Both branches set a value because holders are
            // reused across rows.
            val paddingStart = rootVg.paddingStart
            val paddingEnd = rootVg.paddingEnd
            val paddingBottom = if (isGroupBottom) {
                itemView.context.resources.getDimensionPixelOffset(R.dimen.common_space_16)
            } else {
                0
            }
            rootVg.setPadding(paddingStart, 0, paddingEnd, paddingBottom)

            if (hasTitle) {
                moreIv.visibility = if (campaign.promoLink.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            nameTv.setOnClickListener { itemClickListener.onCupidCampaignNameClicked(campaign) }
            codeTv.setOnClickListener { itemClickListener.onCupidCampaignCodeClicked(campaign) }
            // Tapping the row does nothing unless the campaign has a promoLink.
            itemView.setOnClickListener {
                campaign.takeIf { !campaign.promoLink.isNullOrEmpty() }
                    ?.let { itemClickListener.onCupidCampaignItemClicked(it) }
            }
        }
    }

    /**
     * Shows one user-listings promotion: title, start and end time, and an optional description.
     * It is open so the head variant can reuse its binding.
     */
    private open class UserListingsPromotionViewHolder(
        itemView: View,
        val sellerId: String,
        val itemClickListener: ItemClickListener
    ) : RecyclerView.ViewHolder(itemView) {
        private val nameTv = itemView.findViewById<TextView>(R.id.tv_user_listings_promotion_name)
        private val timeTv = itemView.findViewById<TextView>(R.id.tv_user_listings_promotion_time)
        private val descTv = itemView.findViewById<TextView>(R.id.tv_user_listings_promotion_desc)

        fun bindView(userListingsPromotion: ECUserListingsPromotion) {
            nameTv.text = userListingsPromotion.title
            // A null start or end time is formatted as epoch second 0 rather than hidden.
            val redeemStartTs = TimesUtils.getFormatDateTimeStringFromEpochSecond(
                userListingsPromotion.startTime ?: 0L, "yyyy/MM/dd HH:mm"
            )
            val redeemEndTs = TimesUtils.getFormatDateTimeStringFromEpochSecond(
                userListingsPromotion.endTime ?: 0L, "yyyy/MM/dd HH:mm"
            )
            timeTv.text = "$redeemStartTs - $redeemEndTs"

            // getPromotionString is an extension declared in UserListingsPromotionHelper, so it is
            // only reachable inside this with block.
            val promotionString = with(UserListingsPromotionHelper) {
                userListingsPromotion.getPromotionString(true)
            }
            // The description is hidden when the helper returns null or empty.
            if (TextUtils.isEmpty(promotionString)) {
                descTv.visibility = View.GONE
            } else {
                descTv.text = promotionString
                descTv.visibility = View.VISIBLE
            }

            nameTv.setOnClickListener {
                // Taps that FastClickUtils reports as too quick are ignored, so the callback
                // doesn't fire twice.
                if (FastClickUtils.isFastClick()) return@setOnClickListener
                itemClickListener.onUserListingsPromotionNameClicked(userListingsPromotion, sellerId)
            }
            itemView.setOnClickListener {
                if (FastClickUtils.isFastClick()) return@setOnClickListener
                itemClickListener.onUserListingsPromotionClicked(userListingsPromotion, sellerId)
            }
        }
    }

    private class UserListingsPromotionHeadViewHolder(
        itemView: View,
        sellerId: String,
        itemClickListener: ItemClickListener
    ) : UserListingsPromotionViewHolder(itemView, sellerId, itemClickListener) {

        /**
         * The head row differs only by a top padding of the 16 spacing. It is set once at creation
         * because it never changes for this holder.
         */
        init {
            itemView.setPadding(
                itemView.paddingLeft,
                pixelOffset(R.dimen.common_space_16),
                itemView.paddingRight,
                itemView.paddingBottom
            )
        }
    }

    /**
     * Shows all product promotions in one text view, one line each.
     */
    class ProductPromotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val descTv = itemView.findViewById<TextView>(R.id.tv_product_promotion_desc)

        fun bindView(productPromotions: List<ECProductPromotion>) {
            // Each line formats minQuantity and the price. A null price shows as 0 and goes
            // through StringUtils.getNumberStringWithComma; minQuantity is positive here because
            // init filtered the list.
            descTv.text = productPromotions.joinToString(separator = "\n") {
                string(
                    R.string.auc_product_item_product_promotion_item_detail,
                    it.minQuantity.toString(),
                    StringUtils.getNumberStringWithComma((it.price ?: 0).toDouble())
                )
            }
        }
    }

    /**
     * Holds only the spacer view; nothing is bound.
     */
    private class BottomSpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
