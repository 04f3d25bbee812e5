/*
 * Toggles the notify-me-when-start reminder for a flash-sale product. The current action view
 * state picks the branch, so it is expected to agree with the reminder store, as
 * LoadProductSetReminderState arranges. A toggle updates the reminder store, the view state and
 * the item page flag, posts the item page product to the use case's LiveData, and then emits the
 * new on/off state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.sql.ShpStartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import kotlinx.coroutines.flow.FlowCollector

internal class OnNotifyMeWhenStartClickFlow(
    private val flashSaleProduct: ShpFlashSaleProduct,
    private val itemPageProduct: ShpItemPageProduct,
    private val useCase: ShpItemPageShoppingFlashSaleUseCase,
) {
    suspend operator fun invoke(collector: FlowCollector<Boolean?>) {
        with(flashSaleProduct) {
            when (actionViewState) {
                ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY -> {
                    ShpStartSellRemindManager.getInstance().removeReminder(this)
                    actionViewState = ShpFlashSaleProduct.ActionViewState.NOT_YET_START
                    itemPageProduct.apply { isInNotifyMeWhenStartReminder = false }
                        .also { useCase.itemPageProductMutableLiveData.postValue(it) }
                    collector.emit(false)
                }
                ShpFlashSaleProduct.ActionViewState.NOT_YET_START -> {
                    ShpStartSellRemindManager.getInstance().addReminder(this)
                    actionViewState = ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY
                    itemPageProduct.apply { isInNotifyMeWhenStartReminder = true }
                        .also { useCase.itemPageProductMutableLiveData.postValue(it) }
                    // Only enabling is tracked; removing a reminder logs no event.
                    useCase.tracker.logNotifyMeWhenStartEnableEvent(itemPageProduct)
                    collector.emit(true)
                }
                else -> {
                    // Any other view state leaves the store, the state and the LiveData untouched
                    // and emits null, so callers can tell that no toggle happened.
                    collector.emit(null)
                }
            }
        }
    }
}
