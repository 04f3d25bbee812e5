/*
 * Builds the auto-closing date-time setting view model from a post type and a post data model. A
 * single AdvancedSettingRepository that wraps the post data is shared by all three use cases, so
 * the closing time, auto-republish and bid auto-extension settings all read and write the same
 * state. Validation runs through a ValidationService backed by the advanced-setting validator
 * manager from AucPostAdvancedSettingViewModel. Any other requested class throws.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.repository.AdvancedSettingRepository
import com.yahoo.mobile.client.android.ecauction.usecase.AutoClosingDateTimeSettingUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.AutoRepublishUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.BidAutoExtensionUseCase
import com.yahoo.mobile.client.android.ecauction.validator.ValidationService

class AucAutoClosingDateTimeSettingViewModelFactory(
    val postType: Int,
    private val postDataUiModel: AucPostDataUiModel
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AucAutoClosingDateTimeSettingViewModel::class.java)) {
            // This repository is created once per create call and handed to every use case, so
            // their changes all land on the same postDataUiModel.
            val advancedSettingRepository = AdvancedSettingRepository(postDataUiModel)
            val validationService = ValidationService(
                AucPostAdvancedSettingViewModel.AucAdvancedSettingValidatorManager()
            )
            // The listing type is fixed to BID, matching the BID check the view model makes in
            // isAutoClosingEnabled.
            val autoClosingDateTimeSettingUseCase = AutoClosingDateTimeSettingUseCase(
                postType,
                AucListingType.BID,
                validationService,
                advancedSettingRepository
            )
            val autoRepublishUseCase = AutoRepublishUseCase(postType, advancedSettingRepository)
            val bidExtensionUseCase = BidAutoExtensionUseCase(postType, advancedSettingRepository)
            // The unchecked cast holds because the isAssignableFrom check above guarantees T is
            // this class or one of its supertypes.
            return AucAutoClosingDateTimeSettingViewModel(
                autoClosingDateTimeSettingUseCase,
                autoRepublishUseCase,
                bidExtensionUseCase
            ) as T
        }
        // This is reached for any class not assignable from the view model, such as an unrelated
        // ViewModel subclass.
        throw IllegalArgumentException("unsupported ViewModel class " + modelClass.canonicalName + ", please implement the create function for it")
    }
}
