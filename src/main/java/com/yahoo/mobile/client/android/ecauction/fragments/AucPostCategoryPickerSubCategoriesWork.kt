package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem.CategoryItemType
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils

/**
 * Builds the rows of one picker level for [parent]. The root level (level -1) lists the
 * suggestions, the recently used categories and the top categories under their headers; any other
 * level lists a breadcrumb and the children. History entries are fetched with their paths and
 * cached in the fragment, so a later click needs no request (the same steps as the left-out
 * BuildSubCategoryItems.kt). When [useLastEmpty] is set and rows
 * came back, [parent] is appended to the category tree and a slot is reserved for its list.
 */
internal suspend fun loadSubCategoriesWork(
    parent: ECCategory,
    fragment: AucPostCategoryPickerFragment,
    useLastEmpty: Boolean
): List<AucPostCategoryPickerFragment.BaseItem> {
    val items = mutableListOf<AucPostCategoryPickerFragment.BaseItem>()
    val categories = ApiClient.getSubCategories(parent)

    if (parent.level == -1) {
        val suggestions = fragment.suggestionCategories
        if (!suggestions.isNullOrEmpty()) {
            items.add(AucPostCategoryPickerFragment.HeaderItem(fragment.getString(R.string.auc_mainpost_categorypicker_suggestion)))
            for (suggestion in suggestions) {
                // Suggestion groups with no categories are skipped; the last category of a group
                // is the leaf shown.
                val last = suggestion.categories?.lastOrNull() ?: continue
                val selectionItem = fragment.SelectionItem(last, CategoryItemType.SUGGESTION)
                fragment.buildSelectionItemForHistoryAndSuggestion(selectionItem.pickerItem, last, suggestion)
                items.add(selectionItem)
            }
        }

        // add recently used into item
        val historyCategories = PreferenceUtils.getAllPostCategoryHistory()
        if (!historyCategories.isNullOrEmpty()) {
            items.add(AucPostCategoryPickerFragment.HeaderItem(fragment.getString(R.string.auc_mainpost_categorypicker_history)))
            for (historyCategory in historyCategories) {
                val id = historyCategory.id.orEmpty()
                // A failed lookup leaves the entry uncached; its row is still listed.
                runCatching { ApiClient.getCategory(id) }.onSuccess { fragment.finishedCategories[id] = it }
                runCatching { ApiClient.getCategoryPath(id) }.onSuccess { fragment.finishedCetTreeCategories[id] = it }
                items.add(fragment.SelectionItem(historyCategory, CategoryItemType.HISTORY))
            }
        }
        items.add(AucPostCategoryPickerFragment.HeaderItem(fragment.getString(R.string.auc_mainpost_categorypicker_self)))
        categories.categories?.forEach { items.add(fragment.CategoryItem(it)) }
    } else if (categories.categories != null) {
        items.add(fragment.BreadCrumbItem())
        categories.categories.forEach { items.add(fragment.CategoryItem(it)) }
    }

    if (useLastEmpty && items.isNotEmpty()) {
        fragment.categoryTree.add(parent)
        fragment.categoryLists.add(null)
    }
    return items
}
