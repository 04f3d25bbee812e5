/*
 * Tracks which payment methods are selected for a post. It starts from the IDs already in the
 * post's payment picker and later compares them with a default-payment response loaded from the
 * repository. The init block fills selectedPaymentIds and writes a new picker item back into
 * postDataUiModel. fetchDefaultPayment posts the loaded payment to defaultPayment, and
 * onDefaultPaymentUpdated rebuilds the state grouping that isAllPaymentsSelected and
 * isPaymentEnabled read. Until that has run, both return false. Each add, remove or rebuild
 * republishes hasSelectedPayments and isAllPaymentSelected.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.models.AucDefaultPayment
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.ECPaymentPickerItem
import com.yahoo.mobile.client.android.ecauction.models.State
import com.yahoo.mobile.client.android.ecauction.models.repositories.MainPostRepository
import kotlinx.coroutines.launch

class AucPostPaymentFragmentViewModel(
    val postDataUiModel: AucPostDataUiModel,
    private val mainPostRepository: MainPostRepository = MainPostRepository()
) : ViewModel() {

    private val _defaultPayment = MutableLiveData<AucDefaultPayment>()
    val defaultPayment: LiveData<AucDefaultPayment>
        get() = _defaultPayment

    private val _hasSelectedPayments = MutableLiveData<Boolean>()
    val hasSelectedPayments: LiveData<Boolean> = _hasSelectedPayments

    private val _isAllPaymentSelected = MutableLiveData<Boolean>()
    val isAllPaymentSelected: LiveData<Boolean>
        get() = _isAllPaymentSelected

    // 付款方式所有關於狀態的分類
    private var paymentsGroupedByState: Map<State, List<String>> = mapOf()

    // 會起作用的選擇
    private val selectedPaymentIds: HashSet<String> = hashSetOf()

    init {
        // With no earlier picker or no available IDs, nothing is seeded and the set stays empty.
        postDataUiModel.paymentPickerItem?.availablePayment?.also { paymentIds ->
            if (isBlockCreditCardCategorySelected()) {
                // In a credit-card-blocking category, only convenience-store, post-office and cash
                // IDs carry over from the earlier picker. Any other ID, credit cards included, is
                // dropped.
                paymentIds.forEach { id ->
                    when (AucPayment.of(id)) {
                        AucPayment.CVS_SEVEN,
                        AucPayment.CVS_FAMILY_MART,
                        AucPayment.CVS_HILIFE,
                        AucPayment.POST_OFFICE,
                        AucPayment.CASH -> {
                            selectedPaymentIds.add(id)
                        }
                        else -> { }
                    }
                }
            } else {
                selectedPaymentIds.addAll(paymentIds)
            }
        }

        // This runs even when nothing was seeded, so the post always gets a fresh picker item
        // built from this set.
        postDataUiModel.paymentPickerItem = ECPaymentPickerItem(selectedPaymentIds)
        // At this point paymentsGroupedByState is still empty, so isAllPaymentSelected is
        // published as false.
        updateSelectedState()
    }

    /**
     * 將原始的付款方式資料按照狀態進行分類
     */
    private fun flattenPayments(payment: AucDefaultPayment) {
        // Only allTypes keys with the prefix are kept, and their IDs are grouped by state. For
        // example, {c2c_a: Active, c2c_b: Forbidden, x: Active} gives Active→[c2c_a] and
        // Forbidden→[c2c_b]. A null allTypes gives an empty map.
        paymentsGroupedByState = payment
            .allTypes?.asSequence()?.filter { (key, _) ->
                key.startsWith(EASY_PAY_PREFIX)
            }?.groupBy(keySelector = { (_, state) -> state }, valueTransform = { (paymentId, _) -> paymentId })
            ?: mapOf()

        // A user's existing choice is kept. Only an empty selection is filled, using the active
        // IDs that also appear in acceptedPayments.
        if (selectedPaymentIds.isEmpty()) {
            paymentsGroupedByState[State.Active]?.filter { paymentId ->
                payment.acceptedPayments?.contains(paymentId) == true
            }?.forEach(selectedPaymentIds::add)
        }
    }

    private fun forbidCreditCardPayments(payment: AucDefaultPayment): AucDefaultPayment {
        // Every credit-card variant becomes Forbidden. Keys that AucPayment.of does not map are
        // removed, and all other keys keep their state. A null allTypes stays null.
        val forbidCreditCardPayments: Map<String, State>? = payment
            .allTypes?.mapNotNull { (key, state) ->
                val status =
                    when (AucPayment.of(key)) {
                        AucPayment.CREDIT_CARD, AucPayment.CREDIT_CARD_3,
                        AucPayment.CREDIT_CARD_6, AucPayment.CREDIT_CARD_12,
                        AucPayment.CREDIT_CARD_24 -> State.Forbidden
                        null -> null
                        else -> state
                    } ?: return@mapNotNull null
                key to status
            }?.toMap()
        return payment.copy(allTypes = forbidCreditCardPayments)
    }

    private fun isBlockCreditCardCategorySelected(): Boolean {
        return postDataUiModel.categoryPickerItem?.category?.isBlockCreditCard ?: false
    }

    private fun updateSelectedState() {
        _hasSelectedPayments.value = selectedPaymentIds.isNotEmpty()
        _isAllPaymentSelected.value = isAllPaymentsSelected()
    }

    fun addSelectedPaymentId(paymentId: String) {
        selectedPaymentIds.add(paymentId)
        updateSelectedState()
    }

    fun fetchDefaultPayment() {
        viewModelScope.launch {
            // If the repository call or the transform throws, the failure is dropped and
            // defaultPayment keeps its old value.
            runCatching {
                mainPostRepository.getDefaultPayment()
            }.mapCatching {
                if (isBlockCreditCardCategorySelected()) {
                    forbidCreditCardPayments(it)
                } else {
                    it
                }
            }.onSuccess {
                // postValue is used, so observers receive the value on the main thread after this
                // call.
                _defaultPayment.postValue(it)
            }
        }
    }

    // 是不是全部付款方式都選擇了
    fun isAllPaymentsSelected(): Boolean {
        // The size check together with containsAll means the selection matches the active list
        // exactly. Any extra ID that is not active makes the result false.
        val availablePaymentIds = paymentsGroupedByState[State.Active] ?: return false

        return selectedPaymentIds.size == availablePaymentIds.size &&
            selectedPaymentIds.containsAll(availablePaymentIds)
    }

    fun isPaymentEnabled(paymentId: String): Boolean {
        return paymentsGroupedByState[State.Active]?.let { it.contains(paymentId) } ?: false
    }

    fun isPaymentSelected(paymentId: String): Boolean {
        return selectedPaymentIds.contains(paymentId)
    }

    fun onDefaultPaymentUpdated(defaultPayment: AucDefaultPayment) {
        paymentsGroupedByState = mapOf()
        // The selection left over from init or from user edits is kept. Only an empty selection
        // gets the default entries.
        flattenPayments(defaultPayment)
        updateSelectedState()
    }

    fun removeSelectedPaymentId(paymentId: String) {
        selectedPaymentIds.remove(paymentId)
        updateSelectedState()
    }

    companion object {
        // 限制只對 Easy Pay 下手
        private const val EASY_PAY_PREFIX = "c2c"
    }

    /**
     * Builds the view model from the post data stored under "key_post_data_model". If that entry
     * is missing, or any other view model class is requested, it throws IllegalStateException.
     */
    class Factory(private val bundle: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when {
                modelClass.isAssignableFrom(AucPostPaymentFragmentViewModel::class.java) -> {
                    val postDataModel = BundleCompat.getParcelable(
                        bundle,
                        "key_post_data_model",
                        AucPostDataUiModel::class.java
                    ) ?: throw IllegalStateException("can not found PostDataModel")
                    AucPostPaymentFragmentViewModel(postDataModel)
                }
                else -> {
                    throw IllegalStateException(
                        "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
                    )
                }
            } as T
        }
    }
}
