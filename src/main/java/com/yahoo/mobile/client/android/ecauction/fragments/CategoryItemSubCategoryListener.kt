/*
 * Drills into a category row: the fragment's action is set to PUSH before it loads that row's
 * category.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View

internal class CategoryItemSubCategoryListener(
    private val fragment: AucPostCategoryPickerFragment,
    private val item: AucPostCategoryPickerFragment.CategoryItem
) : (View) -> Unit {

    override fun invoke(v: View) {
        fragment.actionType = AucPostCategoryPickerFragment.ActionType.PUSH
        item.pickerItem.category?.let { category ->
            fragment.loadSubCategories(category, true)
        }
    }

}
