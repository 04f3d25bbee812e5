/*
 * Keeps the set of payment methods picked for a listing, and derives from an all-store setting
 * which payment types with the easy-pay prefix exist and which of them can be chosen. When the
 * post model's payment picker item already has a set, the store uses that same set, so adds and
 * removes here change the model. Assigning allStoreSetting reruns flattenPayments, which refreshes
 * the enabled and available lists and adds preferred types to the selection.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils

import io.reactivex.Observable
import io.reactivex.Single

class PaymentFragmentStore(allStoreSetting: ECAllStoreSetting?, postDataModel: PostDataModel) {

    companion object {
        private const val EASY_PAY_PREFIX = ".pctc"
    }

    var selectedPayments: HashSet<String>
        private set

    var allStoreSetting: ECAllStoreSetting? = null
        set(value) {
            enabledEasyPayPayments.clear()
            field = value
            value?.let {
                flattenPayments(
                    value,
                    enabledEasyPayPayments,
                    selectedPayments
                )
            }
        }

    // enabled easy pay payments
    val enabledEasyPayPayments = HashSet<String>()

    // all easy pay payments
    var availableEasyPayPayments: List<ECType> = emptyList()
        private set

    init {
        // The cast does not copy, so when a set exists the store holds the picker item's own
        // instance.
        postDataModel.paymentPickerItem?.availablePayment.apply {
            if (null == this) {
                selectedPayments = HashSet()
                postDataModel.paymentPickerItem = ECPaymentPickerItem(selectedPayments)
            } else {
                selectedPayments = this as HashSet<String>  // availablePayment is a HashSet<String>
            }
        }

        // This has to run after selectedPayments and the enabled set exist, because the setter
        // reads both. The property's `= null` initialiser does not go through the setter.
        this.allStoreSetting = allStoreSetting
    }

    private fun flattenPayments(
        setting: ECAllStoreSetting?,
        selectedEasyPayPayments: HashSet<String>,
        selectedPayments: HashSet<String>
    ) {

        // Example: A is selectable and preferred, B is selectable only, and C is not selectable.
        // The result is enabled {A, B}, with A added to the selection and C removed from both
        // sets. When the setting has no payment list, availableEasyPayPayments keeps its previous
        // value.
        setting?.let {
            setting
                .payment
                ?.filter {
                    if (it.type?.id == ".pctc_hilifecvs") FeatureControlUtils.isEnableHiLife() else true
                }
                ?.filter { it.type?.id?.startsWith(EASY_PAY_PREFIX) == true }
                ?.also { easyPayments ->
                    availableEasyPayPayments = easyPayments.mapNotNull { easyPayment ->
                        easyPayment.type
                    }
                    easyPayments.forEach { easyPayment ->
                        val typeId = easyPayment.type?.id ?: return@forEach
                        if (easyPayment.canBeSelected()) {
                            selectedEasyPayPayments.add(typeId)
                            if (easyPayment.isPreferred) {
                                selectedPayments.add(typeId)
                            }
                        } else {
                            selectedEasyPayPayments.remove(typeId)
                            selectedPayments.remove(typeId)
                        }
                    }
                }
        }
    }

    fun addSelectedPayment(paymentTypeId: String) {
        selectedPayments.add(paymentTypeId)
    }

    /**
     * True when every enabled type is selected, and also when none are enabled.
     */
    fun containAllEnabledEasyPayPayments(): Boolean {
        return selectedPayments.containsAll(enabledEasyPayPayments)
    }

    fun containSelectedPayment(paymentTypeId: String): Boolean {
        return selectedPayments.contains(paymentTypeId)
    }

    /**
     * allStoreSetting must be set first, because a null value throws before any Observable is
     * created.
     */
    fun getAllStoreSettingObservable(): Observable<ECAllStoreSetting> {
        return Observable.just(allStoreSetting!!)
    }

    fun removeSelectedPayment(paymentTypeId: String) {
        selectedPayments.remove(paymentTypeId)
    }
}
