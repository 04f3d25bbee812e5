/*
 * Runs a seller's shipping-settings screen: it tracks which delivery types carry an entered price,
 * checks each price, keeps the post data's ECDeliveryPickerItem in step and picks the one alert
 * message the view shows. User edits arrive through onPriceUpdated and onFocusCleared as events on
 * shared flows. startPresenting subscribes to those flows in viewModelScope, folding price edits
 * into checkedDeliveryOptions and the picker item and emphasizing items whose price was flagged
 * invalid. attachView must come before startPresenting and initAppearance for their view calls to
 * land. Events emitted before anything collects are dropped, since the shared flows keep no
 * replay.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.annotation.SuppressLint
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.AucShippingRules
import com.yahoo.mobile.client.android.ecauction.models.DeliveryStore
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryPickerItem
import com.yahoo.mobile.client.android.ecauction.view.ShippingFragmentView
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.switchIfEmpty
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take

@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
class AucShippingFragmentPresenter(
    private val viewModelScope: CoroutineScope,
    defaultShippingRules: AucShippingRules,
    postDataUiModel: AucPostDataUiModel
) : AucPresenter<ShippingFragmentView> {

    /**
     * Gathers the jobs launched by startPresenting and initAppearance so that stopPresenting can
     * clear them in one call.
     */
    private val compositeJob = CompositeJob()

    internal var view: ShippingFragmentView? = null
    /**
     * Set in init to the post data's own item, or to a new one, and written back into
     * postDataUiModel.
     */
    internal var deliveryPickerItem: ECDeliveryPickerItem? = null

    /**
     * Each event pairs a delivery with the price text the user left when focus was cleared. An
     * empty text means the price was removed.
     */
    private val focusClearedEventFlow = MutableSharedFlow<Pair<AucShipment, String>>()
    /**
     * Each event pairs a delivery with its new price text and is consumed by
     * isValidSingleTimeSettingFlow.
     */
    private val deliveryUpdateEventFlow = MutableSharedFlow<Pair<AucShipment, String>>()

    /**
     * Fed by setIsAllStoreSetting and combined with single-time validity in startPresenting.
     */
    internal val isAllStoreSettingStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val defaultShippingRulesStateFlow = MutableStateFlow(defaultShippingRules)

    /**
     * Prepends false ahead of the state flow's current value, so combine sees false first even
     * when the flag is already true.
     */
    private val isAllStoreSettingEventFlow: Flow<Boolean> = isAllStoreSettingStateFlow.onStart { emit(false) }

    /**
     * An entry is present only for a delivery with a price: true when the price passed
     * isInvalidPrice, false when it failed. Any false entry makes isValidSingleTimeShipping fail
     * and is what priceAlertFlow reports.
     */
    internal val checkedDeliveryOptions: MutableMap<AucShipment, Boolean> = mutableMapOf() // pair: delivery, isPriceValid

    init {
        // Init blocks and property initializers run in declaration order. So this runs before
        // store and defaultDeliveryOptions exist, and initDeliveryPickerItem must not touch them.
        initDeliveryPickerItem(defaultShippingRules, postDataUiModel)
    }

    private val store = DeliveryStore()

    /**
     * Maps each known shipment to its own view setter. Other shipments, or a missing view, do
     * nothing.
     */
    internal fun emphasizeDeliveryItem(delivery: AucShipment) {
        view?.run {
            when (delivery) {
                AucShipment.REGISTERED_MAIL_DELIVERY -> setPostDeliveryEmphasized(true)
                AucShipment.HOME_DELIVERY -> setHomeDeliveryEmphasized(true)
                AucShipment.COLD_DELIVERY -> setLowTempDeliveryEmphasized(true)
                AucShipment.FAMILY_CVS -> setFamilyMartDeliveryEmphasized(true)
                AucShipment.HILIFE_CVS -> setHiLifeDeliveryEmphasized(true)
                AucShipment.SEVEN_CVS -> setSevenElevenDeliveryEmphasized(true)
                AucShipment.SEVEN_PICKUP -> setSevenElevenPickupDeliveryEmphasized(true)
                AucShipment.POST_OFFICE_CVS -> setPostCodDeliveryEmphasized(true)
                AucShipment.OUTLYING_ISLANDS_DELIVERY -> setIslandDeliveryEmphasized(true)
                AucShipment.INTERNATIONAL_DELIVERY -> setOverseasDeliveryEmphasized(true)
                AucShipment.LARGE_DELIVERY -> setHeavyDeliveryEmphasized(true)
                AucShipment.FACE_TO_FACE_DELIVERY -> setInPersonDeliveryEmphasized(true)
                else -> Unit
            }
        }
    }

    private fun addDelivery(name: String, shipment: AucShipment, price: String) {
        deliveryPickerItem?.addDelivery(name, shipment, price)
    }

    private fun removeDelivery(name: String, shipment: AucShipment) {
        deliveryPickerItem?.removeDelivery(name, shipment)
    }

    /**
     * Mirrors emphasizeDeliveryItem and clears the view's checkbox for the given shipment only.
     */
    internal fun uncheckDeliveryItem(delivery: AucShipment) {
        view?.run {
            when (delivery) {
                AucShipment.REGISTERED_MAIL_DELIVERY -> setPostDeliveryChecked(false)
                AucShipment.HOME_DELIVERY -> setHomeDeliveryChecked(false)
                AucShipment.COLD_DELIVERY -> setLowTempDeliveryChecked(false)
                AucShipment.FAMILY_CVS -> setFamilyMartDeliveryChecked(false)
                AucShipment.HILIFE_CVS -> setHiLifeDeliveryChecked(false)
                AucShipment.SEVEN_CVS -> setSevenElevenDeliveryChecked(false)
                AucShipment.SEVEN_PICKUP -> setSevenElevenPickupDeliveryChecked(false)
                AucShipment.POST_OFFICE_CVS -> setPostCodDeliveryChecked(false)
                AucShipment.OUTLYING_ISLANDS_DELIVERY -> setIslandDeliveryChecked(false)
                AucShipment.INTERNATIONAL_DELIVERY -> setOverseasDeliveryChecked(false)
                AucShipment.LARGE_DELIVERY -> setHeavyDeliveryChecked(false)
                AucShipment.FACE_TO_FACE_DELIVERY -> setInPersonDeliveryChecked(false)
                else -> Unit
            }
        }
    }

    private fun setCheckedDeliveryInvalid(delivery: AucShipment) {
        checkedDeliveryOptions[delivery] = false
    }

    private fun removeCheckedDelivery(delivery: AucShipment) {
        checkedDeliveryOptions.remove(delivery)
    }

    /**
     * Reads only the current rules snapshot (take(1)). It emits the shipment whose nameOfDelivery
     * equals a rule name, keeping rules that have both a name and conditions. Rules that match no
     * shipment are dropped, and the result is empty when nothing matches.
     */
    private fun allowableShippingFlow(): Flow<AucShipment> = defaultShippingRulesStateFlow
        .take(1)
        .flatMapConcat { shippingRules -> shippingRules.rules.orEmpty().asFlow() }
        .filter { rule -> !rule.name.isNullOrEmpty() && !rule.conditions.isNullOrEmpty() }
        .mapNotNull { rule -> AucShipment.values().find { it.nameOfDelivery == rule.name } }

    /**
     * Fallback list used by initAppearance when allowableShippingFlow emits nothing.
     */
    private fun getDefaultAvailableShippingFlow(): Flow<AucShipment> =
        defaultDeliveryOptions.asFlow()

    /**
     * Emits on every rules change. It is true for any non-empty rules list, even when no rule has
     * a name or conditions, which is looser than hasAvailableRules.
     */
    private fun isDefaultShippingRulesAvailableFlow(): Flow<Boolean> =
        defaultShippingRulesStateFlow.map { shippingRules -> !shippingRules.rules.isNullOrEmpty() }

    /**
     * Emits the nameOfDelivery of the first delivery whose price is invalid, in the map's
     * insertion order, and emits nothing when all prices are valid.
     */
    internal fun priceAlertFlow(): Flow<String> = flow {
        for (entry in checkedDeliveryOptions.entries) {
            if (entry.value.not()) {
                emit(entry.key)
            }
        }
    }.take(1)
        .map { it.nameOfDelivery }

    /**
     * A focus event with an empty price also unchecks that item in the view. Only deliveries whose
     * recorded price is invalid go on to be emphasized.
     */
    private fun itemShouldHighlightFlow(): Flow<AucShipment> = focusClearedEventFlow
        .onEach {
            if (it.second.isNullOrEmpty()) {
                uncheckDeliveryItem(it.first)
            }
        }
        .filter { checkedDeliveryOptions[it.first] == false }
        .map { it.first }

    /**
     * Used only when the rules yield no allowable shipment.
     */
    private val defaultDeliveryOptions = arrayOf(
        AucShipment.HOME_DELIVERY,
        AucShipment.FACE_TO_FACE_DELIVERY,
        AucShipment.LARGE_DELIVERY,
        AucShipment.INTERNATIONAL_DELIVERY,
        AucShipment.OUTLYING_ISLANDS_DELIVERY,
        AucShipment.COLD_DELIVERY,
        AucShipment.REGISTERED_MAIL_DELIVERY
    )

    /**
     * Each update is applied before validity is re-read, so the emitted value reflects the new
     * price. onStart supplies a value before any edit, so combine can emit right away.
     */
    private fun isValidSingleTimeSettingFlow(): Flow<Boolean> = deliveryUpdateEventFlow
        .map {
            updateDeliverySelection(it)
            isValidSingleTimeShipping()
        }
        .onStart { emit(isValidSingleTimeShipping()) }

    /**
     * Emits the low-temperature warning only while that delivery is checked in the view.
     */
    internal fun lowTempTypeAlertFlow(): Flow<String> = flow {
        if (view?.isLowTempDeliveryChecked() == true) {
            emit(R.string.auc_delivery_low_temp_warning.string())
        }
    }

    /**
     * Alerts only above the limit: 9 entries alert, 8 do not. A missing item counts as 0.
     */
    internal fun maxTypeCountAlertFlow(): Flow<String> = flow {
        if (deliveryPickerItem?.singleTimeSettingId?.size ?: 0 > MAX_DELIVERY_TYPE_COUNT) {
            emit(R.string.auc_delivery_alert_max_delivery.string())
        }
    }

    /**
     * True only if at least one rule has both a name and conditions. A null rules list yields null
     * through the safe calls, which counts as empty and gives false.
     */
    private fun hasAvailableRules(shippingRules: AucShippingRules?): Boolean {
        return shippingRules?.rules?.filter {
            it.name.isNullOrEmpty().not() && it.conditions.isNullOrEmpty().not()
        }.isNullOrEmpty().not()
    }

    /**
     * With no item in the post data, a new available item gets the rules check as its all-store
     * flag. With an existing item, the flag becomes that check ANDed with the item's own flag. For
     * example, usable rules but a stored false give false.
     */
    private fun initDeliveryPickerItem(defaultShippingRules: AucShippingRules, postDataUiModel: AucPostDataUiModel) {
        deliveryPickerItem = postDataUiModel.deliveryPickerItem

        var isAllStoreSetting = hasAvailableRules(defaultShippingRules)

        when {
            deliveryPickerItem == null -> {
                deliveryPickerItem = ECDeliveryPickerItem().apply {
                    isAvailable = true
                }
            }
            postDataUiModel.deliveryPickerItem != null -> {
                isAllStoreSetting = isAllStoreSetting && postDataUiModel.deliveryPickerItem?.isAllStoreSetting ?: false
            }
        }

        // The computed flag overwrites whatever the item held.
        deliveryPickerItem?.isAllStoreSetting = isAllStoreSetting

        // Makes the post data hold the created item too.
        postDataUiModel.deliveryPickerItem = deliveryPickerItem
    }

    /**
     * Updates the item at once, then emits on the state flow in a coroutine. That emission drives
     * the combine in startPresenting.
     */
    fun setIsAllStoreSetting(isAllStoreSetting: Boolean) {
        deliveryPickerItem?.isAllStoreSetting = isAllStoreSetting

        viewModelScope.launch { isAllStoreSettingStateFlow.emit(isAllStoreSetting) }
    }

    private fun initAllStoreSetting() {
        view?.apply {
            initAllStoreRowDetail()
            initAllStoreSettingsHint()
        }
    }

    private fun initSingleTimeSetting() {
        view?.apply {
            initPostDelivery()
            initHomeDelivery()
            initLowTempDelivery()

            initFamilyMartDeliveryDesc()
            initFamilyMartDeliverySpecDesc()
            initFamilyMartDeliverySpecDetail()

            initSevenElevenDeliveryDesc()
            initSevenElevenDeliverySpecDesc()
            initSevenElevenDeliverySpecDetail()

            initSevenElevenPickupDeliveryDesc()
            initSevenElevenPickupDeliverySpecDesc()
            initSevenElevenPickupDeliverySpecDetail()

            initPostCodDeliveryDesc()
            initPostCodDeliverySpecDesc()
            initPostCodDeliverySpecDetail()

            initIslandDelivery()
            initOverseasDelivery()
            initHeavyDelivery()
            initInPersonDelivery()

            initHiLifeDeliveryDesc()
            initHiLifeDeliverySpecDesc()
            initHiLifeDeliverySpecDetail()
        }
    }

    /**
     * False when no single-time delivery is set or when any checked delivery has an invalid price.
     * Otherwise true.
     */
    internal fun isValidSingleTimeShipping(): Boolean {
        if (deliveryPickerItem?.singleTimeSettingId.isNullOrEmpty()) {
            return false
        }

        for ((key, value) in checkedDeliveryOptions) {
            if (value.not()) {
                return false // key is invalid
            }
        }

        return true
    }

    private fun hasReachedMaxSingleTimeShippingTypeCount(): Boolean {
        deliveryPickerItem?.also {
            if (it.singleTimeSettingId?.size ?: 0 > MAX_DELIVERY_TYPE_COUNT) {
                return true
            }
        }

        return false
    }

    /**
     * The count limit matters only for single-time shipping, never when the all-store setting is
     * on.
     */
    fun reachedMaxTypeCountWhenSingleTimeShipping(): Boolean {
        return deliveryPickerItem?.isAllStoreSetting != true && hasReachedMaxSingleTimeShippingTypeCount()
    }

    /**
     * Launches the event emission and then calls refreshMessageAlert directly, in that order.
     */
    fun onFocusCleared(delivery: AucShipment, price: CharSequence) {
        val data = Pair(delivery, price.toString())
        viewModelScope.launch { focusClearedEventFlow.emit(data) }
        refreshMessageAlert()
    }

    /**
     * Clearing a price removes the delivery from the picker item and from the check map. Otherwise
     * the text is parsed with toInt, so non-numeric text throws NumberFormatException. An invalid
     * price removes the delivery but keeps it in the map as false, so it is reported and
     * highlighted.
     */
    internal fun updateDeliverySelection(data: Pair<AucShipment, String>) {
        val delivery = data.first
        val price = data.second
        val deliveryName = delivery.nameOfDelivery

        if (price.isNullOrEmpty()) {
            // remove the selected to be available delivery
            removeDelivery(deliveryName, delivery)
            removeCheckedDelivery(delivery)
        } else {
            val intPrice = price.toInt()

            // check price is invalid
            if (delivery.isInvalidPrice(intPrice)) {
                removeDelivery(deliveryName, delivery)
                setCheckedDeliveryInvalid(delivery)
                return
            }

            // if price.isNotEmpty(), add delivery to the selected to be available delivery
            if (price.isNotEmpty()) {
                // The parsed value is stored, so an entry of "007" is added as "7" and marked
                // valid.
                addDelivery(deliveryName, delivery, intPrice.toString())
                checkedDeliveryOptions[delivery] = true // valid price
            }
        }
    }

    @SuppressLint("CheckResult")
    fun refreshMessageAlert() {
        if (deliveryPickerItem?.isAllStoreSetting == true) {
            view?.hideAlertMessage()
            return
        }

        viewModelScope.launch {
            // only the first alert found is shown
            channelFlow {
                lowTempTypeAlertFlow().collect { send(it) }
                maxTypeCountAlertFlow().collect { send(it) }
                priceAlertFlow().collect { send(it) }
            }.take(1)
                .switchIfEmpty(flowOf(""))
                .collectLatest { alertText ->
                    if (alertText.isNullOrEmpty()) {
                        view?.hideAlertMessage()
                    } else {
                        view?.showAlertMessage(alertText)
                    }
                }
        }
    }

    /**
     * Handled only once startPresenting is collecting isValidSingleTimeSettingFlow. Until then the
     * update is dropped.
     */
    fun onPriceUpdated(delivery: AucShipment, price: CharSequence) {
        val data = Pair(delivery, price.toString())
        viewModelScope.launch { deliveryUpdateEventFlow.emit(data) }
    }

    /**
     * Marks the delivery valid without checking any price.
     */
    fun resetCheckedStateOf(delivery: AucShipment) {
        checkedDeliveryOptions[delivery] = true
    }

    /**
     * Hides the announcement and records through the store that it should not be shown again.
     */
    fun onCloseAnnounceBtnClicked() {
        view?.run {
            hideDeliveryAnnouncement()
            store.setDeliveryAnnounceNotShowAgain()
        }
    }

    override fun attachView(view: ShippingFragmentView) {
        this.view = view
    }

    override fun startPresenting() {
        // Refreshes the alert only when "all-store or valid single-time" changes value, not on
        // every price edit.
        compositeJob += viewModelScope.launch {
            combine(
                isAllStoreSettingEventFlow,
                isValidSingleTimeSettingFlow()
            ) { isAllStoreSetting, isValidSingleTime -> isAllStoreSetting || isValidSingleTime }
                .distinctUntilChanged()
                .collectLatest { refreshMessageAlert() }
        }

        compositeJob += viewModelScope.launch {
            itemShouldHighlightFlow()
                .collectLatest { emphasizeDeliveryItem(it) }
        }

        view?.requestFocusOnWrapperView()
        view?.hideAlertMessage()

        compositeJob += viewModelScope.launch {
            // Any failure while loading the text is treated as no text, which hides the
            // announcement.
            val text = runCatching { store.getDeliveryAnnounceText() }.getOrNull()
            if (!text.isNullOrEmpty()) {
                view?.showDeliveryAnnouncement(text)
            } else {
                view?.hideDeliveryAnnouncement()
            }
        }
    }

    fun initAppearance() {
        initAllStoreSetting()
        initSingleTimeSetting()

        // Sends each allowable shipment to the view, falling back to the default list when the
        // rules give none.
        compositeJob += viewModelScope.launch {
            allowableShippingFlow()
                .switchIfEmpty(getDefaultAvailableShippingFlow())
                .collectLatest { allowableShipping -> view?.showAllowableShipping(allowableShipping) }
        }

        // Marks every delivery already saved in singleTimeSettingId as valid. Keys that match no
        // shipment name are skipped.
        compositeJob += viewModelScope.launch {
            (deliveryPickerItem?.singleTimeSettingId?.entries?.let { entries ->
                entries.asFlow().mapNotNull { entry ->
                    AucShipment.values().find { it.nameOfDelivery == entry.key }
                }
            } ?: emptyFlow())
                .collectLatest { shipment -> checkedDeliveryOptions[shipment] = true }
        }

        // An absent or empty rules list forces the all-store setting off. A present list leaves
        // the flag unchanged.
        compositeJob += viewModelScope.launch {
            isDefaultShippingRulesAvailableFlow()
                .collectLatest { isAvailable ->
                    if (!isAvailable) {
                        setIsAllStoreSetting(false)
                    }
                }
        }
    }

    override fun stopPresenting() {
        // Clears the presenting jobs. The view stays attached until detachView.
        compositeJob.clear()
    }

    override fun detachView() {
        view = null
    }

    companion object {
        /**
         * Single-time delivery types above this count trigger the max-count alert.
         */
        private const val MAX_DELIVERY_TYPE_COUNT = 8
    }
}
