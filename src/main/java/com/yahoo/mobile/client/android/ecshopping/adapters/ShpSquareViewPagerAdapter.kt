/*
 * Serves square image pages for a product gallery; subclasses can reuse the page loading. Each
 * page is a maskable square image view built for its position and loaded from that item's URLs:
 * none clears it, one loads it, two load a low and a high size. Data comes only through
 * setDataList, which replaces the list and notifies the pager. SquareViewPagerItem is a value type
 * whose equality covers type, URLs and mask.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages
import com.yahoo.mobile.client.android.ecshopping.ui.ShpMaskableSquareImageView
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import java.util.Objects

open class ShpSquareViewPagerAdapter : PagerAdapter() {

    /**
     * Only this class and its subclasses can replace the list.
     */
    var squareViewPagerItemList: List<SquareViewPagerItem>? = null
        protected set

    /**
     * getCount differs from getImageCount, which reports 0 for the same empty list.
     */
    override fun getCount(): Int {
        // An empty or unset list still reports one page, so the pager shows a single placeholder.
        return squareViewPagerItemList?.size?.takeIf { it > 0 } ?: 1
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * For the placeholder page of an empty list, position 0 finds no item and the image is
     * cleared.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ShpMaskableSquareImageView(container.context)
        setUriByPosition(imageView, position)
        // Added at index 0 with full width and a height of 0 in its layout params.
        container.addView(imageView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    protected fun setUriByPosition(imageView: ECSuperImageView, position: Int) {
        // A missing item and an item with no URLs both end in load(null).
        val urls = squareViewPagerItemList?.getOrNull(position)?.urls
        when {
            urls.isNullOrEmpty() -> imageView.load(null)
            urls.size == 1 -> imageView.load(urls.first())
            else -> ShpBitmapUtils.loadMultiSizeImages(imageView, urls[0], urls[1])
        }
    }

    open fun setDataList(dataList: List<SquareViewPagerItem>?) {
        squareViewPagerItemList = dataList
        // Notifies every time, even when the same list is set again.
        notifyDataSetChanged()
    }

    fun getImageCount(): Int = squareViewPagerItemList?.size ?: 0

    /**
     * Null for out-of-range positions, including the placeholder page of an empty list.
     */
    fun getItem(position: Int): SquareViewPagerItem? = squareViewPagerItemList?.getOrNull(position)

    enum class SquareViewPagerItemType {
        IMAGE,
        YOUTUBE,
        VIDEO,
        AR,
    }

    /**
     * The type decides how the page is treated; urls and maskUrl carry the content.
     */
    class SquareViewPagerItem {

        val type: SquareViewPagerItemType
        val urls: List<String>
        val maskUrl: String?

        constructor(type: SquareViewPagerItemType, dataList: List<String>) {
            this.type = type
            this.urls = dataList
            this.maskUrl = null
        }

        /**
         * The overloads let Java callers leave out the mask URL.
         */
        @JvmOverloads
        constructor(data: ShpImages.Image, promotionMaskImageUrl: String? = null) {
            this.type = SquareViewPagerItemType.IMAGE
            // Lowest resolution first so that urls[0] is the low one and urls[1] the high one;
            // empty or missing URLs are skipped.
            this.urls = mutableListOf<String>().apply {
                // For example, if only the highest resolution has a URL, urls holds one entry and
                // the page loads that image alone.
                data.getLowestResolution()?.url?.let { if (it.isNotEmpty()) add(it) }
                data.getHighestResolution()?.url?.let { if (it.isNotEmpty()) add(it) }
            }
            this.maskUrl = promotionMaskImageUrl
        }

        /**
         * Only the AR type counts here; IMAGE is neither AR nor video.
         */
        val isARType: Boolean
            get() = type == SquareViewPagerItemType.AR

        val isVideoType: Boolean
            get() = type == SquareViewPagerItemType.YOUTUBE || type == SquareViewPagerItemType.VIDEO

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Value equality, so two items built separately from the same data compare equal.
            return other is SquareViewPagerItem &&
                type == other.type && urls == other.urls && maskUrl == other.maskUrl
        }

        /**
         * Hashes the same three fields as equals, so equal items land in the same hash bucket.
         */
        override fun hashCode(): Int = Objects.hash(type, urls, maskUrl)
    }
}
