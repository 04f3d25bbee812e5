/*
 * Holds the state of a shipping-date editor for one post: whether the item is in stock or
 * pre-order, and an editable pre-order shipping record that every input works on. The UI reports
 * each toggle or input through the on...Changed and on...Switched methods. Each one updates the
 * record, posts an event for the part that changed, then re-posts the overall validity through
 * validateData. The init block runs the first type switch, so a type is set and a first type event
 * and validity event are posted before any UI call. Nothing reaches the post data until
 * updatePostDataModel is called.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.models.ECPresaleShipping
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.util.ParcelableUtils
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils

internal class ShippingDateViewModel(val postDataModel: PostDataModel) : ViewModel() {
    companion object {
        private val TAG: String = ShippingDateViewModel::class.java.simpleName
        /**
         * Default number of days set when the pre-order type switches to AFTER_DAYS.
         */
        const val MIN_ESTIMATED_DAYS = 4
        const val MAX_ESTIMATED_DAYS = 60
    }

    /**
     * Every LiveData here is set with postValue, which hands the value to the main thread later.
     * Several posts to one LiveData before that runs deliver only the last. Posts to different
     * LiveData each arrive, such as a field check followed by validateData.
     */
    private val _errorLiveData: MutableLiveData<Event<Throwable>> = MutableLiveData()
    val errorLiveData: LiveData<Event<Throwable>> = _errorLiveData

    private val _activatedTypeLiveData: MutableLiveData<Event<ShippingDateUtils.ShippingDateType>> =
        MutableLiveData()
    val activatedTypeLiveData: LiveData<Event<ShippingDateUtils.ShippingDateType>> =
        _activatedTypeLiveData

    private val _preOrderTypeLiveData: MutableLiveData<Event<ECPresaleShipping>> = MutableLiveData()
    val preOrderTypeLiveData: LiveData<Event<ECPresaleShipping>> =
        _preOrderTypeLiveData

    private val _estimatedDateValidateLiveData: MutableLiveData<Event<Boolean>> = MutableLiveData()
    val estimatedDateValidateLiveData: LiveData<Event<Boolean>> = _estimatedDateValidateLiveData

    private val _afterDaysValidateLiveData: MutableLiveData<Event<Boolean>> = MutableLiveData()
    val afterDaysValidateLiveData: LiveData<Event<Boolean>> = _afterDaysValidateLiveData

    private val _dataValidateLiveData: MutableLiveData<Event<Boolean>> = MutableLiveData()
    val dataValidateLiveData: LiveData<Event<Boolean>> = _dataValidateLiveData

    /**
     * Null only until the init block runs. It must stay declared above init, because property
     * initializers run in text order and a later null initializer would overwrite the type set
     * there.
     */
    private var activatedShippingDateType: ShippingDateUtils.ShippingDateType? = null

    // Works on a copy so edits don't touch the post data until updatePostDataModel()
    val presaleShipping: ECPresaleShipping by lazy {
        if (postDataModel.isPreSaleShipping) {
            postDataModel.presaleShipping?.let { shipping ->
                ParcelableUtils.immediateDeepCopy(shipping)?.let { return@lazy it }
            }
        }
        // Fallback when the post is not pre-sale, has no shipping record, or the deep copy returns
        // null, so later code always has a non-null record to write to.
        return@lazy ECPresaleShipping()
    }

    /**
     * Runs after the LiveData fields and the type field are initialized; reading presaleShipping
     * through validateData here builds the copy at construction time.
     */
    init {
        if (postDataModel.isPreSaleShipping) {
            onActivatedTypeVgSwitched(ShippingDateUtils.ShippingDateType.PRE_ORDER)
        } else {
            onActivatedTypeVgSwitched(ShippingDateUtils.ShippingDateType.IN_STOCK)
        }
    }

    /**
     * The result depends on both the current type and the record, so every method that changes
     * either one calls this after its change.
     */
    private fun validateData() {
        _dataValidateLiveData.postValue(
            Event(
                ShippingDateUtils.isDataValid(
                    activatedShippingDateType,
                    presaleShipping
                )
            )
        )
    }

    /**
     * Posts true when the after-days input is off, whatever number is stored. Otherwise the stored
     * afterDays decides, so the value must be written into the record before this check runs.
     */
    fun checkAfterDays(isAfterDaysActivated: Boolean) {
        if (isAfterDaysActivated.not()) {
            // Does not need to check value validation if the container is not activated
            _afterDaysValidateLiveData.postValue(Event(true))
        } else if (isAfterDaysActivated && ShippingDateUtils.isAfterDaysValid(presaleShipping.afterDays)) {
            // Check validation of the value if the container is activated
            _afterDaysValidateLiveData.postValue(Event(true))
        } else {
            _afterDaysValidateLiveData.postValue(Event(false))
        }
    }

    /**
     * Same pattern as checkAfterDays for the estimated date: an inactive date input always passes,
     * and an active one is judged on ondate, held in epoch seconds.
     */
    fun checkEstimatedDate(isEstimatedDateActivated: Boolean) {
        if (isEstimatedDateActivated.not()) {
            // Does not need to check value validation if the container is not activated
            _estimatedDateValidateLiveData.postValue(Event(true))
        } else if (isEstimatedDateActivated && ShippingDateUtils.isEstimatedDateValid(presaleShipping.ondate)) {
            // Check validation of the value if the container is activated
            _estimatedDateValidateLiveData.postValue(Event(true))
        } else {
            _estimatedDateValidateLiveData.postValue(Event(false))
        }
    }

    fun onActivatedTypeVgSwitched(activatedType: ShippingDateUtils.ShippingDateType) {
        // Repeated switches to the same type return before posting, so observers see one event per
        // real change. The first call, from init, always passes because the field starts null.
        if (activatedShippingDateType == activatedType) {
            // Already activated, do nothing
            return
        }
        activatedShippingDateType = activatedType
        _activatedTypeLiveData.postValue(Event(activatedType))
        validateData()
    }

    /**
     * Parses the typed days into afterDays: "12" gives 12, null or "" short-circuit to 0, and text
     * such as "1a" or a number too large for Int throws and is caught as 0. The validity checks
     * then judge that value.
     */
    fun onAfterDaysChanged(isAfterDaysActivated: Boolean, days: String?) {
        presaleShipping.afterDays = try {
            days?.takeIf { it.isNotEmpty() }?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
        checkAfterDays(isAfterDaysActivated)
        validateData()
    }

    /**
     * A cleared date (null) is stored as 0 before the check.
     */
    fun onEstimatedDateChanged(isEstimatedDateActivated: Boolean, dateInSecond: Long?) {
        presaleShipping.ondate = dateInSecond ?: 0
        checkEstimatedDate(isEstimatedDateActivated)
        validateData()
    }

    fun onPreOrderTypeSwitched(preOrderType: ShippingDateUtils.PreOrderType) {
        // Returns without posting when the record already has this type, so re-selecting the
        // current type keeps the user's date or days.
        if (ShippingDateUtils.getPreOrderType(presaleShipping) == preOrderType) {
            // Already activated, do nothing
            return
        }
        presaleShipping.apply {
            type = preOrderType.value

            when (preOrderType) {
                // Each branch resets both fields so the record holds only the value of the chosen
                // type. An estimated date starts at the earliest allowed date in epoch seconds
                // with afterDays 0. After-days starts at MIN_ESTIMATED_DAYS (4) with ondate 0. Any
                // other type only changes type.
                ShippingDateUtils.PreOrderType.ESTIMATED_DATE -> {
                    val minEstimatedDaysZonedDateTime =
                        ShippingDateUtils.getMinEstimatedDaysZonedDateTime()
                    ondate = minEstimatedDaysZonedDateTime.toEpochSecond()
                    afterDays = 0
                }
                ShippingDateUtils.PreOrderType.AFTER_DAYS -> {
                    ondate = 0
                    afterDays = MIN_ESTIMATED_DAYS
                }
                else -> {
                    // Do nothing by default
                }
            }
        }
        // Posts the whole record so the UI can refill both inputs from the new values.
        _preOrderTypeLiveData.postValue(Event(presaleShipping))
        validateData()
    }

    /**
     * Writes the editor state back: IN_STOCK drops any pre-order record, while PRE_ORDER hands
     * over this view model's record object itself, so later edits here also show in the post data.
     * When the type is null nothing is written.
     */
    fun updatePostDataModel() {
        when (activatedShippingDateType) {
            ShippingDateUtils.ShippingDateType.IN_STOCK -> {
                postDataModel.apply {
                    availability = ShippingDateUtils.ShippingDateType.IN_STOCK.value
                    presaleShipping = null
                }
            }
            ShippingDateUtils.ShippingDateType.PRE_ORDER -> {
                postDataModel.apply {
                    availability = ShippingDateUtils.ShippingDateType.PRE_ORDER.value
                    presaleShipping = this@ShippingDateViewModel.presaleShipping
                }
            }
            else -> {
                // Do nothing by default
            }
        }
    }
}
