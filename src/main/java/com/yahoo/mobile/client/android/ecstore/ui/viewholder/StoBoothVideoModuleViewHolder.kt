/*
 * Binds a booth video module made of a title, a YouTube thumbnail with a play icon, and three
 * product card slots. The card holders are created once, stored as tags on their containers and
 * reused on every bind. bindTo fills them and records, in viewProductMap, which product each
 * clickable view stands for, registering those views with the event hub. getProduct can then turn
 * a clicked view back into its product. ytVideoId exposes the video id of the latest bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoBoothVideoModuleLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.showLikeButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class StoBoothVideoModuleViewHolder(
    private val binding: StoBoothVideoModuleLayoutBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Overwritten on every bind, including with null, so ytVideoId never reports an earlier item's
     * video.
     */
    private var youtubeVideoId: String? = null

    /**
     * Themed for booth grid items; the same inflater creates the three card holders and binds
     * products into them.
     */
    private val itemInflater = MNCItemInflater(
        context = ContextThemeWrapper(this.itemView.context, R.style.Theme_ECStore_Booth_Item_Grid),
        property = MNCAppProperty.Store
    )

    /**
     * Each container gets one product holder at construction, kept in its tag so bindTo can reach
     * it without inflating again.
     */
    private val productViews: Array<FrameLayout> = arrayOf(
        binding.itemContainer1,
        binding.itemContainer2,
        binding.itemContainer3
    ).also { viewArray ->
        viewArray.forEach {
            val viewHolder = itemInflater.createProductItemViewHolder(it)
            it.tag = viewHolder
            it.addView(viewHolder.itemView)
        }
    }

    /**
     * Thumbnail and play icon are always shown or hidden together.
     */
    private val videoViews: Array<ImageView> = arrayOf(
        binding.youtubeThumbnail,
        binding.play
    )

    /**
     * Keyed by view, so entries from earlier binds remain until the same view is bound again;
     * image pages are added as they attach.
     */
    private val viewProductMap = hashMapOf<View, MNCProduct>()

    /**
     * One listener per image list, so a rebind can find and remove the listener it replaces.
     */
    private val imageAttachListeners =
        hashMapOf<RecyclerView, RecyclerView.OnChildAttachStateChangeListener>()

    /**
     * A single default-constructed condition object shared by every product bind.
     */
    private val conditionData: MNCSearchConditionData = MNCSearchConditionData()

    constructor(parent: ViewGroup) : this(
        binding = StoBoothVideoModuleLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(item: StoBoothPromotionItem.VideoModuleItem) {
        binding.title.text = item.title
        youtubeVideoId = item.youtubeVideoId

        // youtubeImageView is null exactly when the item has no video id, which selects the hiding
        // branch below.
        val youtubeImageView = youtubeVideoId?.let { youtubeVideoId ->
            eventHub {
                setClickableViews(*videoViews)
            }

            binding.youtubeThumbnail.apply {
                // Visibility tracks the load: shown when loading starts and when the bitmap is
                // ready, hidden if loading fails.
                setImageLoadingStatusListener(object : ECSuperImageLoader.ImageLoadingStatusListener {
                    override fun onLoadStarted(placeholder: Drawable?) {
                        videoViews.forEach {
                            it.visibility = View.VISIBLE
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        videoViews.forEach {
                            it.visibility = View.GONE
                        }
                    }

                    override fun onResourceReady(bitmap: Bitmap?) {
                        videoViews.forEach {
                            it.visibility = View.VISIBLE
                        }
                    }
                })
                // The thumbnail address is built from the video id.
                load("https://img.youtube.com/vi/$youtubeVideoId/mqdefault.jpg")
            }
        }

        if (youtubeImageView == null) {
            videoViews.forEach {
                it.visibility = View.GONE
            }
        }

        val products = item.products
        if (products != null) {
            // Product i is placed in container i.
            products.forEachIndexed { i, product ->
                val holder = productViews[i].tag as? MNCItemViewHolder
                if (holder != null) {
                    // Maps the card itself to the product for click lookup.
                    viewProductMap[holder.itemView] = product
                    itemInflater.bindProductItemViewHolder(holder, product, conditionData, null)
                    holder.showLikeButton(MNCAppProperty.Store, product)

                    // Pages of the product's image list attach lazily, so each page is mapped and
                    // made clickable when it attaches. The listener from the previous bind is
                    // replaced on each bind.
                    val imageList = holder.itemView.findViewById<RecyclerView>(com.yahoo.mobile.client.android.libs.ecmix.base.R.id.ymnc_srp_item_images)
                    val imageAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
                            override fun onChildViewAttachedToWindow(view: View) {
                                viewProductMap[view] = product
                                eventHub {
                                    setClickableViews(view)
                                }
                            }

                            override fun onChildViewDetachedFromWindow(view: View) {
                            }
                        }
                    // put returns the listener an earlier bind stored for this list, which is
                    // removed so only the current product's listener stays attached.
                    imageAttachListeners.put(imageList, imageAttachListener)?.let {
                        imageList.removeOnChildAttachStateChangeListener(it)
                    }
                    imageList.addOnChildAttachStateChangeListener(imageAttachListener)

                    eventHub {
                        setClickableViews(holder.itemView)
                    }

                    // The more button, when the holder has one, gets its own mapping so clicks on
                    // it resolve to the same product.
                    holder.moreButton?.let {
                        viewProductMap[it] = product
                        eventHub {
                            setClickableViews(it)
                        }
                    }
                }

                // Shows only the containers that have a product; unused ones are hidden.
                productViews.forEachIndexed { index, it ->
                    it.visibility = if (index < products.size) View.VISIBLE else View.GONE
                }
            }
        } else {
            // With no product list at all, every container is hidden.
            productViews.forEach {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Returns null for any view that was never bound.
     */
    fun getProduct(view: View): MNCProduct? = viewProductMap[view]

    /**
     * Read-only view of the video id from the latest bindTo call.
     */
    val ytVideoId: String?
        get() = youtubeVideoId
}
