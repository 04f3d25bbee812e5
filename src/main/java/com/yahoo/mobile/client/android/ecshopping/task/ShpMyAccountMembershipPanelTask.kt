/*
 * Builds the account screen's membership panel, as a list holding zero or one UI model. load runs
 * loadDataInParallel on the IO dispatcher, which fetches the member banner and, for logged-in
 * users, the ToS status at the same time. load then picks the description text and decides whether
 * the banner is shown. Any exception thrown while fetching makes load return an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpLoyaltyBanner
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.ShpMyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner.ShpMyAccountServiceRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountMembershipPanelUiModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class ShpMyAccountMembershipPanelTask(
    private val myAccountRepository: ShpMyAccountRepository,
    private val myAccountPanelRepository: ShpMyAccountServiceRepository
) : ShpTask<List<ShpDiffAbleUiModel>> {
    /**
     * runCatching turns a failure of either fetch into null, because coroutineScope rethrows it.
     * The Elvis operator at the end then yields emptyList().
     */
    override suspend fun load(): List<ShpDiffAbleUiModel> = runCatching {
        withContext(Dispatchers.IO) {
            loadDataInParallel()
        }
    }.getOrNull()?.let { (banner, aTos) ->
        return@let listOf(
            if (ShpAccountManager.getInstance()
                    .isLogin and (aTos != null)
            ) {
                // A logged-in member without an available ToS URL gets no panel at all
                if (aTos?.isUrlAvailable != true) {
                    return@let emptyList<ShpDiffAbleUiModel>()
                }
                // Upgrade-required members get the upgrade text, and the others get the check-in
                // text. The banner is passed only when isInMembershipProgram() is false, so
                // existing program members see the text alone.
                ShpMyAccountMembershipPanelUiModel.fromDataModel(
                    if (aTos?.isUpgradeRequired == true) {
                        R.string.shp_membership_featurecue_desc_upgrade_atos
                    } else {
                        R.string.shp_membership_featurecue_desc_checkin
                    }, if (aTos?.isInMembershipProgram() == false) {
                        banner
                    } else {
                        null
                    }
                )
            } else {
                // Guests, and logged-in users whose ToS came back null, always get the check-in
                // text with the banner.
                ShpMyAccountMembershipPanelUiModel.fromDataModel(
                    R.string.shp_membership_featurecue_desc_checkin,
                    banner
                )
            }
        )
    } ?: emptyList()

    private suspend fun loadDataInParallel(): Pair<ShpLoyaltyBanner, ShpATos?> {
        return coroutineScope {
            val myAccountServiceDeferred = async {
                myAccountPanelRepository.getMemberBanner()
            }
            val aTosDeferred: Deferred<ShpATos?> =
                async {
                    // Logged-out users skip the ToS request, so load takes its guest branch.
                    if (!ShpAccountManager.getInstance().isLogin) {
                        null
                    } else {
                        myAccountRepository.getATos()
                    }
                }
            val experienceLoyaltyBannerModel = myAccountServiceDeferred.await()
            // A null banner model or missing fields become empty strings, so the banner itself is
            // never null.
            val loyaltyBanner = ShpLoyaltyBanner(
                experienceLoyaltyBannerModel?.img ?: "",
                experienceLoyaltyBannerModel?.link ?: ""
            )
            // Both requests are already running, so waiting on the banner first does not delay the
            // ToS fetch.
            Pair(loyaltyBanner, aTosDeferred.await())
        }
    }
}
