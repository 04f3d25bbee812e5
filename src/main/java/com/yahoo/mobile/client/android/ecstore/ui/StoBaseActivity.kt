package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Intent
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.controller.StoController
import com.yahoo.mobile.client.android.ecstore.network.StoreApiRepository
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountListener
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountResultHandler
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperCookiesRefreshListener
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.DefaultLifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class StoBaseActivity :
    AppCompatActivity(),
    ECSuperAccountStatusListener,
    ECSuperCookiesRefreshListener,
    StoController {

    companion object {
        private const val TAG = "ECBaseActivity"
    }

    /**
     * Account result handler; results whose request code it recognizes are forwarded to it.
     */
    private var accountResultHandler: ECSuperAccountListener? = null

    /**
     * Whether to check on resume if the user is in the EU area and, if so, show the region blocker.
     * Subclasses can set this to `false` to skip the check.
     */
    protected var shouldCheckGDPRByDefault: Boolean = true

    override val lifecycleDetector: DefaultLifecycleDetector = DefaultLifecycleDetector()

    override fun onLoggedIn() {
        // do nothing
    }

    override fun onLoggedOut(manual: Boolean) {
        // do nothing
    }

    override fun onLoginCancelled() {
        // do nothing
    }

    /**
     * ECSuperAccount: If cookies have been refreshed with error, you will get a callback
     *
     * @param showPrompt
     * - If true, a user action for re-authorization may be triggered,
     * such as opening the account manager or logging the user in again.
     *
     * - If false, no user action is triggered.
     * @param code error code
     */
    override fun onCookiesRefreshError(showPrompt: Boolean, code: Int?) {
        if (code == null) {
            onRefreshCookiesForNullOrInactiveAccount(showPrompt)
        } else {
            onRefreshCookiesError(showPrompt, code)
        }
    }

    /**
     * Handle cookies refresh error for the given [errorCode].
     */
    private fun onRefreshCookiesError(showPrompt: Boolean, errorCode: Int) {
        // Only codes -50 and -21 are handled; any other code is ignored, and nothing happens when
        // showPrompt is false.
        when (errorCode) {
            // login failed
            -50 -> if (showPrompt) onCookiesRefreshLoginFailed()

            // re-authorization required
            -21 -> if (showPrompt) onReauthorizeUserRequired()
        }
    }

    /**
     * User login failed during cookies refresh
     */
    private fun onCookiesRefreshLoginFailed() {
        // Posted to the handler rather than called directly; if the controller or its handler is
        // null the prompt is skipped.
        handlerController?.handler?.post { StoAccountManager.instance.manageAccounts(this) }
    }

    /**
     * The user account expires, and cookies require re-authorization
     */
    private fun onReauthorizeUserRequired() {
        handlerController?.handler?.post { StoAccountManager.instance.login(this) }
    }

    /**
     * No active account, or the user account currently being used expires and the user is not logged in.
     */
    private fun onRefreshCookiesForNullOrInactiveAccount(showPrompt: Boolean) {
        if (showPrompt) {
            onReauthorizeUserRequired()
        }
    }

    private fun showRegionBlocker(url: String? = null) {
        // The type check stops the blocker activity from launching another copy of itself when its
        // own resume runs the region checks.
        if (isValid() && this !is StoBlockUserActivity) {
            startActivity(
                StoBlockUserActivity.createIntent(
                    this,
                    bundleOf(
                        StoBlockUserActivity.EXTRA_BLOCK_URL to url
                    )
                )
            )
        }
    }

    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with request codes the handler does not recognize are left to super and
        // subclasses.
        accountResultHandler?.let { consumer ->
            if (consumer.isAccountResult(requestCode)) {
                consumer.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.enableEdgeToEdge()
        StoAccountManager.instance.addAccountStatusListener(this)
        StoAccountManager.instance.addCookiesRefreshListener(this)
        // Created before any account flow can return a result, so onActivityResult can forward it.
        accountResultHandler = ECSuperAccountResultHandler(this, StoAccountManager.instance)
        if (StoAccountManager.instance.isLogin()) {
            StoAccountManager.instance.refreshActiveAccountInfo()
        }
    }

    override fun onDestroy() {
        // Listeners registered in onCreate are removed here so the account manager does not keep a
        // reference to a destroyed activity.
        StoAccountManager.instance.removeAccountStatusListener(this)
        StoAccountManager.instance.removeCookiesRefreshListener(this)
        super.onDestroy()
    }

    override fun onPause() {
        StoSessionManager.notifyActivityPause()
        super.onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A restored state means the activity is live again, so the saved-state flag is cleared
        // here and in onResumeFragments.
        lifecycleDetector.setIsSavedInstanceState(false)
    }

    override fun onResume() {
        super.onResume()
        StoSessionManager.notifyActivityResume()

        // Both the per-activity flag and the feature switch must be on before the GDPR check runs.
        if (shouldCheckGDPRByDefault && StoFeatureControlUtils.isEnableEUBlocker()) {
            lifecycleScope.launch {
                if (StoAccountManager.instance.isGDPR()) {
                    showRegionBlocker(
                        "https://cdn.example/static/page/gdpr-eu-block-app.html"
                    )
                }
            }
        }
        // This check runs on every resume regardless of shouldCheckGDPRByDefault, so the blocker
        // activity still issues the request; showRegionBlocker is what keeps it from relaunching
        // itself.
        lifecycleScope.launchWhenStarted {
            val cookies = StoAccountManager.instance.getFullCookies()
            val regionBlockCheck =
                withContext(Dispatchers.IO) {
                    // The network call runs on the IO dispatcher; a null response, data or
                    // regionBlockCheck ends the coroutine without showing anything.
                    StoreApiRepository.getRegionBlockCheck(cookies)?.data?.regionBlockCheck
                } ?: return@launchWhenStarted
            // Only an explicit true blocks; a null or false block flag lets the user continue.
            if (regionBlockCheck.block == true) {
                showRegionBlocker(
                    regionBlockCheck.blockUrl
                )
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        lifecycleDetector.setIsSavedInstanceState(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Set after super saves state, marking that fragment transactions may now lose state.
        lifecycleDetector.setIsSavedInstanceState(true)
    }

    override fun onStart() {
        super.onStart()
        // Refreshes on every start; on first launch this repeats the refresh already done in
        // onCreate.
        if (StoAccountManager.instance.isLogin()) {
            StoAccountManager.instance.refreshActiveAccountInfo()
        }
    }
}
