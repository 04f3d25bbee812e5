/*
 * Maps the account promotion result, on the IO scheduler, into a list of at most one UI model. A
 * TwentyFu becomes a channel entry and a UserTargeting becomes a targeting entry. Any other result
 * type yields an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.models.sas.TwentyFu
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargeting
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.MyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ChannelEntryUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TargetingUiModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class MyAccountPromotionTask(private val myAccountRepository: MyAccountRepository) : Task<List<DiffAbleUiModel>> {

    override fun getResult(): Observable<List<DiffAbleUiModel>> {

        return myAccountRepository.getMyAccountPromotions()
            .subscribeOn(Schedulers.io())
            .map {
                val entries = ArrayList<DiffAbleUiModel>()

                when(it) {
                    is TwentyFu -> entries.add(ChannelEntryUiModel.fromDataModel(it))
                    is UserTargeting -> {
                        val myAccountEntry = TargetingUiModel.fromDataModel(it, "my_account")
                        // NOT_FOUND is compared by identity as a sentinel. A null result from
                        // fromDataModel is also dropped, so either case leaves the list empty.
                        if (it !== UserTargeting.NOT_FOUND && myAccountEntry != null) {
                            entries.add(myAccountEntry)
                        }
                    }
                }

                entries
            }
    }
}
