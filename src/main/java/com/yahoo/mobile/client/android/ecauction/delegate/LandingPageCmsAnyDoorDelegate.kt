/*
 * Renders one landing-page module: a horizontally scrolling grid of door items over a background
 * image, with a scroll indicator that tracks the grid's position. onCreateViewHolder inflates the
 * module and builds CmsAnyDoorModuleViewHolder. onBindViewHolder hands the config to updateConfig,
 * which sets the row count, sets the text color, submits the doors and schedules a one-shot layout
 * check that decides whether the indicator is shown. Every holder from one delegate shares a
 * single saved horizontal position: it is stored on detach, restored on attach and reset to (0, 0)
 * on refresh. DoorRecyclerViewAdapter binds and reports clicks for each door, and
 * SpaceItemDecoration pads the grid.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucBaseRecyclerListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.CmsAnyDoorConfig
import com.yahoo.mobile.client.android.ecauction.models.internal.CmsAnyDoorConfigUIModule
import com.yahoo.mobile.client.android.ecauction.util.extension.getHorizontalScrollPosition
import com.yahoo.mobile.client.android.ecauction.util.extension.setHorizontalScrollPosition
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

internal class LandingPageCmsAnyDoorDelegate(
    private val onCmsAnyDoorItemClickListener: OnCmsAnyDoorItemClickListener
) :
    AucLandingPageAdapter.LandingPageAdapterDelegate<CmsAnyDoorConfigUIModule> {

    /**
     * One value shared by all holders this delegate creates, so a recycled module reopens where
     * the previous one was left.
     */
    private var lastScrollPosition = Pair(0, 0)

    override fun onDataRefreshing() {
        // Cleared so that freshly loaded data starts at the beginning instead of at an offset
        // saved for the old content.
        lastScrollPosition = Pair(0, 0)
    }

    override fun onViewAttachedToWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {
        if (holder is CmsAnyDoorModuleViewHolder) {
            // Reapplies the position captured by the most recent detach, or (0, 0) after a
            // refresh.
            holder.doorRecyclerView.setHorizontalScrollPosition(lastScrollPosition)
        }
    }

    override fun onViewDetachedFromWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {
        if (holder is CmsAnyDoorModuleViewHolder) {
            // Captured on detach because the holder may be rebound or recycled before it is
            // attached again.
            lastScrollPosition = holder.doorRecyclerView
                .getHorizontalScrollPosition(
                    R.dimen.common_space_16,
                    R.dimen.common_space_4
                )
        }
    }

    override fun onBindViewHolder(
        item: CmsAnyDoorConfigUIModule,
        holder: RecyclerView.ViewHolder
    ) {
        // The shared adapter can pass holders of other delegates here, and those are ignored.
        if (holder is CmsAnyDoorModuleViewHolder) {
            holder.updateConfig(item.dataModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): CmsAnyDoorModuleViewHolder {
        return CmsAnyDoorModuleViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.auc_cms_any_door,
                parent,
                false
            ),
            onCmsAnyDoorItemClickListener
        )
    }

    /**
     * Owns the inner door grid and the scroll indicator, which is made of an anchor view sliding
     * inside a background view.
     */
    internal class CmsAnyDoorModuleViewHolder(
        view: View,
        cmsAnyDoorItemClickListener: OnCmsAnyDoorItemClickListener
    ) : AucLandingPageAdapter.LandingPageViewHolder(view) {
        private val backgroundView: ECSuperImageView =
            view.findViewById(R.id.cms_any_door_background)
        /**
         * Although lazy, this is resolved in init, because init configures the grid immediately.
         */
        internal val doorRecyclerView: RecyclerView by lazy {
            view.findViewById(R.id.rv_cms_any_door)
        }
        private val scrollAnchorView: View by lazy {
            view.findViewById(R.id.view_scroll_anchor)
        }
        private val scrollBgView: View by lazy {
            view.findViewById(R.id.view_scroll_bg)
        }
        private val defaultDoorTextColor = ContextCompat.getColor(
            view.context,
            R.color.text_main
        )

        /**
         * Horizontal grid, so spanCount is the number of rows, and getSpanCount sets it again on
         * every bind.
         */
        private val gridLayoutManager = GridLayoutManager(
            view.context, MAX_ITEM_COUNT_IN_ONE_COLUMN, LinearLayoutManager.HORIZONTAL, false
        )

        /**
         * Kept so the pending listener can remove itself after its first callback.
         */
        private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

        // Distance the anchor can travel inside the scroll background.
        private val scrollAnchorScrollDistance by lazy {
            val resources = scrollAnchorView.resources
            // For example, a 40px background and a 12px anchor give 28px of travel for the
            // anchor's left margin.
            resources.getDimensionPixelOffset(
                R.dimen.auc_landing_page_any_door_scroll_bg_width
            ) - resources.getDimensionPixelOffset(
                R.dimen.auc_landing_page_any_door_scroll_anchor_width
            )
        }

        /**
         * Attached only while the content overflows, so that each scroll step moves the anchor.
         */
        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateScrollAnchor()
            }
        }

        private val doorAdapter = DoorRecyclerViewAdapter(object : DiffUtil.ItemCallback<CmsAnyDoorConfig.Door>() {
            override fun areItemsTheSame(
                oldItem: CmsAnyDoorConfig.Door,
                newItem: CmsAnyDoorConfig.Door
            ): Boolean = oldItem == newItem

            // Returns false whenever the old door has a null or empty text, image URL or link, so
            // such doors are always rebound even if nothing changed.
            override fun areContentsTheSame(
                oldItem: CmsAnyDoorConfig.Door,
                newItem: CmsAnyDoorConfig.Door
            ): Boolean = oldItem.iconText.isNullOrEmpty().not() &&
                oldItem.iconText == newItem.iconText &&
                oldItem.iconImageUrl.isNullOrEmpty().not() &&
                oldItem.iconImageUrl == newItem.iconImageUrl &&
                oldItem.link.isNullOrEmpty().not() &&
                oldItem.link == newItem.link
        }, cmsAnyDoorItemClickListener)

        init {
            // Set before any bind so that an unparsable config color falls back to this value.
            doorAdapter.setDefaultTextColor(defaultDoorTextColor)
            doorRecyclerView.apply {
                setHasFixedSize(true)
                setNestedScrollingEnabled(false)
                layoutManager = gridLayoutManager
                adapter = doorAdapter
                val resources = resources
                addItemDecoration(
                    SpaceItemDecoration(
                        resources.getDimensionPixelOffset(
                            R.dimen.auc_common_margin
                        ),
                        resources.getDimensionPixelOffset(
                            R.dimen.auc_common_margin_6
                        ),
                        resources.getDimensionPixelOffset(
                            R.dimen.auc_common_margin_6
                        )
                    )
                )
            }
        }

        // An odd number of doors is laid out in a single row.
        private fun getSpanCount(doorsCount: Int): Int {
            // For example, 5 doors give 1 row of 5 columns, while 6 doors give 2 rows of 3
            // columns; 0 doors counts as even and gives 2 rows.
            if (doorsCount % 2 != 0) {
                return 1
            }
            return MAX_ITEM_COUNT_IN_ONE_COLUMN
        }

        private fun updateScrollAnchor() {
            // Turns the scroll offset into a fraction of the scrollable length. For example, a
            // range of 1000 with an extent of 400 and an offset of 300 gives 300/600 = 0.5, which
            // puts the anchor halfway along its travel.
            val currentAnchorPos = doorRecyclerView.computeHorizontalScrollOffset()
            val extent = doorRecyclerView.computeHorizontalScrollExtent()
            val ratio =
                currentAnchorPos.toFloat() /
                (doorRecyclerView.computeHorizontalScrollRange() - extent).toFloat()
            val layoutParams =
                scrollAnchorView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(
                (scrollAnchorScrollDistance * ratio).toInt(), 0, 0, 0
            )
            // Reassigning the layout params triggers a relayout, so the new margin takes effect.
            scrollAnchorView.layoutParams = layoutParams
        }

        /**
         * Deferred to the next global layout, because the scroll offsets and visible positions are
         * only meaningful after the new list has been laid out.
         */
        private fun updateScrollWidgets(itemCount: Int) {
            val view = doorRecyclerView
            val holder = this
            globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                // Removes itself first so that each bind produces exactly one check.
                view.viewTreeObserver.removeOnGlobalLayoutListener(holder.globalLayoutListener)
                holder.globalLayoutListener = null
                // Detached before it may be re-added, so rebinding never stacks duplicate scroll
                // listeners.
                view.removeOnScrollListener(holder.scrollListener)
                // Everything fits when the grid is at its start and the last item is fully
                // visible. For example, with 4 doors and position 3 fully visible, 3 + 1 >= 4
                // hides the indicator. The cast holds because GridLayoutManager extends
                // LinearLayoutManager.
                if (holder.doorRecyclerView.computeHorizontalScrollOffset() <= 0 &&
                    (view.layoutManager as LinearLayoutManager)
                        .findLastCompletelyVisibleItemPosition() + 1 >= itemCount) {
                    holder.scrollAnchorView.visibility = View.GONE
                    holder.scrollBgView.visibility = View.GONE
                } else {
                    holder.scrollAnchorView.visibility = View.VISIBLE
                    holder.scrollBgView.visibility = View.VISIBLE
                    view.addOnScrollListener(holder.scrollListener)
                    holder.updateScrollAnchor()
                }
            }
            view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        }

        fun updateConfig(config: CmsAnyDoorConfig) {
            // The row count is set before the list is submitted, so the new doors are laid out
            // with it.
            gridLayoutManager.spanCount = getSpanCount(config.getDoors().size)
            doorAdapter.setDoorTextColor(config.hexTextColor)
            doorAdapter.submitList(config.getDoors())
            updateScrollWidgets(config.getDoors().size)
            // Loads the config's large background image into the background view.
            backgroundView.load(config.getLargeBackgroundImageUrl())
        }
    }

    /**
     * Binds the door list supplied through submitList and forwards clicks to the optional
     * listener.
     */
    internal class DoorRecyclerViewAdapter(
        diff: DiffUtil.ItemCallback<CmsAnyDoorConfig.Door>,
        private val cmsAnyDoorItemClickListener: OnCmsAnyDoorItemClickListener?
    ) : AucBaseRecyclerListAdapter<CmsAnyDoorConfig.Door, DoorRecyclerViewAdapter.DoorViewHolder>(
        diff
    ) {

        @ColorInt
        private var defaultTextColor: Int = 0
        @ColorInt
        private var doorTextColor: Int = 0

        internal class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var uriImageView: ECSuperImageView = itemView.findViewById(R.id.iv_any_door)
            var textView: TextView = itemView.findViewById(R.id.tv_any_door)
            var doorItem: CmsAnyDoorConfig.Door? = null
        }

        companion object {
            private val TAG: String = DoorRecyclerViewAdapter::class.java.simpleName
        }

        internal fun setDoorTextColor(hexColor: String) {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException for anything else.
            doorTextColor = try {
                Color.parseColor(hexColor)
            } catch (e: IllegalArgumentException) {
                // Unparsable color: fall back to the default text color.
                defaultTextColor
            }
        }

        override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
            val door = getItem(position)
            // Door fields are only updated when the base adapter returns an item.
            if (door != null) {
                holder.doorItem = door
                holder.textView.text = door.iconText
                val iconImageUrl = door.iconImageUrl
                // The suffix check is case-sensitive. Only URLs ending exactly in ".gif" go
                // through loadGif.
                if (iconImageUrl != null && iconImageUrl.endsWith(".gif")) {
                    holder.uriImageView.loadGif(iconImageUrl)
                } else {
                    holder.uriImageView.load(iconImageUrl)
                }
            }

            // Applied even when no door was returned, so a reused holder still gets the current
            // color.
            holder.textView.setTextColor(doorTextColor)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorViewHolder =
            DoorViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.auc_listitem_cms_any_door,
                    parent,
                    false
                )
            ).apply {
                // Set once per holder. doorItem is read at click time, so the click reports
                // whichever door is bound at that moment.
                itemView.setOnClickListener {
                    cmsAnyDoorItemClickListener?.onDoorItemClicked(it, this.doorItem, bindingAdapterPosition)
                }
            }

        internal fun setDefaultTextColor(@ColorInt defaultTextColor: Int) {
            this.defaultTextColor = defaultTextColor
        }
    }

    /**
     * Adds vertical padding to every item, boundary space at both ends of the grid and divider
     * space between columns.
     */
    internal class SpaceItemDecoration(
        private val boundarySpace: Int,
        private val verticalSpace: Int,
        private val dividerSpace: Int
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // If the view has no adapter position, the result is -1, which falls into the first
            // branch.
            val adapterPosition = parent.getChildAdapterPosition(view)
            outRect.apply {
                top = verticalSpace
                bottom = verticalSpace
                // For example, with 6 items in 2 rows, positions 0 and 1 get left boundary and
                // right divider space, 2 and 3 get right divider space, and 4 and 5 get right
                // boundary space. With 2 or fewer items, the first branch always wins.
                when {
                    (adapterPosition < MAX_ITEM_COUNT_IN_ONE_COLUMN) -> {
                        left = boundarySpace
                        right = dividerSpace
                    }

                    (adapterPosition >= state.itemCount - MAX_ITEM_COUNT_IN_ONE_COLUMN) -> {
                        right = boundarySpace
                    }

                    else -> {
                        right = dividerSpace
                    }
                }
            }
        }
    }

    interface OnCmsAnyDoorItemClickListener {
        /**
         * The item is nullable because a holder's doorItem stays null until a door has been bound
         * to it.
         */
        fun onDoorItemClicked(
            v: View,
            item: CmsAnyDoorConfig.Door?,
            position: Int
        )
    }

    companion object {
        /**
         * This value is the row count for an even number of doors, and it also sets how many
         * positions count as the first and last column in SpaceItemDecoration.
         */
        private const val MAX_ITEM_COUNT_IN_ONE_COLUMN: Int = 2
    }
}
