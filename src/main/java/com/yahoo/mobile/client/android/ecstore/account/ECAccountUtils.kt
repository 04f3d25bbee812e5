/*
 * Wraps an account SDK's auth manager in a process-wide singleton. It reads the current account,
 * builds cookie header strings from it, launches account screens and handles their activity
 * results. Sign-in, switcher and manage-account results go through handleAccountSignInResponse
 * into doOnSignIn or doOnSignOut. These reset the network client, update the search and chat SDK
 * profiles and rewrite WebView cookies, and then listeners are notified. One-shot callbacks passed
 * to displaySignInActivity or refreshCookies are stored in fields, invoked once and cleared, while
 * registered listeners are called on every event. Notifications and follow-up work run as
 * coroutines on the main dispatcher under one shared SupervisorJob, and a delayed coroutine
 * refreshes cookies when the credentials expire.
 */
package com.yahoo.mobile.client.android.ecstore.account

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.webkit.CookieManager

import androidx.annotation.UiThread
import androidx.fragment.app.FragmentActivity

import com.quatador.mobile.platform.phoenix.core.AccountGDPRStatusCallback
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.quatador.mobile.platform.phoenix.core.Auth
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.platform.phoenix.core.IAuthManager
import com.quatador.mobile.platform.phoenix.core.IntentBuilder
import com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
import com.evnolin.mobile.acookieprovider.ACookieData
import com.evnolin.mobile.acookieprovider.ACookieProvider
import com.yahoo.data.bcookieprovider.BCookieProvider
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import com.yahoo.data.bcookieprovider.CookieData
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.coroutine.receiveCoupon
import com.yahoo.mobile.client.android.ecstore.error.ErrorManager
import com.yahoo.mobile.client.android.ecstore.error.VisibleException
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tasks.RemoveAllTempCouponsTask
import com.yahoo.mobile.client.android.ecstore.tasks.TrackDeviceTask
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils
import com.yahoo.mobile.client.android.ecstore.util.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.mbox.model.MboxUserInfo
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.TDSYahooUser
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.net.HttpCookie
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

/**
 * Implementing CoroutineScope lets every member call launch directly; the coroutineContext getter
 * at the bottom supplies the main dispatcher, the shared job and the exception handler.
 */
object ECAccountUtils: CoroutineScope {

    @JvmStatic
    val accounts: Set<IAccount>
        get() {
            // Read from the auth manager on every access, so it reflects accounts added or removed
            // by the account screens without any local caching.
            return authManager.allAccounts
        }

    @JvmStatic
    val currentAccount: IAccount?
        get() {
            // CurrentAccount persists only the selected username; the account object is looked up
            // again through the auth manager each time, so nothing held here can go stale after a
            // switch.
            val accountName = CurrentAccount.get(ECStoreApplication.getContext())
            if (accountName != null) {
                return authManager.getAccount(accountName)
            }
            // No stored username means no current account, which isLogin and every default
            // parameter below treat as signed out.
            return null
        }

    /**
     * Listeners notified of sign in, sign out and cookie refresh events
     */
    private val accountSignInListeners = CopyOnWriteArrayList<OnAccountSignInResponse>()

    /**
     * Copy-on-write lists let a listener add or remove itself from inside a callback while notify
     * iterates over a snapshot.
     */
    private val accountSignOutListeners = CopyOnWriteArrayList<OnAccountSignOutResponse>()

    private val cookiesRefreshListeners = CopyOnWriteArrayList<OnCookiesRefreshResponse>()

    /**
     * These three codes identify which screen returned in handleAccountSignInResponse; each fits
     * in 16 bits, which matters because that handler masks incoming codes with 0xffff.
     */
    private val REQUEST_CODE_FOR_SIGN_IN = 9000
    private val REQUEST_CODE_FOR_MANAGE_ACCOUNTS = 4321
    private val REQUEST_CODE_FOR_SWITCHER = 13321

    /**
     * Lazy, so the auth manager is obtained on first use rather than at object initialisation.
     */
    private val authManager: IAuthManager by lazy {
        AuthManager.getInstance(ECStoreApplication.getContext())
    }

