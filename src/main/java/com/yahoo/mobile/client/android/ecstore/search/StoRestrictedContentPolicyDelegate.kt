/*
 * Connects the 18+ content policy to the store's account layer. The age check reads member info
 * from ECStoreClient, login goes through StoAccountManager with its outcome passed to the given
 * callbacks, and the active guid comes from the current account. The activity is held weakly.
 */
package com.yahoo.mobile.client.android.ecstore.search

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyDelegate

import java.lang.ref.WeakReference

/**
 * 18禁機能委派
 */
class StoRestrictedContentPolicyDelegate(fragmentActivity: FragmentActivity) : RestrictedContentPolicyDelegate {

    /**
     * A weak reference, so this delegate does not keep the activity alive.
     */
    private val activityRef: WeakReference<FragmentActivity>

    init {
        activityRef = WeakReference(fragmentActivity)
    }

    override suspend fun isMemberComeOfAge(memberId: String): Boolean {
        // A null member info counts as not of age.
        return ECStoreClient.getMemberInfo()?.isAdult == true
    }

    override fun requestLogin(onSuccess: (guid: String) -> Unit, onFailure: () -> Unit) {
        // If the activity is already gone, neither callback is invoked.
        val activity = activityRef.get() ?: return
        StoAccountManager.getInstance().askUserLogin(activity, object : ECSuperAccountStatusListener {
            override fun onLoggedIn() {
                // A login that leaves no active guid throws instead of calling onSuccess.
                onSuccess.invoke(StoAccountManager.getInstance().getActiveAccountGuid() ?: throw IllegalStateException("guid should not be null"))
            }

            override fun onLoggedOut(isFromLogoutAction: Boolean) {
                onFailure.invoke()
            }

            // On cancel, neither onSuccess nor onFailure is invoked.
            override fun onLoginCancelled() {
                super.onLoginCancelled()
            }
        })
    }

    override val activeAccountGuid: String?
        get() = StoAccountManager.getInstance().getActiveAccount()?.guid
}
