package com.yahoo.mobile.client.android.ecauction.controller

import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity

interface AucActivityResultController {

    /**
     * source is nullable, so implementations must accept a call without one.
     */
    fun launchRegisterPage(type: AucRegisterActivity.RegisterType, source: String?)

}
