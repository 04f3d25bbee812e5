/*
 * Fills a flexbox with up to four category buttons taken from the item's actionData list. Each
 * button is tagged with a copy of the suggestion item whose actionData is replaced by a search
 * condition built from that category. A click passes the button view to suggestionItemListener,
 * which can read that tag. bindTo clears old buttons before adding new ones, so a holder can be
 * rebound.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.OnSuggestionItemClickListener
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.assist.MNCRecommendCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

internal class AssistCategoryViewHolder(val parent: ViewGroup) {

    companion object {
        /**
         * Caps how many categories are shown, and is also the count at which the row switches to
         * spaced-out alignment.
         */
        private const val MAX_ITEMS_COUNTS = 4
    }

    val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.ymnc_item_suggestion_category, parent, false)

    private val categoryFlexbox: FlexboxLayout = itemView.findViewById(R.id.ymnc_assist_category_flexbox)

    var listener: AssistActionViewHolder.OnAssistActionClickListener? = null

    var suggestionItemListener: OnSuggestionItemClickListener? = null

    @SuppressLint("ResourceType")
    private fun appendCategoryChildView(isImageProvided: Boolean, categorySearchInfo: MNCRecommendCategory, suggestionItemData: MNCSuggestionItemData) {
        // isImageProvided is computed once per bind, so every button in a row uses the same
        // layout.
        val childView = if (isImageProvided) {
            R.layout.ymnc_button_assist_category_with_image.inflate(categoryFlexbox)
        } else {
            R.layout.ymnc_button_assist_category.inflate(categoryFlexbox)
        }

        // The category name may be null, which leaves the text empty.
        childView.findViewById<TextView>(R.id.ymnc_assist_recommend_category_text)?.text = categorySearchInfo.name

        if (isImageProvided) {
            val image = childView.findViewById<MNCUriImageView>(R.id.ymnc_assist_recommend_category_image)
            image?.loadImage(categorySearchInfo.imageUrl)
        }

        val searchConditionData = createSearchCondition(categorySearchInfo)
        // The tag keeps all other fields of the original item, so the click listener receives this
        // category's search condition along with the item's other data.
        childView.setTag(R.id.ymnc_assist_tag_suggestion_data, suggestionItemData.copy(actionData = searchConditionData))

        childView.setOnClickListener {
            // The clicked button itself is passed on, so the listener can read its tag.
            suggestionItemListener?.onSuggestionItemClick(it)
        }

        categoryFlexbox.addView(childView)
    }

    private fun createSearchCondition(categorySearchInfo: MNCRecommendCategory): MNCSearchConditionData {
        // A null id or name becomes an empty string. The level is set only when it parses as an
        // Int: "2" gives level 2, while "abc" or null leaves the level unset.
        val category = MNCCategory.Builder()
            .setId(categorySearchInfo.categoryId ?: "")
            .setTitle(categorySearchInfo.name ?: "")
            .apply {
                categorySearchInfo.level?.toIntOrNull()?.let {
                    setLevel(it)
                }
            }
            .build()

        return MNCSearchConditionData(category = category)
    }

    fun bindTo(item: MNCSuggestionItemData) {
        // Returns without touching the views if actionData is not a List. The element type is not
        // checked here. For example, a list of six categories is cut to its first four.
        val categoryList = (item.actionData as? List<MNCRecommendCategory>)?.take(MAX_ITEMS_COUNTS) ?: return

        // that list of recommend categories should be not empty
        if (categoryList.isNotEmpty()) {
            // Without clearing, buttons from earlier binds would pile up in the flexbox.
            categoryFlexbox.removeAllViews()

            // Check if any of recommend category has no image, a image won't be inflated.
            val isImageProvided = !categoryList.any { it.imageUrl.isNullOrEmpty() }

            categoryList.forEach {
                appendCategoryChildView(isImageProvided, it, item)
            }

            itemView.visibility = View.VISIBLE
        } else {
            // An empty list hides the row, but buttons from a previous bind are left inside it.
            itemView.visibility = View.GONE
        }

        // Align the items to left if there are less than 4 items.
        categoryFlexbox.justifyContent = if (categoryList.size == MAX_ITEMS_COUNTS) JustifyContent.SPACE_BETWEEN else JustifyContent.FLEX_START
    }
}
