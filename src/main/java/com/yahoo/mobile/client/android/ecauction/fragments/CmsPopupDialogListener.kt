/*
 * Handles the button clicks of the landing-page CMS popup for AucLandingPageFragment. The negative
 * button only calls hideCmsLandingPopup, and the neutral button does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.CmsLandingPopup
import com.yahoo.mobile.client.android.libs.mango.Dialogue

class CmsPopupDialogListener internal constructor(
    private val cmsLandingPopup: CmsLandingPopup,
    private val fragment: AucLandingPageFragment
) : Dialogue.GroupActionButtonClickListener {

    override fun onPositiveButtonClicked(dialog: Dialog) {
        val link = cmsLandingPopup.buttonLink
        // With no link there is nowhere to go, so the popup is just hidden.
        if (link.isNullOrEmpty()) {
            fragment.hideCmsLandingPopup()
            return
        }
        // Login is requested only when the popup requires it and the user is logged out. Otherwise
        // the link is opened with a delay of 0, and the popup is hidden in both cases.
        if (cmsLandingPopup.isCheckLogin
            && AucAccountManager.getInstance().isNotLogin()
        ) {
            AucAccountManager.getInstance().askUserLogin(fragment.requireActivity())
        } else {
            fragment.delayThanGotoCMSWeb(link, 0)
        }
        fragment.hideCmsLandingPopup()
    }

    override fun onNeutralButtonClicked(dialog: Dialog) {
    }

    override fun onNegativeButtonClicked(dialog: Dialog) {
        fragment.hideCmsLandingPopup()
    }
}
