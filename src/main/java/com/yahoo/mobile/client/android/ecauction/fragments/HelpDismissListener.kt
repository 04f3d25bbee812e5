/*
 * A View callback that hides the held help view, ignoring the view it is given, then calls
 * PreferenceUtils.setBrowsingHistoryHelpDisplay.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils

internal class HelpDismissListener(private val helpView: View) : (View) -> Unit {
    override fun invoke(it: View) {
        helpView.visibility = View.GONE
        PreferenceUtils.setBrowsingHistoryHelpDisplay()
    }
}
