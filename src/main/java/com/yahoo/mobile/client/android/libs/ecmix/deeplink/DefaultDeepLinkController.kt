/*
 * Turns incoming intents and in-app URLs into ECSuperDeepLinkRunnable objects built by a subclass,
 * holds at most one pending runnable, and runs it on the UI thread once login and
 * second-login-challenge permission allow it. Intents from onCreate, and from onNewIntent when the
 * detector reports no saved instance state, are deferred to onResumeFragments, which builds and
 * runs the runnable. When a run cannot complete, isDeepLinkingFinished stays false and onSplashEnd
 * or onPass2ndLoginChallenge retry it later. cancelDeepLink, a logout or cancelled login,
 * onClearDeepLinkRunnable and activity destruction drop the pending runnable.
 */
package com.yahoo.mobile.client.android.libs.ecmix.deeplink

import android.content.Intent
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.LifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.navigation.SwitchPropertyDeepLinkHandler
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isFromInternalLink

/**
 * Default implementation of [DeepLinkController].
 * Subclasses create a new [ECSuperDeepLinkRunnable] based on the deeplink source
 * when a deeplink event is passed via [onNewIntent].
 */
@StabilityInferred(parameters = 0)
abstract class DefaultDeepLinkController(
    private val activity: FragmentActivity,
    private val lifecycleDetector: LifecycleDetector,
    private val startPermissionCheck: () -> Unit,
    private val hasPermissionToMyAccount: (ECSuperDeepLinkRunnable) -> Boolean,
    private val switchPropertyDeepLinkHandler: SwitchPropertyDeepLinkHandler
) : DeepLinkController {

    /**
     * Reference to a runnable object for handling the pending deep link.
     */
    private var deepLinkRunnable: ECSuperDeepLinkRunnable? = null

    /**
     * Tracks whether the app is in the process of deep linking.
     */
    private var isDeepLinkMode = false

    /**
     * Tracks whether the current deep link is done.
     */
    private var isDeepLinkingFinished = true

    /**
     * Flag to determine if the intent's deeplink data should be processed on the next [onResumeFragments].
     */
    private var shouldProcessExtraData = false

    /**
     * Tracks whether the splash animation has ended.
     */
    private var isSplashAnimationEnded = true

    /**
     * Nulls the runnable when the activity is destroyed, so no pending deep link outlives it.
     */
    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                deepLinkRunnable = null
            }
        })
    }

    override fun isDeepLinkMode(): Boolean {
        return isDeepLinkMode
    }

    override fun hasPendingDeepLinkRunnableWithPermission(): Boolean {
        // True only when a runnable is held, its run has not completed, and the permission
        // callback accepts it; with no runnable it is false.
        return deepLinkRunnable?.let { deepLinkRunnable ->
            !isDeepLinkingFinished && hasPermissionToMyAccount(deepLinkRunnable)
        } ?: false
    }

    /**
     * This class itself only ever passes true, from the notification branch and from
     * onResumeFragments.
     */
    protected fun setIsDeepLinkMode(enabled: Boolean) {
        this.isDeepLinkMode = enabled
    }

    override fun isSplashAnimationEnded(): Boolean {
        return isSplashAnimationEnded
    }

    override fun setIsSplashAnimationEnded(isEnded: Boolean) {
        isSplashAnimationEnded = isEnded
    }

    protected abstract fun isLogin(): Boolean

    protected abstract fun onCreateDeepLinkRunnable(
        activity: FragmentActivity,
        uriString: String?,
        isSplashEnd: Boolean,
        isFromIntent: Boolean,
        isFromInternalLink: Boolean,
        isFromWebView: Boolean,
        isDeepLinkMode: Boolean,
        intent: Intent?,
        extraData: Any?
    ): ECSuperDeepLinkRunnable?

    protected abstract fun onHandleNotificationIntent(intent: Intent): ECSuperDeepLinkRunnable?

    protected open fun onHandleShortcutIntent(intent: Intent): ECSuperDeepLinkRunnable? {
        return null
    }

    protected abstract fun isNotificationIntent(intent: Intent): Boolean

    protected open fun isShortcutIntent(intent: Intent): Boolean {
        return false
    }

    protected abstract fun onAskUserLogin(activity: FragmentActivity, callback: ECSuperAccountStatusListener)

    protected open fun onLogDeepLinkEvent(intent: Intent) {}

    protected open fun onFallbackDeepLinkFromInnerAppUrl(
        url: String,
        throwOut: Boolean,
        alertWhenNoMatch: Boolean,
        isFromWebView: Boolean,
        isDeepLinkMode: Boolean,
        extraData: Any?
    ) = false

    /**
     * @return the deep link runnable created from the intent, or null if none was created.
     */
    private fun processExtraData(intent: Intent?, isSavedInstanceStateNull: Boolean): ECSuperDeepLinkRunnable? {
        var deepLinkRunnable: ECSuperDeepLinkRunnable? = null
        // When true, this only sets the deferral flag and returns null, so onCreate builds nothing
        // and onNewIntent stores null, replacing any runnable it held.
        if (isSavedInstanceStateNull) {
            // defer processing until onResumeFragments
            shouldProcessExtraData = true
            return deepLinkRunnable
        }

        // Cleared before processing so onResumeFragments does not handle the same intent again.
        shouldProcessExtraData = false
        val data = intent?.dataString
        // Branch order matters: a VIEW intent with data is treated as a link even if it would also
        // match a notification or shortcut check; a null intent, or one matching nothing, yields
        // null.
        if (intent != null && Intent.ACTION_VIEW == intent.action && data != null) {
            onLogDeepLinkEvent(intent)

            // Built as coming from an intent, not from a web view, in deep link mode, with no
            // extra data; the splash flag is read now and set again by runDeepLinkRunnable.
            deepLinkRunnable = onCreateDeepLinkRunnable(
                activity,
                intent.dataString,
                isSplashAnimationEnded(),
                /*isFromIntent*/ true,
                intent.isFromInternalLink(),
                false,
                true,
                intent,
                null
            )
        } else if (intent != null && isNotificationIntent(intent)) {
            setIsDeepLinkMode(true)
            deepLinkRunnable = onHandleNotificationIntent(intent)
        } else if (intent != null && isShortcutIntent(intent)) {
            deepLinkRunnable = onHandleShortcutIntent(intent)
        }

        return deepLinkRunnable
    }

    /**
     * Call the activity's runOnUiThread method to schedule the DeepLinkRunnable
     *
     * @param runnable the deep link runner to run.
     */
    private fun scheduleDeepLinkRunnable(runnable: ECSuperDeepLinkRunnable) {
        // runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
        // posts it to that thread.
        activity.runOnUiThread(runnable)
    }

    override fun runDeepLinkFromInnerAppUrl(
        url: String,
        alertWhenNoMatch: Boolean,
        throwOut: Boolean,
        beforeRun: () -> Unit,
        beforeSwitch: () -> Unit,
        isFromWebView: Boolean,
        isDeepLinkMode: Boolean,
        extraData: Any?
    ): Boolean {
        // The handler gets the activity, URL, beforeSwitch and a lambda that builds and runs a
        // property runnable; the lambda yields false when the subclass builds no runnable.
        val handleDeepLinked = switchPropertyDeepLinkHandler.handleSwitchPropertyDeepLink(activity, url, beforeSwitch) {
            createPropertyDeepLinkRunnable(url, isFromWebView, isDeepLinkMode, extraData)?.let { deepLinkRunnable ->
                runDeepLinkRunnable(deepLinkRunnable, beforeRun)
            } ?: false
        }
        if (handleDeepLinked) {
            return true
        }
        // Reached only when the switch handler reports false; throwOut and alertWhenNoMatch are
        // passed in the fallback's own order, and the base fallback returns false.
        return onFallbackDeepLinkFromInnerAppUrl(url, throwOut, alertWhenNoMatch, isFromWebView, isDeepLinkMode, extraData)
    }

    /**
     * In-app URLs are built as past the splash, not from an intent, as an internal link, and with
     * no intent attached.
     */
    private fun createPropertyDeepLinkRunnable(
        url: String,
        isFromWebView: Boolean,
        isDeepLinkMode: Boolean,
        extraData: Any?
    ) = onCreateDeepLinkRunnable(
            activity,
            url,
            true,
            false,
            true,
            isFromWebView,
            isDeepLinkMode,
            null,
            extraData
    )

    override fun cancelDeepLink() {
        // Marking finished first stops onSplashEnd and onPass2ndLoginChallenge from rerunning a
        // cleared link.
        isDeepLinkingFinished = true
        cancelDeepLinkRunnable()
    }

    /**
     * Clears the pending deep link runnable and drops the reference to it.
     */
    private fun cancelDeepLinkRunnable() {
        // clear() is called on the runnable before the reference is dropped; with none held this
        // does nothing.
        deepLinkRunnable?.let {
            it.clear()
            deepLinkRunnable = null
        }
    }

    /**
     * Execute the deepLinkRunnable
     * @return true if deep linking is finished
     */
    override fun runDeepLinkRunnable(deepLinkRunnable: ECSuperDeepLinkRunnable, beforeRun: () -> Unit): Boolean {
        deepLinkRunnable.setSplashEnd(isSplashAnimationEnded)
        // Stored even when it cannot run yet, so splash end, challenge pass and resume can find
        // and retry it.
        this.deepLinkRunnable = deepLinkRunnable
        // Returns true only when the runnable is scheduled now. Example: login required, logged
        // in, no 2LC gives scheduled and true; login required, logged out, splash still showing
        // does nothing and returns false, and onSplashEnd retries.
        if (deepLinkRunnable.isRequiredLogin() || deepLinkRunnable.isRequired2LC()) {
            if (isLogin()) {
                if (deepLinkRunnable.isRequired2LC() && !hasPermissionToMyAccount(deepLinkRunnable)) {
                    // if required 2LC, but have not permission yet
                    if (isSplashAnimationEnded) {
                        // Started only after the splash; before that the method returns false and
                        // a later onSplashEnd retries.
                        startPermissionCheck()
                    }
                } else {
                    // logged in and permitted, so run it now
                    beforeRun()
                    scheduleDeepLinkRunnable(deepLinkRunnable)
                    return true
                }
            } else if (isSplashAnimationEnded) {
                // The prompt's outcome arrives through this listener, so this call still returns
                // false and the caller records the link as unfinished.
                onAskUserLogin(activity, object : ECSuperAccountStatusListener {
                    override fun onLoggedIn() {
                        // Applies the same 2LC rule as the logged-in branch, now after login
                        // completes.
                        if (deepLinkRunnable.isRequired2LC() && !hasPermissionToMyAccount(deepLinkRunnable)) {
                            startPermissionCheck()
                        } else {
                            // Set here because the caller already stored false from the run that
                            // showed the prompt.
                            isDeepLinkingFinished = true
                            scheduleDeepLinkRunnable(deepLinkRunnable)
                        }
                    }

                    override fun onLoggedOut(isSwitchAccount: Boolean) {
                        // Logging out or cancelling drops the runnable but leaves
                        // isDeepLinkingFinished unchanged.
                        cancelDeepLinkRunnable()
                    }

                    override fun onLoginCancelled() {
                        cancelDeepLinkRunnable()
                    }
                })
            }
        } else {
            beforeRun()
            scheduleDeepLinkRunnable(deepLinkRunnable)
            return true
        }
//      else, just wait
        return false
    }

    /**
     * Performs clean up after deep linking is finished.
     */
    override fun onClearDeepLinkRunnable() {
        deepLinkRunnable = null
    }

    override fun onCreate(intent: Intent?) {
        // Always defers: the result is discarded and onResumeFragments later reads
        // activity.intent.
        processExtraData(intent, true)
    }

    override fun onNewIntent(intent: Intent?) {
        // Processed at once only when the detector reports a saved instance state; otherwise the
        // stored runnable becomes null until onResumeFragments reads activity.intent.
        deepLinkRunnable = processExtraData(intent, !lifecycleDetector.isSavedInstanceState())
    }

    /**
     * Handle 2nd login challenge response
     */
    override fun onPass2ndLoginChallenge(): Boolean {
        // Returns true only while a link is pending; if no runnable is held, linking is simply
        // marked finished.
        if (!isDeepLinkingFinished) {
            isDeepLinkingFinished = deepLinkRunnable?.let { runDeepLinkRunnable(it) } ?: true
            return true
        }
        return false
    }

    override fun onResumeFragments() {
        // Deferred intents from onCreate or onNewIntent are built here from activity.intent,
        // replacing any held runnable.
        if (shouldProcessExtraData) {
            deepLinkRunnable = processExtraData(activity.intent, false)
        }

        // app is loaded now, so we process the deep link here
        deepLinkRunnable?.let { runnable ->
            setIsDeepLinkMode(true)
            // Each resume with a held runnable reruns it; a false result leaves the link pending
            // for onSplashEnd or onPass2ndLoginChallenge.
            isDeepLinkingFinished = runDeepLinkRunnable(runnable)
        }
    }

    override fun onSplashEnd() {
        deepLinkRunnable?.let { runnable ->
            runnable.onSplashEnd()
            // The runnable hears about the splash end even when finished, but is rerun only while
            // pending; onSplashEnd does not itself change isSplashAnimationEnded, which the rerun
            // reads.
            if (!isDeepLinkingFinished) {
                isDeepLinkingFinished = runDeepLinkRunnable(runnable)
            }
        }
    }

    override fun onSwitchTabFragment(tabId: String) {
        // Forwards the tab change to the held runnable, if any.
        deepLinkRunnable?.onTabChanged(tabId)
    }

    companion object {
        private const val TAG = "DefaultDeepLinkController"
    }
}
