/*
 * Shows an announcement row whose title cycles through several messages. bind shows the first
 * title, stores the model in the itemView tag, and starts a java.util.Timer that fires every 3000
 * ms when there is more than one sub-link. Each tick of AutoplayTimerTask posts to the main
 * thread, sets the real enter and exit animations once, then moves to the next title. The timer
 * stops on detach, on recycle and when the fragment is hidden, and restarts on attach or when the
 * fragment is shown again.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpViewHolderLifeDelegate
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.ShpFragmentEventAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.ShpFragmentEventAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsAnnouncementBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import com.yahoo.mobile.client.android.libs.ecmix.base.R as ECMixR

/**
 * Discovery Announcement Adapter delegate
 * Announcement will be rotated every 3 secs if there are more than one messages.
 *
 */
class ShpAnnouncementDSAdapterDelegate :
    ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder>,
    ShpFragmentEventAdapterDelegate {
    /**
     * This is overwritten by every onCreateViewHolder call, so forwarded fragment events reach
     * only the holder created most recently.
     */
    private var fragmentEventAdapter: ShpFragmentEventAdapter? = null

    override fun onCreateViewHolder(parent: ViewGroup) =
        AnnouncementViewHolder(parent).also {
            fragmentEventAdapter = it.getFragmentEventAdapter()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShpUiModel<*>) {
        onBindViewHolder(holder as AnnouncementViewHolder, item as ShpAnnouncementUiModel)
    }

    /**
     * Until a holder has been created this does nothing.
     */
    override fun onFragmentHiddenChange(hidden: Boolean) {
        fragmentEventAdapter?.onFragmentHiddenChange(hidden)
    }

    override fun onFragmentLogScreen() {
        fragmentEventAdapter?.onFragmentLogScreen()
    }

    fun onBindViewHolder(holder: AnnouncementViewHolder, item: ShpAnnouncementUiModel) {
        holder.bind(announcementUiModel = item)
    }

    class AnnouncementViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_listitem_deals_announcement, parent, false)
        ),
        ShpViewHolderLifeDelegate {

        private val binding = ShpListitemDealsAnnouncementBinding.bind(itemView)
        /**
         * Null means autoplay is not running; callers check this before starting, so each holder
         * keeps at most one timer.
         */
        private var timer: Timer? = null
        /**
         * Indexes both titles and subLinks, so the two lists are read as parallel lists.
         */
        var currentIndex = 0
        /**
         * Makes sure bindAnimation loads the enter and exit animations only once per holder.
         */
        private var isAnimationSet: Boolean = false

        init {
            binding.apply {
                discoveryAnnouncementImg.scaleType = ImageView.ScaleType.FIT_CENTER
                discoveryAnnouncementTitle.setFactory {
                    LayoutInflater.from(discoveryAnnouncementTitle.context)
                        .inflate(
                            R.layout.shp_listitem_deals_announcement_title,
                            discoveryAnnouncementTitle,
                            false
                        )
                }
                // Until bindAnimation replaces them on the first timer tick, title changes use the
                // no-animation resource, so they show no visible transition.
                discoveryAnnouncementTitle.inAnimation =
                    AnimationUtils.loadAnimation(discoveryAnnouncementTitle.context, ECMixR.anim.ecsuper_no_anim)
                discoveryAnnouncementTitle.outAnimation =
                    AnimationUtils.loadAnimation(discoveryAnnouncementTitle.context, ECMixR.anim.ecsuper_no_anim)

                // expand touch area
                val outRect = Rect()
                // The vertical padding is the gap between the see-more hit rect and the row's hit
                // rect. For example, a button top of 20 with a row top of 0 adds 20 px above the
                // button, so the touch area reaches the full row height. The left side gets twice
                // the right margin and the right side gets one right margin.
                discoveryAnnouncementSeemore.getHitRect(outRect)
                val itemViewRect = Rect()
                itemView.getHitRect(itemViewRect)
                val lp = discoveryAnnouncementSeemore.layoutParams as ViewGroup.MarginLayoutParams
                val spaceToRightMargin = lp.rightMargin
                ShpViewUtils.expandTouchArea(
                    childView = discoveryAnnouncementSeemore,
                    extraPaddingLeft = spaceToRightMargin * 2,
                    extraPaddingTop = outRect.top - itemViewRect.top,
                    extraPaddingRight = spaceToRightMargin,
                    extraPaddingBottom = itemViewRect.bottom - outRect.bottom
                )
            }

            eventHub {
                setClickableViews(
                    binding.discoveryAnnouncementSeemore,
                    binding.discoveryAnnouncementTitle
                )
            }
        }

        /**
         * cancel stops future ticks and purge drops the cancelled task. Setting the field to null
         * lets the attach and fragment callbacks start a new timer.
         */
        private fun clearTimer() {
            if (timer != null) {
                timer!!.cancel()
                timer!!.purge()
                timer = null
            }
        }

        /**
         * The initial delay is zero, so the first tick is posted at once and the title moves
         * forward right after start, then every 3000 ms. The existing timer is not cancelled here,
         * so callers clear it or check for null first.
         */
        private fun startTimer() {
            timer = Timer().also {
                it.scheduleAtFixedRate(
                    AutoplayTimerTask(this),
                    0,
                    3000L
                )
            }
        }

        fun bind(announcementUiModel: ShpAnnouncementUiModel) {
            // The index is reset and any timer left from the previous item is cancelled before the
            // new data is shown.
            currentIndex = 0
            clearTimer()

            binding.discoveryAnnouncementImg.load(announcementUiModel.bannerImage)

            // Index 0 of titles and subLinks throws if either list is empty, so bind needs at
            // least one entry in each.
            val titleToDisplay = announcementUiModel.titles[currentIndex]
            // When a recycled row already shows this text, the current title and its sub-link tag
            // are not set again.
            if (titleToDisplay != (binding.discoveryAnnouncementTitle.currentView as TextView).text) {
                binding.discoveryAnnouncementTitle.setCurrentText(announcementUiModel.titles[currentIndex])
                binding.discoveryAnnouncementTitle.setTag(
                    R.id.shp_listitem_data,
                    announcementUiModel.subLinks[currentIndex]
                )
            }

            // The see-more view is hidden when the link is null or empty.
            binding.discoveryAnnouncementSeemore.visibility =
                if (announcementUiModel.seemoreLink.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            // Autoplay starts here only when there is more than one sub-link.
            if (announcementUiModel.subLinks.size > 1) {
                startTimer()
            }

            // The model is stored on itemView so that onViewHolderAttachedToWindow and switchText
            // can read it. Ticks run later through the main Handler, so bind finishes before any
            // tick reads this tag.
            itemView.setTag(R.id.shp_listitem_data, announcementUiModel)
        }

        /**
         * Runs on the main thread from each tick. fillAfter keeps each animation's end state on
         * the view.
         */
        fun bindAnimation() {
            if (!isAnimationSet) {
                isAnimationSet = true
                binding.discoveryAnnouncementTitle.inAnimation =
                    AnimationUtils
                        .loadAnimation(
                            binding.discoveryAnnouncementTitle.context,
                            R.anim.shp_deals_announcement_enter
                        ).apply {
                            fillAfter = true
                        }
                binding.discoveryAnnouncementTitle.outAnimation =
                    AnimationUtils
                        .loadAnimation(
                            binding.discoveryAnnouncementTitle.context,
                            R.anim.shp_deals_announcement_exit
                        ).apply {
                            fillAfter = true
                        }
            }
        }

        fun getFragmentEventAdapter(): ShpFragmentEventAdapter {
            // The returned adapter holds this holder. Hiding the fragment cancels the timer;
            // showing it starts a timer only if none is running.
            return object : ShpFragmentEventAdapter() {
                override fun onFragmentHiddenChange(hidden: Boolean) {
                    if (hidden) {
                        clearTimer()
                    } else if (timer == null) {
                        startTimer()
                    }
                }
            }
        }

        override fun onViewHolderAttachedToWindow() {
            // This is a hard cast, which relies on bind having set the tag before the view is
            // attached.
            val uiModel = itemView.getTag(R.id.shp_listitem_data) as ShpAnnouncementUiModel
            if (uiModel.titles.size > 1 && timer == null) {
                startTimer()
            }
        }

        /**
         * Stopping the timer on detach and on recycle keeps rows that are off screen from ticking.
         */
        override fun onViewHolderDetachedFromWindow() {
            clearTimer()
        }

        override fun onViewHolderRecycled() {
            clearTimer()
        }

        fun switchText() {
            // If no model is tagged, or either list is empty, the tick does nothing.
            val uiModel = itemView.getTag(R.id.shp_listitem_data) as? ShpAnnouncementUiModel ?: return
            if (uiModel.titles.isEmpty() || uiModel.subLinks.isEmpty()) return
            // With three titles the index goes 0, 1, 2, 0. setText animates the change with the
            // animations set in bindAnimation.
            currentIndex = (currentIndex + 1) % uiModel.titles.size
            binding.discoveryAnnouncementTitle.setText(uiModel.titles[currentIndex])
            binding.discoveryAnnouncementTitle.setTag(
                R.id.shp_listitem_data,
                uiModel.subLinks[currentIndex]
            )
        }
    }

    /**
     * TimerTask runs on the Timer's background thread, so UI work is posted to the main looper.
     * The weak reference lets the holder be garbage-collected even while the timer still holds
     * this task.
     */
    class AutoplayTimerTask(holder: AnnouncementViewHolder) : TimerTask() {

        private val viewHolder: WeakReference<AnnouncementViewHolder> = WeakReference(holder)
        private val handler: Handler = Handler(Looper.getMainLooper())

        override fun run() {
            handler.post({
                // If the holder has already been collected, the tick is skipped.
                viewHolder.get()?.run {
                    bindAnimation()
                    switchText()
                }
            })
        }
    }
}
