/*
 * Shows a title, an optional see-more button and a horizontally scrolling row of promotion cards.
 * Callers pass a Data; the title and button are set at once, and the item list goes to a
 * ListAdapter that diffs it against the previous list by id and dirty flag. The adapter cannot
 * render an item by itself: a PromotionItemSpecFactory supplied from outside turns each opaque
 * PromotionItem into the PromotionCardView.Data a card shows. An item decoration adds a gap
 * between neighbouring cards.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperItemPromotionCardBinding
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewFeaturedPromotionListLayoutBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt

class FeaturedPromotionListLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated with this view as parent during construction, so the child views exist before init
     * configures the list; the holder file reaches promotionList and seeMoreButton through this
     * public property.
     */
    val binding: EcsuperViewFeaturedPromotionListLayoutBinding = EcsuperViewFeaturedPromotionListLayoutBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    private val promotionAdapter = PromotionCardAdapter()

    init {
        binding.promotionList.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = promotionAdapter
            addItemDecoration(PromotionItemDecoration())
        }
    }

    /**
     * Title and button change immediately, but submitList diffs asynchronously, so the cards may
     * update a little later.
     */
    fun setData(data: Data) {
        setTitle(data.title)
        setMoreButtonVisible(data.isMoreButtonVisible)
        promotionAdapter.submitList(data.promotions)
    }

    fun setTitle(title: CharSequence) {
        binding.title.text = title
    }

    fun setMoreButtonVisible(isVisible: Boolean) {
        binding.seeMoreButton.isVisible = isVisible
    }

    /**
     * Only stores the factory; cards already bound are not rebound, so a new factory takes effect
     * on their next bind.
     */
    fun setPromotionItemSpecFactory(specFactory: PromotionItemSpecFactory?) {
        promotionAdapter.setPromotionItemSpecFactory(specFactory)
    }

    interface PromotionItemSpecFactory {

        fun create(promotionItem: PromotionItem): PromotionCardView.Data
    }

    class Data(
        val title: CharSequence,
        val isMoreButtonVisible: Boolean,
        val promotions: List<PromotionItem>
    )

    /**
     * customData is never read here, only by the factory. Set isDirty to force a rebind of an item
     * whose id is unchanged; the adapter clears it after binding.
     */
    class PromotionItem(
        val id: String,
        val customData: Any,
        var isDirty: Boolean = false
    )

    class PromotionCardAdapter : ListAdapter<PromotionItem, PromotionCardViewHolder>(diffCallback),
        ConfigurableAdapter by DefaultConfigurableAdapter() {

        private var promotionItemSpecFactory: PromotionItemSpecFactory? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionCardViewHolder {
            // The configuration comes from the delegated DefaultConfigurableAdapter and is applied
            // once per created holder.
            return PromotionCardViewHolder(parent).apply { configuration.applyTo(this) }
        }

        override fun onBindViewHolder(holder: PromotionCardViewHolder, position: Int) {
            val promotion = getItem(position) ?: return
            setData(holder, position, promotion)
            // With no factory set, bindTo is skipped and a recycled card keeps the data it already
            // showed.
            promotionItemSpecFactory?.create(promotion)?.let { data ->
                holder.bindTo(data)
            }
            // Clearing the flag means that, in a later list, an unchanged instance compares as
            // same contents unless the caller marks it dirty again.
            promotion.isDirty = false
        }

        fun setPromotionItemSpecFactory(specFactory: PromotionItemSpecFactory?) {
            promotionItemSpecFactory = specFactory
        }

        companion object {

            val diffCallback = object : DiffUtil.ItemCallback<PromotionItem>() {

                override fun areItemsTheSame(oldItem: PromotionItem, newItem: PromotionItem): Boolean {
                    // Identity is the id alone, so two items sharing an id are treated as one
                    // moved or updated item.
                    return oldItem.id == newItem.id
                }

                // A dirty item on either side forces a rebind.
                override fun areContentsTheSame(oldItem: PromotionItem, newItem: PromotionItem): Boolean {
                    // customData is never compared, so with both flags false nothing is rebound
                    // even if customData changed. For example, old {id "a", clean} and new {id
                    // "a", dirty} gives same item but different contents, so the card is rebound.
                    return !oldItem.isDirty && !newItem.isDirty
                }
            }
        }
    }

    class PromotionCardViewHolder : RecyclerView.ViewHolder {

        private val binding: EcsuperItemPromotionCardBinding

        constructor(binding: EcsuperItemPromotionCardBinding): super(binding.root) {
            this.binding = binding

            // The whole card is registered as the clickable view for the event hub.
            eventHub { setClickableViews(arrayOf(itemView)) }
        }

        constructor(parent: ViewGroup) : this(
            EcsuperItemPromotionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        fun bindTo(data: PromotionCardView.Data) {
            binding.promotionCard.setData(data)
        }
    }

    class PromotionItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Converted from dp to pixels once, when the decoration is created.
         */
        private val horizontalSpacing = 8.dpInt

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val viewHolder = parent.findContainingViewHolder(view) ?: return
            // Position 0 gets no inset and each later card gets 8dp on its left, so gaps appear
            // only between cards. A holder without a position (NO_POSITION, -1) gets no offset.
            if (viewHolder.bindingAdapterPosition > 0) {
                outRect.left = horizontalSpacing
            }
        }
    }
}
