/*
 * Click handler for history, category and suggestion rows. A history row first checks the caches
 * filled by buildSubCategoryItems; a missing entry, a null entry or one carrying errors ends the
 * click with no toggle. For history and suggestion rows whose category has required attributes and
 * that are unchecked, the fragment's tree is replaced by the row's stored path and the level above
 * it is reloaded. Afterwards the row toggles and the selection state is updated, as in
 * CategoryItemCheckListener.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View

import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils

internal class SelectionItemCheckListener(
    private val item: AucPostCategoryPickerFragment.SelectionItem,
    private val fragment: AucPostCategoryPickerFragment,
    private val categoryId: String?
) :
    (View) -> Unit {

    override fun invoke(v: View) {
        if (ECCategoryPickerItem.CategoryItemType.HISTORY == item.type) {
            // With no cached entry for this id, for example because the prefetch failed, the tap
            // does nothing at all, not even a toggle.
            if (fragment.finishedCategories.containsKey(categoryId)) {
                // The key exists but maps to null, so a generic error is shown instead.
                val category = fragment.finishedCategories.get(categoryId) ?: run {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                    return
                }
                // Errors returned with the category are reported, and the click stops there.
                val errors = category.errors
                if (errors != null) {
                    ErrorHandleUtils.errorHandling(
                        errors,
                        fragment.activity,
                        "ECCategoryPickerFragment"
                    )
                    return
                }

                // A category with required attributes also needs its cached path; without it the
                // tap is ignored.
                if(category.hasRequiredAttribute() && !fragment.finishedCetTreeCategories.containsKey(categoryId)) {
                    return
                }

                // This can be null for categories without required attributes, and the path is
                // passed on as is.
                val categoryPath = fragment.finishedCetTreeCategories.get(categoryId)
                fragment.buildSelectionItemForHistoryAndSuggestion(
                    item.pickerItem,
                    category,
                    categoryPath
                )

                if (category.hasRequiredAttribute() && !item.isCheck) {
                    fragment.categoryTree =
                        item.pickerItem.categoryTree.orEmpty().toMutableList()
                    // Pads categoryLists to one less than the tree size. Example: a 4-entry tree
                    // and 1 list give diffSize 2, so the lists grow to 3; a zero or negative diff
                    // adds nothing.
                    val diffSize = fragment.categoryTree.size - 1 - fragment.categoryLists.size
                    for (i in 0 until diffSize) {
                        fragment.categoryLists.add(null)
                    }
                    // Points at the second-to-last tree entry. Example: a 4-entry tree gives index
                    // 2, and that level is reloaded.
                    fragment.currentIdx = fragment.categoryTree.size - 2
                    fragment.firstListView = true
                    fragment.loadSubCategories(fragment.categoryTree[fragment.currentIdx], false)
                }
            } else {
                // Category data not loaded yet
                return
            }
        } else if (ECCategoryPickerItem.CategoryItemType.CATEGORY == item.type) {
            // When a category row is about to become checked, its category is first appended to
            // the tree.
            if (!item.isCheck) {
                item.pickerItem.category?.let {
                    fragment.categoryTree.add(it)
                }
            }
        } else if (ECCategoryPickerItem.CategoryItemType.SUGGESTION == item.type) {
            if (item.pickerItem.category?.hasRequiredAttribute() == true && !item.isCheck) {
                fragment.categoryTree = item.pickerItem.categoryTree.orEmpty().toMutableList()
                val diffSize = fragment.categoryTree.size - 1 - fragment.categoryLists.size
                for (i in 0 until diffSize) {
                    fragment.categoryLists.add(null)
                }
                fragment.currentIdx = fragment.categoryTree.size - 2
                fragment.firstListView = true
                fragment.loadSubCategories(fragment.categoryTree[fragment.currentIdx], false)
            }
        }
        // The toggle comes after the type branches, so isCheck inside them still means the state
        // before this click.
        item.isCheck = !item.isCheck
        if (item.isCheck) {
            fragment.selectedCategoryId = categoryId ?: ""
            fragment.selectedCategoryLevel = fragment.currentIdx
            fragment.postDataUiModel.categoryPickerItem = item.pickerItem
            if (item.pickerItem.category?.hasRequiredAttribute() == true) {
                // Stores the fragment's current tree on the picker item before redirecting to the
                // attribute step.
                item.pickerItem.categoryTree = fragment.categoryTree
                fragment.redirectToAttribute(item)
            } else {
                item.pickerItem.categoryAttributeResult = null
            }
        } else {
            // Deselecting resets the id to "0", the level to 0 and the post data's picker item.
            fragment.selectedCategoryId = "0"
            fragment.selectedCategoryLevel = 0
            fragment.postDataUiModel.categoryPickerItem = null
        }
        fragment.updateListViewStatus()
        fragment.updateConfirmBtn()
    }
}
