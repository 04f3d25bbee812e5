/*
 * Builds the post screen's location option. refreshData validates the repository's location and
 * records the result in the shared validation manager. It then stores the location text, whether
 * the bid option is editable and the validation result in Compose state.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.mutableStateOf
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType
import com.yahoo.mobile.client.android.ecauction.validator.LocationOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.Validator
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class PostListingLocationUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<LocationType?> = LocationOptionValidator()
){

    /**
     * This stays null until the first refreshData, so getData returns null before then.
     */
    private var dataState = mutableStateOf<AucPostMainScreenState.TextOption?>(null)

    private fun setData(data: AucPostMainScreenState.TextOption?) {
        dataState.value = data
    }

    fun getData() = dataState.value

    suspend fun refreshData() {
        val location = repository.location
        val validationResult = validator.validate(location)
        validationResultManager.putValidationResult(validationResult)

        // The location's string resource is turned into text, which is null when no location is
        // set. On the first refresh getData is null, so a new option is built from the same three
        // values.
        setData(getData()?.copy(
                location?.let { string(it.resourceId) },
                repository.isEditableBidOption(),
                validationResult
            ) ?:
            AucPostMainScreenState.TextOption(
                location?.let { string(it.resourceId) },
                repository.isEditableBidOption(),
                validationResult
            )
        )
    }

}
