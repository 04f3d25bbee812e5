/*
 * Builds the pages of a pager from TopicChannelBannerUiModel entries. setData replaces the backing
 * list and tells the pager to refresh. instantiateItem then inflates a white or a fill layout for
 * each entry, fills in its image and text, tags the root with the entry and its position for the
 * click handler, and adds the root to the container. That root view is also the page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.PagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemDealsTopicChannelBannerFillBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemDealsTopicChannelBannerWhiteBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.TopicChannelBannerUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

/**
 * bannerClickListener may be null; pages are still built, but taps on them do nothing.
 */
class TopicChannelBannerAdapter(private val bannerClickListener: OnBannerClickListener?) : PagerAdapter() {

    interface OnBannerClickListener {
        fun onClick(data: TopicChannelBannerUiModel, position: Int)
    }

    /**
     * Only setData refills this list, so later changes to a caller's list do not reach the pager.
     */
    private var data: MutableList<TopicChannelBannerUiModel> = ArrayList<TopicChannelBannerUiModel>()

    /**
     * A null list and an empty list both leave zero pages. Clearing first keeps old banners from
     * mixing with new ones, and notifyDataSetChanged makes the pager read getCount again.
     */
    fun setData(list: List<TopicChannelBannerUiModel>?) {
        data.clear()
        list?.let {
            if (it.isNotEmpty()) {
                this.data.addAll(it)
            }
        }
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The root view returned by instantiateItem is used as the page key
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = data[position]
        // Both layouts use the same view ids, so the setup is repeated for each concrete binding
        // type; any other layoutType throws IllegalStateException.
        val binding: ViewBinding = when (item.layoutType) {
            TopicChannelBannerUiModel.Type.WHITE -> {
                val binding = ShpItemDealsTopicChannelBannerWhiteBinding.inflate(
                        LayoutInflater.from(container.context), container, false)
                binding.dsTopicChannelLightBannerImg.loadURL(item.bannerImageUrl)
                binding.dsTopicChannelLightBannerTitle.text = item.bannerTitle
                binding.dsTopicChannelLightBannerSubtitle.text = item.bannerSubTitle
                binding
            }
            TopicChannelBannerUiModel.Type.FILL -> {
                val binding = ShpItemDealsTopicChannelBannerFillBinding.inflate(
                        LayoutInflater.from(container.context), container, false)
                binding.dsTopicChannelLightBannerImg.loadURL(item.bannerImageUrl)
                binding.dsTopicChannelLightBannerTitle.text = item.bannerTitle
                binding.dsTopicChannelLightBannerSubtitle.text = item.bannerSubTitle
                binding
            }
            else -> throw IllegalStateException("Unsupported layout type: ${item.layoutType}")
        }

        // The click listener reads the item and the position back from these tags on the tapped
        // view, not from data.
        binding.root.apply {
            this.setTag(R.id.shp_listitem_data, item)
            this.setTag(R.id.shp_listitem_position, position)

            this.setOnClickListener { view ->
                bannerClickListener?.also { listener ->
                    val item = view.getTag(R.id.shp_listitem_data) as TopicChannelBannerUiModel
                    val pos = view.getTag(R.id.shp_listitem_position) as Int
                    listener.onClick(item, pos)
                }
            }
        }

        // Only the fill layout follows the banner colour. Its info area takes bannerBgColor, and
        // the text and the action border switch to black when ECColorUtils.isLight is true and to
        // white otherwise.
        if (binding is ShpItemDealsTopicChannelBannerFillBinding) {
            val (textColor, actionTextBgResId) = binding.run {
                this.dsTopicChannelLightBannerInfoBackground.setBackgroundColor(item.bannerBgColor)
                if (ECColorUtils.isLight(item.bannerBgColor)) {
                    Pair(color(R.color.shp_text_black), R.drawable.shp_bg_textblack_border_rounded)
                } else {
                    Pair(color(R.color.shp_fuji_white), R.drawable.shp_bg_white_rounded_border)
                }
            }
            binding.dsTopicChannelLightBannerTitle.setTextColor(textColor)
            binding.dsTopicChannelLightBannerSubtitle.setTextColor(textColor)
            binding.dsTopicChannelLightBannerAction.setTextColor(textColor)
            binding.dsTopicChannelLightBannerAction.setBackgroundResource(actionTextBgResId)
        }
        // The returned root is the key that the pager later passes to isViewFromObject and
        // destroyItem.
        container.addView(binding.root)
        return binding.root
    }
}