    /**
     * One-shot callbacks; each is cleared after being notified.
     */
    @Volatile
    private var disposableAccountSignInResponse: OnAccountSignInResponse? = null
    /**
     * Set by displaySignInActivity and consumed once by notifySignOut.
     */
    private var disposableAccountSignOutResponse: OnAccountSignOutResponse? = null
    @Volatile
    private var disposableRefreshCookiesResponse: OnCookiesRefreshResponse? = null

    /**
     * Username captured just before the switcher opens; the switcher result compares against it to
     * tell a real switch from the same account being kept.
     */
    private var usernameBeforeSwitcher: String? = null


    /**
     * A SupervisorJob keeps one failed child coroutine, such as a coupon request, from cancelling
     * the others launched in this scope.
     */
    private var job: Job = SupervisorJob()

    /**
     * ACookies format
     * A1=B;A3=C
     */
    @JvmStatic
    public fun getACookies(): String {
        // The provider instance may be null, in which case no pairs are added and the result is an
        // empty string.
        val cookieProviderImpl = ACookieProvider.getInstance(ECStoreApplication.getContext())
        val cookieData = cookieProviderImpl?.getACookie()
        // Each present cookie adds one name=value pair: with A1 value x and A3 value y the result
        // is "A1=x;A3=y", with only A3 it is "A3=y", and with neither it is "".
        var result = arrayListOf<String>()
        cookieData?.a1CookieHttpCookie?.apply {
            result.add("${this.name}=${this.value}")
        }
        cookieData?.a3CookieHttpCookie?.apply {
            result.add("${this.name}=${this.value}")
        }
        return result.joinToString(";")
    }

    /**
     * BCookie format
     * B=C
     *
     * @deprecated Google has announced changes to Chrome to improve privacy and security on the web.
     * In order to retain our ability to personalize content and ads for our members,
     * we must make significant changes now to Verizon Media backend systems.
     * Specifically, we will begin retiring B and BX cookies,
     * and introduce a new set of resilient cookies called A1, A3, and A1S.
     */
    @Deprecated("""
        Google has announced changes to Chrome to improve privacy and security on the web. 
        In order to retain our ability to personalize content and ads for our members, 
        we must make significant changes now to Verizon Media backend systems. 
        Specifically, we will begin retiring B and BX cookies, 
        and introduce a new set of resilient cookies called A1, A3, and A1S.""")
    @JvmOverloads
    @JvmStatic
    public fun getBCookie(account: IAccount? = ECAccountUtils.currentAccount): String {
        // The account's own cookies are searched first, matching the name case-insensitively; the
        // first B found is returned immediately.
        if (account != null) {
            account.cookies?.forEach { cookie ->
                if ("B".equals(cookie.name, true)) {
                    return "${cookie.name}=${cookie.value}"
                }
            }
        }
        // Only reached when no account B cookie exists; falls back to the provider's cached data
        // and returns "" when that is also absent.
        val cookieProviderImpl: BCookieProvider = BCookieProviderFactory.getDefault(ECStoreApplication.getContext())
        val cookieData: CookieData? = cookieProviderImpl.cachedCookieData
        cookieData?.bCookie?.apply {
            return "${this.name}=${this.value}"
        }
        return ""
    }

    /**
     * YCookie format
     * Y=V; T=a
     */
    @JvmStatic
    public fun getFormattedYTCookie(account: IAccount? = ECAccountUtils.currentAccount): String {
        // Slot 0 holds Y and slot 1 holds T. A missing cookie leaves its slot null, and null
        // slots are left out of the joined result.
        var resultArray = arrayOfNulls<String>(size = 2)
        if (account != null) {
            // return@forEach only skips to the next cookie, so a later duplicate Y or T overwrites
            // the earlier one; for cookies Y=a and T=b the result is "Y=a; T=b", and with only T=b
            // it is "T=b".
            account.cookies?.forEach { cookie ->
                if ("Y".equals(cookie.name, true)) {
                    resultArray[0] = "Y=${cookie.value}"
                    return@forEach
                }
                if ("T".equals(cookie.name, true)) {
                    resultArray[1] = "T=${cookie.value}"
                    return@forEach
                }
            }
        }

        // Joined with "; ", unlike getFullCookies, which uses ";" with no space.
        return TextUtils.join("; ", resultArray.filterNotNull())
    }

