/*
 * Stores a new category tree on the picker item and rebuilds its breadcrumb text from it. A null
 * tree leaves the item untouched.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem

fun ECCategoryPickerItem.buildCategoryBreadCrumbDescription(newCategoryTree: List<ECCategory>?) {
    newCategoryTree?.let { categoryTree ->
        this.categoryTree = categoryTree
        val categoryTitles = StringBuilder("")
        // The first tree entry is skipped, and each later title is followed by the separator. A
        // tree [root, A, B] with final title C yields "A 〉 B 〉 C".
        categoryTree.forEachIndexed { index, category ->
            if (index > 0) {
                categoryTitles.apply {
                    append(category.title)
                    append(" \u3009 ")
                }
            }
        }
        category?.apply {
            categoryBreadCrumbDescription = categoryTitles.append(title).toString()
        }
    }
}
