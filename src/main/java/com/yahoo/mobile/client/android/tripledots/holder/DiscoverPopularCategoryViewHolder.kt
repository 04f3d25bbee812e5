/*
 * Shows the popular categories as a nested horizontal list and forwards taps to an optional
 * listener. The outer holder owns a private adapter. The adapter's click lambda reads the listener
 * field at tap time, so setOnCategoryItemClickListener takes effect whether it is called before or
 * after binding. The adapter creates the inner holders, gives each one a single click listener
 * when it is created, and binds them by position. Its diff callback matches categories by id and
 * compares their contents with equals.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverPopularCategoryBinding
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverPopularCategoryItemBinding
import com.yahoo.mobile.client.android.tripledots.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularCategory
import com.yahoo.mobile.client.android.tripledots.utils.ThemeUtils
import com.yahoo.mobile.client.android.tripledots.utils.ThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * The popular categories as a horizontal row of icons with names. A tap on a category goes to the
 * listener set with [setOnCategoryItemClickListener]; without one, taps do nothing.
 */
class DiscoverPopularCategoryViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_popular_category)) {

    private val binding = TdsDiscoverPopularCategoryBinding.bind(itemView)

    private var listener: OnPopularCategoryClickListener? = null

    /**
     * The lambda captures the holder and not the listener value, so a listener set or cleared
     * later applies to rows already on screen.
     */
    private val adapter = CategoryAdapter { category -> listener?.onItemClicked(category) }

    interface OnPopularCategoryClickListener {
        fun onItemClicked(category: DiscoverPopularCategory)
    }

    init {
        binding.tdsRvDiscoverPopularCategory.layoutManager =
            LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        binding.tdsRvDiscoverPopularCategory.adapter = adapter
        binding.tdsRvDiscoverPopularCategory.addItemDecoration(
            LinearItemDecoration(
                binding.tdsRvDiscoverPopularCategory.context,
                R.dimen.tds_common_space_8,
                R.dimen.tds_message_carousel_start_end_margin_draft,
                2,
                0,
            ),
        )
    }

    fun bindTo(item: DiscoverItem.PopularCategories) {
        // The list is handed to the ListAdapter, which diffs it against the previous list with
        // diffCallback.
        adapter.submitList(item.categories)
    }

    fun setOnCategoryItemClickListener(listener: OnPopularCategoryClickListener?) {
        this.listener = listener
    }

    private class CategoryAdapter(
        private val onClicked: (DiscoverPopularCategory) -> Unit
    ) : ListAdapter<DiscoverPopularCategory, CategoryItemViewHolder>(diffCallback) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryItemViewHolder {
            // The click listener is attached once per inner holder, not on each bind, so it looks
            // up the item by position at tap time instead of capturing a bound category.
            return CategoryItemViewHolder(parent).also { holder ->
                holder.itemView.setOnClickListener {
                    val position = holder.bindingAdapterPosition
                    // bindingAdapterPosition is NO_POSITION while the holder is being removed or
                    // the adapter has changes not yet laid out; such taps are dropped instead of
                    // calling getItem with -1.
                    if (position != RecyclerView.NO_POSITION) {
                        onClicked(getItem(position))
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: CategoryItemViewHolder, position: Int) {
            holder.bindTo(getItem(position))
        }

        companion object {
            private val diffCallback = object : DiffUtil.ItemCallback<DiscoverPopularCategory>() {
                // Items with the same id count as the same category, so a changed name or icon
                // rebinds that row instead of removing it and inserting a new one.
                override fun areItemsTheSame(oldItem: DiscoverPopularCategory, newItem: DiscoverPopularCategory): Boolean =
                    oldItem.id == newItem.id

                // Any difference that equals reports makes the row rebind.
                override fun areContentsTheSame(oldItem: DiscoverPopularCategory, newItem: DiscoverPopularCategory): Boolean =
                    oldItem == newItem
            }
        }
    }

    private class CategoryItemViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_popular_category_item)) {

        private val binding = TdsDiscoverPopularCategoryItemBinding.bind(itemView)

        /**
         * A category carries an icon per theme, either as a bundled drawable or as a url; the
         * drawable wins when both are set.
         */
        fun bindTo(category: DiscoverPopularCategory) {
            // The theme is read again on every bind from the item view's context, so rows that are
            // rebound after a theme change pick up the other icon set.
            val isDark = ThemeUtils.isDarkTheme(ThemedContext.create(itemView.context))
            // Only the current theme's fields are used. For example, in dark theme with
            // darkIconResId null and darkIconUrl set, the url is loaded. If both dark fields are
            // null, loadImage gets null, even when light icons exist.
            val iconResId = if (isDark) category.darkIconResId else category.lightIconResId
            if (iconResId != null) {
                binding.tdsIvDiscoverPopularCategoryIcon.setImageResource(iconResId)
            } else {
                binding.tdsIvDiscoverPopularCategoryIcon.loadImage(
                    if (isDark) category.darkIconUrl else category.lightIconUrl
                )
            }
            // A null name becomes empty text, so a recycled row does not keep the previous
            // category's name.
            binding.tdsTvDiscoverPopularCategoryName.text = category.name.orEmpty()
        }
    }
}
