/*
 * Renders a landing-page section with up to three category shortcuts, reading the module's data
 * model as a list of string keys into CategoryData.resourceMap. onCreateViewHolder inflates the
 * layout and passes the click listener to ViewHolder, which sets throttled click handlers once on
 * the three slots. onBindViewHolder logs a display event, stores the module's target status on the
 * holder, picks a description string, then resets and fills the slots. A click reads the
 * CategoryElement back from the slot's tag, logs it with the stored status, and forwards it to the
 * listener.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryData
import com.yahoo.mobile.client.android.ecauction.models.internal.MostViewedItemsUIModule
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

class LandingPageMostViewedCategoriesDelegate(
    private val listener: OnMostViewedCategoryItemClickListener
) : AucLandingPageAdapter.LandingPageAdapterDelegate<MostViewedItemsUIModule> {

    companion object {
        private val TAG = LandingPageMostViewedCategoriesDelegate::class.java.simpleName
    }

    interface OnMostViewedCategoryItemClickListener {
        fun onMostViewedCategoryItemClicked(categoryElement: CategoryData.CategoryElement)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.auc_landing_page_most_viewed_categories, parent, false)
        return ViewHolder(view, listener)
    }

    override fun onBindViewHolder(
        item: MostViewedItemsUIModule,
        holder: RecyclerView.ViewHolder
    ) {

        // A null data model is allowed: it gives the hottest-viewed description and leaves every
        // slot hidden.
        val categoryList = item.dataModel as List<String>?
        val targetStatus = item.targetStatus
        // This runs on every bind, so rebinding the same item after scrolling logs the display
        // event again.
        FlurryTracker.logEvent(
            "discover_category_display",
            ECEventParams().apply { setTargetStatus(targetStatus) }
        )

        if (holder is ViewHolder) {
            // Holders are reused, so this is overwritten on each bind and a later click logs the
            // status of the item bound at that moment.
            holder.type = targetStatus
            // A null or empty list picks the hottest-viewed text; any non-empty list, even one
            // whose keys all miss the map, picks the most-viewed text.
            holder.descriptionTv.setText(
                getDescriptionTextRes(categoryList.isNullOrEmpty())
            )

            // An entry that has no match in the resource map leaves its slot hidden. All slots are
            // hidden and their tags cleared before the list is bound.
            listOf(holder.top1Category, holder.top2Category, holder.top3Category).forEach {
                it.tag = null
                it.visibility = View.INVISIBLE
            }
            // Example: with keys [a, b, c, d] where only b is missing from resourceMap, slots 1
            // and 3 show, slot 2 stays hidden with no tag, and d is dropped.
            categoryList?.forEachIndexed { index, iconUrl ->
                // Only the first three categories have a slot in the layout
                val textView = when (index) {
                    0 -> holder.top1Category
                    1 -> holder.top2Category
                    2 -> holder.top3Category
                    else -> null
                } ?: return@forEachIndexed

                // A key missing from the map returns null, so the slot keeps the reset state set
                // above.
                val data = CategoryData.resourceMap[iconUrl]
                if (data != null) {
                    bindDataAndShow(textView, data)
                }
            }
        }
    }

    override fun onDataRefreshing() {

    }

    override fun onViewAttachedToWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {

    }

    /**
     * The tag set here is what the holder's click handler reads back, so a slot only reacts to
     * clicks after this call.
     */
    private fun bindDataAndShow(textView: TextView, data: CategoryData.CategoryElement) {
        textView.text = data.title
        // Places the category icon above the text at the drawable's intrinsic size.
        textView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            ContextCompat.getDrawable(textView.context, data.iconDrawableRes),
            null,
            null
        )
        textView.tag = data
        textView.visibility = View.VISIBLE
    }

    @StringRes
    private fun getDescriptionTextRes(isEmptyList: Boolean): Int {
        return if (isEmptyList) {
            R.string.auc_landing_page_hottest_viewed_description
        } else {
            R.string.auc_landing_page_most_viewed_description
        }
    }

    /**
     * Click handlers are attached once per holder, not per bind, so they read the tag and type at
     * click time instead of capturing bound data.
     */
    class ViewHolder(view: View, private val clickListener: OnMostViewedCategoryItemClickListener) : AucLandingPageAdapter.LandingPageViewHolder(view) {
        val descriptionTv: TextView = view.findViewById(R.id.description_tv)
        val top1Category: TextView = view.findViewById(R.id.top_1_category)
        val top2Category: TextView = view.findViewById(R.id.top_2_category)
        val top3Category: TextView = view.findViewById(R.id.top_3_category)

        /**
         * Holds this value until the first bind replaces it with the module's target status.
         */
        var type: String = "default"

        init {
            top1Category.getThrottle().setOnClickListener {
                onCategoryClicked(it.tag as? CategoryData.CategoryElement)
            }
            top2Category.getThrottle().setOnClickListener {
                onCategoryClicked(it.tag as? CategoryData.CategoryElement)
            }
            top3Category.getThrottle().setOnClickListener {
                onCategoryClicked(it.tag as? CategoryData.CategoryElement)
            }
        }

        private fun onCategoryClicked(categoryElement: CategoryData.CategoryElement?) {
            // A slot whose tag was cleared, or whose tag is not a CategoryElement, ignores the
            // click.
            if (categoryElement == null) return

            // The click is logged before the listener is called, so tracking still happens if the
            // listener navigates away.
            FlurryTracker.logEvent(
                "discover_category_click",
                ECEventParams().apply {
                    setTargetType(type)
                    setTarget(categoryElement.id, categoryElement.title)
                }
            )
            clickListener.onMostViewedCategoryItemClicked(categoryElement)
        }
    }
}
