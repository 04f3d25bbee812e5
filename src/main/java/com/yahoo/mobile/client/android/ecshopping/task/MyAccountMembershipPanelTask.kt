/*
 * Builds the account screen's membership panel as a list of at most one item, emitted once through
 * an Observable. On the IO dispatcher it fetches the member banner and the ATos data at the same
 * time; the ATos data is fetched only when the user is logged in. It then picks the feature-cue
 * text from the ATos flags and decides whether to show the banner. An exception from either fetch
 * fails the Single, which becomes an empty list, so subscribers never see an error.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.LoyaltyBanner
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.MyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner.MyAccountServiceRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountMembershipPanelUiModel
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle

class MyAccountMembershipPanelTask(
    private val myAccountRepository: MyAccountRepository,
    private val myAccountPanelRepository: MyAccountServiceRepository
) : Task<List<DiffAbleUiModel>> {

    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        return rxSingle<List<DiffAbleUiModel>>(Dispatchers.IO) {
            // This fetch starts before the ATos result is awaited, so both requests run at the
            // same time. The banner is requested whether or not the user is logged in.
            val memberAsync = async {
                myAccountPanelRepository.getMemberBanner()
            }
            // A logged-out user gets null here, which later selects the default panel.
            val atosAsync = async {
                if (ShpAccountManager.getInstance().isLogin().not()) null
                else myAccountRepository.getATos().await()
            }
            val memberBanner = memberAsync.await()
            // Null banner fields are replaced with empty strings, so the LoyaltyBanner is built
            // even when no banner came back.
            val memberData = LoyaltyBanner(memberBanner?.img ?: "", memberBanner?.link ?: "")

            val atos = atosAsync.await()
            listOf(
                when {
                    // Login is read again here, so a user who logged out while the requests ran
                    // also gets the default panel.
                    ShpAccountManager.getInstance().isLogin() && atos != null -> {
                        if (atos.isUrlAvailable.not()) {
                            // This returns from the whole rxSingle, so the result is an empty list
                            // and no panel is shown.
                            return@rxSingle listOf()
                        }

                        MyAccountMembershipPanelUiModel.fromDataModel(
                            featureCueMessage = if (atos.isUpgradeRequired) {
                                R.string.shp_membership_featurecue_desc_upgrade_atos
                            } else {
                                R.string.shp_membership_featurecue_desc_checkin
                            },
                            loyaltyBanner = if (atos.isInMembershipProgram) {
                                // Users already in the membership program get no loyalty banner.
                                null
                            } else {
                                memberData
                            }
                        )
                    }
                    else -> {
                        MyAccountMembershipPanelUiModel.fromDataModel(
                            featureCueMessage = R.string.shp_membership_featurecue_desc_checkin,
                            loyaltyBanner = memberData
                        )
                    }
                }
            )
        }.onErrorReturnItem(listOf()).toObservable()
    }
}