    /**
     * YCookie format
     * Y=V
     */
    @JvmStatic
    public fun getYCookie(account: IAccount? = ECAccountUtils.currentAccount): String {
        // The first cookie named Y in any case is returned with its name as stored; a null account
        // or no match gives "".
        if (account != null) {
            account.cookies?.forEach { cookie ->
                if ("Y".equals(cookie.name, true)) {
                    return "${cookie.name}=${cookie.value}"
                }
            }
        }
        return ""
    }

    /**
     * TCookie format
     * T=a
     */
    @JvmStatic
    public fun getTCookie(account: IAccount? = ECAccountUtils.currentAccount): String {
        if (account != null) {
            account.cookies?.forEach { cookie ->
                if ("T".equals(cookie.name, true)) {
                    return "${cookie.name}=${cookie.value}"
                }
            }
        }
        return ""
    }

    /**
     * Full Yahoo cookies without encode
     */
    @JvmOverloads
    @JvmStatic
    public fun getFullCookies(account: IAccount? = ECAccountUtils.currentAccount): String {
        // Every account cookie is included, not just Y and T: account cookies Y=a and T=b with A
        // cookies "A1=c;A3=d" give "Y=a;T=b;A1=c;A3=d", and a null account yields only the A
        // cookies.
        val cookies = arrayListOf<String>()
        account?.cookies?.forEach { cookie ->
            cookies.add("${cookie.name}=${cookie.value}")
        }
        val aCookies = getACookies()
        // A blank A-cookie string is skipped so the result never ends with a dangling ";".
        if (aCookies.isNotBlank()) {
            cookies.add(aCookies)
        }
        return cookies.joinToString(";")
    }

    @JvmOverloads
    @JvmStatic
    public fun getEmail(account: IAccount? = ECAccountUtils.currentAccount): String {
        return account?.email ?: ""
    }

    @JvmOverloads
    @JvmStatic
    public fun getAccountName(account: IAccount? = ECAccountUtils.currentAccount): String {
        return account?.userName ?: ""
    }

    @JvmOverloads
    @JvmStatic
    public fun getDisplayName(account: IAccount? = ECAccountUtils.currentAccount): String {
        return account?.displayName ?: ""
    }

    @JvmOverloads
    @JvmStatic
    public fun getMboxUserInfo(account: IAccount? = ECAccountUtils.currentAccount): MboxUserInfo? {
        // Both the guid and an account are required; the cookie string handed to the mailbox model
        // is the full set from getFullCookies.
        if (account != null && account.guid != null) {
            val guid: String = account.guid!!
            val cookies: String = getFullCookies(account)
            return MboxUserInfo(cookies, guid)
        }
        return null
    }

    @JvmStatic
    public fun addAccountSignInListener(observer: OnAccountSignInResponse) {
        accountSignInListeners.add(observer)
    }

    @JvmStatic
    public fun removeAccountSignInListener(observer: OnAccountSignInResponse) {
        accountSignInListeners.remove(observer)
    }

    @JvmStatic
    public fun addAccountSignOutListener(observer: OnAccountSignOutResponse) {
        accountSignOutListeners.add(observer)
    }

    @JvmStatic
    public fun removeAccountSignOutListener(observer: OnAccountSignOutResponse) {
        accountSignOutListeners.remove(observer)
    }

    @JvmStatic
    public fun addCookiesRefreshListener(observer: OnCookiesRefreshResponse) {
        cookiesRefreshListeners.add(observer)
    }

    @JvmStatic
    public fun removeCookiesRefreshListener(observer: OnCookiesRefreshResponse) {
        cookiesRefreshListeners.remove(observer)
    }

    @JvmStatic
    public val isLogin: Boolean
        get() {
            val currentAccount = ECAccountUtils.currentAccount
            // A missing current account counts as not logged in, as does an inactive one.
            return currentAccount?.isActive ?: false
        }

    @JvmStatic
    public val isNotLogin: Boolean
        get() = !isLogin

    /**
     * @return whether the account's credentials have passed their expiry time
     */
    @JvmStatic
    public fun isCredentialsExpired(account: IAccount? = ECAccountUtils.currentAccount): Boolean {
        account?.apply {
            // Expiry is stored in seconds and multiplied by 1000 to compare with milliseconds: an
            // expiry of 100 against a clock of 99,000 ms is not expired, while 100,000 ms or later
            // is.
            return System.currentTimeMillis() >= account.credentialsExpiryTimeInSeconds * 1000
        }
        // A null account is never reported as expired, so callers such as doOnSignIn must check
        // for null themselves.
        return false
    }

