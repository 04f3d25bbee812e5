/*
 * Shows a promotion page as a RecyclerView, with a fixed number of header cells at the top and
 * product grid cells below. Callers replace the header content with updateMainContent and the grid
 * with updateGridContent, and each call refreshes the whole list. Callers can also hide or show
 * the header, or fade it in. Header cells draw the banner image and titles, and
 * SetBannerColorListener tints the banner with the image's dominant color once the image loads.
 * Item cells show a title, an image and prices, and post a CmsPromoItemClick event when tapped.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucCmsHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucItemCmsPromotionBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.ECCmsGridItem
import com.yahoo.mobile.client.android.ecauction.models.ECCmsPromotionMainContent
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

/**
 * headerCount is fixed at construction. Every position below it is a header, whether or not
 * mainContent is set.
 */
class AucCmsDetailRecyclerAdapter(private val headerCount: Int, private var mainContent: ECCmsPromotionMainContent?) :
    AucBaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter's own copy of the grid data. updateGridContent replaces its contents instead of
     * keeping the caller's list.
     */
    private val gridItems: MutableList<ECCmsGridItem> = arrayListOf()
    /**
     * A one-shot flag: doHeaderAnimate sets it, and the first header bind that plays the fade
     * clears it.
     */
    private var animateHeader = false
    private var isHeaderVisible = true

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }

    /**
     * Refreshes only when the value actually changes, so repeated calls do not cause a full
     * rebind.
     */
    fun setHeaderVisible(visible: Boolean) {
        if (isHeaderVisible != visible) {
            isHeaderVisible = visible
            notifyDataSetChanged()
        }
    }

    /**
     * A null list clears the grid and leaves only the header cells.
     */
    fun updateGridContent(gridItems: List<ECCmsGridItem>?) {
        this.gridItems.clear()
        if (gridItems != null) {
            this.gridItems.addAll(gridItems)
        }

        notifyDataSetChanged()
    }

    fun updateMainContent(mainContent: ECCmsPromotionMainContent?) {
        this.mainContent = mainContent

        notifyDataSetChanged()
    }

    /**
     * If the header is already visible, setHeaderVisible triggers no refresh, so the fade waits
     * for the next header bind that something else causes.
     */
    fun doHeaderAnimate() {
        animateHeader = true
        setHeaderVisible(true)
    }

    /**
     * With headerCount 1, position 0 is a header and positions 1 and up are items.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < headerCount) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_TYPE_HEADER -> holder = CmsHeaderHolder(parent)
            VIEW_TYPE_ITEM -> holder = CmsItemHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem returns null for header positions, so the item branch never receives a header
        // index.
        val gridItem: ECCmsGridItem? = getItem(position)
        when (holder) {
            is CmsItemHolder -> gridItem?.let {
                holder.bindTo(it)
            }
            is CmsHeaderHolder -> {
                holder.bindTo(isHeaderVisible, mainContent, animateHeader)
                // Cleared after the bind so that later rebinds, such as after scrolling, do not
                // replay the fade. With several header cells, only the first one bound plays the
                // animation.
                if (animateHeader) {
                    animateHeader = false
                }
            }
        }
    }

    /**
     * For example, headerCount 1 and 3 grid items give 4 cells.
     */
    override fun getItemCount(): Int = headerCount + gridItems.size

    private fun getItem(position: Int): ECCmsGridItem? {
        // Skips past the header cells: with headerCount 1, position 3 reads gridItems[2].
        val index = position - headerCount
        return if (index < 0) {
            null
        } else gridItems[index]
    }

    class CmsItemHolder(private val binding: AucItemCmsPromotionBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * Stored so onClick, which runs after binding, knows which item was tapped.
         */
        private var item: ECCmsGridItem? = null

        constructor(parent: ViewGroup) : this(
            AucItemCmsPromotionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        fun bindTo(item: ECCmsGridItem) {
            this.item = item

            binding.cmsProductTitle.text = item.title
            binding.cmsProductImg.load(item.image)

            val specialPrice = item.promoPrice
            val originPrice = item.price
            binding.cmsProductSpecialPrice.text = specialPrice.price()
            // With no original price, only the promo price is shown.
            if (originPrice.isNullOrEmpty()) {
                binding.cmsProductOriginPrice.visibility = View.GONE
            } else if (specialPrice.isNullOrEmpty() || specialPrice != originPrice) {
                binding.cmsProductOriginPrice.text = originPrice.price()
                binding.cmsProductOriginPrice.visibility = View.VISIBLE
            } else {
                binding.cmsProductOriginPrice.visibility = View.GONE
            }

            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Nothing is posted if the holder was never bound.
            val gridItem = item ?: return
            AucEventManager.post(AucEvent.CmsPromoItemClick(gridItem))
        }
    }

    class CmsHeaderHolder(private val binding: AucCmsHeaderBinding): RecyclerView.ViewHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            AucCmsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        fun bindTo(isHeaderVisible: Boolean, mainContent: ECCmsPromotionMainContent?, animateHeader: Boolean) {
            // GONE on the cell's root means a hidden header takes up no space.
            binding.root.visibility = if (isHeaderVisible) View.VISIBLE else View.GONE
            // With null mainContent only the visibility is updated. Banner texts and the image
            // from an earlier bind stay as they were.
            mainContent?.let {
                if (!it.image.isNullOrEmpty()) {
                    // The listener is attached before load, so it receives the loaded bitmap and
                    // can color the banner.
                    binding.ivCms.setImageLoadingStatusListener(SetBannerColorListener(binding.cmsBanner.root))
                    binding.ivCms.load(it.image)
                }
                if (!it.title1.isNullOrEmpty()) {
                    binding.cmsBanner.tvTitle.text = it.title1
                    binding.cmsBanner.tvTitle.visibility = View.VISIBLE
                } else {
                    binding.cmsBanner.tvTitle.visibility = View.GONE
                }
                if (!it.title2.isNullOrEmpty()) {
                    binding.cmsBanner.tvSubtitle.text = it.title2
                    binding.cmsBanner.tvSubtitle.visibility = View.VISIBLE
                } else {
                    binding.cmsBanner.tvSubtitle.visibility = View.GONE
                }

                // The fade plays only when mainContent is non-null.
                if (animateHeader) {
                    val context = itemView.context
                    binding.cmsBanner.root.startAnimation(AnimationUtils.loadAnimation(context, R.anim.auc_fade_in))
                }
            }
        }
    }

    class SetBannerColorListener(private val bannerView: View): ECSuperImageLoader.ImageLoadingStatusListener {
        override fun onLoadStarted(placeholderDrawable: Drawable?) {
        }

        override fun onResourceReady(bitmap: Bitmap?) {
            // A null bitmap leaves the banner's current background unchanged.
            if (bitmap == null) {
                return
            }

            val defaultColor = R.color.auc_fragment_background.color()
            // Palette picks the image's dominant color and falls back to the fragment background
            // color when it finds none.
            val bannerColor = Palette.from(bitmap).generate().getDominantColor(defaultColor)
            bannerView.setBackgroundColor(bannerColor)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
        }

    }
}
