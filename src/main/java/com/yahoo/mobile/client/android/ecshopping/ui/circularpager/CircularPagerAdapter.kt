/*
 * Feeds a ViewPager an image and video carousel that seems to loop endlessly, by reporting a huge
 * page count and folding each page position back onto the item list with a modulo. instantiateItem
 * builds a zoomable PhotoView for image items or a square player-backed layout for video items,
 * keeping each player in a map keyed by page position, and destroyItem tears both down.
 * setPrimaryItem, run as the current page settles, reloads the current image, pauses players on
 * other pages and resumes the current one when auto-play is on. Zoom and pan changes on images
 * toggle an optional info view and go to a registered listener.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.circularpager

import android.content.Context
import android.graphics.RectF
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages
import com.yahoo.mobile.client.android.ecshopping.ui.PhotoViewDoubleTapListener
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils as BitmapUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ResourceUtils
import com.yahoo.mobile.client.android.ecshopping.video.ShpVideoGatewayPlayer

import kotlin.math.abs
import kotlin.math.min

import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

class CircularPagerAdapter(itemList: List<CircularPagerItem>, private val infoView: View?) : PagerAdapter() {
    private val itemList: List<CircularPagerItem> = itemList
    private var itemMatrixChangedListener: OnItemMatrixChangedListener? = null
    /**
     * Start position that maps to item 0, placed near the middle of the range so the user can
     * swipe far either way. With 4 items: Int.MAX_VALUE / 2 = 1073741823, minus 1073741823 % 4 =
     * 3, gives 1073741820, and 1073741820 % 4 = 0. It reads count and realCount, so itemList must
     * be initialised above it.
     */
    private val zeroMappedIndex: Int = if (count > 1) INFINITE_LOOP_TOTAL_COUNT / 2 - (INFINITE_LOOP_TOTAL_COUNT / 2) % realCount else 0
    private val videoPlayerMap = SparseArray<ShpVideoGatewayPlayer>()
    /**
     * Last position handed to setPrimaryItem; -1 until the first call, so the first page is always
     * processed.
     */
    private var currentItemIndex = -1

    /**
     * Page position to open on for item index position, offset from the middle-of-range position
     * of item 0.
     */
    fun getStartIndex(position: Int): Int = zeroMappedIndex + position

    override fun isViewFromObject(view: View, `object`: Any
    ): Boolean = view === `object`

    /**
     * Only lists of two or more items loop; a single item gets one page and an empty list none.
     */
    override fun getCount(): Int =
        when {
            realCount > 1 -> INFINITE_LOOP_TOTAL_COUNT
            realCount == 1 -> 1
            else -> 0
        }

    val realCount: Int
        get() = itemList.size

    /**
     * Maps a page position to an item index; position 0, negative positions and an empty list all
     * give 0.
     */
    fun getRealIndex(position: Int): Int =
        if (position > 0 && realCount > 0) {
            position % realCount
        } else {
            0
        }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any
    ) {
        super.setPrimaryItem(container, position, `object`)
        // setPrimaryItem can run many times for the same page, so repeats stop here instead of
        // reloading images and toggling players again.
        if (currentItemIndex == position) {
            return
        }
        currentItemIndex = position
        val realIndex = getRealIndex(position)
        val item = itemList[realIndex]
        if (item is CircularPagerImageItem) {
            loadMultiSizeImages(`object` as PhotoView, item.image)
        }

        // Players are keyed by page position, not item index, so two pages showing the same video
        // hold separate players.
        val player = videoPlayerMap[position]
        // pause the playing players of every other page
        for (i in 0 until videoPlayerMap.size()) {
            if (videoPlayerMap.keyAt(i) == position) continue
            val p = videoPlayerMap.valueAt(i)
            if (p != null && p.isPlaying) {
                p.autoPause()
            }
        }
        if (player != null) {
            // Resumes only when the auto-play preference allows; otherwise the page stays paused
            // from instantiateItem.
            if (!player.isPlaying && PreferenceUtils.isAutoPlayVideo()) {
                player.resume()
            }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int
    ): Any {
        val context = container.context
        val realIndex = getRealIndex(position)
        val item = itemList[realIndex]
        return when (item) {
            is CircularPagerImageItem -> {
                PhotoView(context).apply {
                    val photoViewAttacher = iPhotoViewImplementation as PhotoViewAttacher
                    setImageResource(R.drawable.ecsuper_ic_placeholder)
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    minimumScale = 1f
                    mediumScale = 1.75f
                    maximumScale = 2.5f
                    setOnDoubleTapListener(PhotoViewDoubleTapListener(photoViewAttacher))
                    // Acts only when the view has a tag and an info view was given: the info view
                    // shows while the image's left edge sits at 0 (within 0.001) and hides
                    // otherwise. The listener gets currentItemIndex, the primary page position,
                    // not this view's own position.
                    setOnMatrixChangeListener { rect: RectF ->
                        if (infoView != null && tag != null) {
                            if (abs(rect.left) < 0.001) {
                                infoView.visibility = View.VISIBLE
                            } else {
                                infoView.visibility = View.GONE
                            }

                            itemMatrixChangedListener?.onItemMatrixChanged(this, currentItemIndex, rect)
                        }
                    }
                    loadMultiSizeImages(this, item.image)

                    container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }
            is CircularPagerVideoItem -> {
                // The first image item's 400-wide URL serves as thumbnail; a null player, or a
                // missing or invalid container below, fails page creation with
                // IllegalStateException.
                val player = ShpVideoGatewayPlayer.newInstanceFromVideoUrlWithThumbnail(context, item.videoGateway.videoUrl.orEmpty(), firstImageUrl.orEmpty())
                    ?: throw IllegalStateException("player is null")
                videoPlayerMap.put(position, player)
                // Starts paused; setPrimaryItem decides whether it resumes once its page becomes
                // current.
                player.autoPause()
                val videoContainer = player.container
                if (videoContainer == null) {
                    throw IllegalStateException("videoContainer is null")
                } else if (!videoContainer.isValid) {
                    throw IllegalStateException("videoContainer is invalid")
                }
                val videoView = videoContainer.get()
                (videoView?.parent as? ViewGroup)?.removeView(videoView)

                RelativeLayout(context).apply {
                    gravity = Gravity.CENTER
                    val screenWidth = getScreenWidth(context)
                    // Square box whose side is the shorter screen dimension, for example 1080 on a
                    // 1080x2340 screen.
                    val layoutParam = ViewGroup.LayoutParams(screenWidth, screenWidth)
                    addView(videoView, layoutParam)

                    container.addView(this)
                }
            }
            else -> {
                throw IllegalStateException("Unsupported item: ${item.javaClass}")
            }
        }
    }

    /**
     * Shorter side of the screen size, or 0 when no context is given.
     */
    private fun getScreenWidth(context: Context?): Int =
        if (context != null) {
            val screenSize = ResourceUtils.getScreenSize()
            min(screenSize.x, screenSize.y)
        } else {
            0
        }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any
    ) {
        container.removeView(`object` as View)
        // Releases this position's player, if any, and drops its map entry so setPrimaryItem no
        // longer pauses or resumes it.
        videoPlayerMap[position]?.let { player ->
            player.destroy()
            videoPlayerMap.remove(position)
        }
    }

    /**
     * Provide listener to detect image transitions.
     */
    fun setOnItemMatrixChangedListener(itemMatrixChangedListener: OnItemMatrixChangedListener?) {
        this.itemMatrixChangedListener = itemMatrixChangedListener
    }

    private fun loadMultiSizeImages(view: ImageView, image: ECImages.Image) {
        // Passes two URLs, from getHighestResolution over 0..400 and over 401 upward; either is
        // null when that call finds nothing.
        BitmapUtils.loadMultiSizeImages(view, image.getHighestResolution(0, 400)?.url, image.getHighestResolution(401, Int.MAX_VALUE)?.url)
    }

    interface OnItemMatrixChangedListener {
        fun onItemMatrixChanged(view: View, index: Int, drawRegion: RectF)
    }

    /**
     * URL at width 400 of the first image item, skipping video items, or null when there is none;
     * the return inside forEach leaves the getter at the first image item.
     */
    private val firstImageUrl: String?
        get() {
            itemList.forEach { item ->
                return if (item is CircularPagerImageItem) {
                    item.image.getUrlByWidth(400)
                } else {
                    return@forEach
                }
            }
            return null
        }

    companion object {
        private const val INFINITE_LOOP_TOTAL_COUNT = Int.MAX_VALUE
    }
}