    @JvmStatic
    public fun isGDPR(accountGDPRStatusCallback: AccountGDPRStatusCallback) {
        // Returns nothing itself; the GDPR status for the current account arrives later through
        // the supplied callback.
        return authManager.isGDPR(ECAccountUtils.currentAccount, accountGDPRStatusCallback)
    }

    @JvmOverloads
    @JvmStatic
    public fun displayAccountKeyActivity(activity: Activity?,
                                         account: IAccount? = ECAccountUtils.currentAccount) {
        // The intent is built from the username, so a missing activity, account or username makes
        // this a silent no-op.
        if (activity == null || account == null || account.userName == null) {
            return
        }
        val intent = IntentBuilder.AccountKeyActivityIntent(account.userName!!).build(activity)
        activity.startActivity(intent)
    }

    @JvmOverloads
    @JvmStatic
    public fun displayAccountInfoActivity(activity: Activity?,
                             account: IAccount? = ECAccountUtils.currentAccount) {
        if (activity == null || account == null || account.userName == null) {
            return
        }
        val intent = IntentBuilder.AccountInfoActivityIntent(account.userName!!).build(activity)
        activity.startActivity(intent)
    }

    /**
     * The result is handled by handleAccountSignInResponse.
     */
    @JvmStatic
    public fun displayManageAccountsActivity(activity: Activity?) {
        // The result comes back to the activity with REQUEST_CODE_FOR_MANAGE_ACCOUNTS, which the
        // activity must forward to handleAccountSignInResponse.
        if (activity == null) {
            return
        }
        // Create the intent as per your requirements
        val intent = IntentBuilder.ManageAccountsActivityIntent().enableDismissOnAddAccount().build(activity)
        // Launch the intent using activity.startActivityForResult method
        activity.startActivityForResult(intent, REQUEST_CODE_FOR_MANAGE_ACCOUNTS)
    }

    @JvmOverloads
    @JvmStatic
    public fun displaySignInActivity(activity: FragmentActivity?,
                                     onAccountSignInResponse: ECAccountUtils.OnAccountSignInResponse? = null,
                                     onAccountSignOutResponse: ECAccountUtils.OnAccountSignOutResponse? = null) {
        activity ?: return

        // Both one-shot callbacks are overwritten on every call, so passing null drops any
        // callback still pending from an earlier call.
        ECAccountUtils.disposableAccountSignInResponse = onAccountSignInResponse
        ECAccountUtils.disposableAccountSignOutResponse = onAccountSignOutResponse

        val accounts = ECAccountUtils.accounts
        // With no accounts on the device the sign-in screen is shown; otherwise the switcher is
        // shown, and its result arrives under the switcher request code instead.
        if (accounts.isEmpty()) {
            // Create the intent as per your requirements
            val intent = Auth.SignIn().build(activity)
            activity.startActivityForResult(intent, REQUEST_CODE_FOR_SIGN_IN)
        } else {
            displaySwitcherActivity(activity)
        }
    }

    @JvmStatic
    public fun displaySwitcherActivity(activity: Activity?) {
        activity ?: return

        // Recorded before launching so the switcher result can detect whether the selected account
        // changed.
        ECAccountUtils.usernameBeforeSwitcher = CurrentAccount.get(ECStoreApplication.getContext())
        // Create the intent as per your requirements
        val intent = AccountSwitcherActivity.IntentBuilder().build(activity)
        // Launch the intent using activity.startActivityForResult method
        activity.startActivityForResult(intent, REQUEST_CODE_FOR_SWITCHER)
    }

