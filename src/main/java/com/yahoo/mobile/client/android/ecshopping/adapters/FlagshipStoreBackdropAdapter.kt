/*
 * Shows a store's backdrop as pager pages, where each page is a video or an image whose shape
 * depends on the item's type constant. instantiateItem builds the page view and adds it to the
 * container. For a video page it also creates a player and records it in videoPlayerMap under the
 * page position, and destroyItem destroys and removes that player again. setPrimaryItem uses the
 * same map to pause every other playing video and, if the preference allows, resume the video on
 * the page that became current.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.IntDef
import androidx.core.util.valueIterator
import androidx.core.view.doOnLayout
import androidx.viewpager.widget.PagerAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.FourThreeImageView
import com.yahoo.mobile.client.android.ecshopping.ui.ThreeOneImageView
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.video.ShpVideoGatewayPlayer

class FlagshipStoreBackdropAdapter(
    private val backdropList: List<ViewPagerItem>?
) : PagerAdapter() {
    /**
     * Holds video players only, keyed by page position, so image pages have no entry and a lookup
     * for them returns null.
     */
    private val videoPlayerMap = SparseArray<ShpVideoGatewayPlayer>()
    /**
     * Starts at -1 so the first setPrimaryItem call, for any real position, always runs the play
     * and pause logic.
     */
    private var currentItemIndex = -1

    /**
     * Used as the thumbnail for every video page; only items of type IMAGE count, so ratio-typed
     * images are skipped, and it is null when no such item exists.
     */
    private val firstImageUrl: String?
        get() = backdropList?.firstOrNull { it.type == IMAGE }?.url

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        // A video page's player is destroyed together with its view, so the map never keeps a
        // player whose page was torn down.
        videoPlayerMap.get(position)?.run {
            destroy()
            videoPlayerMap.remove(position)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = backdropList?.getOrNull(position)
            ?: error("Can not get ViewPagerItem at position: $position")
        when (item.type) {
            VIDEO -> {
                // Fails with an error if the player cannot be created, if its container does not
                // report isValid, or if it yields no view.
                val player = ShpVideoGatewayPlayer.newInstanceFromVideoUrlWithThumbnail(
                    container.context,
                    item.url.orEmpty(),
                    firstImageUrl.orEmpty()
                )?.apply {
                    setCustomPlayClickListener(VideoCustomPlayClickListener())
                    videoPlayerMap.put(position, this)
                    // Each new player is paused at once; playback starts only from setPrimaryItem
                    // when this page becomes current.
                    autoPause()
                } ?: error("Can not instantiate item.")
                val frameLayout = player.container
                    .takeIf { it.isValid }
                    ?.get()
                    ?.apply {
                        // A view can have only one parent, so the player's frame is detached from
                        // any earlier parent before it is added to the new layout.
                        parent?.let { (it as ViewGroup).removeView(this) }
                    } ?: error("Can not instantiate item.")

                val relativeLayout = RelativeLayout(container.context).apply {
                    gravity = Gravity.CENTER
                    // Video frame keeps a 4:3 ratio of the pager width
                    addView(
                        frameLayout,
                        container.width.let { width ->
                            ViewGroup.LayoutParams(width, width * 3 / 4)
                        }
                    )
                }
                container.addView(relativeLayout)
                // Before the pager's first layout its width is 0, so the frame is sized after it.
                if (container.width == 0) container.doOnLayout {
                    frameLayout.layoutParams = RelativeLayout.LayoutParams(it.width, it.width * 3 / 4)
                }

                return relativeLayout
            }

            IMAGE_ONE_THREE_ASPECT_RATIO -> {
                return ThreeOneImageView(container.context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    loadURL(item.url)
                    container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, 0)
                }
            }

            IMAGE_CUSTOM_RATIO -> {
                return URLImageView(container.context).apply {
                    setViewAspectRatio(item.ratio)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    loadURL(item.url)
                    container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, 0)
                }
            }

            IMAGE -> {
                return FourThreeImageView(container.context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    loadURL(item.url)
                    container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, 0)
                }
            }

            else -> error("Can not instantiate item.")
        }
    }

    /**
     * The pager calls this repeatedly for the same page, so the index check makes the pause and
     * resume work run once per page change.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        if (currentItemIndex == position) {
            return
        }
        currentItemIndex = position
        videoPlayerMap.get(position)?.run {
            // Any other video still playing on a neighbouring page is paused first.
            videoPlayerMap.valueIterator().forEach {
                if (it !== this && it.isPlaying) {
                    it.autoPause()
                }
            }
            // A video that is already playing is left alone, and one that is paused resumes only
            // when auto-play is enabled in preferences.
            if (!isPlaying && PreferenceUtils.isAutoPlayVideo()) {
                resume()
            }
        } ?: run {
            videoPlayerMap.valueIterator().forEach {
                if (it.isPlaying) {
                    it.autoPause()
                }
            }
        }
    }

    /**
     * A null list is treated as empty, which gives zero pages.
     */
    override fun getCount() = backdropList?.size ?: 0

    fun getItem(position: Int) = backdropList?.getOrNull(position)

    /**
     * Without explicit arguments an item uses the custom-ratio image type with a ratio of 0f, and
     * that ratio is what setViewAspectRatio receives.
     */
    class ViewPagerItem(
        val url: String?,
        @ViewType val type: Int = IMAGE_CUSTOM_RATIO,
        val ratio: Float = 0f
    )

    @Retention(value = AnnotationRetention.SOURCE)
    @IntDef(
        value = [
            IMAGE,
            VIDEO,
            IMAGE_ONE_THREE_ASPECT_RATIO,
            IMAGE_CUSTOM_RATIO
        ]
    )
    annotation class ViewType

    /**
     * Given to every created player; onPlay has no body, so a play click does nothing extra here.
     */
    private class VideoCustomPlayClickListener : ShpVideoGatewayPlayer.VideoCustomPlayClickListener {
        override fun onPlay() {}
    }

    companion object {
        const val IMAGE = 0
        const val VIDEO = 1
        const val IMAGE_ONE_THREE_ASPECT_RATIO = 2
        const val IMAGE_CUSTOM_RATIO = 3
    }
}
