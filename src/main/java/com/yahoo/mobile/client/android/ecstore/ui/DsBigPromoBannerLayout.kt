/*
 * Shows a horizontally paged strip of promo banners in an InfiniteRVPager, whose wrapper adapter
 * sits around a banner list adapter. The pager is set up in onFinishInflate, so the view must be
 * inflated from a layout file for the adapter to be attached. setData then adjusts the padding to
 * fit the card and submits the banners.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsBigPromoBannerBinding
import com.yahoo.mobile.client.android.ecstore.models.StoDiscoveryStreamItem
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDsBigPromoBannerAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsBigPromoBannerItemViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class DsBigPromoBannerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = StoDsBigPromoBannerBinding.inflate(LayoutInflater.from(context), this)

    private val pagerAdapter = StoDsBigPromoBannerAdapter()
    private val wrapperAdapter = InfiniteRVPager.RVInfiniteAdapter<StoDsBigPromoBannerItemViewHolder>(pagerAdapter)

    private fun adjustPadding(card: StoDiscoveryStreamItem.BigPromoBannerCard) {
        // The pager gets 22 dp of side padding when there are several banners and 10 dp when there
        // is one. The top and bottom padding of both views are left as they were.
        val startEndPadding = getDpInt(if (card.banners.size > 1) 22 else 10)
        // The layout's own bottom padding is 14 dp only when the card has no star stores, and zero
        // otherwise.
        val bottomPadding = if (!card.hasStarStores) getDpInt(14) else 0
        binding.bigPromoBannerPager.apply {
            setPadding(startEndPadding, paddingTop, startEndPadding, paddingBottom)
        }
        setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.bigPromoBannerPager.apply {
            setHasFixedSize(true)
            setEnableCarouselAnimation(false)
            adapter = wrapperAdapter
        }
    }

    fun setData(card: StoDiscoveryStreamItem.BigPromoBannerCard) {
        adjustPadding(card)
        // This is read before the list is submitted. Only the first fill of an empty adapter with
        // at least two banners scrolls to position 1, and that scroll runs in the callback passed
        // to submitList. Later updates leave the position as it is.
        val startFromOne = pagerAdapter.itemCount == 0 && card.banners.size > 1
        pagerAdapter.submitList(card.banners) {
            if (startFromOne) {
                binding.bigPromoBannerPager.linearLayoutManager.scrollToPosition(1)
            }
        }
    }

    fun getClickableRecyclerView(): RecyclerView = binding.bigPromoBannerPager
}
