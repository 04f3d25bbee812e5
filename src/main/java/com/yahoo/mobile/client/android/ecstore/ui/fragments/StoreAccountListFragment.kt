/*
 * Extends the account list so that, after the base class handles an account tap, the tap is logged
 * as an event to two tracking services.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.quatador.mobile.platform.phoenix.core.AccountListFragment
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker

class StoreAccountListFragment : AccountListFragment() {

    override fun onTapAccount(account: IAccount?) {
        super.onTapAccount(account)

        // Y13n tracking
        YI13NTracker.logEvent("tap", ECEventParams("sidebar", "login_logout"))

        // Flurry tracking
        FlurryTracker.logFlurryEvent(
            "sidebar_login_click", ECFlurryParams().apply {
                // This is evaluated after the base tap handling runs, so the link name reflects
                // whatever login state that handling leaves.
                setLinkName(if (ECAccountUtils.isLogin) "login" else "logout")
            }
        )
    }
}
