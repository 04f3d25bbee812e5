/*
 * Screen-view parameters that always pass the four content keys to putOrNa, even when a value is
 * null, plus an l_state string computed from the login state at construction.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager

class ECScreenParams : ECFlurryParams {

    constructor() : this(null, null, null, null)

    constructor (contentName: String? = null,
                 contentKey : String? = null,
                 displayMode: String? = null,
                 pullDown   : String? = null) : super() {
        putOrNa ("c_name", contentName)
        putOrNa ("c_key",  contentKey)
        putOrNa ("d_mode", displayMode)
        putOrNa ("p_name", pullDown)

        // The value is login or no_login, set alongside the inherited boolean login_status.
        put("l_state",
                if (StoAccountManager.getInstance().isLogin())
                    "login"
                else
                    "no_login")
    }
}
