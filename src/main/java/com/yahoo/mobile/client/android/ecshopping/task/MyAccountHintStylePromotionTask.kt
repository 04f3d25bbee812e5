/*
 * Picks one hint-style promotion for the account screen. It tries the notification message first
 * and uses the co-branded card promotion only when that yields nothing. Each source maps to a list
 * of zero or one UI model and turns its own errors into an empty list. concat subscribes in order,
 * filter drops empty lists, and firstOrError keeps the first non-empty one. If both are empty, the
 * final onErrorReturnItem turns firstOrError's failure into an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.MyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountCoBrandedCardPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountNotificationMessageUiModel
import io.reactivex.Observable

class MyAccountHintStylePromotionTask(
    private val myAccountRepository: MyAccountRepository,
    private val forceUpdate: Boolean
) : Task<List<DiffAbleUiModel>> {
    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        return Observable.concat(

            myAccountRepository.getMyAccountNotificationMessage()
                .map {
                    mutableListOf<DiffAbleUiModel>().apply {
                        if (it.isNotEmpty()) {
                            // An empty message adds nothing, so concat moves on to the card
                            // promotion.
                            add(MyAccountNotificationMessageUiModel(it))
                        }
                    }.toList()
                }
                .onErrorReturnItem(emptyList())
                .toObservable(),

            myAccountRepository.getMyAccountYahooCardPromotion(forceUpdate)
                .map { promotion ->
                    mutableListOf<DiffAbleUiModel>().apply {
                        // Both content and URL must be present. A missing button text falls back
                        // to the shp_go string instead of hiding the card.
                        if (!promotion.promoContent.isNullOrEmpty() && !promotion.promoUrl.isNullOrEmpty()) {
                            add(
                                MyAccountCoBrandedCardPromotionUiModel(
                                    title = promotion.promoContent,
                                    btnText = promotion.promoBtnText ?: ECShoppingApplication.context.getString(R.string.shp_go),
                                    hint = promotion.promoUrl
                                )
                            )
                        }
                    }.toList()
                }
                .onErrorReturnItem(emptyList()) 
                .toObservable()
        )
        .filter { it.isNotEmpty() }
        .firstOrError()
        .onErrorReturnItem(emptyList())
        .toObservable()
    }
}
