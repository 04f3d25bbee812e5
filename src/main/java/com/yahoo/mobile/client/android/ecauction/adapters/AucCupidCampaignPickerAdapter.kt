/*
 * A RecyclerView adapter that lists groups of campaigns, with a title row first and a fixed-height
 * spacer last, and lets the user check groups singly or multiply. Each group row shows its first
 * campaign on the left and its second on the right, plus a count badge when more follow. The
 * adapter hands its own mutable selection list to every CampaignViewHolder, which edits it on
 * check taps and calls back so the adapter can rebind the affected rows. Set pickerEventListener
 * before rows are created, because holders copy it only when they are built.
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
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.util.getOfferDescription
import com.yahoo.mobile.client.android.ecauction.util.getRuleDescription
import com.yahoo.mobile.client.android.ecauction.util.isActivated
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class AucCupidCampaignPickerAdapter(
    private val isMultipleSelect: Boolean
) : AucBaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_TITLE_ACTION = 0
        private const val VIEW_TYPE_CAMPAIGN = 1
        private const val VIEW_TYPE_BOTTOM_SPACE = 2
    }

    /**
     * Copied into each holder in onCreateViewHolder, so a listener assigned later does not reach
     * holders that already exist.
     */
    var pickerEventListener: PickerEventListener? = null

    /**
     * Backing store for campaignLists; it is replaced only through updateCampaignLists.
     */
    private val mutableCampaignLists: MutableList<List<Campaign>> = mutableListOf()
    val campaignLists: List<List<Campaign>>
        get() = mutableCampaignLists

    /**
     * Shared by reference with every CampaignViewHolder, which adds and removes entries; lookups
     * use List equality, so they depend on Campaign's equals.
     */
    private val mutableSelectedCampaignLists: MutableList<List<Campaign>> = mutableListOf()
    val selectedCampaignLists: List<List<Campaign>>
        get() = mutableSelectedCampaignLists

    /**
     * Example: three groups give five rows.
     */
    override fun getItemCount(): Int =
        campaignLists.size + 2 // +2 for title action & bottom space

    /**
     * With three groups, position 0 is the title, positions 1 to 3 are groups and position 4 is
     * the spacer; an empty list gives only positions 0 and 1.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> VIEW_TYPE_TITLE_ACTION
        campaignLists.size + 1 -> VIEW_TYPE_BOTTOM_SPACE
        else -> VIEW_TYPE_CAMPAIGN
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is CampaignViewHolder -> {
                // Position 1 maps to group index 0.
                val campaignList = campaignLists[position - 1] // -1 for title action
                viewHolder.bindView(selectedCampaignLists.contains(campaignList), campaignList)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        with(LayoutInflater.from(parent.context)) {
            when (viewType) {
                VIEW_TYPE_TITLE_ACTION -> TitleActionViewHolder(
                    inflate(
                        R.layout.auc_listitem_cupid_campaign_picker_title_action, parent, false
                    )
                ).apply {
                    // The title row keeps only this listener; it gets no data binding in
                    // onBindViewHolder.
                    pickerEventListener = this@AucCupidCampaignPickerAdapter.pickerEventListener
                }
                VIEW_TYPE_CAMPAIGN -> CampaignViewHolder(
                    inflate(R.layout.auc_listitem_cupid_campaign_picker_campaign, parent, false),
                    isMultipleSelect,
                    mutableSelectedCampaignLists
                ).apply {
                    pickerEventListener = this@AucCupidCampaignPickerAdapter.pickerEventListener
                    campaignItemEventListener =
                            object : CampaignViewHolder.CampaignItemEventListener {
                                override fun onCampaignItemCheckChanged(
                                    checked: Boolean,
                                    campaignList: List<Campaign>
                                ) {
                                    // Refreshes the changed group's row; if the list is no longer
                                    // in campaignLists, indexOf returns -1 and position 0, the
                                    // title row, is refreshed instead.
                                    notifyItemChanged(
                                        campaignLists.indexOf(campaignList) + 1
                                    ) // +1 for title action
                                }
                            }
                }
                // The spacer is a plain FrameLayout whose height comes from a dimension resource,
                // so it needs no layout file.
                VIEW_TYPE_BOTTOM_SPACE -> BottomSpaceViewHolder(FrameLayout(parent.context)
                    .apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            parent.context.resources.getDimensionPixelOffset(R.dimen.auc_common_bottom_space_height)
                        )
                    })
                else -> throw IllegalArgumentException("Unsupported view type: $viewType")
            }
        }

    /**
     * Replaces every group and rebinds all rows; selectedCampaignLists is left as it is, so
     * selections can outlive the data they came from.
     */
    fun updateCampaignLists(campaignLists: List<List<Campaign>>) {
        mutableCampaignLists.run {
            clear()
            addAll(campaignLists)
        }
        notifyDataSetChanged()
    }

    private class BottomSpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    @SuppressLint("CheckResult")
    private class TitleActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var pickerEventListener: PickerEventListener? = null
    }

    /**
     * Binds one group into a row and owns the check toggle that edits the shared selectedCampaigns
     * list.
     */
    internal class CampaignViewHolder(
        itemView: View,
        val isMultipleSelect: Boolean,
        val selectedCampaigns: MutableList<List<Campaign>>
    ) : RecyclerView.ViewHolder(itemView) {

        var pickerEventListener: PickerEventListener? = null
        var campaignItemEventListener: CampaignItemEventListener? = null

        private val nameTv: TextView =
            itemView.findViewById(R.id.tv_cupid_campaign_picker_name)
        private val timeTv: TextView =
            itemView.findViewById(R.id.tv_cupid_campaign_picker_time)

        private val leftConditionTv: TextView =
            itemView.findViewById(R.id.tv_cupid_campaign_picker_condition_left)
        private val leftDiscountTv: TextView =
            itemView.findViewById(R.id.tv_cupid_campaign_picker_discount_left)
        private val leftCodeTv: TextView =
            itemView.findViewById(R.id.tv_cupid_campaign_picker_code_left)
        private val leftHeadIv: ImageView =
            itemView.findViewById(R.id.iv_cupid_campaign_picker_campaign_head_left)
        private val leftCampaignVg: ViewGroup =
            itemView.findViewById(R.id.vg_cupid_campaign_picker_campaign_left)

        private val rightConditionTv: TextView =
            itemView.findViewById(R.id.tv_cupid_campaign_picker_condition_right)
        private val rightDiscountTv: TextView =
            itemView.findViewById(R.id.tv_cupid_campaign_picker_discount_right)
        private val rightCodeTv: TextView =
            itemView.findViewById(R.id.tv_cupid_campaign_picker_code_right)
        private val rightHeadIv: ImageView =
            itemView.findViewById(R.id.iv_cupid_campaign_picker_campaign_head_right)
        private val rightCampaignVg: ViewGroup =
            itemView.findViewById(R.id.vg_cupid_campaign_picker_campaign_right)

        private val couponMask: View =
            itemView.findViewById(R.id.v_cupid_campaign_picker_coupon_mask)
        private val couponIconIv: ImageView =
            itemView.findViewById(R.id.iv_cupid_campaign_picker_coupon_icon)
        private val couponCountTv: TextView =
            itemView.findViewById(R.id.tv_cupid_campaign_picker_coupon_count)

        private val checkIv: ImageView =
            itemView.findViewById(R.id.iv_cupid_campaign_picker_check)

        init {
            // Tints the time text's compound drawables to the theme's secondary text colour once
            // per holder, not on every bind.
            val secondTextColour = itemView.context.getStyledAttrs()
                .getColor(R.attr.aucTextSecondaryAlt)
            timeTv.compoundDrawables.forEach {
                it?.run {
                    DrawableCompat.setTint(DrawableCompat.wrap(this), secondTextColour)
                }
            }

            couponIconIv.drawable?.run {
                DrawableCompat.setTint(
                    DrawableCompat.wrap(this),
                    ContextCompat.getColor(itemView.context, R.color.auc_white)
                )
            }

            // A checkbox or radio selector is chosen once per holder; later binds only flip
            // checkIv's activated state.
            checkIv.setImageResource(
                if (isMultipleSelect) R.drawable.auc_check_box_selector
                else R.drawable.auc_check_radio_selector
            )
        }

        /**
         * Writes one campaign into one side of the row, with the left or right set of views passed
         * in by the caller.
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
            // The time text is hidden if either timestamp is null or empty, and shown again when a
            // later bind has both.
            if (campaign.redeemStartTs.isNullOrEmpty() || campaign.redeemEndTs.isNullOrEmpty()) {
                timeTv.visibility = View.GONE
            } else {
                timeTv.text = "${
                    ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                        campaign.redeemStartTs,
                        "yyyy/MM/dd HH:mm"
                    )
                } - ${
                    ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                        campaign.redeemEndTs,
                        "yyyy/MM/dd HH:mm"
                    )
                }"
                timeTv.visibility = View.VISIBLE
            }
            conditionTv.text = campaign.getRuleDescription(true)
            discountTv.text = campaign.getOfferDescription(true)

            // One flag drives the activated state of the code text, the head image and the
            // container.
            val isActivated = campaign.isActivated
            codeTv.text = campaign.couponCode
            codeTv.isActivated = isActivated
            headIv.isActivated = isActivated
            campaignVg.isActivated = isActivated
        }

        fun bindView(
            checked: Boolean,
            campaignList: List<Campaign>
        ) = with(itemView) {

            // A tap on the row opens only the first campaign's promoLink; the tap is dropped when
            // the group is empty or that link is null or empty.
            getThrottle().setOnClickListener {
                campaignList.firstOrNull()
                    ?.takeIf { !it.promoLink.isNullOrEmpty() }
                    ?.let { campaign ->
                        campaign.promoLink?.run {
                            pickerEventListener?.onCampaignClicked(this)
                        }
                    }
            }

            campaignList.firstOrNull()
                ?.run {
                    // A null title leaves nameTv with whatever a previously bound group put there.
                    title?.run {
                        nameTv.text = title
                    }

                    bindCampaignView(
                        this,
                        timeTv,
                        leftConditionTv,
                        leftDiscountTv,
                        leftCodeTv,
                        leftHeadIv,
                        leftCampaignVg
                    )
                }

            // Example: a group of four campaigns gives a sub-list of three; its first entry fills
            // the right side and the badge shows 3, while a group of two gives a sub-list of one
            // and hides the badge.
            if (campaignList.size > 1) {
                campaignList.subList(1, campaignList.size)
                    .run {
                        // Both sides write to the same timeTv, so for groups with a second
                        // campaign the row shows that campaign's redeem period.
                        bindCampaignView(
                            first(),
                            timeTv,
                            rightConditionTv,
                            rightDiscountTv,
                            rightCodeTv,
                            rightHeadIv,
                            rightCampaignVg
                        )

                        if (size > 1) {
                            couponMask.visibility = View.VISIBLE
                            couponIconIv.visibility = View.VISIBLE
                            couponCountTv.visibility = View.VISIBLE
                            couponCountTv.text = "${size}"
                        } else {
                            couponMask.visibility = View.GONE
                            couponIconIv.visibility = View.GONE
                            couponCountTv.visibility = View.GONE
                        }
                    }
                rightCampaignVg.visibility = View.VISIBLE
            } else {
                rightCampaignVg.visibility = View.GONE
            }

            checkIv.run {
                isActivated = checked
                // isActivated here holds the checked state from the last bind or tap, so it
                // decides whether this tap removes or adds the group.
                getThrottle().setOnClickListener {
                    if (isActivated) {
                        selectedCampaigns.remove(campaignList)
                    } else {
                        if (!isMultipleSelect) {
                            // In single-select mode the one earlier selection is reported as
                            // unchecked so its row is rebound before the list is cleared; if there
                            // is not exactly one entry, no row is notified.
                            selectedCampaigns.singleOrNull()?.let { campaignList ->
                                campaignItemEventListener?.onCampaignItemCheckChanged(
                                    false,
                                    campaignList
                                )
                            }
                            selectedCampaigns.clear()
                        }
                        selectedCampaigns.add(campaignList)
                    }
                    // Flipped only after the list edit, so the callbacks below see the new state.
                    isActivated = !isActivated

                    campaignItemEventListener?.onCampaignItemCheckChanged(
                        isActivated,
                        campaignList
                    )
                    // Runs after the row notifications, so the picker is told last that the
                    // selection changed.
                    pickerEventListener?.onCampaignCheckChanged()
                }
            }
        }

        /**
         * Lets the adapter learn which group's row has to be rebound.
         */
        interface CampaignItemEventListener {

            fun onCampaignItemCheckChanged(checked: Boolean, campaignList: List<Campaign>)
        }
    }

    /**
     * Events for the screen hosting the picker: the title row's actions, a promo link tap and any
     * change to the selection.
     */
    interface PickerEventListener {

        fun onManageClicked()

        fun onCreateClicked()

        fun onCampaignClicked(promoLink: String)

        fun onCampaignCheckChanged()
    }
}
