/*
 * Shows the account management list, which mixes function rows with a CMS banner row. Each row
 * item belongs to a sealed hierarchy and supplies its own id, view type and DiffUtil rules, and
 * the adapter's callback only delegates to them. onCreateViewHolder sends the four function view
 * types to one FunctionViewHolder and the CMS type to BannerViewHolder, and onBindViewHolder picks
 * a holder by the item's class. Clicks from both holders go to the single EventListener passed in
 * at construction.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.adapters.AucMyAccountManagementAdapter.ManageAdapterItem.CmsItem
import com.yahoo.mobile.client.android.ecauction.adapters.AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyAucManageCmsBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyAucManageFunctionBinding
import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionCmsBanner
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucCheckCommand
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionFuncItem
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.tintDrawable
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class AucMyAccountManagementAdapter(
    val eventListener: EventListener
) : AucBaseRecyclerListAdapter<AucMyAccountManagementAdapter.ManageAdapterItem, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<ManageAdapterItem>() {
        /**
         * The old item's override decides identity. So the type checks inside each subclass run
         * from the old item's class, not the new one's.
         */
        override fun areItemsTheSame(
            oldItem: ManageAdapterItem,
            newItem: ManageAdapterItem
        ): Boolean = oldItem.areItemsTheSame(newItem)

        /**
         * Only the fields that each override compares are checked. A change to any other field
         * alone, such as titleRes or iconRes, does not make DiffUtil rebind the row.
         */
        override fun areContentsTheSame(
            oldItem: ManageAdapterItem,
            newItem: ManageAdapterItem
        ): Boolean = oldItem.areContentsTheSame(newItem)
    }
) {
    // A function row takes its function's id, and the CMS row takes a fixed resource id.
    override fun getItemId(position: Int) = getItem(position).itemId

    // For example, a NumberFunctionItem gives 1 and a CmsItem gives 4.
    override fun getItemViewType(position: Int) = getItem(position).viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts are soft. If the holder does not match the item's class, binding is skipped
        // without an exception.
        when (val item = getItem(position)) {
            is ManageAdapterItem.FunctionItem -> {
                (holder as? FunctionViewHolder)?.bind(item)
            }
            is ManageAdapterItem.CmsItem -> {
                (holder as? BannerViewHolder)?.bind(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, @ViewType viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // All four function types share one layout and holder class. Because their view type
        // values differ, RecyclerView still keeps their holders in separate recycle pools.
        return when (viewType) {
            VIEW_TYPE_BASIC_FUNCTION,
            VIEW_TYPE_HAS_COUNT,
            VIEW_TYPE_RED_DOT,
            VIEW_TYPE_PROMO_DESC_WITH_RED_DOT -> FunctionViewHolder(
                AucListitemMyAucManageFunctionBinding.inflate(inflater, parent, false),
                eventListener
            )
            VIEW_TYPE_CMS -> BannerViewHolder(
                AucListitemMyAucManageCmsBinding.inflate(inflater, parent, false),
                eventListener
            )
            else -> throw IllegalArgumentException("the view type is not supported")
        }
    }

    // Lists the only view-type values the adapter accepts. SOURCE retention means lint checks
    // them, but nothing is checked at runtime.
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        VIEW_TYPE_BASIC_FUNCTION,
        VIEW_TYPE_HAS_COUNT,
        VIEW_TYPE_RED_DOT,
        VIEW_TYPE_CMS,
        VIEW_TYPE_PROMO_DESC_WITH_RED_DOT
    )
    annotation class ViewType

    // Uses one layout for every function variant. bind shows or hides the optional views
    // (activation label, count, red dot, promo text) according to the item's class.
    class FunctionViewHolder(
        binding: AucListitemMyAucManageFunctionBinding,
        listener: EventListener
    ) : RecyclerView.ViewHolder(binding.root) {
        private val nameTv = binding.tvMyAuctionManageFunctionName
        private val iconIv = binding.ivMyAuctionManageFunctionIcon
        private val activateTv = binding.tvMyAuctionManageFunctionActivateLive
        private val longLastingPromoDescTv = binding.tvMyAuctionManageFunctionLongLastingPromoDesc
        private val countTv = binding.tvMyAuctionManageFunctionCount
        private val notificationTv = binding.tvMyAuctionManageFunctionNotification
        private val divider = binding.dividerMyAuctionManageFunctionTop

        /**
         * Must be set by bind before any click is handled, because the click listener reads it
         * when the click happens.
         */
        lateinit var function: AucMyAuctionFuncItem

        /**
         * Resolved once per holder from the theme. It restores normal text color when a holder
         * that showed the disabled color is bound to an active item.
         */
        @ColorInt
        private val textPrimaryColor = itemView.context.getStyledAttrs()
            .getColor(R.attr.aucTextPrimary)

        init {
            // The listener is attached once, when the holder is created. It reads function at
            // click time, so it reports the checkCommand of whichever item is currently bound.
            itemView.getThrottle().setOnClickListener { listener.onFunctionItemClicked(function.checkCommand) }
        }

        fun bind(
            functionItem: FunctionItem
        ) {
            function = functionItem.function
            nameTv.setText(functionItem.titleRes)
            // Both branches set a color, so a recycled holder never keeps the color from its
            // previous item.
            nameTv.setTextColor(
                if (functionItem.isActivationRequired) R.color.fuji_disabled.color() else textPrimaryColor
            )

            val icon = functionItem.iconRes.drawable()
            // The highlight tint wins over the disabled tint. With the default aucIconHighlight,
            // an item that requires activation still gets the highlight color. The disabled color
            // is used only when iconHighlightAttrRes is 0 and activation is required. When neither
            // case applies, the drawable is left untinted.
            when {
                functionItem.iconHighlightAttrRes != 0 -> {
                    val context = iconIv.context
                    val colorRes = context.getStyledAttrs().getColorRes(functionItem.iconHighlightAttrRes)
                    val colorStateList: ColorStateList? = ContextCompat.getColorStateList(context, colorRes)
                    icon.tintDrawable(colorStateList)
                }
                functionItem.isActivationRequired -> {
                    val colorStateList: ColorStateList? =
                        ContextCompat.getColorStateList(iconIv.context, R.color.fuji_disabled)
                    icon.tintDrawable(colorStateList)
                }
            }
            iconIv.setImageDrawable(icon)

            // Only items built with a nonzero activateTextRes reach this branch.
            if (functionItem.isActivationRequired) {
                activateTv.setText(functionItem.activateTextRes)
                activateTv.isVisible = true
            } else {
                activateTv.isVisible = false
            }

            // Views outside an item's branch are not touched here. This relies on holders being
            // reused only for items of the same view type. For example, countTv in a red-dot
            // holder keeps its state from inflation.
            if (functionItem is NumberFunctionItem) {
                countTv.text = functionItem.count.toString()
                // A count of 3 shows "3". A count of 0 or less hides the badge, though its text is
                // still set.
                countTv.isVisible = functionItem.count > 0

                if (AucEnvironment.isFunctionalTest) {
                    // Set only in functional test runs. It produces "count of " followed by the
                    // row's title.
                    countTv.contentDescription = "count of ${countTv.context.getString(functionItem.titleRes)}"
                }
            } else if (functionItem is RedDotFunctionItem) {
                notificationTv.isVisible = functionItem.hasRedDot
                // PromotionRedDotFunctionItem extends RedDotFunctionItem, so it gets the red dot
                // handling above plus the promo text.
                if (functionItem is PromotionRedDotFunctionItem) {
                    longLastingPromoDescTv.text = functionItem.promoDescText
                    longLastingPromoDescTv.isVisible = functionItem.promoEnabled
                }
            }

            divider.isVisible = functionItem.showTopDivider
            // The margin is set only when the params are MarginLayoutParams. Both branches assign
            // a value, so a recycled row that had the 12 spacing is reset to 0.
            itemView.layoutParams?.let {
                (it as? ViewGroup.MarginLayoutParams)?.topMargin =
                    if (functionItem.showTopMargin) {
                        com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_12.pixelOffset()
                    } else {
                        0
                    }
            }
        }

        interface EventListener {
            fun onFunctionItemClicked(checkCommand: AucCheckCommand)
        }
    }

    // Shows the CMS banner title and reports taps on the title and the close button.
    class BannerViewHolder(
        private val binding: AucListitemMyAucManageCmsBinding,
        listener: EventListener
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Nullable because the click listeners are installed in init before any bind. Clicks that
         * arrive before the first bind are ignored.
         */
        var cmsItem: CmsItem? = null

        fun bind(item: CmsItem) {
            cmsItem = item
            // When the banner title is null, bind leaves the title view's previous text unchanged.
            item.cmsBanner.title?.let { title ->
                val desc = item.cmsBanner.callToAction
                if (!desc.isNullOrEmpty()) {
                    // For example, title "Sale" with callToAction "Go" shows "Sale Go", and only
                    // "Sale" is colored.
                    showCms("$title $desc", title)
                } else {
                    showCms(title, title)
                }
            }
        }

        private fun showCms(fullDesc: String, highlightText: String) {
            val string: SpannableString = SpannableString(fullDesc)
            // Both calls pass a fullDesc that starts with highlightText, so startIndex is 0 here.
            // The check keeps setSpan from receiving a negative index.
            val startIndex: Int = fullDesc.indexOf(highlightText)
            if (startIndex >= 0)
                // With "Sale" the span covers indexes 0 to 4, exclusive on both ends, so text
                // inserted at either edge is not colored.
                string.setSpan(
                    ForegroundColorSpan(
                        R.color.auc_palette_tangerine.color()
                    ),
                    startIndex,
                    startIndex + highlightText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.tvMyAuctionManageCmsTitle.setText(string)
        }

        init {
            // Both listeners report the item stored by the latest bind, not the one present when
            // the listener was installed.
            binding.ivMyAuctionManageCmsClose.getThrottle().setOnClickListener {
                cmsItem?.let { item -> listener.onCmsBannerCloseBtnClicked(item) }
            }
            binding.tvMyAuctionManageCmsTitle.getThrottle().setOnClickListener {
                cmsItem?.let { item -> listener.onCmsItemClicked(item) }
            }
        }

        interface EventListener {
            fun onCmsBannerCloseBtnClicked(item: CmsItem)
            fun onCmsItemClicked(item: CmsItem)
        }
    }

    // Each row type provides its stable id, its view type and the two DiffUtil comparisons the
    // adapter delegates to.
    sealed class ManageAdapterItem {
        abstract val itemId: Long

        @get:ViewType
        abstract val viewType: Int

        abstract fun areItemsTheSame(otherItem: ManageAdapterItem): Boolean

        abstract fun areContentsTheSame(otherItem: ManageAdapterItem): Boolean

        /**
         * This is the base for every function row and is used directly for plain rows. When
         * activateTextRes is left at its default of 0, the row needs no activation.
         */
        open class FunctionItem(
            val function: AucMyAuctionFuncItem,
            @StringRes val titleRes: Int,
            @DrawableRes val iconRes: Int,
            @StringRes val activateTextRes: Int = INVALID_RES_ID,
            @AttrRes val iconHighlightAttrRes: Int = R.attr.aucIconHighlight,
        ) : ManageAdapterItem() {
            /**
             * For example, activateTextRes = 0 gives false, and any real string resource gives
             * true.
             */
            val isActivationRequired: Boolean
                get() = activateTextRes != INVALID_RES_ID

            override val viewType: Int
                @ViewType
                get() = VIEW_TYPE_BASIC_FUNCTION

            override val itemId: Long
                get() = function.id.toLong()

            /**
             * Rows are the same row when they wrap an equal AucMyAuctionFuncItem.
             */
            override fun areItemsTheSame(otherItem: ManageAdapterItem) =
                otherItem is FunctionItem && function == otherItem.function

            /**
             * The base comparison looks only at activation state. Subclasses add their own fields
             * on top.
             */
            override fun areContentsTheSame(otherItem: ManageAdapterItem) =
                otherItem is FunctionItem && isActivationRequired == otherItem.isActivationRequired

            /**
             * These flags are set after construction and are not part of areContentsTheSame.
             * Changing only these does not cause a rebind through DiffUtil.
             */
            var showTopDivider: Boolean = true
            var showTopMargin: Boolean = false
        }

        class CmsItem(
            val cmsBanner: ECMyAuctionCmsBanner
        ) : ManageAdapterItem() {
            /**
             * Every CmsItem has the same id, and areItemsTheSame treats any two CmsItems as the
             * same row.
             */
            override val itemId: Long
                get() = R.id.auc_func_item_cms.toLong()

            override val viewType: Int
                @ViewType
                get() = VIEW_TYPE_CMS

            override fun areItemsTheSame(otherItem: ManageAdapterItem) = otherItem is CmsItem

            override fun areContentsTheSame(otherItem: ManageAdapterItem) =
                otherItem is CmsItem && cmsBanner == otherItem.cmsBanner
        }

        companion object {
            private const val INVALID_RES_ID = 0
        }
    }

    // It does not pass activateTextRes, so isActivationRequired is always false for this class and
    // its subclasses.
    open class RedDotFunctionItem(
        config: AucMyAuctionFuncItem,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int,
        @AttrRes iconHighlightAttrRes: Int = R.attr.aucIconHighlight,
        val hasRedDot: Boolean
    ) : FunctionItem(
        config,
        titleRes,
        iconRes,
        iconHighlightAttrRes = iconHighlightAttrRes
    ) {
        override val viewType: Int
            @ViewType
            get() = VIEW_TYPE_RED_DOT

        /**
         * The class check is added before the base check, so a plain FunctionItem on the other
         * side never matches.
         */
        override fun areItemsTheSame(otherItem: ManageAdapterItem) =
            otherItem is RedDotFunctionItem &&
                super.areItemsTheSame(otherItem)

        /**
         * The base part compares activation, which is false on both sides for these items. The
         * result therefore depends on the class check and hasRedDot.
         */
        override fun areContentsTheSame(otherItem: ManageAdapterItem) =
            super.areContentsTheSame(otherItem) &&
                otherItem is RedDotFunctionItem &&
                hasRedDot == otherItem.hasRedDot
    }

    // Like RedDotFunctionItem, it never requires activation. Its extra state is the badge count.
    class NumberFunctionItem(
        config: AucMyAuctionFuncItem,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int,
        @AttrRes iconHighlightAttrRes: Int = R.attr.aucIconHighlight,
        val count: Int
    ) : FunctionItem(
        config,
        titleRes,
        iconRes,
        iconHighlightAttrRes = iconHighlightAttrRes
    ) {
        override val viewType: Int
            @ViewType
            get() = VIEW_TYPE_HAS_COUNT

        override fun areItemsTheSame(otherItem: ManageAdapterItem) =
            otherItem is NumberFunctionItem && super.areItemsTheSame(otherItem)

        override fun areContentsTheSame(otherItem: ManageAdapterItem) =
            super.areContentsTheSame(otherItem) &&
                otherItem is NumberFunctionItem &&
                count == otherItem.count
    }

    // hasRedDot defaults to false, and promoDescText may be null. bind shows the description text
    // only while promoEnabled is true.
    class PromotionRedDotFunctionItem(
        config: AucMyAuctionFuncItem,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int,
        @AttrRes iconHighlightAttrRes: Int = R.attr.aucIconHighlight,
        hasRedDot: Boolean = false,
        val promoEnabled: Boolean,
        val promoDescText: String? = null
    ) : RedDotFunctionItem(
        config = config,
        titleRes = titleRes,
        iconRes = iconRes,
        iconHighlightAttrRes = iconHighlightAttrRes,
        hasRedDot = hasRedDot
    ) {
        override val viewType: Int
            @ViewType
            get() = VIEW_TYPE_PROMO_DESC_WITH_RED_DOT

        override fun areItemsTheSame(otherItem: ManageAdapterItem) =
            otherItem is PromotionRedDotFunctionItem && super.areItemsTheSame(otherItem)

        /**
         * The nullable String equals extension treats two null descriptions as equal. hasRedDot is
         * checked here as well as in the parent's comparison.
         */
        override fun areContentsTheSame(otherItem: ManageAdapterItem) =
            super.areContentsTheSame(otherItem) &&
                otherItem is PromotionRedDotFunctionItem &&
                hasRedDot == otherItem.hasRedDot &&
                promoEnabled == otherItem.promoEnabled &&
                promoDescText.equals(otherItem.promoDescText)
    }

    // These values must match the @ViewType list and the branches of onCreateViewHolder. Any other
    // value makes onCreateViewHolder throw.
    companion object {
        private const val VIEW_TYPE_BASIC_FUNCTION = 0
        private const val VIEW_TYPE_HAS_COUNT = 1
        private const val VIEW_TYPE_RED_DOT = 2
        private const val VIEW_TYPE_CMS = 4
        private const val VIEW_TYPE_PROMO_DESC_WITH_RED_DOT = 5
    }

    // A single implementation receives function-row clicks and both banner actions. The adapter
    // passes it to every holder it creates.
    interface EventListener :
        FunctionViewHolder.EventListener,
        BannerViewHolder.EventListener
}
