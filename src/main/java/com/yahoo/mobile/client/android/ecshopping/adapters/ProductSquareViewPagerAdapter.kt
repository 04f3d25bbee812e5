/*
 * Builds the pages of a product media pager from the inherited item list. Each item becomes one of
 * four pages: an image view, a cued YouTube thumbnail, a video gateway player or an AR thumbnail.
 * Video players are kept in a SparseArray keyed by pager position, so destroyItem can release them
 * and setPrimaryItem can resume the shown one or pause the rest. currentItemIndex remembers the
 * last primary position, so display callbacks and autoplay fire once per page change, and
 * setDataList resets it. Clicks and displays leave through two optional listeners, and the rating
 * set here is pushed to image views at creation and at each startUpdate.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.set
import androidx.core.util.valueIterator
import androidx.core.view.children
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutProductImageArThumbnailBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutProductImageYoutubeThumbnailBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductRating
import com.yahoo.mobile.client.android.ecshopping.ui.ProductSquareImageView
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils as BitmapUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.video.ShpVideoGatewayPlayer
import androidx.lifecycle.LifecycleOwner
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

class ProductSquareViewPagerAdapter : SquareViewPagerAdapter() {

    /**
     * Receives the view and pager position of each page that newly becomes primary.
     */
    interface OnItemDisplayListener {
        fun onItemDisplay(view: View, position: Int)
    }

    interface OnItemClickListener {
        fun onImageItemClick(view: View, position: Int)
        /**
         * Fired both when the user presses a player's play control and when autoplay resumes the
         * shown video.
         */
        fun onVideoPlayClick()
        fun onYoutubeItemClick(view: View, youtubeId: String)
        fun onARClick(url: String)
    }

    private var onItemDisplayListener: OnItemDisplayListener? = null
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Applied to image views when created and again in startUpdate, so a change reaches existing
     * pages on the next pager update.
     */
    private var productRating: ProductRating = ProductRating.NORMAL

    /**
     * Only VIDEO pages get an entry, added in instantiateItem and removed in destroyItem.
     */
    private val videoPlayerMap = SparseArray<ShpVideoGatewayPlayer>()
    /**
     * -1 marks that no page has been shown, so the first real position always counts as a change.
     */
    private var currentItemIndex : Int = -1

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnItemDisplayListener(onItemDisplayListener: OnItemDisplayListener?) {
        this.onItemDisplayListener = onItemDisplayListener
    }

    fun setProductRating(rating: ProductRating) {
        productRating = rating
    }

    override fun setDataList(list: ArrayList<SquareViewPagerItem>?) {
        super.setDataList(list)
        // Resetting lets the next setPrimaryItem report display and autoplay again, even if the
        // position is unchanged.
        currentItemIndex = -1
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)

        // Destroying and removing the entry means a later instantiate at this position creates a
        // fresh player.
        videoPlayerMap[position]?.let {
            it.destroy()
            videoPlayerMap.remove(position)
        }
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val dataList = squareViewPagerItemList
        // With no data, a placeholder image view loaded with a null URL is returned instead of any
        // typed page.
        if (dataList.isNullOrEmpty()) {
            val imageHolder = ProductSquareImageView(container.context)
            imageHolder.loadURL(null)
            return imageHolder
        }
        // Assumes position is within the list; there is no bounds check.
        val item = dataList[position]

        return when (item.type) {
            SquareViewPagerItemType.IMAGE -> {
                val view = ProductSquareImageView(container.context)

                setUriByPosition(view, position)

                view.setPromotionMask(item.maskUrl)
                view.setProductRating(productRating)
                // The click reports the index of this item among IMAGE items, not the pager
                // position; a URL not found gives -1 and no callback.
                view.setOnClickListener { v ->
                    item.urls.firstOrNull()?.let { imageUrl ->
                        val position = getImageListPosition(imageUrl)
                        if (position >= 0) {
                            onItemClickListener?.onImageItemClick(v, position)
                        }
                    }
                }
                // Every branch adds its page at child index 0 with MATCH_PARENT width and height
                // 0.
                container.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))

                view
            }
            SquareViewPagerItemType.YOUTUBE -> {
                val view = LayoutInflater.from(container.context)
                        .inflate(R.layout.shp_layout_product_image_youtube_thumbnail, container, false)
                val youtubeId = item.urls.firstOrNull()
                // Without an id, the inflated view is returned with no click listener, no player
                // and no addView.
                if (youtubeId.isNullOrEmpty()) {
                    return view
                }
                val binding = ShpLayoutProductImageYoutubeThumbnailBinding.bind(view)
                binding.ivVideoThumbnailMask.setOnClickListener {
                    onItemClickListener?.onYoutubeItemClick(it, youtubeId)
                }
                // cueVideo prepares the video at 0 seconds without starting playback, so the page
                // shows as a thumbnail.
                binding.youtubePlayerThumbnail.initialize(object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        youTubePlayer.cueVideo(youtubeId, 0f)
                    }
                })
                // The thumbnail player follows the lifecycle of the host the pager sits in.
                (container.context as? LifecycleOwner)?.lifecycle?.addObserver(binding.youtubePlayerThumbnail)

                container.addView(binding.root, 0, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0))

                binding.root
            }
            SquareViewPagerItemType.VIDEO -> {
                // Uses the first item's URLs, preferring the second. For example, [small, large]
                // gives large and [only] gives only. An empty list gives null, which orEmpty turns
                // into an empty string.
                val thumbnail = getFirstImageUrl().getOrNull(1)
                        ?: getFirstImageUrl().firstOrNull()
                val player: ShpVideoGatewayPlayer? = ShpVideoGatewayPlayer.newInstanceFromVideoUrlWithThumbnail(container.context, item.urls.firstOrNull().orEmpty(), thumbnail.orEmpty())
                // A player that cannot be created makes instantiation fail rather than leaving the
                // page empty.
                if (player == null) throw IllegalStateException("Can not create VideoGatewayPlayer instance")

                player.setCustomPlayClickListener(VideoCustomPlayClickListener())
                // Paused at creation so nothing plays until setPrimaryItem decides this page is
                // shown.
                player.autoPause()

                videoPlayerMap[position] = player

                val view = player.container
                // The player's container holder must exist and be valid before its view is taken.
                if (view == null || !view.isValid) throw IllegalStateException("Can not instantiate item")

                view.get()!!.apply {
                    // The player view is detached from any earlier parent first, since addView
                    // throws for a child that already has one.
                    if (parent != null) {
                        (parent as ViewGroup).removeView(this)
                    }

                    container.addView(this, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))

                    this
                }
            }
            SquareViewPagerItemType.AR -> {
                val view = LayoutInflater.from(container.context).inflate(R.layout.shp_layout_product_image_ar_thumbnail, container, false)
                val binding = ShpLayoutProductImageArThumbnailBinding.bind(view)

                binding.ivThumbnail.setOnClickListener {
                    val arUrl = item.urls.firstOrNull() ?: ""
                    onItemClickListener?.onARClick(arUrl)
                }
                // Uses the first item's URLs. None loads null, one loads that URL, and two or more
                // pass the first two to loadMultiSizeImages.
                val productImageList = getFirstImageUrl()
                when {
                    productImageList.isEmpty() -> binding.ivThumbnail.load(null)
                    productImageList.size == 1 -> binding.ivThumbnail.load(productImageList.first())
                    else -> BitmapUtils.loadMultiSizeImages(binding.ivThumbnail, productImageList[0], productImageList[1])
                }
                container.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))

                view
            }
            else -> throw IllegalStateException("Can not instantiate item")
        }
    }

    /**
     * Returns the index, among IMAGE items only, of the first IMAGE item that contains url; -1 when
     * url is empty, the list is empty or no match exists.
     */
    private fun getImageListPosition(url: String): Int {
        if (url.isEmpty()) {
            return -1
        }

        val productImageList = squareViewPagerItemList
        if (productImageList.isNullOrEmpty()) {
            return -1
        }

        // Counts only IMAGE items. For example, with [VIDEO, IMAGE(a), IMAGE(b)] and url b, the
        // result is 1.
        var index = 0
        productImageList
                .asSequence()
                .filter { it.type == SquareViewPagerItemType.IMAGE }
                .forEach {
                    it.urls.forEach { itUrl ->
                        if (itUrl == url) {
                            // The inline forEach calls let this return leave getImageListPosition
                            // directly.
                            return index
                        }
                    }
                    index++
                }
        return -1
    }

    /**
     * Takes the URLs of the first item whatever its type, and returns an empty list when there are
     * no items.
     */
    private fun getFirstImageUrl(): List<String> {
        val items = squareViewPagerItemList
        val urls = items?.firstOrNull()
        return urls?.urls ?: emptyList()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // The pager calls setPrimaryItem repeatedly for the same page; this guard keeps callbacks
        // to one per change.
        if (currentItemIndex == position) {
            return
        }
        currentItemIndex = position
        // The cast relies on every instantiateItem branch returning a View.
        onItemDisplayListener?.onItemDisplay(obj as View, position)

        val currItemVideoPlayer = videoPlayerMap[position]
        if (currItemVideoPlayer != null) {
            currItemVideoPlayer.apply {
                // Resumes only a paused player, only when the autoplay preference is on, and
                // reports it like a play click.
                if (!isPlaying && PreferenceUtils.isAutoPlayVideo()) {
                    resume()
                    onItemClickListener?.onVideoPlayClick()
                }
            }
        } else {
            // When the shown page has no player, every playing video is paused.
            videoPlayerMap.valueIterator().forEach {
                if (it.isPlaying) {
                    it.autoPause()
                }
            }
        }
    }

    /**
     * Reapplies the current rating to image pages already in the container, so setProductRating
     * reaches pages created earlier.
     */
    override fun startUpdate(container: ViewGroup) {
        super.startUpdate(container)
        for (v in container.children) {
            if (v is ProductSquareImageView) {
                v.setProductRating(productRating)
            }
        }
    }

    /**
     * Forwards a press of the player's play control to the click listener.
     */
    private inner class VideoCustomPlayClickListener : ShpVideoGatewayPlayer.VideoCustomPlayClickListener {
        override fun onPlay() {
            onItemClickListener?.onVideoPlayClick()
        }
    }

}
