/*
 * Shows a fixed list of items in a RecyclerView, where each item reports its own view type and a
 * matching holder is built and bound for it. onCreateViewHolder builds the holder for a type and
 * hands it the click listener and the delegated configuration. onBindViewHolder binds the item and
 * theme, then restores saved holder state. That state is saved again when a view detaches or is
 * recycled. Listeners are copied into holders only when the holders are created, but the theme is
 * read on every bind, so listeners must be set before the list first lays out.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.util.SparseIntArray
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.IntDef
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRelevantPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFlagshipPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFlagshipRegisterBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFlagshipSubheadingBinding
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions.CategoryPromotion
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlagshipTheme
import com.yahoo.mobile.client.android.ecshopping.util.applyBannerStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.buildViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Positions index straight into list, so it must not change without the matching adapter
 * notification. shouldDisplayMoreCardsPerRow chooses between the two span maps. getWindowWidth is
 * called each time a banner needs sizing rather than being stored as a number.
 */
class ShpHotNewsRecyclerAdapter(
    private val itemInflater: MNCItemInflater,
    private val list: List<BaseItem>,
    private val getWindowWidth: () -> Int,
    private val shouldDisplayMoreCardsPerRow: Boolean
) : RecyclerView.Adapter<ShpHotNewsRecyclerAdapter.BaseViewHolder>(), ConfigurableAdapter by DefaultConfigurableAdapter() {
    /**
     * Source-only marker that lets lint check that a view type argument is one of the five
     * companion constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        VIEW_TYPE_SUBHEADING,
        VIEW_TYPE_PROMOTION,
        VIEW_TYPE_PRODUCT,
        VIEW_TYPE_REGISTER,
        VIEW_TYPE_ALL_PROMOTIONS
    )
    annotation class ViewType

    /**
     * Handed to each holder in onCreateViewHolder, so a later change reaches only holders created
     * afterwards.
     */
    private var clickListener: OnItemClickListener? = null

    /**
     * Captured by each AllPromotionsViewHolder at creation, with the same timing rule as
     * clickListener.
     */
    private var allPromotionsClickListener: OnAllPromotionsItemClickListener? = null

    /**
     * Read on every bind; while null, holders keep their layout styling.
     */
    private var flagshipTheme: ShpFlagshipTheme? = null

    // Adapter Implementation

    override fun getItemCount() = list.size

    /**
     * The item decides its own type, so the type and holder always follow the item class rather
     * than the position.
     */
    override fun getItemViewType(position: Int) = list[position].getViewType()

    /**
     * A new map is built on each call. Every type except products spans the full row value (3 or
     * 2), while a product spans 1. With the wider setting, a subheading takes all 3 columns and
     * three products share one row, assuming the grid's span count matches. A type missing from
     * the map reads as 0 from SparseIntArray.get.
     */
    fun getSpanSizeMap(): SparseIntArray {
        return if (shouldDisplayMoreCardsPerRow) {
            object : SparseIntArray() {
                init {
                    put(VIEW_TYPE_SUBHEADING, 3)
                    put(VIEW_TYPE_PROMOTION, 3)
                    put(VIEW_TYPE_PRODUCT, 1)
                    put(VIEW_TYPE_REGISTER, 3)
                    put(VIEW_TYPE_ALL_PROMOTIONS, 3)
                }
            }
        } else {
            object : SparseIntArray() {
                init {
                    put(VIEW_TYPE_SUBHEADING, 2)
                    put(VIEW_TYPE_PROMOTION, 2)
                    put(VIEW_TYPE_PRODUCT, 1)
                    put(VIEW_TYPE_REGISTER, 2)
                    put(VIEW_TYPE_ALL_PROMOTIONS, 2)
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        // setData runs before bind, and restoreState runs last. This way saved state, such as the
        // promotion pager position, is applied after bind has installed a fresh pager adapter that
        // would otherwise reset it.
        val item = list[position]
        holder.setData(position, item)
        holder.bind(item, flagshipTheme)
        configuration.restoreState(holder)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        @ViewType viewType: Int
    ): BaseViewHolder {
        // A type outside the five constants throws IllegalStateException through error.
        val holder =
            when (viewType) {
                VIEW_TYPE_SUBHEADING -> SubheadingViewHolder(parent)
                VIEW_TYPE_PROMOTION -> PromotionViewHolder(parent)
                VIEW_TYPE_PRODUCT -> {
                    // The cast requires the inflater to return a grid holder when asked for Grid
                    // mode.
                    val mncHolder = itemInflater.createProductItemViewHolder(
                        parent = parent,
                        displayMode = MNCDisplayMode.Grid
                    ) as MNCGridItemViewHolder
                    // Wraps the library holder, whose itemView becomes this holder's view.
                    ProductViewHolder(parent, mncHolder, itemInflater)
                }
                VIEW_TYPE_REGISTER -> RegisterViewHolder(parent)
                VIEW_TYPE_ALL_PROMOTIONS -> {
                    AllPromotionsViewHolder(
                        parent,
                        allPromotionsClickListener,
                        getWindowWidth
                    )
                }
                else -> error("Unsupported view type: $viewType")
            }
        // Listener and configuration are applied once per holder here and never again on bind.
        holder.setOnItemClickListener(clickListener)
        configuration.applyTo(holder)
        return holder
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Saving on detach keeps state when a view scrolls off while its holder still belongs to
        // the same position.
        configuration.saveState(holder)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // Saving on recycle as well captures state before the holder is rebound to another
        // position.
        configuration.saveState(holder)
    }

    // Public Methods

    fun setOnAllPromotionsItemClickListener(listener: OnAllPromotionsItemClickListener?) {
        allPromotionsClickListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        clickListener = listener
    }

    fun setTheme(flagshipTheme: ShpFlagshipTheme) {
        this.flagshipTheme = flagshipTheme
    }

    // Helper classes

    class SubheadingItem(val title: String) : BaseItem() {
        override fun getViewType() = VIEW_TYPE_SUBHEADING
    }

    class PromotionItem(
        val index: Int,
        val link: String,
        val image: String,
        val title: String,
        val description: String
    ) : BaseItem() {
        override fun getViewType() = VIEW_TYPE_PROMOTION
    }

    /**
     * Fields are copied from the product once, at construction.
     */
    class ProductItem(mncProduct: MNCProduct) : BaseItem() {
        val product = mncProduct
        val id = mncProduct.id
        val title = mncProduct.getTitle()
        /**
         * A product with no extra gets type 0.
         */
        val type = mncProduct.extra?.type ?: 0

        override fun getViewType() = VIEW_TYPE_PRODUCT
    }

    class AllPromotionsItem(val allPromotions: List<CategoryPromotion>) : BaseItem() {
        override fun getViewType() = VIEW_TYPE_ALL_PROMOTIONS
    }

    class RegisterItem(val registerUrl: String) : BaseItem() {
        override fun getViewType() = VIEW_TYPE_REGISTER
    }

    abstract class BaseItem {
        abstract fun getViewType(): Int
    }

    // View holder classes

    abstract class BaseViewHolder(view: View) :
        RecyclerView.ViewHolder(view),
        View.OnClickListener,
        View.OnLongClickListener {
        /**
         * While null, clicks do nothing and long clicks are not consumed.
         */
        protected open var listener: OnItemClickListener? = null

        override fun onClick(view: View) {
            // A holder being removed or laid out has NO_POSITION, and such clicks are dropped
            // rather than reported with a bad index.
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener?.onItemClick(view, bindingAdapterPosition)
            }
        }

        override fun onLongClick(view: View): Boolean {
            // Returns true to consume the long press only when it was actually delivered.
            // Otherwise the view falls back to its default handling.
            return if (listener != null && bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener!!.onItemLongClick(view, bindingAdapterPosition)
                true
            } else {
                false
            }
        }

        fun setOnItemClickListener(listener: OnItemClickListener?) {
            this.listener = listener
        }

        abstract fun bind(
            baseItem: BaseItem,
            flagshipTheme: ShpFlagshipTheme?
        )
    }

    class SubheadingViewHolder private constructor(private val binding: ShpListitemFlagshipSubheadingBinding) :
        BaseViewHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            ShpListitemFlagshipSubheadingBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

        override fun bind(
            baseItem: BaseItem,
            flagshipTheme: ShpFlagshipTheme?
        ) {
            // Items of another type leave the view as it was.
            val item = baseItem as? SubheadingItem ?: return
            binding.root.text = item.title
        }
    }

    class PromotionViewHolder private constructor(private val binding: ShpListitemFlagshipPromotionBinding) :
        BaseViewHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            ShpListitemFlagshipPromotionBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

        val title: TextView = binding.title
        val description: TextView = binding.description

        override fun bind(
            baseItem: BaseItem,
            flagshipTheme: ShpFlagshipTheme?
        ) {
            val item = baseItem as? PromotionItem ?: return

            // The theme restyles the holder before the texts are set.
            flagshipTheme?.setPromotionViewHolder(this)

            binding.image.load(item.image)
            title.text = item.title
            description.text = item.description
            // Taps reach BaseViewHolder.onClick, which reports the adapter position to the
            // listener.
            itemView.setOnClickListener(this)
        }
    }

    internal class ProductViewHolder(
        parent: ViewGroup,
        private val mncViewHolder: MNCGridItemViewHolder,
        private val mncInflater: MNCItemInflater
    ) : BaseViewHolder(mncViewHolder.itemView) {
        /**
         * Turns taps on the nested image list into clicks on the whole card. Without it, the inner
         * list would swallow them.
         */
        private val gestureDetector: GestureDetectorCompat
        /**
         * One instance per holder, reused on every bind, with the compare action hidden.
         */
        private val searchConditionData: MNCSearchConditionData =
            MNCSearchConditionData().apply {
                uiSpec.showCompareAction = false
            }

        override fun bind(
            baseItem: BaseItem,
            flagshipTheme: ShpFlagshipTheme?
        ) {
            val item = baseItem as? ProductItem ?: return
            // With a null product, neither binding nor listener wiring happens, so the view keeps
            // whatever it last showed.
            item.product?.let {
                mncInflater.bindProductItemViewHolder(
                    viewHolder = mncViewHolder,
                    product = it,
                    conditionData = searchConditionData
                )
                itemView.setOnClickListener(this)
                itemView.setOnLongClickListener(this)
                // Both buttons share onClick with the card, so the listener must tell them apart
                // by the view it receives.
                mncViewHolder.similarButton?.setOnClickListener(this)
                mncViewHolder.addToCartButton?.setOnClickListener(this)
            }
        }

        init {
            gestureDetector = GestureDetectorCompat(
                parent.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    // Long press on the image list becomes performLongClick on the card, which
                    // ends in onLongClick.
                    override fun onLongPress(e: MotionEvent) {
                        mncViewHolder.itemView.performLongClick()
                    }

                    // A confirmed single tap (not part of a double tap) becomes a card click
                    // through callOnClick.
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        mncViewHolder.itemView.callOnClick()
                        return false
                    }
                }
            )

            // Nested scrolling is off so the inner image list does not drive the outer list's
            // scrolling.
            mncViewHolder.imageRecyclerView.let { recyclerView ->
                recyclerView.isNestedScrollingEnabled = false

                recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                    override fun onInterceptTouchEvent(
                        rv: RecyclerView,
                        motionEvent: MotionEvent
                    ): Boolean {
                        // The detector sees every event, but returning false never intercepts, so
                        // the inner list still scrolls normally.
                        gestureDetector.onTouchEvent(motionEvent)
                        return false
                    }
                })
            }
        }
    }

    class AllPromotionsViewHolder private constructor(
        binding: ShpLayoutItemPageRelevantPromotionBinding,
        private val clickListener: OnAllPromotionsItemClickListener?,
        private val getWindowWidth: () -> Int
    ) : BaseViewHolder(binding.root) {
        constructor(
            parent: ViewGroup,
            clickListener: OnAllPromotionsItemClickListener?,
            getWindowWidth: () -> Int
        ) : this(
            ShpLayoutItemPageRelevantPromotionBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),
            clickListener,
            getWindowWidth
        )

        private val viewPager: ViewPager2 = binding.innerContainer.surfacePromotionViewpager

        private var onRenderListener: ShpSurfacePromotionAdapter.OnRenderListener? = null

        override fun bind(
            baseItem: BaseItem,
            flagshipTheme: ShpFlagshipTheme?
        ) {
            // A mismatched item clears the pager so no earlier promotions stay visible.
            val item = baseItem as? AllPromotionsItem
            if (item == null) {
                viewPager.adapter = null
                return
            }

            // The render listener is rebuilt on every bind so it reads the item bound now.
            run {
                // The listener closes over the current item, so the pager reads its promotions,
                // count and clicks from the list bound now.
                onRenderListener =
                    object : ShpSurfacePromotionAdapter.OnRenderListener {
                        override fun onSurfacePromotionBindItemViewHolder(
                            position: Int,
                            viewHolder: ShpSurfacePromotionAdapter.ItemViewHolder
                        ) {
                            val promotion = item.allPromotions[position]
                            viewHolder.ivBanner.load(promotion?.getBannerImageUrl(getWindowWidth()))
                            viewHolder.tvTitle.text = promotion?.formattedTitle
                        }

                        // getOrNull drops positions outside the list; for example, position 5 with
                        // 3 promotions produces no callback.
                        override fun onSurfacePromotionItemClick(position: Int) {
                            (item.allPromotions.getOrNull(position) ?: return)
                                .let { promotion -> clickListener?.onItemClick(promotion, position) }
                        }

                        override val surfacePromotionItemCount: Int
                            get() = item.allPromotions.size
                    }
            }

            // A new pager adapter is built on each bind, which resets the page. onBindViewHolder
            // then restores the saved page afterwards.
            viewPager.adapter = ShpSurfacePromotionAdapter(requireNotNull(onRenderListener))
        }

        init {
            // Registers the pager as the state that the adapter's saveState and restoreState calls
            // store and reapply.
            config {
                setStateCallback(
                    buildViewHolderStateCallback {
                        rememberState(viewPager)
                    }
                )
            }

            // The container visibility and title are set once at creation and are the same for
            // every bind.
            binding.productitemRelevantPromotionsContainer.visibility = View.VISIBLE
            binding.productitemRelevantPromotionsTitle.setText(R.string.shp_flagship_store_all_promotions)

            // The banner sizing uses the window width at creation time only. A later width change
            // reaches only holders created after it.
            viewPager.applyBannerStyle(
                pageWidthPx = pixelOffset(R.dimen.shp_surface_promotion_item_width),
                offsetPx = pixelOffset(R.dimen.shp_common_margin_s),
                windowWidth = getWindowWidth()
            )
        }
    }

    class RegisterViewHolder private constructor(binding: ShpListitemFlagshipRegisterBinding) : BaseViewHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            ShpListitemFlagshipRegisterBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

        val register: TextView = binding.register

        override fun bind(
            baseItem: BaseItem,
            flagshipTheme: ShpFlagshipTheme?
        ) {
            // Only the item's type is checked. The theme and the click wiring below do the rest.
            baseItem as? RegisterItem ?: return

            flagshipTheme?.setRegisterViewHolder(this)

            // Only the register text is clickable, not the whole row, and its taps go through
            // BaseViewHolder.onClick.
            register.setOnClickListener(this)
        }
    }

    // Click listener interfaces

    interface OnAllPromotionsItemClickListener {
        /**
         * position is the promotion's index in the inner pager, not the outer adapter position.
         */
        fun onItemClick(
            promotion: CategoryPromotion,
            position: Int
        )
    }

    // Constants

    companion object {
        /**
         * These values are both view types and span map keys, so they must stay distinct.
         */
        @ViewType
        const val VIEW_TYPE_SUBHEADING = 0
        @ViewType
        const val VIEW_TYPE_PROMOTION = 1
        @ViewType
        const val VIEW_TYPE_PRODUCT = 2
        @ViewType
        const val VIEW_TYPE_REGISTER = 3
        @ViewType
        const val VIEW_TYPE_ALL_PROMOTIONS = 4
    }
}
