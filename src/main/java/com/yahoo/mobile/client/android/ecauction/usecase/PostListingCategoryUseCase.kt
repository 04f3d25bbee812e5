/*
 * Keeps a Compose-observable text-option state for the listing category on a post screen.
 * refreshData(postActionType) may first rebuild the category picker item: it fetches the category
 * path from ApiClient, stores the built item in the repository and pushes its category to history.
 * refreshData() then reads that repository item, validates its breadcrumb description, records the
 * result with the validation manager and copies it into the state. The repository is the shared
 * state between the two steps, so a picker refresh must finish before validation can reflect it.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.validator.CategoryOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.Validator

import retrofit2.HttpException

class PostListingCategoryUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<String?> = CategoryOptionValidator()
) {

    /**
     * Backing holder for data; reads of data go through Compose state so observers recompose, and
     * only this class can assign it.
     */
    private val dataState = mutableStateOf(AucPostMainScreenState.TextOption())
    var data by dataState
        private set

    private suspend fun createCategoryPickerItem(
        categoryId: String,
        attrValueResolver: (String) -> List<String>?
    ): ECCategoryPickerItem? {
        // runCatching turns any failure into null, so the caller returns early, while onFailure
        // still handles the error.
        return runCatching {
            ApiClient.getNevecCategoryPath(categoryId)?.filter {
                // Entries with a null, empty or "0" id are dropped before building; a null path
                // gives a null item.
                !it.categoryId.isNullOrEmpty() && it.categoryId != "0"
            }
                ?.let { pathOfCategoryList ->
                    ECCategoryPickerItem.from(pathOfCategoryList, attrValueResolver)
                }
        }.onFailure {
            // Only an HttpException yields a code, taken from the first parsed error; other
            // exceptions give null and take the common-error branch.
            val errorCode =
                (it as? HttpException)?.response()?.let { response -> with(ApiClient) { response.getErrors() } }
                    ?.firstOrNull()?.code

            if (errorCode == "11200008") {
                repository.markCategoryOutOfDate()
            } else {
                ErrorHandleUtils.errorHandlingWithCommonError()
            }
        }.getOrNull()
    }

    private suspend fun refreshCategoryPickerItem() {
        // With no listing category, or if building fails, the stored picker item is left
        // unchanged.
        val oriListingCategory = repository.listingCategory ?: return

        // Update `ECCategoryPickerItem`
        val item = createCategoryPickerItem(oriListingCategory.id) { pageTitle ->
            oriListingCategory.attributes?.firstOrNull { it.title == pageTitle }?.values
        } ?: return
        repository.categoryPickerItem = item

        item.category?.let {
            PreferenceUtils.pushPostCategoryHistory(it)
        }
    }

    suspend fun refreshData(postActionType: Int) {
        // For these post action types the category picker item is refreshed first
        if (postActionType in listOf(2, 3, 4)) {
            refreshCategoryPickerItem()
        }

        refreshData()
    }

    suspend fun refreshData() {
        val category = repository.categoryPickerItem?.category
        // Null when there is no picker item or category, and the validator then receives null.
        val bidOption = category?.categoryBreadCrumbDescription

        // Listing category validation
        val categoryOptionValidateResult = validator.validate(bidOption)
        validationResultManager.putValidationResult(categoryOptionValidateResult)

        // copy keeps every other field of the current state.
        data = data.copy(
            text = bidOption,
            enabled = repository.isEditableBidOption(),
            result = categoryOptionValidateResult
        )
    }
}
