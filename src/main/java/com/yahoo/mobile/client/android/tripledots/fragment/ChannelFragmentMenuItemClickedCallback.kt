/*
 * Validation callback for a menu item. It only writes the result to the debug log and takes no
 * other action.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSValidationCallback

class ChannelFragmentMenuItemClickedCallback internal constructor() : TDSValidationCallback {

    override fun onVerified(isValid: Boolean) {
        TDSLog.d("ChannelFragment", "isValid = $isValid")
    }
}
