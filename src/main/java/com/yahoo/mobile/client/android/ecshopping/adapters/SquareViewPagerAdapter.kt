/*
 * Shows a list of square images in a pager, one page per item, with one placeholder page when the
 * list is null or empty. Each page is a new SquareImageView: setUriByPosition picks the URLs for
 * it, it is added to the container, and the view itself serves as the page key until destroyItem
 * removes it. setDataList replaces the list and asks the pager to refresh. Each
 * SquareViewPagerItem holds a type, up to two image URLs and an optional mask URL.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages
import com.yahoo.mobile.client.android.ecshopping.ui.SquareImageView
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils as BitmapUtils
import java.util.Objects

open class SquareViewPagerAdapter : PagerAdapter() {

    var squareViewPagerItemList: List<SquareViewPagerItem>? = null
        protected set

    /**
     * A null or empty list still yields one page, which setUriByPosition loads with null;
     * getImageCount reports 0 in that case.
     */
    override fun getCount(): Int {
        return if (squareViewPagerItemList.isNullOrEmpty()) {
            1
        } else {
            squareViewPagerItemList!!.size
        }
    }

    /**
     * instantiateItem returns the view itself as the key, so identity is the match.
     */
    override fun isViewFromObject(view: View, key: Any): Boolean {
        return view === key
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val squareImageView = SquareImageView(container.context)
        setUriByPosition(squareImageView, position)
        // The view is inserted at index 0 of the container.
        container.addView(squareImageView, 0, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0))

        return squareImageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * A missing list or an out-of-range position (for example the placeholder page 0 of an empty
     * list) loads null. One URL loads directly. With two or more, only urls[0] and urls[1] go to
     * loadMultiSizeImages, and the rest are ignored; the image constructor puts the lowest
     * resolution first and the highest second.
     */
    protected fun setUriByPosition(imageView: URLImageView, position: Int) {
        val item = squareViewPagerItemList?.getOrNull(position);
        val urls = item?.urls;
        if (urls.isNullOrEmpty()) {
            imageView.loadURL(null)
        } else if (urls.size == 1) {
            imageView.loadURL(urls.first())
        } else if (urls.size >= 2) {
            BitmapUtils.loadMultiSizeImages(imageView, urls[0], urls[1])
        }
    }

    /**
     * The given list is stored as is and is not copied.
     */
    open fun setDataList(squareViewPagerItemList: ArrayList<SquareViewPagerItem>?) {
        this.squareViewPagerItemList = squareViewPagerItemList
        notifyDataSetChanged()
    }

    fun getImageCount(): Int = squareViewPagerItemList?.size ?: 0

    fun getItem(position: Int): SquareViewPagerItem? = squareViewPagerItemList?.getOrNull(position)

    enum class SquareViewPagerItemType {
        IMAGE,
        YOUTUBE,
        VIDEO,
        AR,
    }

    class SquareViewPagerItem {

        val type: SquareViewPagerItemType
        val urls: List<String>
        val maskUrl: String?

        constructor(type: SquareViewPagerItemType, urls: List<String>) {
            this.type = type
            this.urls = urls
            this.maskUrl = null
        }

        @JvmOverloads
        constructor(image: ECImages.Image, maskUrl: String? = null) {
            this.type = SquareViewPagerItemType.IMAGE

            this.urls = mutableListOf<String>().apply {
                image.getLowestResolution()?.url?.let { if (it.isNotEmpty()) add(it) }
                image.getHighestResolution()?.url?.let { if (it.isNotEmpty()) add(it) }
            }
            this.maskUrl = maskUrl
        }

        /**
         * Items match on type, URL list order and mask URL, and hashCode uses the same three
         * fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return if (other is SquareViewPagerItem) {
                type == other.type && urls == other.urls && maskUrl == other.maskUrl
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            return Objects.hash(type, urls, maskUrl)
        }

        /**
         * Whether is AR feature
         */
        fun isARType(): Boolean {
            return type == SquareViewPagerItemType.AR
        }

        /**
         * Whether is video type
         */
        fun isVideoType(): Boolean {
            // Both YOUTUBE and VIDEO count as video.
            return type == SquareViewPagerItemType.YOUTUBE || type == SquareViewPagerItemType.VIDEO
        }
    }
}
