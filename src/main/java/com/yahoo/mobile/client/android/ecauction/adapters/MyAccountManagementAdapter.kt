/*
 * Feeds a RecyclerView list of account-management rows: plain, count-badge, red-dot and promotion
 * function entries, a live/post button row, and a CMS banner. Each ManageAdapterItem subclass
 * supplies its own stable id, view type and diff rules. DiffUtil calls go to the items' own
 * areItemsTheSame and areContentsTheSame. onCreateViewHolder turns the view type into one of three
 * holders, and onBindViewHolder passes each item to the holder that matches it. Every click is
 * reported through the single EventListener given to the constructor, which bundles the three
 * holder-level listener interfaces.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.base.extension.tintDrawable
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyAucManageCmsBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyAucManageFunctionBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyAucManagementPostBinding
import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionCmsBanner
import com.yahoo.mobile.client.android.ecauction.viewmodel.CheckCommand
import com.yahoo.mobile.client.android.ecauction.viewmodel.MyAuctionFuncItem
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/**
 * The diff callback holds no logic of its own. Each comparison is decided by the old item's
 * override, so the old item's subclass sets the rules.
 */
class MyAccountManagementAdapter(val eventListener: EventListener) :
    AucBaseRecyclerListAdapter<MyAccountManagementAdapter.ManageAdapterItem, RecyclerView.ViewHolder>(
        diffCallback = object :
            DiffUtil.ItemCallback<MyAccountManagementAdapter.ManageAdapterItem>() {

            /**
             * Called with the old item as receiver. A subclass override that type-checks otherItem
             * therefore rejects a new item of a different subclass.
             */
            override fun areItemsTheSame(
                oldItem: ManageAdapterItem,
                newItem: ManageAdapterItem
            ) = oldItem.areItemsTheSame(newItem)

            /**
             * DiffUtil reaches this only after areItemsTheSame returned true for the same pair.
             */
            override fun areContentsTheSame(
                oldItem: ManageAdapterItem,
                newItem: ManageAdapterItem
            ) = oldItem.areContentsTheSame(newItem)

        }
    ) {

    // region events
    override fun getItemId(position: Int): Long {
        // Function rows take their id from MyAuctionFuncItem.id. The live/post and CMS rows use
        // fixed resource ids, so at most one of each can be told apart.
        return currentList[position].itemId
    }

    override fun getItemViewType(position: Int): Int {
        // The view type comes from the item's overridden property, so the item's subclass picks
        // both the layout and the holder class.
        return getItem(position).viewType
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        // Both holder and item are type-checked. A pair that matches no branch is left unbound
        // rather than failing.
        when {
            holder is LiveAndPostViewHolder && item is ManageAdapterItem.LiveAndPostItem -> {
                holder.bind(item)
            }

            holder is FunctionViewHolder && item is ManageAdapterItem.FunctionItem -> {
                holder.bind(item)
            }

            holder is BannerViewHolder && item is ManageAdapterItem.CmsItem -> {
                holder.bind(item)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // All four function view types inflate the same layout and holder. Keeping them
            // separate stops RecyclerView from reusing, say, a count-row holder for a red-dot
            // item.
            VIEW_TYPE_BASIC_FUNCTION, VIEW_TYPE_HAS_COUNT, VIEW_TYPE_RED_DOT, VIEW_TYPE_PROMO_DESC_WITH_RED_DOT -> {
                FunctionViewHolder(
                    AucListitemMyAucManageFunctionBinding.inflate(layoutInflater, parent, false),
                    eventListener
                )
            }
            VIEW_TYPE_POST_LIVE -> {
                LiveAndPostViewHolder(
                    AucListitemMyAucManagementPostBinding.inflate(layoutInflater, parent, false),
                    eventListener
                )
            }
            VIEW_TYPE_CMS -> {
                BannerViewHolder(
                    AucListitemMyAucManageCmsBinding.inflate(layoutInflater, parent, false),
                    eventListener
                )
            }
            else -> {
                // Reached for any view type outside the six constants in the companion, for
                // example a new item subclass whose view type is not handled here.
                throw IllegalArgumentException("the view type is not supported")
            }
        }
    }
    // endregion

    // region data structure
    sealed class ManageAdapterItem {
        // stable id
        abstract val itemId: Long

        // view type that is used for onCreateViewHolder
        @ViewType
        abstract val viewType: Int

        // used by DiffUtil to check two items the same or not. If yes, then check contents
        abstract fun areItemsTheSame(otherItem: ManageAdapterItem): Boolean

        // areItemsTheSame() return true, then we are going to check the contents to decide whether refresh or not
        abstract fun areContentsTheSame(otherItem: ManageAdapterItem): Boolean

        /**
         * Base class for function rows. It is open, and each subclass narrows both the view type
         * and the diff checks.
         */
        open class FunctionItem(
            val function: MyAuctionFuncItem,
            @StringRes val titleRes: Int,
            @DrawableRes val iconRes: Int,
            @StringRes val activateTextRes: Int = INVALID_RES_ID,
            @AttrRes val iconHighlightAttrRes: Int = R.attr.aucIconHighlight
        ) :
            ManageAdapterItem() {

            /**
             * Set after construction and read only in FunctionViewHolder.bind. These flags are not
             * compared in areContentsTheSame, so changing only them does not make DiffUtil rebind
             * the row.
             */
            var showTopMargin: Boolean = false

            /**
             * Shown by default. It is cleared per item to hide the divider above the row.
             */
            var showTopDivider: Boolean = true

            /**
             * An item created without activateTextRes keeps INVALID_RES_ID, so it counts as
             * needing no activation.
             */
            val isActivationRequired: Boolean
                get() = activateTextRes != INVALID_RES_ID

            override val viewType: Int
                @ViewType
                get() = VIEW_TYPE_BASIC_FUNCTION

            override val itemId: Long
                get() = function.id.toLong()

            override fun areItemsTheSame(otherItem: ManageAdapterItem): Boolean {
                // Items match only when their class and MyAuctionFuncItem are equal. Because each
                // item demands its own exact type, a function that changes subclass is treated as a
                // removal plus an insertion rather than an update.
                return otherItem is FunctionItem && otherItem.javaClass == javaClass && function == otherItem.function
            }

            override fun areContentsTheSame(otherItem: ManageAdapterItem): Boolean {
                // Only the activation state is compared here. Subclasses add their own fields
                // through overrides that first call this method.
                return otherItem is FunctionItem && isActivationRequired == otherItem.isActivationRequired
            }
        }

        /**
         * The single row that holds the live and post buttons.
         */
        class LiveAndPostItem(val isLiveActivated: Boolean) : ManageAdapterItem() {
            override val itemId: Long
                get() = R.id.auc_func_item_live_and_post.toLong()

            override val viewType: Int
                @ViewType
                get() = VIEW_TYPE_POST_LIVE

            override fun areItemsTheSame(otherItem: ManageAdapterItem): Boolean {
                // Any two LiveAndPostItems are the same item, which matches the one fixed itemId.
                return otherItem is LiveAndPostItem
            }

            override fun areContentsTheSame(otherItem: ManageAdapterItem): Boolean {
                return otherItem is LiveAndPostItem && isLiveActivated == otherItem.isLiveActivated
            }
        }

        /**
         * Wraps the CMS banner shown at most once in the list, keyed by a fixed resource id.
         */
        class CmsItem(val cmsBanner: ECMyAuctionCmsBanner) : ManageAdapterItem() {
            override val itemId: Long
                get() = R.id.auc_func_item_cms.toLong()

            override val viewType: Int
                @ViewType
                get() = VIEW_TYPE_CMS

            override fun areItemsTheSame(otherItem: ManageAdapterItem): Boolean {
                return otherItem is CmsItem
            }

            override fun areContentsTheSame(otherItem: ManageAdapterItem): Boolean {
                // Content equality relies on ECMyAuctionCmsBanner's equals.
                return otherItem is CmsItem && cmsBanner == otherItem.cmsBanner
            }
        }

        companion object {
            /**
             * Android never assigns 0 as a resource id, so it serves as the "absent" marker for
             * activateTextRes.
             */
            private const val INVALID_RES_ID = 0
        }
    }

    // activateTextRes is not passed on, so a count row never requires activation.
    class NumberFunctionItem(
        config: MyAuctionFuncItem,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int,
        @AttrRes iconHighlightAttrRes: Int = R.attr.aucIconHighlight,
        val count: Int
    ) :
        ManageAdapterItem.FunctionItem(config, titleRes, iconRes, iconHighlightAttrRes = iconHighlightAttrRes) {

        override val viewType: Int
            @ViewType
            get() = VIEW_TYPE_HAS_COUNT

        override fun areItemsTheSame(otherItem: ManageAdapterItem): Boolean {
            // The type check plus the base class's exact-class test means a NumberFunctionItem
            // only ever matches another NumberFunctionItem.
            return otherItem is NumberFunctionItem && super.areItemsTheSame(otherItem)
        }

        override fun areContentsTheSame(otherItem: ManageAdapterItem): Boolean {
            // Example: two rows for the same function with counts 2 and 3 are the same item but
            // differ in content, so only that row is rebound.
            return super.areContentsTheSame(otherItem) && otherItem is NumberFunctionItem && count == otherItem.count
        }
    }

    // Open so that PromotionRedDotFunctionItem can reuse its red-dot comparison.
    open class RedDotFunctionItem(
        config: MyAuctionFuncItem,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int,
        @AttrRes iconHighlightAttrRes: Int = R.attr.aucIconHighlight,
        val hasRedDot: Boolean
    ) :
        ManageAdapterItem.FunctionItem(config, titleRes, iconRes, iconHighlightAttrRes = iconHighlightAttrRes) {

        override val viewType: Int
            @ViewType
            get() = VIEW_TYPE_RED_DOT

        override fun areItemsTheSame(otherItem: ManageAdapterItem): Boolean {
            return otherItem is RedDotFunctionItem && super.areItemsTheSame(otherItem)
        }

        override fun areContentsTheSame(otherItem: ManageAdapterItem): Boolean {
            // The red-dot flag is compared only after the base activation check passes.
            return super.areContentsTheSame(otherItem) && otherItem is RedDotFunctionItem && hasRedDot == otherItem.hasRedDot
        }
    }

    // A red-dot row that can also show a promotion description. hasRedDot defaults to false here,
    // unlike in its parent.
    class PromotionRedDotFunctionItem(
        config: MyAuctionFuncItem,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int,
        @AttrRes iconHighlightAttrRes: Int = R.attr.aucIconHighlight,
        hasRedDot: Boolean = false,
        val promoEnabled: Boolean,
        val promoDescText: String? = null
    ) :
        RedDotFunctionItem(config, titleRes, iconRes, iconHighlightAttrRes, hasRedDot) {

        override val viewType: Int
            @ViewType
            get() = VIEW_TYPE_PROMO_DESC_WITH_RED_DOT

        override fun areItemsTheSame(otherItem: ManageAdapterItem): Boolean {
            return otherItem is PromotionRedDotFunctionItem && super.areItemsTheSame(otherItem)
        }

        override fun areContentsTheSame(otherItem: ManageAdapterItem): Boolean {
            // The RedDotFunctionItem super call already compares hasRedDot. promoDescText is
            // compared with Kotlin's null-safe equals, so two null descriptions count as equal.
            return super.areContentsTheSame(otherItem)
                && otherItem is PromotionRedDotFunctionItem
                && hasRedDot == otherItem.hasRedDot
                && promoEnabled == otherItem.promoEnabled
                && promoDescText.equals(otherItem.promoDescText)
        }
    }
    // endregion

    // region holder
    class FunctionViewHolder(binding: AucListitemMyAucManageFunctionBinding, listener: EventListener) :
        RecyclerView.ViewHolder(binding.root) {

        private val nameTv = binding.tvMyAuctionManageFunctionName
        private val iconIv = binding.ivMyAuctionManageFunctionIcon
        private val activateTv = binding.tvMyAuctionManageFunctionActivateLive
        private val longLastingPromoDescTv = binding.tvMyAuctionManageFunctionLongLastingPromoDesc
        private val countTv = binding.tvMyAuctionManageFunctionCount
        private val notificationTv = binding.tvMyAuctionManageFunctionNotification

        private val divider = binding.dividerMyAuctionManageFunctionTop

        /**
         * Resolved once when the holder is built, from the theme of the item view's context, and
         * reused on every bind.
         */
        private val textPrimaryColor =
            itemView.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)

        // function of the bound item, passed on when the item is clicked
        lateinit var function: MyAuctionFuncItem

        /**
         * The listener is attached once per holder. It reads function, which the latest bind
         * replaces, so clicks report the item currently shown.
         */
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The click is dropped whenever FastClickUtils.isFastClick() reports true.
                    if (FastClickUtils.isFastClick()) {
                        return
                    }
                    listener.onFunctionItemClicked(function.checkCommand)
                }

            })
        }

        fun bind(functionItem: ManageAdapterItem.FunctionItem) {
            // Must be set before any click, because function is lateinit and the click listener
            // reads it.
            this.function = functionItem.function

            nameTv.setText(functionItem.titleRes)

            // Rows that still need activation get the disabled colour on the title. All other rows
            // use the theme's primary text colour.
            nameTv.setTextColor(
                if (functionItem.isActivationRequired) {
                    color(R.color.fuji_disabled)
                } else {
                    textPrimaryColor
                }
            )

            val iconDrawable: Drawable = drawable(functionItem.iconRes)
            // Example: with the default aucIconHighlight attribute, the icon takes the highlight
            // tint even when activation is required. The disabled tint applies only when a caller
            // passes 0 for iconHighlightAttrRes.
            if (functionItem.iconHighlightAttrRes != 0) {
                iconDrawable.tintDrawable(ContextCompat.getColorStateList(iconIv.context, iconIv.context.getStyledAttrs().getColorRes(functionItem.iconHighlightAttrRes)))
            } else if (functionItem.isActivationRequired) {
                iconDrawable.tintDrawable(ContextCompat.getColorStateList(iconIv.context, R.color.fuji_disabled))
            }
            iconIv.setImageDrawable(iconDrawable)

            // The activation hint text comes from the item's own string resource and is hidden
            // otherwise.
            if (functionItem.isActivationRequired) {
                activateTv.setText(functionItem.activateTextRes)
                activateTv.visibility = View.VISIBLE
            } else {
                activateTv.visibility = View.GONE
            }

            // Because each subclass has its own view type, a holder only receives items of one
            // kind. The count and red-dot views are therefore set only by the branch that matches
            // that kind.
            if (functionItem is NumberFunctionItem) {
                countTv.text = functionItem.count.toString()
                // Example: count 3 shows "3", while count 0 hides the badge. The text is still set
                // to "0" in that case.
                countTv.visibility = if (functionItem.count > 0) View.VISIBLE else View.GONE
                // In functional-test builds the badge gets a description such as "count of "
                // followed by the row title, which tests can locate.
                if (AucEnvironment.isFunctionalTest) {
                    countTv.contentDescription = "count of " + countTv.context.getString(functionItem.titleRes)
                }
            } else if (functionItem is RedDotFunctionItem) {
                // The red-dot check comes after the NumberFunctionItem check. A NumberFunctionItem
                // is not a RedDotFunctionItem, so at most one branch runs.
                notificationTv.visibility = if (functionItem.hasRedDot) View.VISIBLE else View.GONE

                // promoDescText may be null, which clears the text. Visibility follows
                // promoEnabled alone.
                if (functionItem is PromotionRedDotFunctionItem) {
                    longLastingPromoDescTv.text = functionItem.promoDescText
                    longLastingPromoDescTv.visibility =
                        if (functionItem.promoEnabled) View.VISIBLE else View.GONE
                }
            }

            // The divider's visibility follows showTopDivider alone.
            divider.visibility = if (functionItem.showTopDivider) View.VISIBLE else View.GONE

            // handle for top margin
            (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { marginLayoutParams ->
                marginLayoutParams.topMargin =
                    if (functionItem.showTopMargin) pixelOffset(R.dimen.common_space_12) else 0
            }
        }

        /**
         * Receives the CheckCommand of the clicked function, as taken from MyAuctionFuncItem.
         */
        interface EventListener {
            fun onFunctionItemClicked(checkCommand: CheckCommand)
        }
    }

    // Holder for the live/post row. Both buttons report through the listener with no item
    // argument.
    class LiveAndPostViewHolder(
        binding: AucListitemMyAucManagementPostBinding,
        listener: EventListener
    ) : RecyclerView.ViewHolder(binding.root) {

        private val liveBtn = binding.btnMyaucManagementLive

        private val postBtn = binding.btnMyaucManagementPost

        /**
         * Each button is wired once per holder and filtered through FastClickUtils.isFastClick().
         */
        init {
            liveBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (FastClickUtils.isFastClick()) return
                    listener.onPostLiveClicked()
                }
            })
            postBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (FastClickUtils.isFastClick()) return
                    listener.onPostListingClicked()
                }
            })
        }

        fun bind(item: ManageAdapterItem.LiveAndPostItem) {
            // Only the live button depends on the item. The post button stays as the layout
            // defines it.
            liveBtn.visibility = if (item.isLiveActivated) View.VISIBLE else View.GONE
        }

        interface EventListener {
            fun onPostLiveClicked()

            fun onPostListingClicked()
        }
    }

    // Holder for the CMS banner. It keeps the bound item so that its click handlers can pass it
    // back to the listener.
    class BannerViewHolder(
        private val binding: AucListitemMyAucManageCmsBinding,
        listener: EventListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Null until the first bind. Clicks that arrive before then are ignored by the null-safe
         * lets below.
         */
        var cmsItem: ManageAdapterItem.CmsItem? = null

        init {
            binding.ivMyAuctionManageCmsClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (FastClickUtils.isFastClick()) {
                        return
                    }
                    // The close button and the title text report different events, but both pass
                    // the same bound item.
                    cmsItem?.let {
                        listener.onCmsBannerCloseBtnClicked(it)
                    }
                }
            })
            binding.tvMyAuctionManageCmsTitle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (FastClickUtils.isFastClick()) {
                        return
                    }
                    cmsItem?.let {
                        listener.onCmsItemClicked(it)
                    }
                }
            })
        }

        /**
         * Colours only the first occurrence of highlightText and leaves the rest of fullDesc in
         * the default colour.
         */
        private fun showCms(fullDesc: String, highlightText: String) {
            val spannableString = SpannableString(fullDesc)
            // The caller builds fullDesc starting with the title, so for that call indexOf returns
            // 0.
            val start = fullDesc.indexOf(highlightText)
            if (start >= 0) {
                spannableString.setSpan(
                    ForegroundColorSpan(color(R.color.auc_palette_tangerine)),
                    start,
                    start + highlightText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.tvMyAuctionManageCmsTitle.setText(spannableString)
        }

        fun bind(item: ManageAdapterItem.CmsItem) {
            cmsItem = item

            // When the banner has no title, nothing is written, and the title view keeps whatever
            // it showed before.
            item.cmsBanner.title?.let { title ->
                val cmsActionText = item.cmsBanner.callToAction
                // Example: title "Sale" with call-to-action "Shop now" gives "Sale Shop now".
                // Characters 0 to 4 ("Sale") are tinted, and " Shop now" keeps the default colour.
                val cmsBannerDesc = if (cmsActionText.isNullOrEmpty()) {
                    title
                } else {
                    "$title $cmsActionText"
                }
                showCms(cmsBannerDesc, title)
            }
        }

        interface EventListener {
            fun onCmsBannerCloseBtnClicked(item: ManageAdapterItem.CmsItem)
            fun onCmsItemClicked(item: ManageAdapterItem.CmsItem)
        }
    }
    // endregion

    // region interface
    interface EventListener : LiveAndPostViewHolder.EventListener, BannerViewHolder.EventListener,
        FunctionViewHolder.EventListener
    // endregion

    // region annotation
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        VIEW_TYPE_BASIC_FUNCTION,
        VIEW_TYPE_HAS_COUNT,
        VIEW_TYPE_RED_DOT,
        VIEW_TYPE_POST_LIVE,
        VIEW_TYPE_CMS,
        VIEW_TYPE_PROMO_DESC_WITH_RED_DOT
    )
    // Retention is SOURCE, so the annotation exists only for lint checks of the Int values. The
    // six constants below (0 to 5) must stay distinct, because onCreateViewHolder switches on
    // them.
    annotation class ViewType
    // endregion

    // region codes
    companion object {

        // basic function with title, icon and activate info text
        @ViewType
        private const val VIEW_TYPE_BASIC_FUNCTION = 0

        // xml layout with number view
        @ViewType
        private const val VIEW_TYPE_HAS_COUNT = 1

        // xml layout with red dot
        @ViewType
        private const val VIEW_TYPE_RED_DOT = 2

        // red dot function with a promotion description
        @ViewType
        private const val VIEW_TYPE_PROMO_DESC_WITH_RED_DOT = 5

        // view holder that has two buttons
        @ViewType
        private const val VIEW_TYPE_POST_LIVE = 3

        // cms banner
        @ViewType
        private const val VIEW_TYPE_CMS = 4

    }
    // endregion
}
