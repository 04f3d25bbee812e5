/*
 * Shows a landing-page section of recommended categories as a four-column grid nested inside the
 * outer landing list. The delegate builds a ViewHolder whose inner RecyclerView gets a grid
 * layout, a divider decoration and a RecommendedCategoriesAdapter. On bind, the module's id list
 * goes to that adapter and the inner list is refreshed. The adapter looks up each id in
 * CategoryData.resourceMap to show its title, and a throttled click passes the element and its
 * position back to the listener given to the delegate.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.adapters.AucBaseRecyclerViewAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryData
import com.yahoo.mobile.client.android.ecauction.models.internal.RecommendedCategoriesUIModule
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import kotlin.math.max
import kotlin.math.roundToInt

class LandingPageRecommendedCategoriesDelegate(
    private val listener: OnRecommendedCategoryItemClickListener
) : AucLandingPageAdapter.LandingPageAdapterDelegate<RecommendedCategoriesUIModule> {

    companion object {
        /**
         * Used by both the GridLayoutManager and the divider decoration, so the decoration's
         * column arithmetic matches the real layout.
         */
        private const val DEFAULT_GRID_SPAN_COUNT = 4
    }

    interface OnRecommendedCategoryItemClickListener {
        fun onRecommendedCategoryItemClicked(
            categoryElement: CategoryData.CategoryElement,
            position: Int
        )
    }

    class ViewHolder(
        view: View,
        listener: OnRecommendedCategoryItemClickListener
    ) : AucLandingPageAdapter.LandingPageViewHolder(view) {

        /**
         * Configured once per holder; nested scrolling is turned off so the grid does not take
         * part in nested scrolling with the outer list.
         */
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_content).apply {
            // The view-type tag is set only when running functional tests.
            if (AucEnvironment.isFunctionalTest) {
                setTag(R.id.auc_tag_view_type, "DsRecommendedCategories")
            }
            layoutManager =
                GridLayoutManager(view.context, DEFAULT_GRID_SPAN_COUNT, RecyclerView.VERTICAL, false)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false

            addItemDecoration(RecommendCategoriesDividerItemDecoration(DEFAULT_GRID_SPAN_COUNT).apply {
                setDrawable(
                    ContextCompat.getDrawable(
                        view.context,
                        R.drawable.auc_divider_vertical_landing_page_recommended_categories
                    )
                )
            })

            adapter = RecommendedCategoriesAdapter(listener)
        }

        fun notifyDataSetChanged() {
            recyclerView.adapter?.notifyDataSetChanged()
        }

        /**
         * Only stores the ids and does not notify; callers must call notifyDataSetChanged
         * afterwards, as onBindViewHolder does.
         */
        fun setCategoryIds(categoryIds: List<String>?) {
            val recommendedCategoriesAdapter = recyclerView.adapter
            if (recommendedCategoriesAdapter is RecommendedCategoriesAdapter) {
                recommendedCategoriesAdapter.setCategoryIds(categoryIds)
            }
        }
    }

    class RecommendedCategoriesAdapter(private val listener: OnRecommendedCategoryItemClickListener) : AucBaseRecyclerViewAdapter<RecommendedCategoryViewHolder>() {
        private var categoryIds: List<String>? = null

        /**
         * A null id list gives zero items.
         */
        override fun getItemCount(): Int = categoryIds?.size ?: 0

        override fun onBindViewHolder(holder: RecommendedCategoryViewHolder, position: Int) {
            // If the position is past the list, or the id has no entry in resourceMap, it returns
            // without binding, so the holder keeps whatever text and element it had before.
            val resourceId = categoryIds?.getOrNull(position) ?: return
            val categoryElement = CategoryData.resourceMap[resourceId]
            categoryElement?.let {
                holder.bindData(it)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendedCategoryViewHolder =
            RecommendedCategoryViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.auc_listitem_recommended_category, parent, false),
                listener
            )

        fun setCategoryIds(categoryIds: List<String>?) {
            this.categoryIds = categoryIds
        }
    }

    class RecommendedCategoryViewHolder(view: View, listener: OnRecommendedCategoryItemClickListener) : RecyclerView.ViewHolder(view) {

        /**
         * The click lambda reads categoryElement when the click happens, so it reports the element
         * most recently bound; before the first bind the element is null and clicks do nothing.
         */
        private val textView = view.findViewById<TextView>(R.id.tv_recommended_category).apply {
            throttle.setOnClickListener {
                categoryElement?.let { categoryElement ->
                    listener.onRecommendedCategoryItemClicked(categoryElement, bindingAdapterPosition)
                }
            }
        }

        private var categoryElement: CategoryData.CategoryElement? = null

        fun bindData(categoryElement: CategoryData.CategoryElement) {
            this.categoryElement = categoryElement
            textView.text = categoryElement.title
        }
    }

    /**
     * Splits each divider's width between neighbouring cells as item offsets, then paints the
     * dividers behind the items in onDraw.
     */
    class RecommendCategoriesDividerItemDecoration(private val gridSpanCount: Int) : RecyclerView.ItemDecoration() {
        private var divider: Drawable? = null
        /**
         * Stays 0 until setDrawable is called.
         */
        private var halfDividerWidth: Int = 0
        private val bounds = Rect()

        /**
         * The dividers are vertical bars laid side by side horizontally. With clipToPadding they
         * span the padded height and the canvas is clipped to the padded area; without it they
         * span the full height. save and restore keep the clip from reaching later drawing.
         */
        private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
            canvas.save()
            val top: Int
            val bottom: Int
            if (parent.clipToPadding) {
                top = parent.paddingTop
                bottom = parent.height - parent.paddingBottom
                canvas.clipRect(parent.paddingLeft, top, parent.width - parent.paddingRight, bottom)
            } else {
                top = 0
                bottom = parent.height
            }

            // The last laid-out child is skipped, so with 8 children only children 0 to 6 get a
            // divider.
            val childCount = parent.childCount - 1
            val layoutManager = parent.layoutManager

            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                layoutManager?.getDecoratedBoundsWithMargins(child, bounds)
                // Each divider ends at the child's decorated right edge, shifted by its
                // translationX, and is intrinsicWidth wide.
                val right = bounds.right + child.translationX.roundToInt()
                divider?.apply {
                    setBounds(right - intrinsicWidth, top, right, bottom)
                    draw(canvas)
                } ?: break
            }
            canvas.restore()
        }
        /**
         * For span 4 and a divider 2 pixels wide, half is 1: column 0 gets right 1, column 3 gets
         * left 1, and columns 1 and 2 get 1 on both sides. Each inner gap is therefore 1 + 1 = 2,
         * the divider's width.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // With no drawable or only one column there is nothing to separate, so all offsets are
            // cleared.
            if (divider == null || gridSpanCount <= 1) {
                outRect.set(0, 0, 0, 0)
                return
            }

            val itemPosition = parent.getChildAdapterPosition(view)
            // If the position is -1, then -1 % 4 is -1 in Kotlin, which matches neither edge and
            // falls into the else branch.
            val column = itemPosition % gridSpanCount
            when (column) {
                0 -> outRect.right = halfDividerWidth
                gridSpanCount - 1 -> outRect.left = halfDividerWidth
                else -> {
                    outRect.left = halfDividerWidth
                    outRect.right = halfDividerWidth
                }
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            drawHorizontal(c, parent)
        }

        fun setDrawable(drawable: Drawable?) {
            divider = drawable
            // Halving is clamped to at least 1, so a drawable 1 pixel wide gives 1 rather than 0.
            halfDividerWidth = if (drawable != null) max(drawable.intrinsicWidth / 2, 1) else 1
        }
    }

    override fun onBindViewHolder(item: RecommendedCategoriesUIModule, holder: RecyclerView.ViewHolder) {
        // Holders of any other type are ignored.
        if (holder is ViewHolder) {
            val categoryIds = item.dataModel

            // Stores the ids and refreshes the inner list; it is refreshed again when the holder is
            // attached to the window.
            holder.setCategoryIds(categoryIds)
            holder.notifyDataSetChanged()
        }
    }

    /**
     * The delegate's own listener is passed to every holder, and from there to each inner cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.auc_landing_page_recommended_categories, parent, false),
            this.listener
        )
    }

    /**
     * Nothing is cleared when the landing data refreshes; the next bind replaces the ids.
     */
    override fun onDataRefreshing() = Unit

    /**
     * setCategoryIds does not notify the inner adapter; the bind notifies it, and this refresh on
     * attach repeats that.
     */
    override fun onViewAttachedToWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {
        if (holder is ViewHolder) {
            holder.notifyDataSetChanged()
        }
    }

    /**
     * Detaching needs no cleanup because the holder keeps its ids for the next attach.
     */
    override fun onViewDetachedFromWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) = Unit
}
