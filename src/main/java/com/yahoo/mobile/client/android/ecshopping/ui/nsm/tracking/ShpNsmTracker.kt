/*
 * Sends analytics for the NSM page using the current value of a view-state LiveData: a
 * confirm-click event, and a screen view sent both to YI13N and to Firebase as a Bundle. Both
 * methods read nsmInfo when they are called. They log nothing while the LiveData has no value or
 * no nsmInfo, so they only take effect once the info has loaded.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm.tracking

import android.os.Bundle
import androidx.lifecycle.LiveData
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmViewModel
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpNsmTracker constructor(
    private val nsmInfoLiveData: LiveData<ShpNsmViewModel.NsmInfoViewState>
) {

    fun logConfirmClick() {
        // Reads the value synchronously, so a pending postValue is not yet visible here.
        nsmInfoLiveData.value?.nsmInfo?.apply {
            YI13NTracker.logEvent(
                "nsm_confirm_click",
                ShpFlurryParams().contentId(id).contentName(title)
            )
        }
    }

    fun logScreen() {
        nsmInfoLiveData.value?.nsmInfo?.let { info ->
            YI13NTracker.logScreen(
                screenName = YI13NTracker.SCREENNAME_ITEM_MAIN,
                params = ShpScreenParams().contentId(info.id)
                    .contentName(info.title)
                    .contentType("nsm")
            )
            // Firebase gets its own Bundle. In it only supplier comes from the info, and the page
            // labels and itemType are fixed strings.
            sendFirebaseScreen {

                Bundle().shpScreenView(
                    screenName = YI13NTracker.SCREENNAME_ITEM_MAIN,
                    contentGroup = "itempage",
                    pageType = "item_main",
                    itemType = "2",
                    supplier = info.supplierId,
                    property = "shopping",
                    affiliation = "shopping"
                )
            }
        }
    }
}
