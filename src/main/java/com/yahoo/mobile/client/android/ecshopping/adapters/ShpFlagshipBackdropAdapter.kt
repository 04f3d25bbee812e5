/*
 * Supplies the pages of a ViewPager from a list of backdrop items, each shown as an image or a
 * video. instantiateItem adds a page view to the container and returns that same view as the page
 * key, which isViewFromObject then compares by identity. Image pages get their height from a
 * ConstraintLayout dimension ratio. Video pages are a centred 4:3 box holding either a YouTube
 * player view or a gateway player, chosen by a config flag. Gateway players are kept by position
 * in a shared SparseArray, so destroyItem can release them and setPrimaryItem can pause or resume
 * them as the user swipes.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.valueIterator
import androidx.core.view.doOnLayout
import androidx.viewpager.widget.PagerAdapter
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemFlagshipBackdropBinding
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.video.ShpVideoGatewayPlayer

class ShpFlagshipBackdropAdapter(private val backdropList: List<ViewPagerItem>?) : PagerAdapter() {

    /**
     * One page's content; ratio is only read for IMAGE_CUSTOM_RATIO, where it acts as height
     * divided by width.
     */
    class ViewPagerItem(
        val url: String?,
        @ViewType val type: Int = IMAGE_CUSTOM_RATIO,
        val ratio: Float = 0.0f
    )

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(IMAGE, VIDEO, IMAGE_CUSTOM_RATIO)
    annotation class ViewType

    companion object {
        const val IMAGE = 0
        const val VIDEO = 1
        const val IMAGE_CUSTOM_RATIO = 3
    }

    /**
     * Holds only gateway players, keyed by adapter position; YouTube pages never enter it, so the
     * pause, resume and destroy calls below skip them.
     */
    private val videoPlayerMap = SparseArray<ShpVideoGatewayPlayer>()
    /**
     * -1 matches no position, so the first setPrimaryItem call always runs.
     */
    private var currentItemIndex = -1

    /**
     * Only items of type IMAGE count, not IMAGE_CUSTOM_RATIO; the result becomes the gateway
     * player's thumbnail, and null is turned into an empty string there.
     */
    private val firstImageUrl: String?
        get() = backdropList?.firstOrNull {
            it.type == IMAGE
        }?.url

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    fun getItem(index: Int) = backdropList?.getOrNull(index)

    /**
     * If the container is not laid out yet, doOnLayout waits for its layout and then gives the
     * video view its width and a 4:3 height.
     */
    private fun sizeVideoOnLayout(container: ViewGroup, videoView: View) {
        container.doOnLayout {
            videoView.layoutParams = RelativeLayout.LayoutParams(it.width, it.width * 3 / 4)
        }
    }

    /**
     * The binding attaches itself to the container, so the returned root is already in the view
     * tree. ratio is width over height.
     */
    private fun inflateImageItem(container: ViewGroup, imageUrl: String?, ratio: Float): View {
        val binding = ShpItemFlagshipBackdropBinding.inflate(
            LayoutInflater.from(container.context),
            container,
            true
        )

        binding.image.apply {
            val imageListParam = layoutParams as ConstraintLayout.LayoutParams
            // "H," makes the height follow the width, so for IMAGE 4f/3f a 1080 px wide image is
            // 810 px high. For a custom item with ratio 0.5, 1/0.5 gives "H,2.0:1" and a height of
            // 540.
            imageListParam.dimensionRatio = "H,$ratio:1"
            layoutParams = imageListParam
        }

        binding.image.load(imageUrl)
        return binding.root
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A null list or an out-of-range position falls through to the exception at the end.
        backdropList?.getOrNull(position)?.let { item ->
            when (item.type) {
                IMAGE -> return inflateImageItem(container, item.url, 4f / 3f)
                IMAGE_CUSTOM_RATIO -> {
                    // each item carries its own ratio; pass 1.0 / ratio
                    return inflateImageItem(container, item.url, 1.0f / item.ratio)
                }
                VIDEO -> {
                    if (ShpConfigManager.isEnableFlagshipYoutube()) {
                        val playerView = YouTubePlayerView(container.context)

                        // Disable automatic initialization; the player is initialized with the listener below
                        playerView.enableAutomaticInitialization = false
                        // Cueing loads the video at 0 seconds without starting playback; item.url
                        // is passed to cueVideo as the video id.
                        playerView.initialize(object : AbstractYouTubePlayerListener() {
                            override fun onReady(youTubePlayer: YouTubePlayer) {
                                item.url?.let {
                                    youTubePlayer.cueVideo(it, 0f)
                                }
                            }
                        })
                        val videoWidth = container.width
                        // Integer math gives a 4:3 box, e.g. width 1080 gives height 810. If the
                        // container has no width yet, the box is sized after its layout.
                        val videoHeight = videoWidth * 3 / 4
                        val rl = RelativeLayout(container.context)
                        rl.gravity = Gravity.CENTER
                        rl.addView(playerView, ViewGroup.LayoutParams(videoWidth, videoHeight))
                        if (videoWidth == 0) sizeVideoOnLayout(container, playerView)
                        container.addView(rl)
                        return rl
                    } else {
                        val videoGatewayPlayer = ShpVideoGatewayPlayer.newInstanceFromVideoUrlWithThumbnail(
                            container.context,
                            item.url ?: "",
                            firstImageUrl.orEmpty()
                        )

                        // The player is tracked before its view is checked, so destroyItem and
                        // setPrimaryItem can reach it by this position.
                        videoGatewayPlayer?.let { player ->
                            videoPlayerMap.put(position, player)
                            player.autoPause()

                            player.container.also { containerRef ->
                                if (containerRef.isValid) {
                                    val contentView = containerRef.get()
                                    if (contentView != null) {
                                        // A view can have only one parent, so addView below would
                                        // throw if the player's view were still attached
                                        // elsewhere.
                                        if (contentView.parent != null) {
                                            (contentView.parent as ViewGroup).removeView(contentView)
                                        }
                                    }

                                    val videoWidth = container.width
                                    val videoHeight = videoWidth * 3 / 4
                                    val rl = RelativeLayout(container.context)
                                    rl.gravity = Gravity.CENTER
                                    rl.addView(contentView, ViewGroup.LayoutParams(videoWidth, videoHeight))
                                    if (videoWidth == 0 && contentView != null) sizeVideoOnLayout(container, contentView)
                                    container.addView(rl)
                                    return rl
                                }
                            }
                        }
                    }
                }
            }
            // Reached when no branch returned a view, for example when the gateway player is null
            // or its container reference is not valid.
            throw IllegalStateException("Can not instantiate item.")
        }
        throw IllegalStateException("Can not get ViewPagerItem at position: $position")
    }

    override fun getCount(): Int {
        return backdropList?.size ?: 0
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the page view that instantiateItem returned.
        container.removeView(obj as View)
        // Releases the gateway player for this page and drops it from the map, so setPrimaryItem
        // never touches a destroyed player.
        videoPlayerMap.get(position)?.apply {
            destroy()
            videoPlayerMap.remove(position)
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)

        // ViewPager can call this again for a page that is already primary; the guard makes the
        // steps below run only when the page changes.
        if (currentItemIndex == position) return
        currentItemIndex = position

        val player = videoPlayerMap.get(position)
        if (player != null) {
            // Any other video still playing on a neighbouring page is paused first.
            videoPlayerMap.valueIterator().forEach {
                if (it !== player && it.isPlaying) it.autoPause()
            }
            // A player that is already playing is left as it is. One that is not playing is
            // resumed only when the auto-play preference is on.
            if (player.isPlaying) {
                // do nothing
            } else if (ShpPreferenceUtils.isAutoPlayVideo()) {
                player.resume()
            }
        } else {
            // Without a tracked player on the new page, every playing player pauses.
            videoPlayerMap.valueIterator().forEach {
                if (it.isPlaying) it.autoPause()
            }
        }
    }
}
