/*
 * Shows two reminder hints once the views they attach to have reported themselves.
 * displayFeatureHint creates three CompletableDeferreds, and the display callbacks complete them
 * with a weakly held view or a count. The coroutine first waits for the all-category view, then
 * for the activity's switch notification, and shows that hint only if this fragment is on top.
 * After that it waits for both the unread count and the chat button. onScrollAllCategory forwards
 * scrolls to the view's FeatureHintAnchor only after that hint has been shown.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.intent.findSwitchIntentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import kotlinx.coroutines.CompletableDeferred
import java.lang.ref.WeakReference

/**
 * A class to display DS reminder features.
 */
class DsReminderHelper {

    // ==========================================
    // Callbacks
    // ==========================================
    /**
     * The callback to complete 'deferredUnreadMsgCount' upon displaying the unread message count.
     *
     * @param unreadMsgCount Number of unread messages.
     * @param view The chat button view.
     */
    fun onDisplayUnreadMsgCount(unreadMsgCount: Int, view: View) {
        // A deferred takes only its first value, so later counts are ignored until
        // displayFeatureHint replaces it. Before the first replacement the fields are null and
        // this call does nothing.
        deferredUnreadMsgCount?.complete(unreadMsgCount)
        deferredChatButton?.complete(WeakReference(view))
    }

    fun onDisplayAllCategory(view: View) {
        deferredAllCategoryView?.complete(WeakReference(view))
    }

    /**
     * The callback to notify 'FeatureHintAnchor'.
     */
    fun onScrollAllCategory(fragment: Fragment) {
        // Scrolls are passed on only after the all-category hint was actually displayed.
        if (!isShowingAllCategoryFeatureHint) {
            return
        }
        fragment.lifecycleScope.launchWhenStarted {
            // A failed or cancelled await yields null, and a cleared WeakReference also skips the
            // notify.
            runCatching { deferredAllCategoryView?.await() }.getOrNull()?.get()?.let { allCategoryView ->
                allCategoryView.getFeatureHintAnchor().notifyOnScroll()
            }
        }
    }

    fun displayFeatureHint(fragment: Fragment) {
        // Only if Reminder is acknowledged
        if (!PreferenceUtils.getReminderAcknowledged(ReminderType.FAVORITE_STORE_REMINDER, false)) {
            return
        }

        fragment.lifecycleScope.launchWhenStarted {
            runCatching {
                // The deferreds are created only once the fragment is STARTED, so a callback that
                // arrives earlier is lost. Calling this method again replaces the deferreds.
                deferredUnreadMsgCount = CompletableDeferred()
                deferredChatButton = CompletableDeferred()

                deferredAllCategoryView = CompletableDeferred()
                // Suspends until onDisplayAllCategory runs. The unread-count step after it waits
                // behind this, so both callbacks must fire before the chat hint can show.
                val allCategoryView = deferredAllCategoryView?.await()?.get()

                // Only if already navigated to current fragment.
                fragment.activity?.findSwitchIntentController()?.awaitSwitchedNotification()

                allCategoryView?.let { view ->
                    if (fragment.findNavigationController()?.topFragment == fragment &&
                        ReminderManager.displayAtAllCategory(fragment, view)
                    ) {
                        isShowingAllCategoryFeatureHint = true
                    }
                }

                // The fallback of 0 applies only if the field became null. A count of 0 or less
                // shows no hint.
                val unreadMsgCount = deferredUnreadMsgCount?.await() ?: 0
                val chatButton = deferredChatButton?.await()?.get()
                // Only if UnreadMessage count > 0
                if (chatButton != null && unreadMsgCount > 0) {
                    ReminderManager.displayAtUnreadIndicator(fragment, chatButton)
                }
            }.onFailure {
                // Failures are logged and reported, not rethrown, so the coroutine simply ends.
                it.printStackTrace()
                ECSuperFlurryTracker.logHandledException(it)
            }
        }
    }

    // ==========================================
    // Local variables
    // ==========================================
    private var deferredChatButton: CompletableDeferred<WeakReference<View>>? = null
    private var deferredUnreadMsgCount: CompletableDeferred<Int>? = null
    private var deferredAllCategoryView: CompletableDeferred<WeakReference<View>>? = null
    /**
     * This is set only by displayFeatureHint and is never reset here.
     */
    private var isShowingAllCategoryFeatureHint = false
}
