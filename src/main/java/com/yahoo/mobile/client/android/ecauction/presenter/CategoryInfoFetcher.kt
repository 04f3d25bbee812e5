/*
 * Loads a category and its path through ApiClient and, when the returned tree holds categories,
 * builds a picker item from the tree, the attribute sets and attributeProvider, storing it on the
 * presenter's postDataModel. The view then receives the category description, category click state
 * and confirm button state. On failure the model is flagged out of date or common error handling
 * runs.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import retrofit2.HttpException

/**
 * Fetches category info (tree and attributes) and updates the presenter state.
 */
internal class CategoryInfoFetcher(
    private val categoryId: String?,
    private val presenter: AucMainPostFragmentPresenter,
    private val attributeProvider: (String?) -> List<String>?,
) {

    suspend fun fetch() {
        // A null categoryId is sent as an empty string, and runCatching routes any thrown error to
        // the onFailure branch.
        runCatching {
            ApiClient.getCategoryWithPath(categoryId ?: "")
        }.onSuccess { ecCategory: ECCategory ->
            ecCategory.categoryTree?.let { categoryTree ->
                val categoryTreeList = (categoryTree.categories ?: emptyList()).toMutableList()
                // A null categoryTree or an empty category list leaves the picker item and
                // description untouched, but the view calls below still run.
                if (categoryTreeList.isNotEmpty()) {
                    val attributeSet = ecCategory.attributeSet ?: emptyList()
                    val categoryItem = ECCategoryPickerItem.from(
                        treeList = categoryTreeList,
                        attributeSetList = attributeSet,
                        attributeValueGetter = attributeProvider,
                    )
                    presenter.postDataModel.categoryPickerItem = categoryItem
                    // The item is stored first because this same model is then passed to
                    // getCategoryString.
                    val categoryDesc = presenter.getCategoryString(presenter.postDataModel)
                    presenter.view?.setCategoryDesc(categoryDesc)
                    if (!categoryDesc.isNullOrEmpty()) {
                        categoryItem.category?.let { PreferenceUtils.pushPostCategoryHistory(it) }
                    }
                }
            }
            // This runs on every success and only there, so a failed fetch never enables category
            // clicks.
            presenter.view?.enableCategoryClick(true)
            presenter.view?.activateConfirmButton(presenter.isPostDataModelValid(presenter.postDataModel))
        }.onFailure { error ->
            val response = (error as? HttpException)?.response()
            // Errors are read only from HTTP failures; any other error leaves errors null and
            // falls through to common handling.
            val errors = response?.let { ApiClient.getErrors(it) }
            // "11200008": the chosen category is out of date
            if (errors?.firstOrNull()?.code == "11200008") {
                presenter.postDataModel.categoryOutOfDate = true
            } else {
                ErrorHandleUtils.errorHandlingWithCommonError()
            }
        }
    }
}
