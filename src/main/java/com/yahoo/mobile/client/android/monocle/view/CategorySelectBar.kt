/*
 * Shows categories as a horizontally scrolling row of buttons that are built in code and drawn in
 * the search's category style. setData fills the adapter with the suggestions and then the
 * categories. A tap on a button goes through the adapter's event hub to the click listener, with
 * the category and its position. The start of a drag goes to the swipe listener.
 * CategoryViewHolder draws its style into the button when it is made, so a style change resets the
 * adapter to rebuild the holders. saveState and restoreState carry the layout manager's scroll
 * state in a Bundle.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getData
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec
import com.yahoo.mobile.client.android.monocle.view.listener.OnCategorySelectorSwipeListener

/**
 * The horizontal row of category buttons at the top of the search result list: suggested
 * categories first, then the categories of the result.
 */
class CategorySelectBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Told which category button was tapped.
     */
    fun interface OnCategoryButtonClickListener {
        /**
         * The position is the holder's binding adapter position at tap time: an index into the
         * suggestions followed by the categories.
         */
        fun onCategoryButtonClicked(category: MNCCategory, position: Int)
    }

    private val categoryAdapter = CategorySelectBarAdapter()
    private var onCategoryButtonClickListener: OnCategoryButtonClickListener? = null
    private var onCategoryBarSwipeListener: OnCategorySelectorSwipeListener? = null

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = categoryAdapter
        // 8 dp of padding on every side, with clipToPadding off, lets the buttons scroll under the
        // padding instead of being cut at its edge.
        val padding = dp(8)
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
        // Taps arrive through the adapter's event hub. Each holder registers its button there with
        // setClickableViews.
        categoryAdapter.eventHub {
            setOnClickListener<CategoryViewHolder> { event ->
                val position = event.holder.bindingAdapterPosition
                // A holder whose item was just removed, or is not laid out yet, has NO_POSITION,
                // and its tap is dropped.
                if (position != NO_POSITION) {
                    onCategoryButtonClickListener?.onCategoryButtonClicked(event.holder.getData(), position)
                }
            }
        }
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the start of a finger drag counts as a swipe. Settling and idle states are
                // ignored, so one drag reports once.
                if (newState == SCROLL_STATE_DRAGGING) {
                    onCategoryBarSwipeListener?.onCategorySelectorSwiped()
                }
            }
        })
    }

    /**
     * The search's own category style, or the theme's primary button colours when it has none.
     */
    fun setCategoryStyle(uiSpec: MNCSearchUiSpec) {
        val style = uiSpec.customCategoryStyle ?: MNCCustomCategoryStyle.createDefaultStyle(context)
        // An equal style skips the reset, so repeated calls with the same spec keep the existing
        // holders.
        if (style != categoryAdapter.categoryUiSpec) {
            categoryAdapter.categoryUiSpec = style
            // Holders already made keep the old style, so they are made again.
            adapter = categoryAdapter
        }
    }

    fun setData(suggestions: List<MNCCategory>?, categories: List<MNCCategory>?) {
        // Clearing and then adding both lists keeps the suggestions before the categories. A null
        // list adds nothing, and the full change notice rebinds every button.
        categoryAdapter.clear()
        suggestions?.let { categoryAdapter.addAll(it) }
        categories?.let { categoryAdapter.addAll(it) }
        categoryAdapter.notifyDataSetChanged()
    }

    fun saveState(states: Bundle) {
        // Only the layout manager's state is saved. The categories are not saved with it.
        states.putParcelable(KEY_LAYOUT_STATE, layoutManager?.onSaveInstanceState())
    }

    fun restoreState(states: Bundle) {
        // A bundle without the key leaves the current scroll untouched.
        states.getParcelable<android.os.Parcelable>(KEY_LAYOUT_STATE)?.let {
            layoutManager?.onRestoreInstanceState(it)
        }
    }

    fun setOnCategoryBarSwipeListener(listener: OnCategorySelectorSwipeListener?) {
        onCategoryBarSwipeListener = listener
    }

    fun setOnCategoryButtonClickListener(listener: OnCategoryButtonClickListener?) {
        onCategoryButtonClickListener = listener
    }

    /**
     * Converts dp to pixels with this view's display metrics and truncates: 12 dp at density 2.625
     * is 31.5, so 31 px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    /**
     * One category button, drawn in the given style: a rounded gradient fill, an optional border
     * and the style's text colour.
     */
    class CategoryViewHolder(parent: ViewGroup, style: MNCCustomCategoryStyle) :
        ViewHolder(createButton(parent, style)) {

        // createButton always makes the item view a TextView, so this cast holds.
        private val titleView = itemView as TextView

        init {
            // Registers the whole button, so a tap anywhere on it reaches the bar's click handler.
            eventHub {
                setClickableViews(itemView)
            }
        }

        fun bindTo(category: MNCCategory) {
            titleView.text = category.title
        }

        private companion object {
            fun createButton(parent: ViewGroup, style: MNCCustomCategoryStyle): TextView {
                val context = parent.context
                val metrics = context.resources.displayMetrics
                // The same truncating conversion, using the parent's metrics because the holder is
                // built before it has a view of its own.
                fun dp(value: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), metrics).toInt()
                return TextView(context).apply {
                    layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        // The 8 dp end margin spaces the buttons apart. The bar's own padding
                        // gives the outer gaps.
                        marginEnd = dp(8)
                    }
                    gravity = Gravity.CENTER
                    maxLines = 1
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    setPadding(dp(12), dp(6), dp(12), dp(6))
                    // Without a style text colour, the TextView keeps its default colour.
                    style.textColor?.let { setTextColor(it) }
                    // The gradient needs exactly two colours. A start colour alone is used for
                    // both ends and gives a flat fill. With no start colour the list is null and
                    // there is no fill, even when an end colour is set.
                    background = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        listOfNotNull(style.gradientColorStart, style.gradientColorEnd ?: style.gradientColorStart)
                            .takeIf { it.size == 2 }?.toIntArray()
                    ).apply {
                        cornerRadius = dp(16).toFloat()
                        val borderColor = style.borderColor
                        if (borderColor != null) {
                            // A border is drawn only when the style has a border colour. Its width
                            // falls back to 1 dp.
                            setStroke(style.borderWidthInPx ?: dp(1), borderColor)
                        }
                    }
                }
            }
        }
    }

    private companion object {
        const val KEY_LAYOUT_STATE = "category_select_bar_layout_state"
    }
}
