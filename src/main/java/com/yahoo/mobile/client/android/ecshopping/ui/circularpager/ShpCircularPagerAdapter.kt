/*
 * Supplies a ViewPager with image and video pages from a fixed item list, faking an endless loop
 * by reporting Int.MAX_VALUE pages when there are two or more items and mapping each position back
 * to a list index by modulo. instantiateItem builds a zoomable PhotoView or a square video layout
 * and records each video player under its pager position. setPrimaryItem reloads the selected
 * image, pauses every other playing player and may resume the selected one. destroyItem removes
 * the view and releases its player. Callers should start the pager at getStartIndex so that
 * backward swipes have room and wrap to the last item.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.circularpager

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.PhotoViewDoubleTapListener
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.video.ShpVideoGatewayPlayer
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher
import kotlin.math.abs

/**
 * 支援首尾連接的迴圈 Pager
 */
class ShpCircularPagerAdapter(
    private val itemList: List<ShpCircularPagerItem>,
    private val infoView: View?,
    private val getCurrentWindowBounds: () -> Rect
): PagerAdapter() {
    /**
     * Notified on image matrix changes with currentItemIndex, which is a pager position, not a
     * list index.
     */
    private var itemMatrixChangedListener: OnItemMatrixChangedListener? = null

    /**
     * Keyed by pager position, so two pages showing the same video item each own a separate
     * player; entries are added in instantiateItem and removed in destroyItem.
     */
    private val videoPlayerMap = SparseArray<ShpVideoGatewayPlayer>()
    private val zeroMappedIndex: Int

    /**
     * Starts at -1 so that the first setPrimaryItem call is never skipped.
     */
    private var currentItemIndex = -1

    /**
     * Picks a multiple of realCount near the middle of the Int range, so that getRealIndex maps it
     * to 0. With 3 items, Integer.MAX_VALUE / 2 = 1073741823 and 1073741823 % 3 = 0, giving
     * 1073741823; with 4 items the remainder is 3, giving 1073741820. The size check also keeps
     * the modulo from dividing by zero on an empty list.
     */
    init {
        zeroMappedIndex = if (itemList.size > 1) {
            Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % realCount)
        } else {
            0
        }
    }

    /**
     * Returns the first image item's URL at width 400, used as the video thumbnail; it is null
     * when there are no image items, and the caller turns that into an empty string.
     */
    private fun getFirstImageUrl(): String? {
        for (item in itemList) {
            if (item is ShpCircularPagerImageItem) {
                return item.image.getUrlByWidth(400)
            }
        }
        return null
    }

    /**
     * Returns the shorter side of the window bounds so that the square video fits in either
     * orientation; it is 0 when there is no context.
     */
    private fun getScreenWidth(context: Context?): Int {
        return if (context != null) {
            val windowBounds = getCurrentWindowBounds()
            val screenWidth = windowBounds.width()
            val screenHeight = windowBounds.height()
            if (screenWidth > screenHeight) screenHeight else screenWidth
        } else {
            0
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)

        videoPlayerMap[position]?.let {
            it.destroy()
            videoPlayerMap.remove(position)
        }
    }

    override fun getCount(): Int {
        return when {
            itemList.size > 1 -> {
                Int.MAX_VALUE
            } // 無限延伸
            itemList.size == 1 -> {
                1
            }
            else -> {
                0
            }
        }
    }

    val realCount: Int
        get() = itemList.size

    /**
     * Position 0 and negative positions both map to 0; with 3 items, position 7 maps to 1.
     */
    fun getRealIndex(position: Int): Int {
        // 將無限延伸的 position 轉換回原本的 index
        return if (position > 0 && realCount > 0) {
            position % realCount
        } else {
            0
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)

        // ViewPager can call this again for the same page, so repeat calls are skipped until the
        // position changes.
        if (currentItemIndex == position) {
            return
        } else {
            currentItemIndex = position
        }

        val currentItem = itemList[getRealIndex(position)]
        when (currentItem) {
            is ShpCircularPagerImageItem -> {
                (obj as PhotoView).apply {
                    ShpBitmapUtils.loadMultiSizeImages(this, currentItem.image)
                }
            }
            else -> Unit
        }
        val player = videoPlayerMap[position]
        // 切換到非該 position 的 video item 時，自動 pause
        for (i in 0 until videoPlayerMap.size()) {
            if (videoPlayerMap.keyAt(i) == position) continue
            videoPlayerMap.valueAt(i)?.apply {
                if (isPlaying) autoPause()
            }
        }
        if (player != null) {
            // 選到有 player 的 item 時，若未播放且開啟自動播放則恢復播放
            if (!player.isPlaying && ShpPreferenceUtils.isAutoPlayVideo()) {
                player.resume()
            }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val context = container.context

        val currentItem = itemList[getRealIndex(position)]
        val view = when (currentItem) {
            is ShpCircularPagerImageItem -> {
                PhotoView(context).apply {
                    val attacher = this.iPhotoViewImplementation as PhotoViewAttacher
                    setImageResource(R.drawable.ecsuper_ic_placeholder)
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    minimumScale = 1.0f
                    mediumScale = 1.75f
                    maximumScale = 2.5f
                    setOnDoubleTapListener(PhotoViewDoubleTapListener(attacher))
                    setOnMatrixChangeListener {
                        // The info view and listener react only when this PhotoView has a tag set.
                        if (infoView != null && this.tag != null) {
                            // 圖片左緣回到原位時才顯示 info
                            if (abs(it.left) < 0.001) {
                                infoView.visibility = View.VISIBLE
                            } else {
                                infoView.visibility = View.GONE
                            }
                            itemMatrixChangedListener?.onItemMatrixChanged(this, currentItemIndex, it)
                        }
                    }
                    ShpBitmapUtils.loadMultiSizeImages(this, currentItem.image)

                    container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }
            is ShpCircularPagerVideoItem -> {
                // Init video view
                val videoUrl = currentItem.videoGateway.getVideoUrl().orEmpty()
                val thumbnailUrl = getFirstImageUrl().orEmpty()
                // Player creation returning null aborts instantiation with an exception.
                val videoPlayer = ShpVideoGatewayPlayer.newInstanceFromVideoUrlWithThumbnail(context, videoUrl, thumbnailUrl)
                    ?: throw IllegalStateException("player is null")
                videoPlayerMap.put(position, videoPlayer)
                // The player is paused right after creation so that an offscreen page does not
                // play; setPrimaryItem resumes it when its page is selected.
                videoPlayer.autoPause()

                val videoContainer = videoPlayer.container
                if (!videoContainer.isValid) {
                    throw IllegalStateException("videoContainer is invalid")
                }

                val videoView = videoContainer.get()
                val parent = videoView?.parent as? ViewGroup
                // An Android view can have only one parent, so the video view is detached before
                // it is added to the new layout.
                parent?.removeView(videoView)

                val videoLayout = RelativeLayout(context).apply {
                    gravity = Gravity.CENTER

                    val screenWidth = getScreenWidth(context)
                    addView(videoView, ViewGroup.LayoutParams(screenWidth, screenWidth))
                }

                container.addView(videoLayout)
                videoLayout
            }
            else -> throw IllegalStateException("Unsupported item: ${currentItem.javaClass}")
        }

        return view
    }

    /**
     * With 3 items, startPos 2 gives 1073741825, which getRealIndex maps back to 2; with one item
     * this returns startPos unchanged.
     */
    fun getStartIndex(startPos: Int): Int {
        return zeroMappedIndex + startPos
    }

    /**
     * instantiateItem returns the page view itself as the key, so identity comparison is enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    fun setOnItemMatrixChangedListener(listener: OnItemMatrixChangedListener?) {
        itemMatrixChangedListener = listener
    }

    interface OnItemMatrixChangedListener {
        fun onItemMatrixChanged(view: View, index: Int, rectF: RectF)
    }
}
