/*
 * Drives a RecyclerView picker of campaign groups: position 0 is a header row, each middle row is
 * one group, and the last row is a fixed-height spacer. A group row shows its first campaign on
 * the left and, when it has more, its second on the right, with a count badge when more than one
 * campaign sits on the right. The adapter owns the selection list and hands it by reference to
 * every CampaignViewHolder; a tap on a row's check icon edits that list and calls back so the
 * adapter can rebind the affected rows. pickerEventListener is copied into holders only when they
 * are created, so it must be set before the list first lays out. updateCampaignLists swaps the
 * data and rebinds every row.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.util.getOfferDescription
import com.yahoo.mobile.client.android.ecauction.util.getRuleDescription
import com.yahoo.mobile.client.android.ecauction.util.isActivated
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class CupidCampaignPickerAdapter(
    private val isMultipleSelect: Boolean
): BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Each element is one row's group of campaigns, in display order.
     */
    private val mutableCampaignLists = mutableListOf<List<Campaign>>()
    val campaignLists: List<List<Campaign>>
        get() = mutableCampaignLists
    var pickerEventListener: PickerEventListener? = null

    /**
     * The same list object is passed to each CampaignViewHolder, so holder clicks change it
     * directly. Membership is tested with contains, which uses List equality, so a group matches
     * another list with equal elements in the same order.
     */
    private val mutableSelectedCampaignLists = mutableListOf<List<Campaign>>()
    val selectedCampaignLists: List<List<Campaign>>
        get() = mutableSelectedCampaignLists
    
    /**
     * Two extra rows for the header and the spacer, so an empty list still yields 2 rows.
     */
    override fun getItemCount(): Int = campaignLists.size + 2
    
    /**
     * With 3 groups itemCount is 5: position 0 is the header, 4 is the spacer, and 1 to 3 are
     * campaigns. With no groups, position 1 is the spacer.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> VIEW_TYPE_TITLE_ACTION
        itemCount - 1 -> VIEW_TYPE_BOTTOM_SPACE
        else -> VIEW_TYPE_CAMPAIGN
    }
    
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is CampaignViewHolder -> {
                // Subtracting 1 skips the header, so position 1 binds group index 0.
                val campaignList = campaignLists[position - 1]
                viewHolder.bindView(selectedCampaignLists.contains(campaignList), campaignList)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_TITLE_ACTION ->
                TitleActionViewHolder(
                    inflater.inflate(
                        R.layout.auc_listitem_cupid_campaign_picker_title_action,
                        parent, false
                    )
                ).apply {
                    // Copied once here, so a listener assigned after this holder exists does not
                    // reach it.
                    pickerEventListener = this@CupidCampaignPickerAdapter.pickerEventListener
                }
            VIEW_TYPE_CAMPAIGN -> CampaignViewHolder(
                inflater.inflate(
                    R.layout.auc_listitem_cupid_campaign_picker_campaign,
                    parent, false
                ),
                isMultipleSelect,
                mutableSelectedCampaignLists
            ).apply {
                pickerEventListener = this@CupidCampaignPickerAdapter.pickerEventListener
                campaignItemEventListener = object : CampaignViewHolder.CampaignItemEventListener {
                    override fun onCampaignItemCheckChanged(checked: Boolean, campaignList: List<Campaign>) {
                        // Adding 1 turns the data index into an adapter position; indexOf finds
                        // the first equal group.
                        notifyItemChanged(campaignLists.indexOf(campaignList) + 1)
                    }
                }
            }
            // The spacer is built in code with no layout file; its height comes from a dimension
            // resource.
            VIEW_TYPE_BOTTOM_SPACE -> BottomSpaceViewHolder(FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelOffset(R.dimen.auc_common_bottom_space_height)
                )
            })
            else -> throw IllegalArgumentException("Unsupported view type: $viewType")
        }
    }

    /**
     * Holder for the header row; onBindViewHolder does nothing for it.
     */
    @SuppressLint("CheckResult")
    private class TitleActionViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        var pickerEventListener: PickerEventListener? = null
    }

    /**
     * selectedCampaigns is the adapter's own list, not a copy, so changes here are what the
     * adapter sees on the next bind.
     */
    internal class CampaignViewHolder(
        itemView: View,
        val isMultipleSelect: Boolean,
        val selectedCampaigns: MutableList<List<Campaign>>
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Lets the adapter refresh a row after its check state changes, including a row that lost
         * its selection in single-select mode.
         */
        interface CampaignItemEventListener {
            fun onCampaignItemCheckChanged(checked: Boolean, campaignList: List<Campaign>)
        }

        var pickerEventListener: PickerEventListener? = null
        var campaignItemEventListener: CampaignItemEventListener? = null

        private val nameTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_picker_name)
        private val timeTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_picker_time)
        private val leftConditionTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_picker_condition_left)
        private val leftDiscountTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_picker_discount_left)
        private val leftCodeTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_picker_code_left)
        private val leftHeadIv = itemView.findViewById<ImageView>(R.id.iv_cupid_campaign_picker_campaign_head_left)
        private val leftCampaignVg = itemView.findViewById<ViewGroup>(R.id.vg_cupid_campaign_picker_campaign_left)

        private val rightConditionTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_picker_condition_right)
        private val rightDiscountTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_picker_discount_right)
        private val rightCodeTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_picker_code_right)
        private val rightHeadIv = itemView.findViewById<ImageView>(R.id.iv_cupid_campaign_picker_campaign_head_right)
        private val rightCampaignVg = itemView.findViewById<ViewGroup>(R.id.vg_cupid_campaign_picker_campaign_right)

        private val couponMask = itemView.findViewById<View>(R.id.v_cupid_campaign_picker_coupon_mask)
        private val couponIconIv = itemView.findViewById<ImageView>(R.id.iv_cupid_campaign_picker_coupon_icon)
        private val couponCountTv = itemView.findViewById<TextView>(R.id.tv_cupid_campaign_picker_coupon_count)

        private val checkIv: ImageView = itemView.findViewById(R.id.iv_cupid_campaign_picker_check)

        /**
         * Tints run once per holder in the constructor, not on each bind.
         */
        init {
            val textSecondaryAltColor = itemView.context.getStyledAttrs()
                .getColor(R.attr.aucTextSecondaryAlt)

            timeTv.compoundDrawables.forEach {
                it?.let {
                    DrawableCompat.setTint(DrawableCompat.wrap(it), textSecondaryAltColor)
                }
            }

            couponIconIv.drawable?.let {
                DrawableCompat.setTint(DrawableCompat.wrap(it),
                    ContextCompat.getColor(itemView.context, R.color.auc_white))
            }

            // The check icon shows a checkbox or a radio selector by mode; its activated state
            // picks the drawn state.
            checkIv.setImageResource(
                if (isMultipleSelect)
                    R.drawable.auc_check_box_selector
                else
                    R.drawable.auc_check_radio_selector
            )
        }

        /**
         * Fills one side of the row. Both sides receive the same timeTv, so when a right campaign
         * is bound, its period is the one left on screen.
         */
        private fun bindCampaignView(
            campaign: Campaign,
            timeTv: TextView,
            conditionTv: TextView,
            discountTv: TextView,
            codeTv: TextView,
            headIv: ImageView,
            campaignVg: ViewGroup
        ) {
            // Time period
            if (campaign.redeemStartTs.isNullOrEmpty() || campaign.redeemEndTs.isNullOrEmpty()) {
                // Hidden when either timestamp is null or empty.
                timeTv.visibility = View.GONE
            } else {
                // Both ends use the same pattern, joined by " - ".
                timeTv.text = "${TimesUtils.getFormatDateTimeStringFromIsoInstant(campaign.redeemStartTs, "yyyy/MM/dd HH:mm")} - ${
                    TimesUtils.getFormatDateTimeStringFromIsoInstant(campaign.redeemEndTs, "yyyy/MM/dd HH:mm")
                }"
                timeTv.visibility = View.VISIBLE
            }

            // Condition
            conditionTv.text = campaign.getRuleDescription(true)

            // Discount
            discountTv.text = campaign.getOfferDescription(true)

            // Activation
            val activated = campaign.isActivated
            // The activated flag goes to the code text, head image and container so their
            // state-based drawables match.
            codeTv.text = campaign.couponCode
            codeTv.isActivated = activated
            headIv.isActivated= activated
            campaignVg.isActivated = activated
        }

        /**
         * Listeners are set again on every bind because holders are recycled across groups.
         */
        fun bindView(checked: Boolean, campaignList: List<Campaign>) {
            itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // Taps that come too soon after a previous one are ignored.
                    if (FastClickUtils.isFastClick()) {
                        return
                    }
                    // A row tap only opens the first campaign's promoLink, and nothing happens
                    // when it is null or empty.
                    val clickCampaign = campaignList.firstOrNull()
                    clickCampaign?.let { campaign ->
                        if (!campaign.promoLink.isNullOrEmpty()) {
                            campaign.promoLink?.let { promoLink ->
                                pickerEventListener?.onCampaignClicked(promoLink)
                            }
                        }
                    }
                }
            })

            // The name shown comes from the first campaign only.
            campaignList.firstOrNull()?.let { leftCampaign ->
                if (leftCampaign.title != null) {
                    nameTv.text = leftCampaign.title
                }
                bindCampaignView(
                    leftCampaign, timeTv,
                    leftConditionTv, leftDiscountTv, leftCodeTv, leftHeadIv,
                    leftCampaignVg
                )
            }

            // For a group of 4 campaigns, the left shows the first, the right shows the second,
            // and the right sublist has 3 items.
            if (campaignList.size > 1) {
                campaignList.subList(1, campaignList.size).let { rightCampaignList ->
                    bindCampaignView(
                        rightCampaignList.first(), timeTv,
                        rightConditionTv, rightDiscountTv, rightCodeTv, rightHeadIv,
                        rightCampaignVg
                    )

                    // With that 3-item sublist the badge reads "3"; with exactly 2 campaigns the
                    // sublist has 1 item and the badge is hidden.
                    if (rightCampaignList.size > 1) {
                        couponMask.visibility = View.VISIBLE
                        couponIconIv.visibility = View.VISIBLE
                        couponCountTv.visibility = View.VISIBLE
                        couponCountTv.text = rightCampaignList.size.toString()
                    } else {
                        couponMask.visibility = View.GONE
                        couponIconIv.visibility = View.GONE
                        couponCountTv.visibility = View.GONE
                    }
                }

                rightCampaignVg.visibility = View.VISIBLE
            } else {
                // Single-campaign groups hide the right container.
                rightCampaignVg.visibility = View.GONE
            }

            // checked comes from the adapter's contains test on the shared selection.
            checkIv.isActivated = checked
            checkIv.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    if (FastClickUtils.isFastClick()) {
                        return
                    }

                    // Update selected campaign lists
                    if (checkIv.isActivated) {
                        selectedCampaigns.remove(campaignList)
                    } else {
                        // In single-select mode the previous selection, if exactly one, is
                        // reported unchecked so its row rebinds, and then the list is cleared
                        // before the new group is added.
                        if (!isMultipleSelect) {
                            selectedCampaigns.singleOrNull()?.let { alreadySelected ->
                                campaignItemEventListener?.onCampaignItemCheckChanged(false, alreadySelected)
                            }
                            selectedCampaigns.clear()
                        }
                        selectedCampaigns.add(campaignList)
                    }

                    // Update items notification
                    checkIv.isActivated = !checkIv.isActivated
                    campaignItemEventListener?.onCampaignItemCheckChanged(checkIv.isActivated, campaignList)
                    // The host is told only after the shared list and the icon state are both
                    // updated.
                    pickerEventListener?.onCampaignCheckChanged()
                }
            })
        }
    }

    private class BottomSpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Callbacks to the hosting screen; onCampaignClicked receives the first campaign's non-empty
     * promoLink.
     */
    interface PickerEventListener {
        fun onCampaignCheckChanged()
        fun onCampaignClicked(promoLink: String)
        fun onCreateClicked()
        fun onManageClicked()
    }

    /**
     * Only the data is replaced; the selection list is left as it is, so earlier selections still
     * match any equal group in the new data.
     */
    fun updateCampaignLists(
        campaignLists: List<List<Campaign>>
    ) {
        mutableCampaignLists.clear()
        mutableCampaignLists.addAll(campaignLists)
        notifyDataSetChanged()
    }

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_TITLE_ACTION = 0
        private const val VIEW_TYPE_CAMPAIGN = 1
        private const val VIEW_TYPE_BOTTOM_SPACE = 2
    }
}
