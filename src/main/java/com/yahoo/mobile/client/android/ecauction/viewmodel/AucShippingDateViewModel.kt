/*
 * Holds the seller's shipping-date choice for an auction post (in stock, or pre-order by an
 * estimated date or by a number of days) and writes it into the post data through the repository.
 * Init seeds the stored date and day count from any existing presale, then activates PRE_ORDER or
 * IN_STOCK from the post data. Each UI callback updates local state, writes it to the repository,
 * then revalidates, so validators always read the newest values. Results go out as one-shot Event
 * values via postValue, which is safe to call from any thread.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.AucPresale
import com.yahoo.mobile.client.android.ecauction.repository.AdvancedSettingRepository
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.PresaleInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils
import com.yahoo.mobile.client.android.ecauction.validator.AfterDaysValidator
import com.yahoo.mobile.client.android.ecauction.validator.EstimatedDateValidator
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import org.threeten.bp.Instant

class AucShippingDateViewModel(
    val postDataUiModel: AucPostDataUiModel,
    private val estimatedDateValidator: EstimatedDateValidator = EstimatedDateValidator(),
    private val afterDaysValidator: AfterDaysValidator = AfterDaysValidator(),
    private val repository: AdvancedSettingRepository = AdvancedSettingRepository(postDataUiModel)
) : ViewModel() {

    private val _errorLiveData = MutableLiveData<Event<Throwable>>()
    val errorLiveData: LiveData<Event<Throwable>> = _errorLiveData

    private val _activatedTypeLiveData =
        MutableLiveData<Event<ShippingDateUtils.ShippingDateType>>()
    val activatedTypeLiveData: LiveData<Event<ShippingDateUtils.ShippingDateType>> =
        _activatedTypeLiveData

    private val _preOrderTypeLiveData = MutableLiveData<Event<AucPresale>>()
    val preOrderTypeLiveData: LiveData<Event<AucPresale>> =
        _preOrderTypeLiveData

    private val _estimatedDateValidateLiveData = MutableLiveData<Event<Boolean>>()
    val estimatedDateValidateLiveData: LiveData<Event<Boolean>> =
        _estimatedDateValidateLiveData

    private val _afterDaysValidateLiveData = MutableLiveData<Event<Boolean>>()
    val afterDaysValidateLiveData: LiveData<Event<Boolean>> =
        _afterDaysValidateLiveData

    private val _dataValidateLiveData = MutableLiveData<Event<Boolean>>()
    val dataValidateLiveData: LiveData<Event<Boolean>> =
        _dataValidateLiveData

    private var activatedShippingDateType: ShippingDateUtils.ShippingDateType? = null
    private var activatedPreOrderType: ShippingDateUtils.PreOrderType? = null
    /**
     * First element of the valid range is the earliest allowed estimated date, used whenever no
     * date is given or a stored one cannot be parsed; it is computed on first use in init.
     */
    private val minEstimatedInstant by lazy {
        PresaleInstantUtil.getPresaleEstimatedInstantValidRang(postDataUiModel).first
    }
    var estimatedShipmentDate: Instant
        private set
    /**
     * Kept as a digit string because the repository takes it in that form.
     */
    private var afterDaysShipmentDate: String

    /**
     * Defaults must be set before initializePresale, which may overwrite them. The activation call
     * then runs validateData, but activatedPreOrderType is still null, so init posts only the
     * activated-type event.
     */
    init {
        estimatedShipmentDate = minEstimatedInstant
        afterDaysShipmentDate = "4"
        initializePresale(postDataUiModel)
        if (repository.postDataUiModel.isPreSaleShipping()) {
            onActivatedTypeVgSwitched(ShippingDateUtils.ShippingDateType.PRE_ORDER)
        } else {
            onActivatedTypeVgSwitched(ShippingDateUtils.ShippingDateType.IN_STOCK)
        }
    }

    fun onActivatedTypeVgSwitched(activatedType: ShippingDateUtils.ShippingDateType) {
        // Re-selecting the current type posts nothing and skips validation.
        if (activatedShippingDateType == activatedType) {
            return
        }

        activatedShippingDateType = activatedType
        _activatedTypeLiveData.postValue(Event(activatedType))
        validateData()
    }

    /**
     * updatePresaleSetting writes the stored date or day count for the chosen type. The presale is
     * posted only if the repository returns one.
     */
    fun onPreOrderTypeSwitched(preOrderType: ShippingDateUtils.PreOrderType) {
        activatedPreOrderType = preOrderType
        updatePresaleSetting()
        repository.getPresale()?.let { _preOrderTypeLiveData.postValue(Event(it)) }
        validateData()
    }

    fun onEstimatedDateChanged(isEstimatedDateActivated: Boolean, instant: Instant?) {
        // A null instant keeps a usable local date (the minimum), but the repository still
        // receives the null.
        estimatedShipmentDate = instant ?: minEstimatedInstant
        repository.selectAndUpdatePresaleEstimatedDate(instant)
        checkEstimatedDate(isEstimatedDateActivated)
        validateData()
    }

    fun onAfterDaysChanged(isAfterDaysActivated: Boolean, afterDays: String?) {
        // Normalises input, for example "007" becomes "7", while null, "abc", " 5" or a number
        // beyond Int range become "4".
        afterDaysShipmentDate = afterDays?.toIntOrNull()?.toString() ?: DAYS_DEFAULT
        repository.selectAndUpdatePresaleAfterDays(afterDaysShipmentDate)
        checkAfterDays(isAfterDaysActivated)
        validateData()
    }

    /**
     * When the estimated-date option is off, it reports valid so no error is shown for a hidden
     * field.
     */
    fun checkEstimatedDate(isEstimatedDateActivated: Boolean) {
        if (!isEstimatedDateActivated) {
            _estimatedDateValidateLiveData.postValue(Event(true))
        } else {
            val result = estimatedDateValidator.validate(repository.postDataUiModel)
            _estimatedDateValidateLiveData.postValue(Event(result.isValid))
        }
    }

    /**
     * Same rule as checkEstimatedDate, applied to the after-days field.
     */
    fun checkAfterDays(isAfterDaysActivated: Boolean) {
        if (!isAfterDaysActivated) {
            _afterDaysValidateLiveData.postValue(Event(true))
        } else {
            val result = afterDaysValidator.validate(repository.postDataUiModel)
            _afterDaysValidateLiveData.postValue(Event(result.isValid))
        }
    }

    /**
     * Posts nothing while in stock or before any pre-order type is picked; otherwise only the
     * validator for the active pre-order type decides.
     */
    private fun validateData() {
        if (activatedShippingDateType == ShippingDateUtils.ShippingDateType.IN_STOCK) {
            return
        }
        val preOrderType = activatedPreOrderType ?: return
        val isValid = when (preOrderType) {
            ShippingDateUtils.PreOrderType.ESTIMATED_DATE -> {
                val result = estimatedDateValidator.validate(repository.postDataUiModel)
                result.isValid
            }
            ShippingDateUtils.PreOrderType.AFTER_DAYS -> {
                val result = afterDaysValidator.validate(repository.postDataUiModel)
                result.isValid
            }
        }

        _dataValidateLiveData.postValue(Event(isValid))
    }

    /**
     * Re-applies the current selection to the repository; if no type is active, nothing is
     * written.
     */
    fun updatePostDataModel() {
        updatePresaleSetting()
    }

    private fun updatePresaleSetting() {
        // IN_STOCK clears the presale whatever pre-order type was last picked; PRE_ORDER without a
        // pre-order type writes nothing.
        when (activatedShippingDateType) {
            ShippingDateUtils.ShippingDateType.PRE_ORDER -> {
                when (activatedPreOrderType) {
                    ShippingDateUtils.PreOrderType.ESTIMATED_DATE -> {
                        repository.selectAndUpdatePresaleEstimatedDate(estimatedShipmentDate)
                    }
                    ShippingDateUtils.PreOrderType.AFTER_DAYS -> {
                        repository.selectAndUpdatePresaleAfterDays(afterDaysShipmentDate)
                    }
                    null -> {}
                }
            }
            ShippingDateUtils.ShippingDateType.IN_STOCK -> repository.selectNoPresale()
            null -> {}
        }
    }

    /**
     * Creates an empty presale on the given model if none exists, so later reads and writes have
     * one to work on.
     */
    private fun initializePresale(postDataUiModel: AucPostDataUiModel) {
        if (postDataUiModel.presale == null) {
            postDataUiModel.presale = AucPresale()
        }

        val presaleType = postDataUiModel.presale?.type
        val expectedDateTime = postDataUiModel.presale?.expectedDateTime
        val afterDays = postDataUiModel.presale?.afterdays

        // For an ON_DATE presale whose date string cannot be parsed, the date falls back to the
        // minimum rather than staying unset.
        if (presaleType == AucPresale.Type.ON_DATE && expectedDateTime != null) {
            estimatedShipmentDate = AucInstantUtil.getInstantOrNull(expectedDateTime)
                ?: minEstimatedInstant
        }

        // An AFTER_DAYS presale with afterdays 10 sets the stored count to "10"; other types keep
        // the default "4".
        if (presaleType == AucPresale.Type.AFTER_DAYS && afterDays != null) {
            afterDaysShipmentDate = afterDays.toString()
        }
    }

    companion object {
        private const val DAYS_DEFAULT = "4"
    }
}
