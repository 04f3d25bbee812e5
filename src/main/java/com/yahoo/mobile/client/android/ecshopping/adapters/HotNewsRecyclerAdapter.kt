/*
 * Renders a fixed list of BaseItem entries in a RecyclerView. Each item reports its own view type,
 * which onCreateViewHolder maps to one of five holders and onBindViewHolder feeds together with
 * the current theme. The item click listener and the all-promotions listener are handed to holders
 * only when they are created, while the theme is read on every bind, so the listeners must be set
 * before the first layout to reach every holder. spanSizeMap gives each view type a grid span that
 * depends on screen size. Product rows wrap a Monocle grid holder and forward taps on its inner
 * image list to the whole item view.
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
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions.CategoryPromotion
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipTheme
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.ecshopping.util.applyBannerStyle
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCExtra
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Item count and view types are read directly from list by index, so every position passed to a
 * listener indexes into this same list.
 */
internal class HotNewsRecyclerAdapter constructor(
    private val list: List<BaseItem>
) : RecyclerView.Adapter<HotNewsRecyclerAdapter.BaseViewHolder>() {

    /**
     * Passed to each holder in onCreateViewHolder; replacing it later only affects holders created
     * afterwards.
     */
    private var clickListener: OnItemClickListener? = null
    /**
     * Given only to AllPromotionsViewHolder, at construction, so a later change does not reach
     * existing holders.
     */
    private var allPromotionsClickListener: OnAllPromotionsItemClickListener? = null
    /**
     * Null until setTheme is called; holders skip theming when it is null.
     */
    private var flagshipTheme: FlagshipTheme? = null

    /**
     * A new map is built on every read. For example, a 6.5-inch screen gives full-width rows 3
     * spans and products 1, and a 5.5-inch screen gives them 2 and 1, so products fill the columns
     * that the other rows span.
     */
    val spanSizeMap: SparseIntArray
        get() = if (ViewUtils.getScreenInches() > 6.0) {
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

    /**
     * Each holder checks the item's type itself and returns early on a mismatch.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(list[position], flagshipTheme)
    }

    /**
     * Any view type outside the five constants throws IllegalStateException through error().
     */
    override fun onCreateViewHolder(parent: ViewGroup, @ViewType viewType: Int): BaseViewHolder {
        val baseViewHolder: BaseViewHolder = when (viewType) {
            VIEW_TYPE_SUBHEADING -> SubheadingViewHolder(parent)
            VIEW_TYPE_PROMOTION -> PromotionViewHolder(parent)
            VIEW_TYPE_PRODUCT -> {
                val monocleItemInflater = MonocleUtils.getMonocleItemInflater(parent.context)
                val gridItemViewHolder =
                    monocleItemInflater.createProductItemViewHolder(parent, MNCDisplayMode.Grid, null) as MNCGridItemViewHolder
                ProductViewHolder(parent, gridItemViewHolder, monocleItemInflater)
            }
            VIEW_TYPE_REGISTER -> RegisterViewHolder(parent)
            VIEW_TYPE_ALL_PROMOTIONS -> AllPromotionsViewHolder(parent, allPromotionsClickListener)
            else -> error("Unsupported view type: $viewType")
        }
        // The listener is attached once here and is not refreshed on bind.
        baseViewHolder.setOnItemClickListener(clickListener)
        return baseViewHolder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The item's constant picks the holder in onCreateViewHolder, so each BaseItem subclass is
     * paired with the holder that can bind it.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].viewType
    }

    fun setOnItemClickListener(clickListener: OnItemClickListener?) {
        this.clickListener = clickListener
    }

    fun setOnAllPromotionsItemClickListener(clickListener: OnAllPromotionsItemClickListener?) {
        this.allPromotionsClickListener = clickListener
    }

    fun setTheme(theme: FlagshipTheme) {
        this.flagshipTheme = theme
    }

    /**
     * Each subclass returns one fixed constant from the companion object.
     */
    internal abstract class BaseItem {
        @get:ViewType
        abstract val viewType: Int
    }

    internal class SubheadingItem(val title: String) : BaseItem() {
        override val viewType: Int
            get() = HotNewsRecyclerAdapter.VIEW_TYPE_SUBHEADING
    }

    // All promotions need to use viewpager in recyclerview item, then create a new viewType
    internal class AllPromotionsItem(val allPromotions: List<CategoryPromotion>) : BaseItem() {
        override val viewType: Int
            get() = HotNewsRecyclerAdapter.VIEW_TYPE_ALL_PROMOTIONS
    }

    internal class PromotionItem(
        val index: Int,
        val link: String,
        val image: String,
        val title: String,
        val description: String
    ) : BaseItem() {
        override val viewType: Int
            get() = HotNewsRecyclerAdapter.VIEW_TYPE_PROMOTION
    }

    internal class ProductItem(val product: MNCProduct) : BaseItem() {
        val id: String = product.id
        val title: String? = product.getTitle()
        /**
         * Falls back to 0 when the product has no extra.
         */
        val type: Int = product.extra?.type ?: 0
        override val viewType: Int
            get() = HotNewsRecyclerAdapter.VIEW_TYPE_PRODUCT
    }

    internal class RegisterItem(val registerUrl: String) : BaseItem() {
        override val viewType: Int
            get() = HotNewsRecyclerAdapter.VIEW_TYPE_REGISTER
    }

    /**
     * The onClick and onLongClick handlers here only run for views that a subclass registers with
     * setOnClickListener(this) or setOnLongClickListener(this) in bind.
     */
    internal abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener, View.OnLongClickListener {
        protected open var listener: OnItemClickListener? = null

        abstract fun bind(item: BaseItem, theme: FlagshipTheme?)

        override fun onClick(v: View) {
            // bindingAdapterPosition is NO_POSITION while the holder is being removed or is not
            // bound, and such clicks are dropped.
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener?.onItemClick(v, bindingAdapterPosition)
            }
        }

        override fun onLongClick(v: View): Boolean {
            // Returns true, consuming the long press, only when a listener exists and the position
            // is valid; otherwise it returns false and the press is not consumed.
            return if (listener != null && bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener!!.onItemLongClick(v, bindingAdapterPosition)
                true
            } else {
                false
            }
        }

        fun setOnItemClickListener(listener: OnItemClickListener?) {
            this.listener = listener
        }
    }

    /**
     * The root view of this layout is the TextView itself.
     */
    internal class SubheadingViewHolder private constructor(
        private val binding: ShpListitemFlagshipSubheadingBinding
    ) :
        BaseViewHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            ShpListitemFlagshipSubheadingBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )

        override fun bind(baseItem: BaseItem, flagshipTheme: FlagshipTheme?) {
            // A non-subheading item leaves the previously bound text in place.
            val item = baseItem as? SubheadingItem ?: return
            binding.root.text = item.title
        }
    }

    // Layout differs from PromotionViewHolder, use inner layout to display
    internal class AllPromotionsViewHolder private constructor(
        binding: ShpLayoutItemPageRelevantPromotionBinding,
        private val clickListener: OnAllPromotionsItemClickListener?
    ) : BaseViewHolder(binding.root) {

        /**
         * Hosts one page per category promotion, filled by a SurfacePromotionAdapter created on
         * each bind.
         */
        private val viewPager: ViewPager2 = binding.innerContainer.surfacePromotionViewpager

        /**
         * Replaced on each bind; the adapter attached to viewPager keeps a reference to it.
         */
        private var onRenderListener: SurfacePromotionAdapter.OnRenderListener? = null

        /**
         * Shows the container, sets its title, and sizes the pages from the item width, the margin
         * and the full display width.
         */
        init {
            binding.productitemRelevantPromotionsContainer.visibility = View.VISIBLE
            binding.productitemRelevantPromotionsTitle.setText(R.string.shp_flagship_store_all_promotions)
            viewPager.applyBannerStyle(
                R.dimen.shp_surface_promotion_item_width.pixelOffset(),
                R.dimen.shp_common_margin_s.pixelOffset(),
                viewPager.resources.displayMetrics.widthPixels
            )
        }

        constructor(parent: ViewGroup, onItemClickListener: OnAllPromotionsItemClickListener?) :
                this(
                    ShpLayoutItemPageRelevantPromotionBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    ),
                    onItemClickListener
                )

        override fun bind(item: BaseItem, flagshipTheme: FlagshipTheme?) {
            // The safe cast yields null for any other item type.
            val allPromotionsItem = item as? AllPromotionsItem?

            if (allPromotionsItem == null) {
                // Detaching the adapter keeps pages from an earlier item from being shown.
                viewPager.adapter = null
                return
            }

            // The render listener is rebuilt on every bind so it reads the item bound now. A new
            // SurfacePromotionAdapter is still attached on every bind, so the pager always
            // rebuilds its pages.
            run {

                // The anonymous object captures allPromotionsItem, so its count, binding and
                // clicks all read the item from this bind.
                onRenderListener = object : SurfacePromotionAdapter.OnRenderListener {
                    override fun getSurfacePromotionItemCount(): Int {
                        return allPromotionsItem.allPromotions.size
                    }

                    override fun onSurfacePromotionBindItemViewHolder(
                        position: Int,
                        holder: SurfacePromotionAdapter.ItemViewHolder
                    ) {
                        // The pager asks only for positions below getSurfacePromotionItemCount, so
                        // direct indexing stays in range. The ?. calls let a null element leave
                        // the image URL and title as null.
                        val promotion = allPromotionsItem.allPromotions[position]
                        val imageUrl = promotion?.getBannerImageUrl(ViewUtils.getScreenWidth())
                        holder.ivBanner.loadURL(imageUrl)
                        holder.tvTitle.text = promotion?.title
                    }

                    override fun onSurfacePromotionItemClick(position: Int) {
                        // getOrNull turns an out-of-range position into null, and that click is
                        // then ignored.
                        val promotion = allPromotionsItem.allPromotions.getOrNull(position)
                        if (promotion != null) {
                            clickListener?.onItemClick(promotion, position)
                        }
                    }
                }
            }

            // onRenderListener was assigned just above, so the !! does not throw here.
            viewPager.adapter = SurfacePromotionAdapter(onRenderListener!!)
        }
    }

    class PromotionViewHolder private constructor(
        private val binding: ShpListitemFlagshipPromotionBinding
    ) :
        BaseViewHolder(binding.root) {
        /**
         * Exposed so FlagshipTheme.setPromotionViewHolder can reach these views.
         */
        val title: TextView
        val description: TextView

        init {
            title = binding.title
            description = binding.description
        }

        constructor(parent: ViewGroup) : this(
            ShpListitemFlagshipPromotionBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )

        override fun bind(baseItem: BaseItem, flagshipTheme: FlagshipTheme?) {
            val item = baseItem as? PromotionItem ?: return
            // The theme is applied before the content is set, and only when a theme exists.
            flagshipTheme?.setPromotionViewHolder(this)
            binding.image.load(item.image)
            title.text = item.title
            description.text = item.description
            // Registers the whole row, so taps reach BaseViewHolder.onClick. No long-click
            // listener is set, so long presses are not reported.
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Uses the Monocle holder's itemView as its own view, so the adapter's click listener and the
     * Monocle layout share one root.
     */
    internal class ProductViewHolder(
        // This class for handling product long click
        parent: ViewGroup,
        private val mncViewHolder: MNCGridItemViewHolder,
        private val mncInflater: MNCItemInflater
    ) : BaseViewHolder(mncViewHolder.itemView) {

        /**
         * One per holder, reused on every bind, with the compare action hidden.
         */
        private val searchConditionData = MNCSearchConditionData().apply {
            uiSpec.showCompareAction = false
        }

        /**
         * Turns raw touches from the inner image list into click and long-click calls on the item
         * view.
         */
        private val gestureDetector = GestureDetectorCompat(
            parent.context,
            object : GestureDetector.SimpleOnGestureListener() {
                // callOnClick calls the registered OnClickListener directly, without the sound or
                // accessibility event that performClick sends. Returning false does not stop the
                // touch stream, because the detector result is ignored by the caller.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    // Forward the tap to the item view's click handling
                    mncViewHolder.itemView.callOnClick()
                    return false
                }

                override fun onLongPress(e: MotionEvent) {
                    // Reaches BaseViewHolder.onLongClick once bind has registered this holder as
                    // the long-click listener.
                    mncViewHolder.itemView.performLongClick()
                }
            }
        )

        init {
            mncViewHolder.run {
                imageRecyclerView.apply {
                    // Disable nested scrolling on imageRecyclerView and pass its touches to the gesture detector
                    isNestedScrollingEnabled = false
                    // Returns false so the image list still receives and scrolls with its touches;
                    // the detector only watches them.
                    addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                        override fun onInterceptTouchEvent(
                            rv: RecyclerView,
                            e: MotionEvent
                        ): Boolean {
                            gestureDetector.onTouchEvent(e)
                            return false
                        }
                    })
                }
            }
        }

        override fun bind(baseItem: BaseItem, flagshipTheme: FlagshipTheme?) {
            // Non-product items leave the holder unchanged.
            val productItem = baseItem as? ProductItem?
            productItem?.product?.let {
                mncInflater.bindProductItemViewHolder(mncViewHolder, it, searchConditionData, null)

                // update click event: listen onClick for whole grid item, listen long press on whole grid item
                itemView.setOnClickListener(this)
                // These calls come after the Monocle bind, so they replace any item-view listeners
                // that the bind may have set.
                itemView.setOnLongClickListener(this)

                // route similar and add-to-cart button clicks to this holder
                mncViewHolder.similarButton?.setOnClickListener(this)
                // Both buttons share onClick with the row, so the listener tells them apart by the
                // View it receives.
                mncViewHolder.addToCartButton?.setOnClickListener(this)
            }
        }
    }

    class RegisterViewHolder private constructor(
        binding: ShpListitemFlagshipRegisterBinding
    ) :
        BaseViewHolder(binding.root) {
        /**
         * Exposed so FlagshipTheme.setRegisterViewHolder can style it.
         */
        val register: TextView

        init {
            register = binding.register
        }

        constructor(parent: ViewGroup) : this(
            ShpListitemFlagshipRegisterBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )

        override fun bind(baseItem: BaseItem, flagshipTheme: FlagshipTheme?) {
            // Any other item type leaves the holder untouched.
            if (baseItem !is RegisterItem) {
                return
            }
            flagshipTheme?.setRegisterViewHolder(this)
            // Only the register TextView is made clickable, not the whole row.
            register.setOnClickListener(this)
        }
    }

    /**
     * Receives the promotion object itself along with its page position inside the pager, not a
     * position in the adapter's list.
     */
    interface OnAllPromotionsItemClickListener {
        fun onItemClick(item: CategoryPromotion, position: Int)
    }

    /**
     * Lets lint flag any Int passed where a ViewType is expected that is not one of these five
     * constants.
     */
    @IntDef(
        VIEW_TYPE_SUBHEADING,
        VIEW_TYPE_PROMOTION,
        VIEW_TYPE_PRODUCT,
        VIEW_TYPE_REGISTER,
        VIEW_TYPE_ALL_PROMOTIONS
    )
    /**
     * SOURCE retention means the annotation has no effect at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ViewType

    /**
     * These values serve as view types and also as the keys of spanSizeMap.
     */
    companion object {
        const val VIEW_TYPE_SUBHEADING = 0
        const val VIEW_TYPE_PROMOTION = 1
        const val VIEW_TYPE_PRODUCT = 2
        const val VIEW_TYPE_REGISTER = 3
        const val VIEW_TYPE_ALL_PROMOTIONS = 4
    }
}
