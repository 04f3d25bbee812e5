/*
 * Click handler for a category row that toggles whether the row is the chosen category. Checking
 * it records the id, depth, breadcrumb and picker item on the fragment. Unchecking clears them,
 * and either way the list and confirm button are refreshed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View

import com.yahoo.mobile.client.android.ecauction.util.extension.buildCategoryBreadCrumbDescription

internal class CategoryItemCheckListener(
    private val item: AucPostCategoryPickerFragment.CategoryItem,
    private val fragment: AucPostCategoryPickerFragment
) : (View) -> Unit {

    override fun invoke(v: View) {
        // The flag is flipped first, so the branch below acts on the new state.
        item.isCheck = !item.isCheck
        if (item.isCheck) {
            val id = item.pickerItem.category.id ?: ""
            fragment.selectedCategoryId = id
            fragment.selectedCategoryLevel = fragment.currentIdx
            buildCategoryBreadCrumbDescription(item.pickerItem, fragment.categoryTree)
            fragment.postDataModel.categoryPickerItem = item.pickerItem
            // A category with required attributes sends the user to the attribute step; otherwise
            // any earlier attribute result is cleared.
            if (item.pickerItem.category.hasRequiredAttribute()) {
                fragment.redirectToAttribute(item)
            } else {
                item.pickerItem.categoryAttributeResult = null
            }
        } else {
            // Deselecting resets the id to "0" and the level to 0.
            fragment.selectedCategoryId = "0"
            fragment.selectedCategoryLevel = 0
            fragment.postDataModel.categoryPickerItem = null
        }
        fragment.updateListViewStatus()
        fragment.updateConfirmBtn()
    }

}
