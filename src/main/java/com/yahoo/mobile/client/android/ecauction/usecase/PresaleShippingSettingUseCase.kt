/*
 * Holds the shipment-date choices for a presale listing as Compose state and writes each change
 * back to AdvancedSettingRepository. init reads the repository's presale once to pick the starting
 * shipment type and pre-order mode. After that, each change method sets state first and then calls
 * updatePresaleTypeEstimatedDateOrAfterDays, which maps the current state onto a repository
 * selection. The two updateAndValidate methods write a value to the repository, run a named
 * validator over the resulting post data, pass the result to the callback, and only then store the
 * value in state.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.PreOrderShipmentDateType
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.ShipmentDateType
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.repository.AdvancedSettingRepository
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.PresaleInstantUtil
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.ValidationService
import org.threeten.bp.Instant

/**
 * Use case to control the process of selecting presale shipment date types.
 *
 * @param repository object (AdvancedSettingRepository) use for interacting with the business logic
 * (Init mapping default values and update)
 */
class PresaleShippingSettingUseCase(
    private val postType: Int,
    private val itemType: AucListingType,
    private val repository: AdvancedSettingRepository,
    private val validationService: ValidationService<AucPostDataUiModel>
) {

    var shipmentDateType: ShipmentDateType by mutableStateOf(ShipmentDateType.IN_STORE)
        private set
    var preOrderShipmentDateType: PreOrderShipmentDateType by mutableStateOf(PreOrderShipmentDateType.ESTIMATED_DATE)
        private set
    var estimatedShipmentDate: Instant? by mutableStateOf(null)
        private set
    /**
     * This is kept as a String, the form updateAndValidateAfterDays receives.
     * DEFAULT_AFTER_DAYS_SHIPMENT applies until init finds after days or the user enters a value.
     */
    var afterDaysShipmentDate: String by mutableStateOf(DEFAULT_AFTER_DAYS_SHIPMENT)
        private set

    init {
        initializeData()
    }


    private fun initializeData() {
        val presaleType = repository.getPresale()?.type
        val presaleEstimatedDate = repository.getPresale()?.expectedDateTime
        val presaleAfterDays = repository.getPresale()?.afterdays

        // Order matters here. If a presale has both an expected date and after days, the
        // estimated-date branch wins. A null type counts as no presale even when dates are set.
        // Fields the chosen branch skips keep their defaults; for example, after days stays "4"
        // for an estimated-date presale.
        when {
            // If the presale type is estimate date
            presaleType != null && presaleEstimatedDate != null -> {
                shipmentDateType = ShipmentDateType.PRE_ORDER
                preOrderShipmentDateType = PreOrderShipmentDateType.ESTIMATED_DATE
                estimatedShipmentDate = AucInstantUtil.getInstantOrNull(presaleEstimatedDate)
            }

            // If the presale type is after days
            presaleType != null && presaleAfterDays != null -> {
                shipmentDateType = ShipmentDateType.PRE_ORDER
                preOrderShipmentDateType = PreOrderShipmentDateType.AFTER_ORDER_ESTABLISHED
                afterDaysShipmentDate = presaleAfterDays.toString()
            }

            // Otherwise there is no presale
            else -> {
                shipmentDateType = ShipmentDateType.IN_STORE
            }
        }
    }


    /**
     * In-store clears the presale. Pre-order sends either the stored estimated date (possibly
     * null) or the stored after-days text, depending on the mode. Any other mode leaves the
     * repository unchanged.
     */
    private fun updatePresaleTypeEstimatedDateOrAfterDays() {
        when (shipmentDateType) {
            ShipmentDateType.IN_STORE -> repository.selectNoPresale()
            ShipmentDateType.PRE_ORDER -> {
                when (preOrderShipmentDateType) {
                    PreOrderShipmentDateType.ESTIMATED_DATE -> {
                        repository.selectAndUpdatePresaleEstimatedDate(instant = estimatedShipmentDate)
                    }
                    PreOrderShipmentDateType.AFTER_ORDER_ESTABLISHED -> {
                        repository.selectAndUpdatePresaleAfterDays(days = afterDaysShipmentDate)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Switching mode sends the value already held for the new mode. A date or day count entered
     * earlier is therefore restored in the repository.
     */
    fun changePresaleShipmentDateType(type: PreOrderShipmentDateType) {
        preOrderShipmentDateType = type
        updatePresaleTypeEstimatedDateOrAfterDays()
    }

    fun changeShipmentDateType(type: ShipmentDateType) {
        shipmentDateType = type
        updatePresaleTypeEstimatedDateOrAfterDays()
    }

    fun getPresaleInstantValidRange(): Pair<Instant, Instant> {
        // The range is computed from the repository's current post data, so it reflects whatever
        // was last written there.
        return PresaleInstantUtil.getPresaleEstimatedInstantValidRang(repository.postDataUiModel)
    }

    fun getPostType(): Int = postType

    /**
     * Check whether user can select presale options.
     */
    fun isEditable(): Boolean {
        // Presale options are locked only when all four conditions hold: postType 2, a BID item,
        // shelved status and existing bids. Any other combination returns true.
        return !(
                postType == 2 &&
                    itemType == AucListingType.BID &&
                    repository.getItemStatus() == AucListingItemStatus.SHELVE &&
                    repository.getHasBeenBid()
                )
    }

    fun updateAndValidateAfterDays(days: String, onValidationResult: (isValid: ValidationResult) -> Unit) {
        // This first re-syncs the repository from the current state, then overwrites it with days.
        // The validator reads repository.postDataUiModel, so it must run after that write. State
        // is updated last, even when validation fails.
        updatePresaleTypeEstimatedDateOrAfterDays()
        repository.selectAndUpdatePresaleAfterDays(days = days)
        onValidationResult(validationService.checkValidation(
            "AfterDaysValidator",
            repository.postDataUiModel
        ))
        afterDaysShipmentDate = days
    }

    fun updateAndValidateEstimatedDate(instant: Instant, onValidationResult: (isValid: ValidationResult) -> Unit) {
        // There is no re-sync first here. The instant is written, validated under
        // "EstimatedDateValidator", and kept in state whatever the result.
        repository.selectAndUpdatePresaleEstimatedDate(instant = instant)
        onValidationResult(validationService.checkValidation(
            "EstimatedDateValidator",
            repository.postDataUiModel)
        )
        estimatedShipmentDate = instant
    }

    companion object {
        const val DEFAULT_AFTER_DAYS_SHIPMENT = "4"
    }

}
