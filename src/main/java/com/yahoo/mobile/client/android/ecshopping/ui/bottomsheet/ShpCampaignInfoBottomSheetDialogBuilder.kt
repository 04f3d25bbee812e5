/*
 * Fills a bottom sheet that describes one campaign event: its name, description, first gift,
 * delivery note, and calculation and registration periods. The layout is inflated once when the
 * builder is constructed and set as its content. Each setter writes into that binding and returns
 * the builder, so calls can be chained in any order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpDialogBottomSheetCampaignInfoBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsItem
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetBottomBarHelper
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * 活動資訊
 */
class ShpCampaignInfoBottomSheetDialogBuilder @JvmOverloads constructor(
    context: Context
) : ECSuperBottomSheetDialogBuilder(context) {

    private val binding: ShpDialogBottomSheetCampaignInfoBinding =
        ShpDialogBottomSheetCampaignInfoBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
    }

    fun setTitle(@StringRes stringResId: Int) = apply {
        binding.dialogTitle.text = string(stringResId)
    }

    /**
     * @param campaignEventsItem 活動資訊
     * @param onTitleClicked 點擊活動標題事件
     */
    fun setCampaignEventsItem(
        campaignEventsItem: ShpCampaignEventsItem,
        onTitleClicked: (() -> Unit)? = null
    ) = apply {
        binding.campaignInfoGiftIcon.setImageResource(R.drawable.shp_ic_gift)
        binding.campaignInfoTitle.text = campaignEventsItem.name
        // The listener is set even when onTitleClicked is null; a tap then does nothing.
        binding.campaignInfoTitle.setOnClickListener {
            onTitleClicked?.invoke()
        }

        binding.campaignInfoCampaignDescriptionContent.text = campaignEventsItem.description

        // Shows only the first rule's first gift; if any level is missing or empty, the text
        // becomes null.
        binding.campaignInfoGiftTitle.text = campaignEventsItem.rules?.firstOrNull()?.gifts?.firstOrNull()?.title

        // When deliveryDate is null, the gift description keeps whatever text it already has.
        // Dashes become slashes, so yyyy-MM-dd turns into yyyy/MM/dd before being placed in the
        // delivery string.
        campaignEventsItem.deliveryDate?.let { deliveryDate ->
            binding.campaignInfoGiftDescription.text = deliveryDate
                .replace("-", "/")
                .let { date ->
                    string(
                        R.string.shp_campaign_event_delivery_and_send_date,
                        date
                    )
                }
        }

        // Builds two lines, each as "title：start ~ end" in yyyy/MM/dd HH:mm: the calculation
        // period first, then the registration period.
        binding.campaignInfoTimeDuration.text = buildString {
            append(string(R.string.shp_campaign_event_duration_title))
            append("：")
            append(campaignEventsItem.calculateStart?.format("yyyy/MM/dd HH:mm"))
            append(" ~ ")
            append(campaignEventsItem.calculateEnd?.format("yyyy/MM/dd HH:mm"))
            append("\n")

            append(string(R.string.shp_campaign_event_register_duration_title))
            append("：")
            append(campaignEventsItem.registerStart?.format("yyyy/MM/dd HH:mm"))
            append(" ~ ")
            append(campaignEventsItem.registerEnd?.format("yyyy/MM/dd HH:mm"))
        }
    }

    /**
     * The config is applied to the root view of the included bottom bar layout.
     */
    fun setBottomBar(config: ECSuperBottomSheetBottomBarHelper.Config) = apply {
        config.applyTo(binding.bottomBar.root)
    }

    /**
     * Passing null clears the close button's click listener.
     */
    fun setCloseClickListener(listener: View.OnClickListener?) = apply {
        binding.close.setOnClickListener(listener)
    }
}
