/*
 * Builds the pages of a square product media pager, one view per item, picking a gateway video
 * player, a maskable image, a YouTube thumbnail or an AR thumbnail by item type. instantiateItem
 * puts each view at index 0 of the container with full width and zero height. Video players are
 * kept in videoPlayerMap by pager position until destroyItem destroys them. setPrimaryItem acts
 * once per change of shown page: it reports the page, then resumes that page's video when auto
 * play is on, or pauses every playing video when the page has none. setDataList clears the shown
 * page so the next setPrimaryItem acts again.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.valueIterator
import androidx.lifecycle.Lifecycle
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutProductImageArThumbnailBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutProductImageYoutubeThumbnailBinding
import com.yahoo.mobile.client.android.ecshopping.ui.ShpMaskableSquareImageView
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.video.ShpVideoGatewayPlayer
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

/**
 * The lifecycle given here is what each YouTube thumbnail view is added to as an observer.
 */
class ShpProductSquareViewPagerAdapter(
    private val lifecycle: Lifecycle
) : ShpSquareViewPagerAdapter() {

    /**
     * imageIndex counts IMAGE items only, as computed by getImageListPosition. onVideoPlayClick
     * fires both on a gateway player's own play click and when setPrimaryItem resumes a video on
     * its own.
     */
    interface OnItemClickListener {
        fun onImageItemClick(view: View, imageIndex: Int)
        fun onYoutubeItemClick(view: View, videoId: String)
        fun onARClick(webUrl: String)
        fun onVideoPlayClick()
    }

    interface OnItemDisplayListener {
        /**
         * Called once each time the primary position changes, with the view that instantiateItem
         * returned.
         */
        fun onItemDisplay(view: View, position: Int)
    }

    /**
     * Reads onItemClickListener when onPlay runs, not when the player is built, so a listener set
     * later still gets the call.
     */
    private inner class VideoCustomPlayClickListener : ShpVideoGatewayPlayer.VideoCustomPlayClickListener {
        override fun onPlay() {
            onItemClickListener?.onVideoPlayClick()
        }
    }

    /**
     * Filled only for VIDEO items and keyed by pager position; destroyItem removes entries so
     * setPrimaryItem never finds a destroyed player.
     */
    private val videoPlayerMap = SparseArray<ShpVideoGatewayPlayer>()
    internal var onItemClickListener: OnItemClickListener? = null
    private var onItemDisplayListener: OnItemDisplayListener? = null
    /**
     * -1 means no page shown yet; pager positions start at 0, so the first setPrimaryItem always
     * gets past the guard.
     */
    private var currentItemIndex = -1

    /**
     * Returns the urls of the first IMAGE item, or an empty list when the data is null or has no
     * IMAGE item; VIDEO and AR pages use it for their thumbnails.
     */
    private fun getFirstImageUrl(): List<String> {
        return squareViewPagerItemList?.firstOrNull { it.type == SquareViewPagerItemType.IMAGE }?.urls
            ?: emptyList()
    }

    /**
     * Returns the index, among IMAGE items only, of the first IMAGE item whose urls contain the url,
     * not a pager position. For example, IMAGE items [a1, a2], [b1, b2] and url b1 give 1. Returns
     * -1 for an empty or unknown url.
     */
    private fun getImageListPosition(url: String): Int {
        if (url.isEmpty()) {
            return -1
        }
        squareViewPagerItemList?.let { items ->
            if (items.isNotEmpty()) {
                // Filtering before indexing makes imageIndex skip non-image items, and the return
                // leaves getImageListPosition itself, so the first match wins.
                items.filter { it.type == SquareViewPagerItemType.IMAGE }.forEachIndexed { imageIndex, it ->
                    val index = it.urls.indexOf(url)
                    if (index >= 0) {
                        return imageIndex
                    }
                }
            }
        }
        return -1
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        super.destroyItem(container, position, item)
        // The player is destroyed when its page leaves the pager, and its entry is removed so the
        // position can be reused by a later page.
        videoPlayerMap[position]?.let {
            it.destroy()
            videoPlayerMap.remove(position)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        squareViewPagerItemList?.let { items ->
            if (items.isNotEmpty()) {
                // position must be inside the list, or the lookup throws.
                val item = items[position]
                when (item.type) {
                    SquareViewPagerItemType.VIDEO -> {
                        // use second image url instead of first image url
                        val urls = getFirstImageUrl()
                        // For image urls [s, l] the thumbnail is l; for [s] it is s; with none, an
                        // empty string is passed to the factory.
                        val firstImage = if (urls.size > 1) urls[1] else urls.firstOrNull()
                        val constructVideoUrl = ShpVideoGatewayPlayer.newInstanceFromVideoUrlWithThumbnail(
                            container.context,
                            item.urls.firstOrNull() ?: "",
                            firstImage ?: ""
                        ) ?: throw IllegalStateException("Can not create VideoGatewayPlayer instance")
                        constructVideoUrl.setCustomPlayClickListener(VideoCustomPlayClickListener())
                        // The new player starts paused; setPrimaryItem decides later whether to
                        // resume it.
                        constructVideoUrl.autoPause()
                        videoPlayerMap.put(position, constructVideoUrl)
                        val view = constructVideoUrl.container.get()
                        // When the container reference is gone or invalid, the when falls through
                        // to the exception below.
                        if (view != null && constructVideoUrl.container.isValid) {
                            // Check whether if the view was added in viewGroups
                            view.parent?.let { (it as ViewGroup).removeView(view) }
                            // Add the player view to the pager
                            container.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
                            return view
                        }
                    }
                    SquareViewPagerItemType.IMAGE -> {
                        val imageView = ShpMaskableSquareImageView(container.context)
                        setUriByPosition(imageView, position)
                        imageView.setPromotionMask(item.maskUrl)
                        // The click maps the item's first url to its index among IMAGE items;
                        // nothing is reported when the item has no url or the url is not found.
                        imageView.setOnClickListener { view ->
                            item.urls.firstOrNull()?.let { url ->
                                getImageListPosition(url).takeIf { it >= 0 }
                                    ?.let { position -> onItemClickListener?.onImageItemClick(view, position) }
                            }
                        }
                        container.addView(imageView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
                        return imageView
                    }
                    SquareViewPagerItemType.YOUTUBE -> {
                        val rootView = LayoutInflater.from(container.context)
                            .inflate(R.layout.shp_layout_product_image_youtube_thumbnail, container, false)
                        item.urls.firstOrNull()?.let { url ->
                            if (url.isNotEmpty()) {
                                val binding =
                                    ShpLayoutProductImageYoutubeThumbnailBinding.bind(rootView).apply {
                                        ivVideoThumbnailMask.setOnClickListener {
                                            onItemClickListener?.onYoutubeItemClick(
                                                it, url
                                            )
                                        }
                                        // cueVideo prepares the video from 0 seconds and shows its
                                        // thumbnail without playing it.
                                        youtubePlayerThumbnail.initialize(object : AbstractYouTubePlayerListener() {
                                            override fun onReady(youTubePlayer: YouTubePlayer) {
                                                youTubePlayer.cueVideo(url, 0f)
                                            }
                                        })
                                        lifecycle.addObserver(youtubePlayerThumbnail)
                                    }
                                container.addView(binding.root, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
                                return binding.root
                            }
                        }

                        // With no url or an empty one, the inflated view is returned without a
                        // click listener and without being added to the container.
                        return rootView
                    }
                    SquareViewPagerItemType.AR -> {
                        val rootView = LayoutInflater.from(container.context)
                            .inflate(R.layout.shp_layout_product_image_ar_thumbnail, container, false)
                        val binding = ShpLayoutProductImageArThumbnailBinding.bind(rootView).apply {
                            // An AR item with no url reports an empty string.
                            ivThumbnail.setOnClickListener { onItemClickListener?.onARClick(item.urls.firstOrNull() ?: "") }
                        }
                        val images = getFirstImageUrl()
                        // Example: no image urls loads null; one url loads it directly; [s, l]
                        // passes s and l to loadMultiSizeImages.
                        if (images.isEmpty()) {
                            binding.ivThumbnail.load(null)
                        } else if (images.size == 1) {
                            binding.ivThumbnail.load(images.first())
                        } else {
                            ShpBitmapUtils.loadMultiSizeImages(binding.ivThumbnail, images[0], images[1])
                        }
                        container.addView(binding.root, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
                        return binding.root
                    }
                }
                // Reached only when the VIDEO branch could not return a valid player view.
                throw IllegalStateException("Can not instantiate item")
            }
        }
        // A null or empty list gives a blank image view that is not added to the container.
        return ECSuperImageView(container.context).apply {
            load(null)
        }
    }

    override fun setDataList(dataList: List<SquareViewPagerItem>?) {
        super.setDataList(dataList)
        // After new data the same position counts as a change again, so onItemDisplay fires for
        // it.
        currentItemIndex = -1
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // only react when the primary item changes
        if (currentItemIndex == position) {
            return
        }
        currentItemIndex = position
        // The cast holds because instantiateItem only returns views.
        onItemDisplayListener?.onItemDisplay(item as View, position)
        // The elvis branch runs only when this position has no player, since the let block yields
        // Unit and never null. When the page does have a player, players on other pages are left
        // as they are.
        videoPlayerMap[position]?.let {
            if (!it.isPlaying && ShpPreferenceUtils.isAutoPlayVideo()) {
                it.resume()
                onItemClickListener?.onVideoPlayClick()
            }
        } ?: videoPlayerMap.valueIterator().forEach {
            if (it.isPlaying) {
                it.autoPause()
            }
        }
    }

    /**
     * Pass null to stop click callbacks.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /**
     * Pass null to stop display callbacks.
     */
    fun setOnItemDisplayListener(listener: OnItemDisplayListener?) {
        onItemDisplayListener = listener
    }
}
