/*
 * Builds the post screen's intro option. refreshData validates the repository's description and
 * use status and records the result in the shared validation manager. It then copies the
 * description, use status, hashtags, video and that result into the Compose state that getData
 * reads.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.mutableStateOf
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.validator.IntroOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.Validator

class PostListingIntroUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<IntroOptionValidator.Fields> = IntroOptionValidator()
) {


    private var dataState = mutableStateOf(AucPostMainScreenState.IntroOption())

    private fun setData(data: AucPostMainScreenState.IntroOption) {
        dataState.value = data
    }

    fun getData() = dataState.value

    suspend fun refreshData() {
        // These values are read when the object is created, so the validator sees them as of this
        // call; hashtags and video are not validated.
        val fields = object : IntroOptionValidator.Fields {
            override val description: String? = repository.description
            override val useStatus: String? = repository.useStatus
        }
        val validationResult = validator.validate(fields)
        // The location option also writes its result to this manager, so the manager holds results
        // for several options.
        validationResultManager.putValidationResult(validationResult)

        setData(getData().copy(
            description = repository.description,
            useStatus = repository.useStatus,
            hashtags = repository.getHashtags(),
            video = repository.video,
            result = validationResult
        ))
    }

}
