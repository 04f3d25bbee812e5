package com.yahoo.mobile.client.android.ecauction.controller

import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity

interface AucActivityResultController {

    /**
     * source is nullable, so implementations must accept a call without one.
     */
    fun launchRegisterPage(type: AucRegisterActivity.RegisterType, source: String?)

    /**
     * Opens [url] in the app's own web page.
     */
    fun launchWebPage(url: String)

    /**
     * Opens [url] outside the app, in the browser the system picks.
     */
    fun launchWebPageByBrowser(url: String)

}
