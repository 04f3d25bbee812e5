/*
 * Models rows of a category picker and which of them name a final leaf choice. leafCategory
 * defaults to null, so Header and BreadCrumb rows never yield one; selection rows search their
 * whole path, while category rows check only their own category.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.NevecCategory

sealed class NevecCategoryUiModel(val categoryPath: List<NevecCategory>? = null) {

    class Header(val name: String) : NevecCategoryUiModel()

    sealed class SelectionItem(categoryPath: List<NevecCategory>) : NevecCategoryUiModel(categoryPath) {

        class History(categoryPath: List<NevecCategory>) : SelectionItem(categoryPath)

        class Suggestion(categoryPath: List<NevecCategory>) : SelectionItem(categoryPath)

        /**
         * Scans the path from its start and returns the first leaf, or null when no entry is a
         * leaf.
         */
        override val leafCategory: NevecCategory?
            get() = categoryPath?.firstOrNull { it.isLeaf() }
    }

    class BreadCrumb(categoryPath: List<NevecCategory>) : NevecCategoryUiModel(categoryPath)

    class CategoryItem(
        categoryPath: List<NevecCategory>,
        val category: NevecCategory
    ) : NevecCategoryUiModel(categoryPath) {

        /**
         * Ignores the path, so a non-leaf category gives null even if the path holds a leaf.
         */
        override val leafCategory: NevecCategory?
            get() = category.takeIf { it.isLeaf() }
    }

    open val leafCategory: NevecCategory?
        get() = null
}
