/*
 * Answers age and login questions for restricted-content checks using the auction account manager
 * and API client. isMemberComeOfAge ignores its guid argument and fetches the current user's info,
 * while requestLogin passes the manager's login outcome to the given callbacks.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.app.Activity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyDelegate
import java.lang.ref.WeakReference

class AucRestrictedContentPolicyDelegate(activity: Activity) : RestrictedContentPolicyDelegate {

    // Held weakly so this delegate does not keep the activity alive
    private val activityRef = WeakReference<Activity>(activity)

    override suspend fun isMemberComeOfAge(guid: String): Boolean {
        val userInfo = ApiClient.getUserInfo()
        // A missing or non-integer age counts as under age; e.g. "18" passes, while "17" or "abc"
        // fails.
        return userInfo.age?.toIntOrNull()?.let { it >= 18 } ?: false
    }

    override val activeAccountGuid: String? get() = AucAccountManager.getInstance().getActiveAccountGuid()

    override fun requestLogin(onSuccess: (String) -> Unit, onFailure: () -> Unit) {
        // If the activity has already been collected, returns without calling either callback.
        val activity = activityRef.get() ?: return
        AucAccountManager.getInstance().askUserLogin(activity, object : ECSuperAccountStatusListener {

            override fun onLoggedIn() {
                // Throws IllegalStateException if no active GUID exists right after login.
                onSuccess(
                    AucAccountManager.getInstance().getActiveAccountGuid()
                        ?: error("GUID should not be null after logged in")
                )
            }

            override fun onLoginCancelled() {
                onFailure()
            }
        })
    }
}
