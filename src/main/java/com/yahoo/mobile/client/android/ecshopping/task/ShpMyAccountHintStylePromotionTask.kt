/*
 * Builds the hint-style promotion entry for the my-account page. It prefers a non-empty
 * notification message from the repository and falls back to a co-branded card promotion only when
 * that yields nothing. Both lookups are wrapped in runCatching, so a failure gives an empty list
 * instead of throwing.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.ShpMyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountCoBrandedCardPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountNotificationMessageUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpMyAccountHintStylePromotionTask(
    private val myAccountRepository: ShpMyAccountRepository,
    private val forceUpdate: Boolean
): ShpTask<List<ShpDiffAbleUiModel>> {

    /**
     * try get message, if no message assemble coBrand card promotion.
     */
    override suspend fun load(): List<ShpDiffAbleUiModel> {
        // If the message call throws, or returns null or an empty string, this block gives null or
        // an empty list, and the takeIf below turns either into null so the card lookup runs.
        return runCatching  {
            val msg = myAccountRepository.getMyAccountNotificationMessage()
                ?.takeIf { it.isNotEmpty() }?.let {
                    ShpMyAccountNotificationMessageUiModel(it)
                }
            buildList {
                msg?.let { add(it) }
            }
        }.getOrNull()?.takeIf { it.isNotEmpty() }
            ?: runCatching {
                // forceUpdate is passed only to the card lookup, not to the message lookup.
                val data = myAccountRepository.getMyAccountYahooCardPromotion(forceUpdate)
                buildList {
                    // The card is added only when both promoContent and promoUrl are non-empty; a
                    // null promoBtnText falls back to the shp_go string resource.
                    data.takeIf {
                        !it.promoContent.isNullOrEmpty()
                    }?.takeIf {
                        !it.promoUrl.isNullOrEmpty()
                    }?.let {
                        ShpMyAccountCoBrandedCardPromotionUiModel(
                            title = it.promoContent.orEmpty(),
                            btnText = it.promoBtnText
                                ?: string(R.string.shp_go),
                            link = it.promoUrl
                        )
                    }?.let { add(it) }
                }
            }.getOrNull() ?: emptyList()
    }
}
