/*
 * Builds one picker screen state for a category and emits it to _screenState. It resolves the
 * category's id, starts the path fetch and the child fetch in parallel in the given scope, and
 * then assembles a list of UI items. For the root, the list holds an optional suggestion section,
 * an optional history section, a header and the children. For any other category, the list holds a
 * breadcrumb of the fetched path followed by the children.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucCategoryPickerScreen
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Builds the picker screen for the given category: suggestions, history and children for the root,
 * a breadcrumb and children otherwise.
 */
internal suspend fun AucPostCategoryPickerFragmentViewModel.loadCategoriesBody(scope: CoroutineScope, category: NevecCategory) {
    // GENERAL nodes use categoryId and ALIAS nodes use aliasCategoryId; any other type, or a null
    // id, throws before any fetch starts.
    val categoryId = when (category.type) {
        NevecCategory.NodeType.GENERAL -> category.categoryId
        NevecCategory.NodeType.ALIAS -> category.aliasCategoryId
        else -> null
    } ?: throw IllegalStateException("null category id")

    // Both fetches start before branching, so they overlap with the history lookup. The root
    // branch never awaits the path result, but that fetch still runs inside scope.
    val categoryPathDeferred = scope.async { fetchCategoryPath(categoryId) }
    val childCategoriesDeferred = scope.async { fetchChildCategories(category, categoryId) }

    val screenItems = mutableListOf<NevecCategoryUiModel>()

    // Root items keep this order: suggestions, history, the self header, then the children. Each
    // of the first two sections gets a header only when it has entries.
    if (category.isRoot()) {
        if (!suggestedCategoryPaths.isNullOrEmpty()) {
            screenItems.add(NevecCategoryUiModel.Header(R.string.auc_mainpost_categorypicker_suggestion.string()))
            suggestedCategoryPaths?.forEach { screenItems.add(NevecCategoryUiModel.SelectionItem.Suggestion(it)) }
        }

        val historyCategoriesPathDeferred = getHistoryCategoriesAsync()
        val historyCategoriesPath = historyCategoriesPathDeferred.await()
        if (historyCategoriesPath.isNotEmpty()) {
            screenItems.add(NevecCategoryUiModel.Header(R.string.auc_mainpost_categorypicker_history.string()))
            historyCategoriesPath.forEach { screenItems.add(NevecCategoryUiModel.SelectionItem.History(it)) }
        }

        screenItems.add(NevecCategoryUiModel.Header(R.string.auc_mainpost_categorypicker_self.string()))

        val childCategories = childCategoriesDeferred.await()

        // Children for which isBlockSubmit() is true are dropped; the rest carry rootCategoryPath
        // as their path.
        childCategories.forEach {
            if (!it.isBlockSubmit()) screenItems.add(NevecCategoryUiModel.CategoryItem(rootCategoryPath, it))
        }
        // At the root, the screen path is just the root category itself.
        _screenState.emit(AucCategoryPickerScreen(listOf(category), screenItems))
    } else {
        val categoryPath = categoryPathDeferred.await()

        // An empty path throws out of this suspend function, and nothing is emitted.
        if (categoryPath.isEmpty()) {
            throw IllegalStateException("category path shouldn't be null or empty for category with id $categoryId")
        }

        screenItems.add(NevecCategoryUiModel.BreadCrumb(categoryPath))
        childCategoriesDeferred
            .await()
            .forEach {
                // Non-root children carry the fetched path, so a later tap can extend it.
                if (!it.isBlockSubmit()) screenItems.add(NevecCategoryUiModel.CategoryItem(categoryPath, it))
            }
        _screenState.emit(AucCategoryPickerScreen(categoryPath, screenItems))
    }
}
