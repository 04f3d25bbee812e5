/*
 * Backs the listing post form screen: each form option (images, title, prices, shipping and so on)
 * is owned by a use case, and the Factory below builds all of them over one shared
 * AucPostMainScreenRepository and one PostValidationResultManager. The UI reads options through
 * getters and sends edits through the on...Change methods, which launch on viewModelScope and let
 * each use case update and validate. Validation results drive both the confirm button flow and the
 * single message that checkFailures picks. Title changes trigger a suggested category lookup,
 * whose result is held in a CompletableDeferred. Booth info and shipping rules arrive through
 * replaying shared flows once their refresh methods are called.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import android.os.Build
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.yahoo.mobile.client.android.ecauction.composable.numericTransformation
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.AucShippingRules
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.factory.post.AucDefaultPostDataUiModelFactory
import com.yahoo.mobile.client.android.ecauction.models.repositories.ImageUploadRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.MainPostRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucCustomCategories
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingAdvancedSettingsUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingAutoClosingDateUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingBidAdditionalQuantityUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingBidBuyNowPriceUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingBidQuantityUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingBidReservePriceUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingBidStartPriceUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingBuyMorePromotionsUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingCategoryUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingCustomCategoryUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingImagesUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingIntroUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingLocationUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingPaymentOptionUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingPolicyUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingPriceUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingQuantityUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingShipmentUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingSpecUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PostListingTitleUseCase
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The postRepository default is used only by refreshBoothInfo and refreshDefaultShippingRules.
 * Every other collaborator is passed in by the Factory.
 */
