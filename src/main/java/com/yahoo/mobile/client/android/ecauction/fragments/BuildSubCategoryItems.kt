/*
 * Builds the rows the category picker shows for one category, after suspending to fetch its
 * subcategories. A non-root category gets a breadcrumb row followed by one row per subcategory.
 * The root gets up to three sections under headers: suggestions, posting history and its own
 * subcategories. While building history rows it fills the fragment's finishedCategories and
 * finishedCetTreeCategories caches, which SelectionItemCheckListener reads later. When asked, and
 * when rows exist, the category is pushed onto the fragment's tree together with an empty list
 * slot.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal suspend fun AucPostCategoryPickerFragment.buildSubCategoryItems(
    category: ECCategory,
    needAddParentTree: Boolean
): MutableList<AucPostCategoryPickerFragment.BaseItem> {
    val items = mutableListOf<AucPostCategoryPickerFragment.BaseItem>()
    // This call is not wrapped in runCatching, unlike the history lookups below, so anything it
    // throws reaches the caller.
    val subCategories = ApiClient.getSubCategories(category)
    // Level -1 marks the root category
    if (category.level != -1) {
        // If categories is null, not even the breadcrumb is added, so items stays empty and the
        // tree push at the end is skipped.
        subCategories.categories?.let {
            items.add(BreadCrumbItem())
            for (cat in it) {
                items.add(CategoryItem(cat))
            }
        }
    } else {
        val suggestions = suggestionCategories
        if (!suggestions.isNullOrEmpty()) {
            items.add(AucPostCategoryPickerFragment.HeaderItem(string(R.string.auc_mainpost_categorypicker_suggestion)))
            for (cats in suggestions) {
                // Entries with a null or empty category list are skipped, and each suggestion row
                // is built from the last category in its entry.
                val lastCategory = cats.categories?.lastOrNull() ?: continue
                val suggestion = SelectionItem(
                    lastCategory,
                    ECCategoryPickerItem.CategoryItemType.SUGGESTION
                )
                // Fills the row's picker item from the suggestion entry before the row is added.
                buildSelectionItemForHistoryAndSuggestion(
                    suggestion.categoryPickerItem,
                    lastCategory,
                    cats
                )
                items.add(suggestion)
            }
        }

        val allPostCategoryHistory = PreferenceUtils.getAllPostCategoryHistory()
        if (!allPostCategoryHistory.isNullOrEmpty()) {
            items.add(AucPostCategoryPickerFragment.HeaderItem(string(R.string.auc_mainpost_categorypicker_history)))
            // poll removes each entry from the returned queue as it is read, and the loop ends at
            // the first null.
            var category = allPostCategoryHistory.poll()
            while (category != null) {
                // A null id falls back to an empty-string key, so the lookups below still run.
                val id = category.id ?: ""
                // Cache category data
                runCatching { ApiClient.getCategory(id) }.onSuccess {
                    finishedCategories.put(id, it)
                }
                // Cache category path
                runCatching { ApiClient.getCategoryPath(id) }.onSuccess {
                    finishedCetTreeCategories.put(id, it)
                }
                items.add(SelectionItem(category, ECCategoryPickerItem.CategoryItemType.HISTORY))
                category = allPostCategoryHistory.poll()
            }
        }

        // This header is added unconditionally, so at the root items is never empty and the size
        // check below always passes.
        items.add(AucPostCategoryPickerFragment.HeaderItem(string(R.string.auc_mainpost_categorypicker_self)))
        subCategories.categories?.let {
            for (sc in it) {
                items.add(CategoryItem(sc))
            }
        }
    }

    // The category and a null slot are appended together, so each new tree entry gets a matching
    // categoryLists entry.
    if (needAddParentTree && items.size > 0) {
        categoryTree.add(category)
        categoryLists.add(null)
    }
    return items
}
