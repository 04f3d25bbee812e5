/*
 * Picks a current account automatically when none is set, and shows a sign-in dialog for it.
 * autoSetCurrentAccountIfIsEmpty chooses an account, stores it as current and records in the
 * shared flag whether app lock is set. If its caller asks, it shows the message at once.
 * autoSignInMessageCheck later reads that flag and the cached username, and shows the dialog on
 * the UI thread. showAutoSignInMessage decides whether the top tracked activity may show it, and
 * showMessage builds and shows the dialog fragment.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.share.util.UiThreadUtils
import java.util.concurrent.atomic.AtomicBoolean

object AutoSignInManager {
    /**
     * Set only when an account is auto-picked, to whether app lock is set at that moment;
     * autoSignInMessageCheck reads it to decide on a later message.
     */
    var shouldShowAutoSignInMessage = AtomicBoolean(false)
    @JvmStatic
    fun autoSetCurrentAccountIfIsEmpty(context: Context, isShowSignInMessage: Boolean) {
        val currentUserName = AccountUtils.getCurrentAccountName(context)
        // Runs only when the resource flag is on and no current account name is stored, so an
        // existing choice is never replaced.
        if (isAutoPickCurrentAccountEnabled(context) && TextUtils.isEmpty(currentUserName)) {
            val authManager = AuthManager.getInstance(context) as AuthManager
            // Only active accounts are kept, and every one is cast to Account to read its
            // timestamp. Example: timestamps 200 and 100 put the 200 account first; equal
            // timestamps fall back to display name in ascending order.
            val accountList = authManager.allAccounts
                    .filter { account -> account.isActive }
                    .sortedWith(compareByDescending<IAccount> { (it as Account).getAccountLatestActiveTimestamp() }.thenBy { it.displayName })

            // No active account leaves the current account unset and logs nothing.
            val account = accountList.firstOrNull()
            if (account != null) {
                AccountUtils.setCurrentAccountName(context, account.userName)
                AnalyticsLogger.getInstance().logEvent("phnx_auto_sign_in_current_account_set", null)
                shouldShowAutoSignInMessage.set(SecurityManager.getInstance().isAppLockSet(context))
                if (isShowSignInMessage) {
                    showAutoSignInMessage(context, account)
                }
            }
        }
    }

    @JvmStatic
    private fun showAutoSignInMessageOnUiThread(mAppContext: Context, account: IAccount?) {
        showAutoSignInMessage(mAppContext, account!!)
    }

    @JvmStatic
    private fun isAutoPickCurrentAccountEnabled(context: Context): Boolean =
            context.resources.getBoolean(R.bool.enable_auto_pick_current_account)

    private fun canShowSignInPrompt(activity: Activity) =
            activity !is AppLockActivity && !activity.intent.getBooleanExtra("DEFER_SIGNIN_PROMPT", false)

    @JvmStatic
    fun showAutoSignInMessage(context: Context, account: IAccount) {
        val authManager = AuthManager.getInstance(context) as AuthManager
        val activity = authManager.activityTracker.getActivity()

        // Nothing is shown when there is no tracked activity, when the top activity is the lock
        // screen or asked to defer the prompt, or when app lock is due to show.
        if (activity != null && canShowSignInPrompt(activity) && !SecurityManager.getInstance().shouldShowAppLock(context)) {
            showMessage(activity, account)
        }
    }

    @JvmStatic
    fun showMessage(currentTopActivity: Activity, account: IAccount) {
        val autoSignInDialogFragment = AutoSignInDialogFragment()
        val args = Bundle()
        args.putString("displayUsername", account.userName)
        args.putString("displayImageUri", account.imageUri)
        autoSignInDialogFragment.arguments = args

        try {
            // An activity that is not a FragmentActivity fails this cast, so the dialog is skipped
            // and only an analytics event is logged.
            val fragmentManager = (currentTopActivity as FragmentActivity).supportFragmentManager
            // The display time passed to the dialog comes from remote config.
            autoSignInDialogFragment.show(fragmentManager, "AutoSignInDialogFragment", PhoenixRemoteConfigManager.getInstance(currentTopActivity).autoSignInDialogDisplayTime)
        } catch (e: ClassCastException) {
            AnalyticsLogger.getInstance().logEvent("phnx_auto_sign_in_class_cast_error", null)
        }
    }

    fun autoSignInMessageCheck(mAppContext: Context) {
        if (shouldShowAutoSignInMessage.get()) {
            val autoSignInUserName = AppAuthenticatorHelper.PreferenceStore.getString(mAppContext, "phnx_cached_username")
            if (!TextUtils.isEmpty(autoSignInUserName)) {
                // The account is looked up by the cached username and then shown from a Runnable
                // on the UI thread, where dialog work must run.
                val account = AuthManager.getInstance(mAppContext).getAccount(autoSignInUserName!!)
                UiThreadUtils.runOnUiThread(Runnable { showAutoSignInMessageOnUiThread(mAppContext, account) })
            }
        }
    }
}
