/*
 * Operations that a my-auction management screen hands to its host. They ask the user to log in,
 * launch preference activities, intents and fragments, and report errors, permission errors and a
 * failed power-pack check with its expiry Instant.
 */
package com.yahoo.mobile.client.android.ecauction.listener

import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import org.threeten.bp.Instant

interface MyAuctionManagementFragmentEventListener {
    fun askUserLogin()
    fun startPreferenceActivity(type: Int)
    fun startIntent(uri: String)
    fun showFragment(fragment: ECSuperFragment)
    fun showDialogFragment(dialogFragment: DialogFragment)
    fun showLinkFragment(url: String)
    fun showCreateBroadcastFragment()
    fun showBoothSettingFragment(titleRes: Int)
    fun showPostFragmentOnPermissionGranted(type: AucListingType)
    /**
     * Both the list and its entries are nullable, so implementations must handle null at either
     * level.
     */
    fun showError(errors: List<ECError?>?)
    fun handlePermissionErrors(errors: Set<PermissionError>)
    fun onPowerPackPermissionCheckFailed(status: SocialPackageInfo.Status, expiryInstant: Instant)

}
