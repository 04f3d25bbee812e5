/*
 * Shows an announcement banner whose title rotates through the model's titles. The delegate keeps
 * the fragment-event adapter of the most recently created holder and forwards fragment events to
 * it. bind resets the index, stores the model in the item's tag and starts a Timer. Each timer
 * tick posts to the main thread, installs the slide animations on the first tick and advances the
 * title. Attach, detach, recycle and fragment visibility changes start or cancel that timer.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ViewHolderLifeDelegate
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.FragmentEventAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.FragmentEventAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsAnnouncementBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.AnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class AnnouncementDSAdapterDelegate : AdapterDelegate<AnnouncementUiModel, AnnouncementDSAdapterDelegate.AnnouncementViewHolder>, FragmentEventAdapterDelegate {

    /**
     * Overwritten on every onCreateViewHolder, so only the latest holder's adapter receives
     * forwarded events.
     */
    private var fragmentEventAdapter: FragmentEventAdapter? = null

    override fun onCreateViewHolder(parent: ViewGroup): AnnouncementViewHolder {
        return AnnouncementViewHolder(parent).also {
            fragmentEventAdapter = it.fragmentEventAdapter
        }
    }

    override fun onBindViewHolder(holder: AnnouncementViewHolder, item: AnnouncementUiModel) {
        holder.bind(item)
    }

    override fun onFragmentHiddenChange(isHidden: Boolean) {
        fragmentEventAdapter?.onFragmentHiddenChange(isHidden)
    }
    /**
     * The holder's adapter overrides only onFragmentHiddenChange, so this call reaches the base
     * FragmentEventAdapter behavior.
     */
    override fun onFragmentLogScreen() {
        fragmentEventAdapter?.onFragmentLogScreen()
    }


    class AnnouncementViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_announcement, parent, false)), ViewHolderLifeDelegate {

        private val binding = ShpListitemDealsAnnouncementBinding.bind(itemView)

        /**
         * Kept in range by the modulo in switchText and reset to 0 on every bind.
         */
        var currentIndex = 0 // Current title shown index
        private var isAnimationSet = false // Whether the slide animations have replaced the initial no-op ones
        private var timer: Timer? = null // Auto-slide banner title

        init {
            binding.discoveryAnnouncementImg.scaleType = ImageView.ScaleType.FIT_CENTER


            binding.discoveryAnnouncementTitle.run {
                // The switcher calls this factory to build the title views it alternates between.
                setFactory {
                    LayoutInflater.from(this.context).inflate(R.layout.shp_listitem_deals_announcement_title, this, false)
                }
                // Starts with no-op animations; bindAnimation replaces them on the first timer
                // tick.
                inAnimation = AnimationUtils.loadAnimation(this.context, R.anim.ecsuper_no_anim)
                outAnimation = AnimationUtils.loadAnimation(this.context, R.anim.ecsuper_no_anim)
            }

            binding.discoveryAnnouncementSeemore.run {
                val outRect = Rect()
                getHitRect(outRect)
                val rootRect = Rect()
                itemView.getHitRect(rootRect)
                // The extra top and bottom zones are the gaps between the see-more view's hit rect
                // and the item's hit rect. The extra start and end zones are one and two right
                // margins, so an 8px margin gives 8px and 16px.
                val extraTouchZoneTop = outRect.top - rootRect.top
                val extraTouchZoneBottom = rootRect.bottom - outRect.bottom
                val lp = this.layoutParams as ViewGroup.MarginLayoutParams
                val extraTouchZoneStart = lp.rightMargin
                val extraTouchZoneEnd = lp.rightMargin * 2
                ViewUtils.expandTouchArea(this, extraTouchZoneEnd, extraTouchZoneTop, extraTouchZoneStart, extraTouchZoneBottom)
            }

            eventHub(this) {
                setClickableViews(
                        binding.discoveryAnnouncementSeemore,
                        binding.discoveryAnnouncementTitle)
            }
        }

        /**
         * cancel auto-slide when the view is detached from the window.
         */
        override fun onViewHolderDetachedFromWindow() {
            clearTimer()
        }

        /**
         * resume auto-slide when attached again and there is more than one title.
         */
        override fun onViewHolderAttachedToWindow() {
            itemView.getTag(R.id.shp_listitem_data).let {
                // The cast requires bind to have stored the model in the tag first. The timer ==
                // null check keeps a second timer from starting while one is already running.
                if ((it as AnnouncementUiModel).titles.size > 1 && timer == null)
                    startTimer()
            }
        }

        /**
         * cancel auto-slide for a ViewHolder is recycled.
         */
        override fun onViewHolderRecycled() {
            clearTimer()
        }

        /**
         * Each read builds a new adapter that captures this holder.
         */
        val fragmentEventAdapter: FragmentEventAdapter
            get() {
                return object : FragmentEventAdapter() {
                    override fun onFragmentHiddenChange(isHidden: Boolean) {
                        // Showing the fragment clears any running timer before starting a new one.
                        clearTimer()
                        // The timer is cleared in both cases, so hiding stops rotation and showing
                        // restarts it from the current index.
                        if (!isHidden) startTimer()
                    }
                }
            }


        fun bind(announcementUiModel: AnnouncementUiModel) {
            // Stop auto-slide
            currentIndex = 0
            clearTimer()

            binding.discoveryAnnouncementImg.load(announcementUiModel.bannerImage)
            // Indexes titles[0] and subLinks[0], so both lists must be non-empty. The title view's
            // tag carries the sub link of the title shown.
            if ((binding.discoveryAnnouncementTitle.currentView as TextView).text != announcementUiModel.titles[currentIndex]) {
                binding.discoveryAnnouncementTitle.run {
                    setCurrentText(announcementUiModel.titles[currentIndex])
                    setTag(R.id.shp_listitem_data, announcementUiModel.subLinks[currentIndex])
                }
            }
            binding.discoveryAnnouncementSeemore.run {
                isVisible = !announcementUiModel.seemoreLink.isNullOrEmpty()
            }

            // The first tick fires with no delay, so the second title appears almost immediately
            // after bind.
            if (announcementUiModel.subLinks.size > 1)
                startTimer()
            // Ticks are posted to the main thread, which is busy running bind, so the first tick
            // runs after this tag is set.
            itemView.setTag(R.id.shp_listitem_data, announcementUiModel)
        }

        /**
         * set the slide animations once, before the first switch
         */
        fun bindAnimation() {
            // The flag makes the animation load happen once per holder, not on every tick.
            if (!isAnimationSet) {
                isAnimationSet = true
                binding.discoveryAnnouncementTitle.run {
                    inAnimation = AnimationUtils.loadAnimation(
                            context, R.anim.shp_deals_announcement_enter).apply {
                        // fillAfter keeps each view in its end position after the slide finishes.
                        fillAfter = true
                    }
                    outAnimation = AnimationUtils.loadAnimation(
                            context, R.anim.shp_deals_announcement_exit).apply {
                        fillAfter = true
                    }
                }
            }
        }

        /**
         * start auto-slide, switching the title every 3 seconds
         */
        private fun startTimer() {
            timer = Timer().apply {
                // Fixed-rate scheduling with zero delay and a 3000 ms period. Each Timer runs its
                // task on its own background thread.
                scheduleAtFixedRate(AutoplayTimerTask(this@AnnouncementViewHolder), 0, 3000)
            }
        }

        /**
         * cancel auto-slide
         */
        private fun clearTimer() {
            timer?.cancel()
            timer?.purge()
            // Nulling the field lets onViewHolderAttachedToWindow tell that no timer is running.
            timer = null
        }

        fun switchText() {
            itemView.getTag(R.id.shp_listitem_data).let {
                val uiModel = it as? AnnouncementUiModel
                if (uiModel?.titles?.isNotEmpty() == true && uiModel.subLinks.isNotEmpty()) {
                    // With 3 titles and index 2, the pre-increment gives 3 and 3 % 3 wraps to 0.
                    // subLinks is read at the same index, so it needs at least as many entries as
                    // titles.
                    currentIndex = ++currentIndex % uiModel.titles.size
                    binding.discoveryAnnouncementTitle.run {
                        setText(uiModel.titles[currentIndex])
                        setTag(R.id.shp_listitem_data, uiModel.subLinks[currentIndex])
                    }
                }
            }
        }
    }

    // Auto-slide timer
    class AutoplayTimerTask(holder: AnnouncementViewHolder) : TimerTask() {
        /**
         * The weak reference keeps a scheduled task from holding the holder alive; once the holder
         * is collected, ticks do nothing.
         */
        private val viewHolder = WeakReference(holder) // for auto-slide banner title
        private val handler = Handler(Looper.getMainLooper()) // for auto-slide banner title

        override fun run() {
            // run() executes on the Timer thread, so view changes are posted to the main looper.
            handler.post {
                viewHolder.get()?.let { holder ->
                    holder.bindAnimation()
                    holder.switchText()
                }
            }
        }
    }
}