class AucMainPostFragmentV2ViewModel(
    val listingType: AucListingType,
    val postActionType: Int,
    private val imagesUseCase: PostListingImagesUseCase,
    private val titleUseCase: PostListingTitleUseCase,
    internal val introUseCase: PostListingIntroUseCase,
    internal val categoryUseCase: PostListingCategoryUseCase,
    internal val customCategoryUseCase: PostListingCustomCategoryUseCase,
    internal val specUseCase: PostListingSpecUseCase,
    internal val priceUseCase: PostListingPriceUseCase,
    internal val quantityUseCase: PostListingQuantityUseCase,
    internal val buyMorePromotionsUseCase: PostListingBuyMorePromotionsUseCase,
    internal val paymentUseCase: PostListingPaymentOptionUseCase,
    internal val shipmentUseCase: PostListingShipmentUseCase,
    internal val locationUseCase: PostListingLocationUseCase,
    private val policyUseCase: PostListingPolicyUseCase,
    internal val autoClosingDateUseCase: PostListingAutoClosingDateUseCase,
    internal val advancedSettingsUseCase: PostListingAdvancedSettingsUseCase,
    private val bidStartPriceUseCase: PostListingBidStartPriceUseCase,
    private val bidReservePriceUseCase: PostListingBidReservePriceUseCase,
    private val bidBuyNowPriceUseCase: PostListingBidBuyNowPriceUseCase,
    private val bidQuantityUseCase: PostListingBidQuantityUseCase,
    private val bidAdditionalQuantityUseCase: PostListingBidAdditionalQuantityUseCase,
    private val mainScreenRepository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val postRepository: MainPostRepository = MainPostRepository()
) : ViewModel() {

    // region option data
    val imagesOption get() = imagesUseCase.data
    // Each option getter reads its use case on every access, so nothing is cached here. A value
    // changes only after the owning use case updates or refreshes.
    val titleOption get() = titleUseCase.data
    val introOption get() = introUseCase.getData()
    val categoryOption get() = categoryUseCase.data


    // The custom category getters read the use case directly. Their contents come from
    // customCategoryUseCase.refreshData in refreshUseCases, or from a targeted refresh.
    val customCategoryOption get() = customCategoryUseCase.getData()
    val customCategories: List<AucCustomCategories.CustomCategory>
        get() = customCategoryUseCase.getCustomCategories()
    val hasCustomCategories get() = customCategoryUseCase.getHasCustomCategories()

    // BID
    val bidStartPriceOption get() = bidStartPriceUseCase.data
    // At init, the bid use cases are refreshed only when listingType is BID. The start price,
    // reserve price and quantity setters also refresh the dependent bid options.
    val bidReservePriceOption get() = bidReservePriceUseCase.data
    val bidBuyNowPriceOption get() = bidBuyNowPriceUseCase.data
    val bidQuantityOption get() = bidQuantityUseCase.data
    val bidAdditionalQuantityOption: AucPostMainScreenState.TextOption?
        get() = bidAdditionalQuantityUseCase.data


    // Refreshed at init for BID listings, and again before every checkFailures regardless of
    // listing type.
    val autoClosingDateForBid get() = autoClosingDateUseCase.data
    val advancedSettingsDescr get() = advancedSettingsUseCase.data


    val specOption get() = specUseCase.data

    // BASIC
    val priceOption get() = priceUseCase.data
    // The price, quantity, spec and promotion use cases are refreshed at init only for BASIC
    // listings.
    val quantityOption get() = quantityUseCase.data
    val buyMorePromotions get() = buyMorePromotionsUseCase.data


    val paymentOption get() = paymentUseCase.data
    val shipmentOption get() = shipmentUseCase.data
    val locationOption get() = locationUseCase.getData()
    val policyOption get() = policyUseCase.data
    // endregion


    // region validation
    private val shouldRevealErrorState = mutableStateOf(false)
    // Backed by Compose state, so composables that read it recompose when it changes. Only
    // checkFailures sets it: true when a failure message exists, false otherwise.
    var shouldRevealError: Boolean
        get() = shouldRevealErrorState.value
        private set(value) {
            shouldRevealErrorState.value = value
        }

    private val shouldOpenExitAlertDialogState = mutableStateOf(false)
    // Set to true by showExitAlertDialog and back to false by dismissExitAlertDialog, also through
    // Compose state.
    var shouldOpenExitAlertDialog: Boolean
        get() = shouldOpenExitAlertDialogState.value
        private set(value) {
            shouldOpenExitAlertDialogState.value = value
        }
    // endregion


    // region suggested_categories
    internal var suggestedCategoriesDeferred: CompletableDeferred<List<List<NevecCategory>>?>? = null

    // Suspends until the lookup for the latest title completes. Returns null if no title has
    // arrived yet, or if that lookup failed.
    suspend fun getSuggestedCategories(): List<List<NevecCategory>>? {
        return suggestedCategoriesDeferred?.await()
    }
    // endregion


    val confirmButtonActivatedFlow get() = validationResultManager.resultsSharedFlow
        .map { results -> results.none { it is ValidationResult.Failure } }
        // hot flow, needs to be collected
        .distinctUntilChanged()


    // region buy more promotions cleared
    private val buyMorePromotionClearedMutableSharedFlow = MutableSharedFlow<Unit>()
    // A shared flow with no replay, so an event sent while nobody collects is lost. The event is
    // emitted after clearBuyMorePromotions clears the repository.
    val buyMorePromotionClearedSharedFlow = buyMorePromotionClearedMutableSharedFlow.asSharedFlow()
    // endregion


    // region is ec premium member
    private val boothInfoMutableSharedFlow = MutableSharedFlow<BoothInfo>(replay = 1)
    // Nothing is emitted until refreshBoothInfo succeeds. Replay of 1 gives late collectors the
    // last booth info. A null isPremium maps to false.
    val isPremiumSellerSharedFlow: Flow<Boolean> = boothInfoMutableSharedFlow.map { boothInfo -> boothInfo.isPremium == true }
    // endregion
    // region shipping rules
    private val shippingRulesMutableSharedFlow = MutableSharedFlow<AucShippingRules>(replay = 1)
    // Empty until refreshDefaultShippingRules succeeds. After that, each new collector first
    // receives the most recent rules.
    val shippingRulesSharedFlow: SharedFlow<AucShippingRules> = shippingRulesMutableSharedFlow.asSharedFlow()
    // endregion

    // region basic input transformation


    val titleInputTransformation: (String) -> String = { originText ->
        originText.replace("\n", "")
    }

    // Keeps digits cut to 8 characters (7 digits of the limit plus one), then drops the last digit
    // once if the value exceeds 3000000. For example, 3000001 becomes 300000, while 2999999 stays
    // as typed. Eight digits still fit in an Int, so toInt does not overflow here.
    val priceInputTransformation: (String) -> String = { originText ->
        originText.constrainToNumbers(3000000)
        .let { text ->
            if (text.isNotEmpty() && text.toInt() > 3000000) {
                // Removes only the newest digit, so the value typed before the overflowing
                // keystroke is restored.
                text.substring(0, text.length - 1)
            } else {
                text
            }
        }
    }

    // Cut to 4 characters, then one digit is dropped above 999, so the result always has at most
    // three digits. For example, 1000 becomes 100 and 1234 becomes 123.
    val quantityInputTransformation: (String) -> String = { originText ->
        originText.constrainToNumbers(999)
            .let { text ->
                if (text.isNotEmpty() && text.toInt() > 999) {
                    text.substring(0, text.length - 1)
                } else {
                    text
                }
            }
    }

    // endregion

    init {
        // Collects title changes for as long as viewModelScope is alive. Each title is handled
        // fully before the next one enters the chain.
        viewModelScope.launch {
            try {
                // The onEach step replaces the deferred before the lookup starts, so
                // getSuggestedCategories then waits for the newest title. The previous deferred
                // has already been completed by the time it is replaced.
                titleUseCase.distinctChangedTitleFlow
                    .onEach { suggestedCategoriesDeferred = CompletableDeferred() }
                    .map { title -> title.trim() }
                    .collect { title ->
                        val categories = try {
                            // The lookup receives the trimmed title; titles that differ only in
                            // surrounding spaces are still looked up again.
                            ApiClient.getSuggestedNevecCategories(title, 2)
                        } catch (throwable: Throwable) {
                            // Cancellation is rethrown so that clearing the ViewModel stops the
                            // collection. Any other failure is reported and turned into a null
                            // result.
                            if (throwable is CancellationException) throw throwable
                            ErrorHandleUtils.handleFailureWithSplunk(throwable)
                            null
                        }
                        // Completes the current deferred with the list, or with null on failure,
                        // which releases every caller waiting in getSuggestedCategories.
                        suggestedCategoriesDeferred?.complete(categories)
                    }
            } catch (throwable: Throwable) {
                // A throw from the title flow ends the collection for the rest of this ViewModel's
                // life. Titles typed after that start no lookup.
                ErrorHandleUtils.handleFailureWithSplunk(throwable)
            }
        }

        // Loads every option shown on the screen from the repository, using the post data chosen
        // by the Factory.
        refreshUseCases()

        // Reset AucPostDataUiModel operation history
        PreferenceUtils.clearPostDataUiModelHistory()
    }

    // Called as the callback passed to priceUseCase in onCurrentPriceChange. It clears the
    // repository first, then notifies collectors of buyMorePromotionClearedSharedFlow.
    internal fun clearBuyMorePromotions() {
        mainScreenRepository.clearBuyMorePromotions()
        sendBuyMorePromotionClearedEvent()
    }

    // Digits only, at most one digit longer than [max]
    private fun String.constrainToNumbers(max: Int): String {
        // Whatever numericTransformation returns is cut to the digit count of max plus one. For
        // max 999 that is 4 characters, so 12345 becomes 1234. Shorter strings, including an empty
        // one, come back whole.
        val numbers = numericTransformation(this)
        return numbers.substring(0, minOf(numbers.length, max.toString().length + 1))
    }

    // region Use cases wrappers

    fun onTitleChange(text: String) {
        // The title is updated and validated in a coroutine, so the returned value does not yet
        // reflect the new text.
        viewModelScope.launch {
            titleUseCase.updateAndValidate(text)
        }
    }

    // Reads the repository's current post data on every access, which includes edits made through
    // any use case.
    val postDataUiModel: AucPostDataUiModel
        get() = mainScreenRepository.getPostDataUiModel()
    // endregion


    private fun refreshUseCases() {
        // All refreshes run one after another in a single coroutine, shared options first and then
        // the options for the listing type. Images and category also receive postActionType.
        viewModelScope.launch {
            imagesUseCase.refreshData(postActionType)
            titleUseCase.refreshData()
            introUseCase.refreshData()
            categoryUseCase.refreshData(postActionType)
            customCategoryUseCase.refreshData()

            paymentUseCase.refreshData()
            shipmentUseCase.refreshData()
            locationUseCase.refreshData()

            policyUseCase.refreshData()

            advancedSettingsUseCase.refreshData()

            // Only BASIC and BID have type-specific options. Any other type gets just the shared
            // refreshes above.
            when (listingType) {
                AucListingType.BASIC -> {
                    specUseCase.refreshData()
                    priceUseCase.refreshData()
                    quantityUseCase.refreshData()
                    buyMorePromotionsUseCase.refreshData()
                }
                AucListingType.BID -> {
                    bidStartPriceUseCase.refreshData()
                    bidReservePriceUseCase.refreshData()
                    bidBuyNowPriceUseCase.refreshData()
                    bidQuantityUseCase.refreshData()

                    autoClosingDateUseCase.refreshData()
                }
                else -> {}
            }
        }
    }

    // Each source refreshes only the options that depend on what was edited there (the tag is the
    // editing screen's name). An unknown or null tag refreshes nothing.
    private fun refreshUseCasesBy(sourceTag: String?) {
        // The refresher receives the tag and this ViewModel, and is invoked with the launched
        // coroutine's scope, so its work ends when viewModelScope is cancelled.
        viewModelScope.launch {
            UseCaseRefresher(sourceTag, this@AucMainPostFragmentV2ViewModel)(this)
        }
    }

    // Emitting on a shared flow without replay suspends until current collectors receive the
    // event, which is why it runs in its own coroutine.
    private fun sendBuyMorePromotionClearedEvent() {
        viewModelScope.launch {
            buyMorePromotionClearedMutableSharedFlow.emit(Unit)
        }
    }

    // Groups failures by their source: six named validators keep their own bucket and every other
    // source falls into key_field. The first failure of the highest-priority bucket supplies the
    // message. For example, an image failure plus three key-field failures yields the image
    // message, and exactly two key-field failures yield the generic multiple-missing-field string.
    // No failures gives null.
    private fun processFailureReason(failures: List<ValidationResult.Failure>): String? {
        val categorizedFailures: Map<String, List<ValidationResult.Failure>> = failures.groupBy {
            when (it.source) {
                "ImagesOptionValidator" -> "ImagesOptionValidator"
                "PolicyOptionValidator" -> "PolicyOptionValidator"
                "AutoPublishingDateValidator" -> "AutoPublishingDateValidator"
                "AutoClosingDateTimeValidator" -> "AutoClosingDateTimeValidator"
                "BidReservePriceOptionValidator" -> "BidReservePriceOptionValidator"
                "BidBuyNowPriceOptionValidator" -> "BidBuyNowPriceOptionValidator"
                else -> "key_field"
            }
        }

        // groupBy never creates empty lists, so first() always finds an element for any key that
        // is present.
        val firstImagesFailure = categorizedFailures["ImagesOptionValidator"]?.first()
        val firstPolicyFailure = categorizedFailures["PolicyOptionValidator"]?.first()

        val firstPublishingDateFailure = categorizedFailures["AutoPublishingDateValidator"]?.first()
        val firstClosingDateFailure = categorizedFailures["AutoClosingDateTimeValidator"]?.first()
        val firstReservePriceFailure = categorizedFailures["BidReservePriceOptionValidator"]?.first()
        val firstBuyNowPriceFailure = categorizedFailures["BidBuyNowPriceOptionValidator"]?.first()
        val keyFieldFailures = categorizedFailures["key_field"]

        // Priority: images, dates, bid prices, missing key fields, then policy
        return when {
            firstImagesFailure != null -> firstImagesFailure.errorMessage
            firstPublishingDateFailure != null -> firstPublishingDateFailure.errorMessage
            firstClosingDateFailure != null -> firstClosingDateFailure.errorMessage
            firstReservePriceFailure != null -> firstReservePriceFailure.errorMessage
            firstBuyNowPriceFailure != null -> firstBuyNowPriceFailure.errorMessage
            // A single key-field failure shows its own text. Two or more are summarised in one
            // shared string.
            keyFieldFailures != null && keyFieldFailures.isNotEmpty() -> {
                if (keyFieldFailures.size == 1) {
                    keyFieldFailures.first().errorMessage
                } else {
                    string(R.string.auc_mainpost_alert_miss_field_multiple)
                }
            }
            // The policy failure appears only when no other category failed.
            firstPolicyFailure != null -> firstPolicyFailure.errorMessage
            else -> null
        }
    }

    // Refreshes the closing-date and advanced-settings options in order, then runs the callback in
    // the same coroutine, after both refreshes have finished.
    private fun validateBeforeConfirmButtonClickInNeeded(onValidationFinished: () -> Unit) {
        viewModelScope.launch {
            autoClosingDateUseCase.refreshData()
            advancedSettingsUseCase.refreshData()
            onValidationFinished.invoke()
        }
    }

    // region main screen event delegation
    fun appendAndUploadPhotos(photosToAppend: List<ECEditPhoto>) {
        // The launched coroutine's scope is passed on, so uploads started there are cancelled
        // along with viewModelScope.
        viewModelScope.launch {
            imagesUseCase.appendAndUploadImages(this, photosToAppend)
        }
    }

    // The callback receives the message before shouldRevealError changes. A null or empty message
    // hides error highlighting again.
    fun checkFailures(callback: (failureMessage: String?) -> Unit) {
        validateBeforeConfirmButtonClickInNeeded loop@{
            val failureMessage = processFailureReason(validationResultManager.getFailures())

            callback.invoke(failureMessage)
            shouldRevealError = !failureMessage.isNullOrEmpty()
        }
    }

    fun dismissExitAlertDialog() {
        shouldOpenExitAlertDialog = false
    }

    // endregion

    fun moveImage(from: Int, to: Int) {
        // The move runs in a coroutine, so the order of images changes after this call returns.
        viewModelScope.launch {
            imagesUseCase.moveImage(from, to)
        }
    }

    fun onAgreementCheckChanged(checked: Boolean) {
        viewModelScope.launch {
            policyUseCase.updateAndValidate(checked)
        }
    }

    // Unlike the other setters, this one runs synchronously, outside any coroutine, and is not
    // followed by a validation step.
    fun onBidAdditionalQuantityChange(text: String) {
        bidAdditionalQuantityUseCase.update(text)
    }

    fun onBidBuyNowPriceChange(text: String) {
        viewModelScope.launch {
            bidBuyNowPriceUseCase.updateAndValidate(text)
        }
    }

    // The buy-now option is refreshed only after the quantity update and validation finish,
    // because both run in the same coroutine.
    fun onBidQuantityChange(text: String) {
        viewModelScope.launch {
            bidQuantityUseCase.updateAndValidate(text)

            // linkage block
            bidBuyNowPriceUseCase.refreshData()
        }
    }

    // The reserve price is updated first, then the buy-now option is refreshed in sequence.
    fun onBidReservePriceChange(text: String) {
        viewModelScope.launch {
            bidReservePriceUseCase.updateAndValidate(text)

            // linkage block
            bidBuyNowPriceUseCase.refreshData()
        }
    }

    // A start price change refreshes both the reserve and the buy-now options, in that order,
    // after its own validation.
    fun onBidStartPriceChange(text: String) {
        viewModelScope.launch {
            bidStartPriceUseCase.updateAndValidate(text)

            // linkage block
            bidReservePriceUseCase.refreshData()
            bidBuyNowPriceUseCase.refreshData()

        }
    }

    fun onCurrentPriceChange(text: String) {
        viewModelScope.launch {
            // The use case decides when to invoke the callback. When it does, promotions are
            // cleared and the cleared event is emitted.
            priceUseCase.updateAndValidate(text) { clearBuyMorePromotions() }
        }
    }

    fun onQuantityChange(text: String) {
        viewModelScope.launch {
            quantityUseCase.updateAndValidate(text)
        }
    }

    // On any throw nothing is emitted, so collectors keep the last replayed booth info, or still
    // have none.
    fun refreshBoothInfo() {
        viewModelScope.launch {
            try {
                val info = postRepository.getBoothInfo()
                boothInfoMutableSharedFlow.emit(info)
            } catch (throwable: Throwable) {
                // failure is ignored
            }
        }
    }

    // The repository takes the whole model synchronously. Only the options linked to sourceTag are
    // then refreshed, asynchronously.
    fun refreshData(postDataUiModel: AucPostDataUiModel, sourceTag: String?) {
        mainScreenRepository.update(postDataUiModel)
        refreshUseCasesBy(sourceTag)
    }

    fun refreshDefaultShippingRules() {
        viewModelScope.launch {
            try {
                val rules = postRepository.getShippingRules()
                shippingRulesMutableSharedFlow.emit(rules)
            } catch (throwable: Throwable) {
                // failure is ignored
            }
        }
    }

    // Removal runs in a coroutine, so the image list updates after this call returns.
    fun removeSpecifiedImage(editPhoto: ECEditPhoto) {
        viewModelScope.launch {
            imagesUseCase.removeImage(editPhoto)
        }
    }

    // Synchronous lookup; null means the use case did not find the photo.
    fun searchIndexOfImage(editPhoto: ECEditPhoto): Int? {
        return imagesUseCase.searchIndexOfImage(editPhoto)
    }

    // region bid related behaviors
    fun shouldShowAdditionalQuantity(): Boolean {
        // True only when the bid option cannot be edited and the buy-now price text is null or
        // empty.
        return (!mainScreenRepository.isEditableBidOption() && bidBuyNowPriceOption?.text.isNullOrEmpty())
    }

    fun shouldShowUneditableWarning(): Boolean {
        return !mainScreenRepository.isEditableBidOption()
    }
    // endregion

    fun showExitAlertDialog() {
        shouldOpenExitAlertDialog = true
    }

    // Edited and newly picked photos upload through separate use case calls, each tied to its own
    // launched coroutine.
    fun uploadEditedImage(editPhoto: ECEditPhoto) {
        viewModelScope.launch {
            imagesUseCase.uploadEditedImage(this, editPhoto)
        }
    }

    fun uploadSpecifiedImage(editPhoto: ECEditPhoto) {
        viewModelScope.launch {
            imagesUseCase.uploadImage(this, editPhoto)
        }
    }


    // region Factory
    class Factory(
        private val bundle: Bundle,
        private val imageRepository: ImageUploadRepository
    ) : ViewModelProvider.Factory {
        /**
         * Bundle keys read by the property getters at the end of this Factory. The listing type is
         * read from a separate literal key.
         */
        companion object {
            const val ARG_LISTING_ITEM = "arg_listing_item"

            const val ARG_POST_TYPE = "arg_post_type"

            // nullable
            const val ARG_POST_DATA_UI_MODEL_TO_RESTORE = "arg_post_data_ui_model_to_restore"
        }
        /**
         * Builds the ViewModel only for its own class. Any other class throws
         * IllegalStateException naming that class.
         */
        @Suppress("NullableToStringCall")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return with(modelClass) {
                // The bundle-backed getters decode the bundle again on every access, so each one
                // is read once into a local here.
                if (isAssignableFrom(AucMainPostFragmentV2ViewModel::class.java)) {

                    // nullable dataUiModelToRestore
                    val dataUiModelToRestore = dataUiModelToRestore

                    // nullable listing item
                    val listingItem = listingItem

                    val listingType = listingType

                    val postActionType = postActionType

                    // A restored model wins. Otherwise a default model is built from the post
                    // type, the listing type and the optional listing item.
                    val postDataUiModel = dataUiModelToRestore ?: AucDefaultPostDataUiModelFactory(
                        postActionType = postActionType,
                        listingType = listingType,
                        listingItem = listingItem
                    ).create()
                    // This single repository and validation manager are shared by every use case
                    // and the ViewModel, which is how an edit in one option becomes visible to the
                    // others.
                    val repository = AucPostMainScreenRepository(postDataUiModel)

                    val validationResultManager = PostValidationResultManager()

                    // init use cases
                    val images = PostListingImagesUseCase(repository, imageRepository, validationResultManager)
                    val title = PostListingTitleUseCase(repository, validationResultManager)
                    val intro = PostListingIntroUseCase(repository, validationResultManager)
                    val category = PostListingCategoryUseCase(repository, validationResultManager)
                    val customCategory = PostListingCustomCategoryUseCase(repository)
                    val spec = PostListingSpecUseCase(repository)
                    val price = PostListingPriceUseCase(repository, validationResultManager)
                    val quantity = PostListingQuantityUseCase(repository, validationResultManager)
                    val buyMorePromotions = PostListingBuyMorePromotionsUseCase(repository)
                    val payment = PostListingPaymentOptionUseCase(repository, validationResultManager)
                    val shipment = PostListingShipmentUseCase(repository, validationResultManager)
                    val location = PostListingLocationUseCase(repository, validationResultManager)
                    val policy = PostListingPolicyUseCase(repository, validationResultManager)
                    // Only the closing-date and advanced-settings use cases depend on the listing
                    // type, and only closing-date also takes the post type.
                    val autoClosingDate = PostListingAutoClosingDateUseCase(listingType, postActionType, repository, validationResultManager)
                    val advancedSettings = PostListingAdvancedSettingsUseCase(listingType, repository, validationResultManager)
                    val bidStartPrice = PostListingBidStartPriceUseCase(repository, validationResultManager)
                    val bidReservePrice = PostListingBidReservePriceUseCase(repository, validationResultManager)
                    val bidBuyNowPrice = PostListingBidBuyNowPriceUseCase(repository, validationResultManager)
                    val bidQuantity = PostListingBidQuantityUseCase(repository, validationResultManager)
                    val bidAdditionalQuantity = PostListingBidAdditionalQuantityUseCase(repository)

                    // This cast is unchecked, but it is guarded by the isAssignableFrom test
                    // above.
                    AucMainPostFragmentV2ViewModel(
                        listingType = listingType,
                        postActionType = postActionType,

                        imagesUseCase = images,
                        titleUseCase = title,
                        introUseCase = intro,
                        categoryUseCase = category,
                        customCategoryUseCase = customCategory,
                        specUseCase = spec,
                        priceUseCase = price,
                        quantityUseCase = quantity,
                        buyMorePromotionsUseCase = buyMorePromotions,
                        paymentUseCase = payment,
                        shipmentUseCase = shipment,
                        locationUseCase = location,
                        policyUseCase = policy,
                        autoClosingDateUseCase = autoClosingDate,
                        advancedSettingsUseCase = advancedSettings,
                        bidStartPriceUseCase = bidStartPrice,
                        bidReservePriceUseCase = bidReservePrice,
                        bidBuyNowPriceUseCase = bidBuyNowPrice,
                        bidQuantityUseCase = bidQuantity,
                        bidAdditionalQuantityUseCase = bidAdditionalQuantity,
                        mainScreenRepository = repository,
                        validationResultManager = validationResultManager
                    ) as T
                } else throw IllegalStateException("$canonicalName is unsupported ViewModel class, please implement the create function for it")
            }
        }

        // region factory property
        private val dataUiModelToRestore get() = BundleCompat.getParcelable(bundle, ARG_POST_DATA_UI_MODEL_TO_RESTORE, AucPostDataUiModel::class.java)
        private val listingItem get() = BundleCompat.getParcelable(bundle, ARG_LISTING_ITEM, AucListingItem::class.java)
        /**
         * Prefers the restored model's editType. Otherwise it reads ARG_POST_TYPE and falls back
         * to 1 when the key is absent.
         */
        private val postActionType get() = dataUiModelToRestore?.editType ?: bundle.getInt(ARG_POST_TYPE, 1)
        /**
         * Prefers the restored model's type. Otherwise the bundle must hold an AucListingType
         * under key_listing_type, or checkNotNull throws IllegalStateException.
         */
        private val listingType: AucListingType
            get() = dataUiModelToRestore?.type ?: checkNotNull(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 and later, the typed getSerializable returns null when the value
                    // is missing or of another class.
                    bundle.getSerializable("key_listing_type", AucListingType::class.java)
                } else {
                    // On older versions, as? turns a value of the wrong type into null, which then
                    // fails the checkNotNull.
                    @Suppress("DEPRECATION")
                    bundle.getSerializable("key_listing_type") as? AucListingType
                }
            )
        // endregion
    }
    // endregion
}
