/*
 * Shows a product's swipeable gallery of images and an optional video, plus a cross-promotion
 * banner and the store name and rating. updateItemPageProduct fills the pager adapter and views.
 * An overscroll container wraps the pager and reports drags past the last page, which can open
 * product detail through the event listener. The touch listener and the overscroll reset share the
 * isScrolling flag, so each onViewPagerScrolling(true) is paired with one false. The pager gets
 * its adapter, touch listener and page listener only in onFinishInflate, and stateCallback saves
 * and restores the page and player session.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.annotation.AttrRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoProductGalleryLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.models.StoProductGalleryItem
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductGalleryPagerAdapter
import com.yahoo.mobile.client.android.ecstore.ui.youtube.StoYoutubePlayerController
import com.yahoo.mobile.client.android.ecstore.ui.youtube.StoYoutubePlayerSession
import com.yahoo.mobile.client.android.ecstore.util.ColorUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.youtube.ECSuperYoutubeId
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@SuppressLint("ClickableViewAccessibility")
class ProductGalleryLayout : CoordinatorLayout {

    /**
     * Property initializers run after the super call and before the constructor body, so this spec
     * is ready when the constructor applies it to the promotion tag.
     */
    private val tagSpec = Tag.SpecBuilder(context)
            .setTextColor(color(R.color.sto_bg_white))
            .setText(string(R.string.sto_product_item_cross_promotions_tag))
            .build()

    /**
     * Assigned once in the constructor. Every callback below reads it through binding, so it must
     * exist before any listener fires.
     */
    private val binding: StoProductGalleryLayoutBinding

    /**
     * The same session is shared with the adapter and is saved and restored with the page index in
     * stateCallback.
     */
    private val playerSession = StoYoutubePlayerSession()
    private val galleryAdapter = StoProductGalleryPagerAdapter(playerSession)
    /**
     * Index of the page the pager last settled on. It is used to tell swipe direction, to scroll
     * back after data reloads and to restore state.
     */
    private var lastSelectedPage: Int = 0
    private var eventListener: OnProductGalleryEventListener? = null
    private var onViewPagerScrollingListener: OnViewPagerScrollingListener? = null
    /**
     * True between onStartTemporaryDetach and onFinishTemporaryDetach. onAttachedToWindow reads it
     * to decide whether to refresh the adapter.
     */
    private var isTemporaryDetach: Boolean = false

    private var itemPageProduct: ItemPageProduct? = null
    /**
     * Comes from the adapter and may be null, so every call goes through a safe call.
     */
    internal val playerController: StoYoutubePlayerController?
        get() = galleryAdapter.playerController

    /**
     * A null promotions object or a missing crossPromotion hides the banner with GONE. Otherwise
     * the banner is filled, shown and given a throttled click, and a display event is logged on
     * each call.
     */
    private fun showCrossPromotion(promotions: ECPromotion.ECPromotions?) {
        val crossPromotion = promotions?.crossPromotion
        val crossPromotionBinding = binding.productitemCrossPromotion

        if (crossPromotion != null) {
            crossPromotionBinding.crossPromotionImage.load(crossPromotion.promotionPic)
            crossPromotionBinding.crossPromotionTitle.text = crossPromotion.formatTitle
            crossPromotionBinding.crossPromotionActivityTime.text = string(R.string.sto_product_item_cross_promotions_activity_duration,
                    ECSuperTimeUtils.getDurationString(crossPromotion.startTime, crossPromotion.endTime))
            crossPromotionBinding.root.apply {
                visibility = View.VISIBLE
                throttle.setOnClickListener {
                    eventListener?.onCrossPromotionClicked(crossPromotion)
                }
            }
            FlurryTracker.logFlurryEvent("item_banner_display", ECFlurryParams())
        } else {
            crossPromotionBinding.root.visibility = View.GONE
        }
    }

    /**
     * Cloud images take precedence: if that list is non-empty, entries without largeImageUrl are
     * dropped and the main image is ignored. Example: three cloud images, one with a null URL,
     * plus a video give two image items and a video item.
     */
    private fun showProductGallery(details: ECProductDetails) {
        val cloudImages = details.images?.image
        val largeMainImageUrl = details.largeMainImageUrl
        val items: MutableList<StoProductGalleryItem> = ArrayList()

        if (cloudImages != null && cloudImages.isNotEmpty()) {
            items.addAll(cloudImages.mapNotNull { it.largeImageUrl?.let { StoProductGalleryItem.ImageItem(it) } })
            YI13NTracker.logEvent("display_module",
                ECEventParams("item_pics", "items", null, null, null, 0, 0, null))
        } else if (largeMainImageUrl != null && largeMainImageUrl.isNotEmpty()) {
            items.add(StoProductGalleryItem.ImageItem(largeMainImageUrl))
        }

        // The video is appended after all images, so it is always the last item.
        // onPageChangeListener relies on this when it checks for the last index.
        ECSuperYoutubeId.of(details.videoPath)?.let {
            items.add(StoProductGalleryItem.VideoItem(it.value))
        }

        // Replaces the adapter's whole contents on every call instead of merging.
        val adapter = galleryAdapter.apply {
            clear()
            addAll(items)
            notifyDataSetChanged()
        }

        // Example: four items give an indicator minimum count of five, with the reminder drawable
        // at index four. onMoveOverScrollView highlights that same last slot.
        val itemCount = adapter.itemCount
        binding.productGalleryWrapper.overscrollView?.apply {
            // One extra indicator slot after the items for the shortcut reminder
            indicatorMinimumCount = itemCount + 1
            setIndicatorDrawableAtPosition(itemCount, drawable(R.drawable.sto_pager_reminder_indicator))

            val categoryColor = ColorUtils.getCategoryTextColor(details.levelOneCategoryId)
            // A result of zero is treated as meaning the category has no color, and blue is used
            // instead.
            if (categoryColor != 0)
                setIndicatorColor(categoryColor)
            else
                setIndicatorColor(color(R.color.sto_blue))

            // Keeps a page restored through stateCallback after the data reloads.
            scrollToPosition(lastSelectedPage)
        }
    }

    private fun showStoreInfo(details: ECProductDetails?) {
        val store = details?.store
        if (store != null) {
            binding.productitemStoreName.apply {
                visibility = View.VISIBLE
                text = store.storeName
            }
            binding.productitemStoreRate.apply {
                visibility = View.VISIBLE
                text = store.ratingAvg
            }
        } else {
            // INVISIBLE keeps the space reserved, unlike the banner, which collapses with GONE.
            binding.productitemStoreName.visibility = View.INVISIBLE
            binding.productitemStoreRate.visibility = View.INVISIBLE
        }
    }

    private val onOverScrollEventListener = object : StoProductGalleryOverScrollContainer.OnOverScrollEventListener {

        override fun onDragOverScrollView(last: Boolean) {
            playerController?.notifyDragOverScrollView(last)
        }

        // Closes a scrolling sequence opened by the touch listener. The false callback is sent
        // only if isScrolling is still set, so it is never sent twice. A true overScrolled value
        // opens product detail.
        override fun onResetOverScrollView(overScrolled: Boolean) {
            if (onViewPagerScrollingListener != null && isScrolling) {
                onViewPagerScrollingListener?.onViewPagerScrolling(false)
                isScrolling = false
            }

            if (overScrolled) {
                eventListener?.onOpenProductDetailFromShortcut()
            }
        }

        // From the pager, the forced highlight moves to the reminder slot at indicatorMinimumCount
        // - 1. Otherwise NO_POSITION clears it. Either way the view is redrawn.
        override fun onMoveOverScrollView(fromPagerView: Boolean) {
            val overscrollView = binding.productGalleryWrapper.overscrollView ?: return

            if (fromPagerView) {
                val lastPosition = overscrollView.indicatorMinimumCount - 1
                overscrollView.setIndicatorForceHighlightPosition(lastPosition)
            } else {
                overscrollView.setIndicatorForceHighlightPosition(RecyclerView.NO_POSITION)
            }
            overscrollView.invalidate()
        }
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other two constructors delegate here with null attributes and a zero style.
     */
    constructor(context: Context, attributeSet: AttributeSet?, @AttrRes defStyle: Int) : super(context, attributeSet, defStyle) {
        binding = StoProductGalleryLayoutBinding.inflate(LayoutInflater.from(context), this)

        binding.productitemCrossPromotion.apply {
            // The action view is always hidden here, so only the image, title, time and tag show.
            crossPromotionAction.visibility = View.GONE
            crossPromotionTag.setSpec(tagSpec)
        }

        binding.productitemStoreNameContainer.apply {
            throttle.setOnClickListener {
                eventListener?.onProductStoreNameClicked()
            }
        }
    }

    /**
     * Acts only once scrolling goes idle, and only when the settled page differs from
     * lastSelectedPage. Example: going from page 2 to page 1 logs right_swipe and "previous", both
     * with position 2, the page being left.
     */
    private val onPageChangeListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE) return

            val overscrollView = binding.productGalleryWrapper.overscrollView ?: return
            val currentPage = overscrollView.currentPosition
            if (lastSelectedPage == currentPage) return

            if (lastSelectedPage > currentPage) {
                YI13NTracker.logEvent("right_swipe",
                    ECEventParams("item_pics", "picture", null, null, null, lastSelectedPage, 0, null))
            } else {
                YI13NTracker.logEvent("left_swipe",
                    ECEventParams("item_pics", "picture", null, null, null, lastSelectedPage, 0, null))
            }

            if (lastSelectedPage > currentPage) {
                val params = ECFlurryParams().apply {
                    targetType = "previous"
                }
                FlurryTracker.logFlurryEvent("item_picture_swipe", params)
            } else {
                val params = ECFlurryParams().apply {
                    targetType = "next"
                }
                FlurryTracker.logFlurryEvent("item_picture_swipe", params)
            }

            // Because the video is always last, settling on the last index while a video exists
            // means the video is shown. Example: three images and a video give itemCount 4, so
            // page 3 logs it.
            if (galleryAdapter.hasVideoItem() && currentPage == galleryAdapter.itemCount - 1) {
                FlurryTracker.logFlurryEvent("item_video_display", ECFlurryParams())
            }
            // Updated only after logging, so the events above still see the previous page.
            lastSelectedPage = currentPage
        }
    }

    /**
     * Written by both the touch listener and onResetOverScrollView, which must keep it in step.
     */
    private var isScrolling: Boolean = false

    /**
     * Both methods use the same key for the page index.
     */
    val stateCallback: ViewHolderStateCallback = object : ViewHolderStateCallback {
        override fun onRestoreStates(states: Bundle) {
            // getInt returns 0 when the key is missing, so a missing state means the first page.
            lastSelectedPage = states.getInt("view_pager_current_item")
            binding.productGalleryWrapper.overscrollView?.scrollToPosition(lastSelectedPage)
            playerSession.restoreState(states)
        }

        override fun onSaveStates(states: Bundle) {
            // Without a pager nothing is saved, not even the player session.
            val overscrollView = binding.productGalleryWrapper.overscrollView ?: return

            states.putInt("view_pager_current_item", overscrollView.currentPosition)
            playerSession.saveStates(states)
        }
    }

    /**
     * Null when there is no pager or the adapter has no image item at the current position.
     */
    val currentImageUrl: String?
        get() {
            val overscrollView = binding.productGalleryWrapper.overscrollView ?: return null
            return galleryAdapter.getImageItem(overscrollView.currentPosition)?.imageUrl
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refreshes the pager only when reattaching after a temporary detach, not on a first
        // attach.
        if (isTemporaryDetach) {
            galleryAdapter.notifyDataSetChanged()
        }
    }

    override fun onDetachedFromWindow() {
        // The player is told about the detach before the superclass handles it.
        playerController?.notifyDetachedFromWindow()
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.productGalleryWrapper.overscrollView?.apply {
            id = R.id.sto_product_gallery_pager
            enableSelectionIndicator(true)
            adapter = galleryAdapter

            // While the reminder shows, every touch is consumed so the pager cannot move.
            // Otherwise the first MOVE sends scrolling true once, UP or CANCEL sends false once,
            // and returning false leaves the event to the pager.
            setOnTouchListener { _, ev ->
                if (binding.productGalleryWrapper.isReminderShowing) {
                    return@setOnTouchListener true
                }

                when (ev.action) {
                    MotionEvent.ACTION_MOVE -> {
                        if (!isScrolling) {
                            isScrolling = true
                            onViewPagerScrollingListener?.onViewPagerScrolling(true)
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (isScrolling) {
                            onViewPagerScrollingListener?.onViewPagerScrolling(false)
                            isScrolling = false
                        }
                    }
                }
                false
            }

            addOnScrollListener(onPageChangeListener)
        }
        binding.productGalleryWrapper.setOnOverScrollEventListener(onOverScrollEventListener)
    }

    /**
     * The check is by identity, so the same instance with changed contents is not redrawn. A null
     * product or detail is stored but leaves the current views as they are.
     */
    fun updateItemPageProduct(itemPageProduct: ItemPageProduct?) {
        if (this.itemPageProduct === itemPageProduct) {
            return
        }
        this.itemPageProduct = itemPageProduct

        val details = itemPageProduct?.productDetail
        if (details != null) {
            showProductGallery(details)
            // The details are non-null here, so itemPageProduct is non-null too. The safe call
            // cannot skip this step.
            showCrossPromotion(itemPageProduct?.promotions)
            showStoreInfo(details)
        }
    }

    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        isTemporaryDetach = false
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        isTemporaryDetach = true
    }

    fun setOnProductGalleryEventListener(listener: OnProductGalleryEventListener?) {
        this.eventListener = listener
    }

    fun setOnViewPagerScrollingListener(listener: OnViewPagerScrollingListener?) {
        onViewPagerScrollingListener = listener
    }

    /**
     * The duration constant is passed to showReminder. The touch listener blocks the pager while
     * the reminder is showing.
     */
    fun showProductDetailShortcutReminder() {
        binding.productGalleryWrapper.showReminder(IMAGE_REMINDER_DURATION)
    }

    /**
     * Implemented by the host. It receives the shortcut opening, store name clicks and
     * cross-promotion clicks.
     */
    interface OnProductGalleryEventListener {
        fun onOpenProductDetailFromShortcut()
        fun onProductStoreNameClicked()
        fun onCrossPromotionClicked(promotion: ECPromotion)
    }

    companion object {
        private const val IMAGE_REMINDER_DURATION = 1500L
    }
}