    /**
     * @return whether the corresponding activity result is handled
     */
    @JvmStatic
    public fun handleAccountSignInResponse(requestCode: Int,
                                           resultCode: Int,
                                           data: Intent?): Boolean {
        // Only the low 16 bits of the request code are compared, so a code whose higher bits were
        // set by the caller's framework still matches one of the three constants.
        when (requestCode and 0xffff) {
            REQUEST_CODE_FOR_SIGN_IN -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A successful result must carry a username that the auth manager knows; a
                    // missing or unknown name falls through to the error path with the fixed code
                    // 9001.
                    val username: String? = data?.getStringExtra("username")
                    val signInAccount = if (username != null) authManager.getAccount(username) else null
                    if (signInAccount != null) {
                        doOnSignIn()
                        notifySignInSuccess()
                    } else {
                        doOnCookiesMaybeClean()
                        notifySignInError(9001)
                    }
                } else {
                    // Any non-OK result, such as a cancel, is reported to sign-in callbacks with
                    // the raw resultCode as the error.
                    doOnCookiesMaybeClean()
                    notifySignInError(resultCode)
                }
                // True is returned for all three known codes whatever the outcome, telling the
                // caller the result was consumed.
                return true
            }
            REQUEST_CODE_FOR_MANAGE_ACCOUNTS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Missing extras are treated as empty lists, so a result without them can only
                    // trigger the fallback branches below.
                    val addedAccounts = data?.getStringArrayListExtra("added_accounts_list") ?: emptyList()
                    val removedAccounts = data?.getStringArrayListExtra("removed_accounts_list") ?: emptyList()
                    val allAccounts = ECAccountUtils.accounts.toList()
                    val signedInAccountName = CurrentAccount.get(ECStoreApplication.getContext())
                    // When no accounts remain, the current selection is cleared and the full
                    // sign-out path runs.
                    if (allAccounts.isEmpty()) {
                        CurrentAccount.set(ECStoreApplication.getContext(), null)
                        doOnSignOut()
                        notifySignOut()
                    } else if (signedInAccountName != null && signedInAccountName.isNotEmpty()) {
                        // If the signed-in account was removed, the first account in the auth
                        // manager's set becomes current; for example, removing "a" with "b" and
                        // "c" left selects whichever of those the set yields first.
                        if (removedAccounts.contains(signedInAccountName)) {
                            CurrentAccount.set(ECStoreApplication.getContext(), allAccounts[0].userName)
                            doOnSignIn()
                            notifySignInSuccess()
                        } else {
                            // The current account survived, so the selection changes only when
                            // accounts were added, switching to the first added name; with no
                            // additions nothing is notified.
                            if (addedAccounts.isNotEmpty()) {
                                // switch to the first added account
                                CurrentAccount.set(ECStoreApplication.getContext(), addedAccounts[0])
                                doOnSignIn()
                                notifySignInSuccess()
                            }
                        }
                    } else {
                        // Accounts exist but none was selected, so the first one is chosen and
                        // treated as a sign-in.
                        CurrentAccount.set(ECStoreApplication.getContext(), allAccounts[0].userName)
                        doOnSignIn()
                        notifySignInSuccess()
                    }
                } else {
                    // On cancel only the WebView cookies are rewritten; no listener is notified.
                    doOnCookiesMaybeClean()
                }
                return true
            }
            REQUEST_CODE_FOR_SWITCHER -> {
                // The switcher's resultCode is ignored; the outcome is judged only from the
                // current account after the screen closes.
                val account = ECAccountUtils.currentAccount
                if (account != null) {
                    // Same username as before means no switch happened, so only cookies are
                    // refreshed; a different one runs sign-in, and no account runs sign-out.
                    if (account.userName == ECAccountUtils.usernameBeforeSwitcher) {
                        doOnCookiesMaybeClean()
                    } else {
                        doOnSignIn()
                        notifySignInSuccess()
                    }
                } else {
                    doOnSignOut()
                    notifySignOut()
                }
                return true
            }
            else -> {
                // False lets the caller pass unrelated activity results to its own handling.
                return false
            }
        }
    }

    @JvmStatic
    public fun handleAccountSwitch() {
        // For callers that changed the current account themselves and need the same follow-up as a
        // sign-in result.
        doOnSignIn()
        notifySignInSuccess()
    }

    private fun doOnCookiesMaybeClean() {
        // A cancelled or unchanged flow may still have altered cookies, so the WebView is rebuilt
        // from the current account.
        refreshWebViewCookies()
    }

    @JvmStatic
    internal fun doOnSignIn() {
        val account = currentAccount
        if (account != null) {
            // With expired credentials no sign-in follow-up runs here; refreshCookies does it on
            // success through doOnCookiesRefresh, which skips the collection sync, device tracking
            // and coupon steps.
            if (isCredentialsExpired(account)) {
                refreshCookies()
            } else {
                scheduleCookieRefresh()
                // set connection headers (cookies, auth, etc.)
                ECStoreClient.reset()
                // invoke categoryList to sync up collection
                ECStoreClient.syncStoreCollection()
                // Update current user profile
                updateUserProfileForSearchSdk()
                // Runs only when chat is enabled, and in its own coroutine, so the chat profile
                // may be set after this method returns.
                updateUserProfileForImSdk()
                // clean up old web cookies and refresh cookie provider
                refreshWebViewCookies()
                // tracking on signin
                TrackDeviceTask().executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
                // get available coupon
                launch {
                    // Launched in this scope on the main dispatcher; a failure is handled by the
                    // scope's exception handler and does not affect sibling coroutines.
                    receiveCoupon()
                }
            }
        }
        // Runs for every sign-in attempt, including when there is no account or the credentials
        // had expired.
        clearSwitchPropertyReward()
    }

    @JvmStatic
    internal fun doOnSignOut() {
        // set connection headers (cookies, auth, etc.)
        ECStoreClient.reset()
        // clean up temp coupon
        RemoveAllTempCouponsTask().executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
        // Update current user profile
        MonocleEnvironment.clearUserProfile()
        // The chat profile is cleared in a coroutine, and only when chat is enabled.
        cleanUserProfileForImSdk()
        // clean up old web cookies and refresh cookie provider
        refreshWebViewCookies()
    }

    /**
     * Updates the search SDK's user profile with the given account.
     * @see com.yahoo.mobile.client.android.monocle.MonocleEnvironment.updateUserProfile
     */
    @JvmStatic
    private fun updateUserProfileForSearchSdk(account: IAccount? = ECAccountUtils.currentAccount) {
        // Without an account the search SDK keeps whatever profile it had.
        account ?: return
        // An account without a guid is sent with the literal "default" as its identifier.
        val userProfile = MonocleEnvironment.UserProfile(
            account.guid ?: "default",
            getFullCookies(account),
            account.displayName,
            account.imageUri
        )
        MonocleEnvironment.updateUserProfile(userProfile)
    }

    private fun updateUserProfileForImSdk() {
        // When the chat bucket is off, the chat SDK is never touched.
        if (!BucketUtils.isEnableChat()) {
            return
        }
        launch {
            val account = currentAccount
            // A null current account produces a null profile, which clears the chat user just as
            // sign-out does.
            val imProfile = account?.run {
                TDSUserProfile(TDSYahooUser(getFullCookies(account)))
            }
            // The core listener is registered before the profile is set.
            StoChatUtils.registerCoreListener()
            TDSEnvironment.setCurrentUserProfile(imProfile)
        }
    }

    private fun cleanUserProfileForImSdk() {
        if (!BucketUtils.isEnableChat()) {
            return
        }
        launch {
            // Unregisters before clearing, the reverse of the order used when setting the profile.
            StoChatUtils.unregisterCoreListener()
            TDSEnvironment.setCurrentUserProfile(null)
        }
    }

    private fun clearSwitchPropertyReward() {
        // Both reward flags are reset so the next account starts without the previous account's
        // reward state.
        PreferenceUtils.isSwitchPropertyRewardRewarded = false
        PreferenceUtils.switchPropertyRewardDailyOutDataTime = null
    }

    private fun scheduleCookieRefresh(account: IAccount? = currentAccount) {
        if (account != null) {
            val expireTime: Long = account.credentialsExpiryTimeInSeconds
            // Delay in milliseconds until expiry: an expiry of 1,000 s with the clock at 400,000
            // ms gives a 600,000 ms delay.
            val scheduleTime = expireTime * 1000 - System.currentTimeMillis()
            // Already-expired credentials get no timer; doOnSignIn handles that case by refreshing
            // immediately.
            if (scheduleTime < 0) {
                return
            }
            launch {
                // Each call launches its own delayed coroutine under the shared job, and
                // refreshCookies success calls back into this method to schedule the next refresh.
                delay(scheduleTime)
                refreshCookies()
            }
        }
    }

    /////////////////////////////
    ////////// cookies //////////
    /////////////////////////////

    @JvmStatic
    @JvmOverloads
    public fun refreshCookies(onCookiesRefreshResponse: ECAccountUtils.OnCookiesRefreshResponse? = null) {
        // Only a non-null callback replaces the stored one; passing null keeps any callback
        // already waiting.
        onCookiesRefreshResponse?.apply {
            ECAccountUtils.disposableRefreshCookiesResponse = onCookiesRefreshResponse
        }
        val account = currentAccount
        if (account == null) {
            // With no current account, cookies are rewritten and refresh callbacks receive the
            // fixed code 9001 without contacting the SDK.
            doOnCookiesMaybeClean()
            ECAccountUtils.notifyCookiesRefreshError(error = 9001)
        } else {
            // The token refresh is asynchronous; the local follow-up runs before listeners are
            // notified in both outcomes.
            account.refreshToken(ECStoreApplication.getContext(), object : OnRefreshTokenResponse {
                override fun onSuccess() {
                    ECAccountUtils.doOnCookiesRefresh()
                    ECAccountUtils.notifyCookiesRefreshSuccess()
                }

                override fun onError(error: Int) {
                    ECAccountUtils.doOnCookiesRefreshError(error)
                    ECAccountUtils.notifyCookiesRefreshError(error)
                }
            })
        }
    }

    @JvmStatic
    internal fun doOnCookiesRefresh() {
        // Repeats the profile and cookie steps of a sign-in so every consumer sees the refreshed
        // credentials, and reschedules the next refresh from the new expiry.
        scheduleCookieRefresh()
        ECStoreClient.reset()
        updateUserProfileForSearchSdk()
        updateUserProfileForImSdk()
        refreshWebViewCookies()
    }

    // error codes reported by the refresh token callback
    private fun doOnCookiesRefreshError(error: Int) {
        // Each listed code only leaves a crash-report breadcrumb except -21; codes not listed are
        // ignored here and still reach listeners through notifyCookiesRefreshError.
        when (error) {
            -25 -> {
                YCrashManager.leaveBreadcrumb("onCookiesRefreshError: Server is having some issues")
            }
            -22 -> {
                YCrashManager.leaveBreadcrumb("onCookiesRefreshError: Check your app's client secret configuration")
            }
            -24 -> {
                YCrashManager.leaveBreadcrumb("onCookiesRefreshError: Check network connection")
            }
            -23 -> {
                YCrashManager.leaveBreadcrumb("onCookiesRefreshError: Check scope request to make sure the identity provider is understood")
            }
            -21 -> {
                // Only for a rejected refresh token is an error shown to the user, carrying the
                // localized auth-problem message.
                ErrorManager.broadcastError(
                    VisibleException(
                        RuntimeException(),
                        4,
                        ECStoreApplication.getContext().getString(R.string.sto_error_auth_problem)
                    )
                )
                YCrashManager.leaveBreadcrumb("The refresh token for the user is rejected by the server, ask the user to log in again")
            }
            -20 -> {
                YCrashManager.leaveBreadcrumb("onCookiesRefreshError: Check configuration, mainly the configuration of values with the SDK")
            }
            -50 -> {
                YCrashManager.leaveBreadcrumb("onCookiesRefreshError: An unknown error has occurred")
            }
        }
    }

    @JvmStatic
    public fun refreshWebViewCookies() {
        try {
            // All existing cookies are wiped before the current account's and A cookies are
            // written, so a previous user's cookies cannot linger in the WebView.
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Null callbacks mean the removals are not awaited.
            cookieManager.removeSessionCookies(null)
            cookieManager.removeAllCookies(null)
            // now refresh per current account
            currentAccount?.cookies?.forEach { cookie ->
                cookieManager.setCookie(cookie.domain, cookie.toString())
            }
            // now refresh current ACookieProvider's set of cookies
            val cookieProviderImpl = ACookieProvider.getInstance(ECStoreApplication.getContext())
            // Each top-level domain entry writes its A1, A3 and A1S strings under the domain of
            // its A1 cookie.
            cookieProviderImpl?.getACookieForAllTLDs()?.forEach { cookie: ACookieData ->
                val domain = cookie.a1CookieHttpCookie.domain
                // An entry whose A1 cookie has no domain is skipped entirely.
                if (domain != null) {
                    cookieManager.setCookie(domain, cookie.a1CookieString)
                    cookieManager.setCookie(domain, cookie.a3CookieString)
                    cookieManager.setCookie(domain, cookie.a1sCookieString)
                }
            }
            // Flushing persists the rewritten cookies so later WebViews see them.
            cookieManager.flush()
        } catch (e: RuntimeException) {
            YCrashManager.logHandledException(e)
            // Every RuntimeException is logged, but it is shown on screen only in debug or dogfood
            // builds.
            if (ECStoreApplication.isDebugOrDogfood()) {
                ErrorManager.broadcastError(e)
            }
        }
    }

    @JvmStatic
    internal fun notifySignInSuccess() {
        // Launching on the main dispatcher puts every callback on the UI thread, matching the
        // @UiThread annotations, and defers it past the current call.
        launch {
            ECAccountUtils.disposableAccountSignInResponse?.apply {
                this.onSignInSuccess()
            }
            // Cleared after the call so the one-shot callback fires at most once; a callback set
            // later by a new displaySignInActivity call survives.
            disposableAccountSignInResponse = null
            ECAccountUtils.accountSignInListeners.forEach { onAccountSignInResponse ->
                onAccountSignInResponse.onSignInSuccess()
            }
        }

    }

    @JvmStatic
    internal fun notifySignInError(error: Int) {
        launch {
            // Failure follows the same order as success: the one-shot callback first, then every
            // registered listener with the same error code.
            disposableAccountSignInResponse?.apply {
                this.onSignInFailure(error)
            }
            disposableAccountSignInResponse = null
            accountSignInListeners.forEach { onAccountSignInResponse ->
                onAccountSignInResponse.onSignInFailure(error)
            }
        }
    }

    @JvmStatic
    internal fun notifySignOut() {
        // Like sign-in and refresh, the one-shot sign-out callback is cleared after it runs.
        launch {
            ECAccountUtils.disposableAccountSignOutResponse?.apply {
                this.onSignOut()
            }
            // Cleared after use so a later sign-out does not reach a stale caller.
            ECAccountUtils.disposableAccountSignOutResponse = null
            ECAccountUtils.accountSignOutListeners.forEach { onAccountSignOutResponse ->
                onAccountSignOutResponse.onSignOut()
            }
        }
    }

    @JvmStatic
    internal fun notifyCookiesRefreshSuccess() {
        launch {
            // Refresh results reach the caller's one-shot callback from refreshCookies before the
            // registered listeners.
            ECAccountUtils.disposableRefreshCookiesResponse?.apply {
                this.onCookiesRefreshSuccess()
            }
            ECAccountUtils.disposableRefreshCookiesResponse = null
            ECAccountUtils.cookiesRefreshListeners.forEach { onCookiesRefreshResponse ->
                onCookiesRefreshResponse.onCookiesRefreshSuccess()
            }
        }
    }

    @JvmStatic
    internal fun notifyCookiesRefreshError(error: Int) {
        launch {
            ECAccountUtils.disposableRefreshCookiesResponse?.apply {
                this.onCookiesRefreshError(error)
            }
            ECAccountUtils.disposableRefreshCookiesResponse = null
            ECAccountUtils.cookiesRefreshListeners.forEach { onCookiesRefreshResponse ->
                onCookiesRefreshResponse.onCookiesRefreshError(error)
            }
        }
    }

    /**
     * Implementers must handle success; failure has an empty default so it can be left out.
     */
    interface OnAccountSignInResponse {
        @UiThread
        fun onSignInSuccess()

        @UiThread
        fun onSignInFailure(error: Int) {
            //stub
        }
    }

    /**
     * Called from both the manage-accounts and the switcher paths when no account remains.
     */
    interface OnAccountSignOutResponse {
        @UiThread
        fun onSignOut()
    }

    /**
     * Error codes passed here come from the refresh token callback or are the fixed 9001 used when
     * no account exists.
     */
    interface OnCookiesRefreshResponse {
        @UiThread
        fun onCookiesRefreshSuccess()

        @UiThread
        fun onCookiesRefreshError(error: Int) {
            //stub
        }
    }

    @JvmStatic
    public fun getTrapIntent(activity: Activity?): Intent? {
        // A null activity yields null without consulting the auth manager.
        return if (activity != null) {
            authManager.getTrapIntent(activity, ECAccountUtils.currentAccount)
        } else {
            null
        }
    }

    /**
     * A new context is built on each access, but every one shares the same job, dispatcher and
     * exception handler.
     */
    override val coroutineContext: CoroutineContext get() =  Dispatchers.Main + job + defaultCoroutineExceptionHandler()

}
