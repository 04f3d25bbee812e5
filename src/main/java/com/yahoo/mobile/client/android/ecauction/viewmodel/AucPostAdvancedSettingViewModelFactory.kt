/*
 * Builds AucPostAdvancedSettingViewModel for a ViewModelProvider from the post type, listing type,
 * post data and two rating ranges given to the constructor. Each create call makes one
 * ValidationService holding five named validators and one AdvancedSettingRepository wrapping the
 * post data. The same two instances go to the view model and to the setting use cases, so all of
 * them read and write one shared state. The two rating-limit use cases get the repository and a
 * range array but not the validation service. A request for any unrelated class throws instead of
 * building anything.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.repository.AdvancedSettingRepository
import com.yahoo.mobile.client.android.ecauction.usecase.AutoClosingDateTimeSettingUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.MaxPurchaseQuantityLimitSettingUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.MinPurchaseQuantityLimitSettingUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.MinRatingLimitIndexSelectionUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.NegativeRatingLimitIndexSelectionUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PresaleShippingSettingUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PublishingInstantSettingUseCase
import com.yahoo.mobile.client.android.ecauction.validator.AfterDaysValidator
import com.yahoo.mobile.client.android.ecauction.validator.AutoPublishingDateValidator
import com.yahoo.mobile.client.android.ecauction.validator.EstimatedDateValidator
import com.yahoo.mobile.client.android.ecauction.validator.MaxPurchaseQuantityValidator
import com.yahoo.mobile.client.android.ecauction.validator.MinPurchaseQuantityValidator
import com.yahoo.mobile.client.android.ecauction.validator.ValidationService

/**
 * Any componet that using AucPostAdvancedSettingViewModel
 * should use this factory to create its view model
 * */
class AucPostAdvancedSettingViewModelFactory(
    private val postType: Int,
    private val itemType: AucListingType,
    private val postDataUiModel: AucPostDataUiModel,
    private val negativeRatingRange: Array<String>,
    private val minRatingLimitRange: Array<String>,
) : ViewModelProvider.Factory {

    /**
     * Returns the post type given at construction, unchanged, so holders of the factory can read
     * it without the view model.
     */
    fun getPostType(): Int {
        return postType
    }

    /**
     * The result comes from an unchecked cast to T, which holds because the object built is always
     * an AucPostAdvancedSettingViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true when modelClass is AucPostAdvancedSettingViewModel or one of its
        // supertypes, such as ViewModel itself, so a request for a base type also gets this view
        // model.
        if (modelClass.isAssignableFrom(AucPostAdvancedSettingViewModel::class.java)) {
            // A new service is built on each call, before the repository, so the view model and
            // the use cases can all be handed this one instance.
            val validationService =
                ValidationService(AucPostAdvancedSettingViewModel.AucAdvancedSettingValidatorManager()).apply {
                    // Each validator is added under a string key equal to its class name; the five
                    // keys are distinct, so no registration here reuses a key.
                    this.addValidation(
                        "AfterDaysValidator",
                        AfterDaysValidator()
                    )
                    this.addValidation(
                        "MaxPurchaseQuantityValidator",
                        MaxPurchaseQuantityValidator()
                    )
                    this.addValidation(
                        "MinPurchaseQuantityValidator",
                        MinPurchaseQuantityValidator()
                    )
                    this.addValidation(
                        "EstimatedDateValidator",
                        EstimatedDateValidator()
                    )
                    this.addValidation(
                        "AutoPublishingDateValidator",
                        AutoPublishingDateValidator()
                    )
                }

            // apply makes this the repository inside the block, and the return inside it leaves
            // create itself, so the throw below runs only when the class check fails.
            AdvancedSettingRepository(postDataUiModel).apply {
                // The when that picks the auto-closing use case is an expression, so it must cover
                // every AucListingType value: BASIC gets a use case and BID passes null. A new
                // listing type would need its own branch here before this compiles.
                return AucPostAdvancedSettingViewModel(
                    postType = postType,
                    itemType = itemType,
                    repository = this,
                    validationService = validationService,
                    autoClosingInstantSettingUseCase = when (itemType) {
                        /* BASIC only */
                        AucListingType.BASIC -> AutoClosingDateTimeSettingUseCase(
                            postType = postType,
                            repository = this,
                            validationService = validationService
                        )

                        /* Otherwise not need this field */
                        AucListingType.BID -> null
                    },
                    publishingInstantSettingUseCase = PublishingInstantSettingUseCase(
                        postType = postType,
                        repository = this,
                        validationService = validationService
                    ),
                    presaleSippingSettingUseCase = PresaleShippingSettingUseCase(
                        postType = postType,
                        itemType = itemType,
                        repository = this,
                        validationService = validationService
                    ),
                    maxQuantityLimitSettingUseCase = MaxPurchaseQuantityLimitSettingUseCase(
                        validationService = validationService,
                        repository = this
                    ),
                    minQuantityLimitSettingUseCase = MinPurchaseQuantityLimitSettingUseCase(
                        validationService = validationService,
                        repository = this
                    ),
                    negativeRatingLimitSettingUseCase = NegativeRatingLimitIndexSelectionUseCase(
                        negativeRatingRange = negativeRatingRange,
                        repository = this
                    ),
                    minRatingLimitIndexSelectionUseCase = MinRatingLimitIndexSelectionUseCase(
                        minRatingLimitRange = minRatingLimitRange,
                        repository = this
                    ),
                ) as T
            }
        }
        // canonicalName can be null for local or anonymous classes, and the message then shows the
        // text null in its place.
        throw IllegalArgumentException("unsupported ViewModel class " + modelClass.canonicalName + ", please implement the create function for it")
    }
}
