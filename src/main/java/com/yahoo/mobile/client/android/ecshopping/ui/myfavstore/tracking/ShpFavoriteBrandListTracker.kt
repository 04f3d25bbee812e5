/*
 * Sends analytics for a list of followed brands: a screen view that goes both to YI13NTracker and
 * through sendFirebaseScreen, plus click events for a brand and for its chat button. Both click
 * methods take the target id from a ShpFollowBrandUiModel by the same rule and log the same event
 * name, so only the target type tells the two clicks apart.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myfavstore.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFollowBrandUiModel
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpFavoriteBrandListTracker {

    fun logScreen() {
        with(YI13NTracker) {
            logScreen(SCREENNAME_FOLLOW_BRANDS, ShpScreenParams())
        }

        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_FOLLOW_BRANDS,
                "myaccount",
                "\u6211\u7684\u611b\u5e97"
            )
        }
    }

    fun logFavoriteBrandClick(followBrandUiModel: ShpFollowBrandUiModel) {
        val seid: String
        val stype: String
        // A flagship brand is identified by its flagship category id and any other brand by its
        // store id; a null id is sent as an empty string rather than skipped.
        if (followBrandUiModel.isFlagship()) {
            seid = followBrandUiModel.flagshipCategoryId ?: ""
            stype = "flagship"
        } else {
            seid = followBrandUiModel.storeId ?: ""
            stype = "store"
        }
        val sname = followBrandUiModel.name
        YI13NTracker.logEvent(
            "follow_favStore_click",
            ShpFlurryParams()
                .targetId(seid)
                .targetName(sname)
                .targetType(stype)
        )
    }

    fun logChatButtonClick(followBrandUiModel: ShpFollowBrandUiModel) {
        val seid: String
        if (followBrandUiModel.isFlagship()) {
            seid = followBrandUiModel.flagshipCategoryId ?: ""
        } else {
            seid = followBrandUiModel.storeId ?: ""
        }
        val sname = followBrandUiModel.name
        // The event name matches a brand click, so the fixed type "bc" is what marks this as a
        // chat-button click.
        YI13NTracker.logEvent(
            "follow_favStore_click",
            ShpFlurryParams()
                .targetId(seid)
                .targetName(sname)
                .targetType("bc")
        )
    }
}
