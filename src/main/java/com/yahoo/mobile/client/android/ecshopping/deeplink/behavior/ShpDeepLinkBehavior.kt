/*
 * Gathers what a deep link arrived with (a notification, a URL and source flags) through Builder,
 * then build() turns it into a list of callables that each yield tasks. build() parses the
 * notification first and the URL second, stores each parsed type and queues its task list, so
 * notification tasks run before URL tasks. execute() walks that list once against a
 * ShpDeepLinkBehaviorContract and then drops it, so a built behavior runs its tasks at most once.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpDeepLinkTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type.ShpExternalLinkType
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type.ShpNotificationType
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification.NotificationType
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 *  Deep link entity.
 *
 *  Built from a notification body or a URL, and holds the complete set of Task List to execute.
 *
 *  Must use Builder pattern to build a behavior.
 */
class ShpDeepLinkBehavior private constructor() {

    /**
     *  External Link Type.
     */
    var externalLinkType: ShpExternalLinkType? = null
        private set

    /**
     *  Flagship.
     */
    var flagship: ShpFlagship? = null
        private set

    /**
     *  From any external deep link.
     */
    var isDeepLinkMode = false
        private set

    /**
     *  From notification history page.
     */
    var isFromNotificationHistory = false
        private set

    /**
     *  From a web view.
     */
    var isFromWebView = false
        private set

    /**
     *  Notification body.
     */
    private var notification: ShpNotification? = null

    /**
     *  Notification Type.
     */
    var notificationType: ShpNotificationType? = null
        private set

    /**
     * Task lists, executed sequentially one at a time.
     */
    private var taskList: MutableList<Callable<List<ShpDeepLinkTask>>>? = null

    /**
     *  URL that clicking from web page / Landing URL from Notification.
     */
    private var url: String? = null

    /**
     * Each Callable is called on Dispatchers.IO, and the tasks it returns then run one by one back
     * on the caller's context, each awaited before the next. A throw from any callable or task
     * skips everything after it and is only left as a breadcrumb.
     */
    suspend fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {

        // Task chain begin
        val currentTaskList = taskList ?: return

        runCatching {
            currentTaskList.forEach {
                // The call of Callable should be called in IO dispatcher.
                withContext(Dispatchers.IO) {
                    it.call()
                }.forEach { shpDeepLinkTask ->
                    shpDeepLinkTask.execute(behaviorContract)
                }
            }
        }.onFailure {
            ECSuperFlurryTracker.leaveBreadcrumb(it.message.orEmpty())
        }.also {
            // Clear the chained task list.
            taskList?.clear()
            // Nulling rather than just clearing is what makes the early return fire on any later
            // call, on success and failure alike.
            taskList = null

            // Clear the task lists held by the parsed types as well.
            notificationType?.clearTaskList()
            externalLinkType?.clearTaskList()
        }
    }

    /**
     * Runs [execute] blocking on the current thread, for tests.
     */
    @VisibleForTesting
    fun blockingExecute(behaviorContract: ShpDeepLinkBehaviorContract) {
        // Blocks the calling thread until every task has finished or the chain has thrown.
        runBlocking {
            execute(behaviorContract)
        }
    }

    /**
     * Every setter writes into one behavior instance and build() returns that same instance, so
     * building twice yields one object with its task list rebuilt.
     */
    class Builder {

        private val behavior: ShpDeepLinkBehavior = ShpDeepLinkBehavior()

        @VisibleForTesting
        fun setBehavior(behavior: ShpDeepLinkBehavior?): Builder {
            // Copies flags, notification and URL but not the flagship; a source without a URL
            // leaves externalLinkType ILLEGAL unless its notification supplies one.
            behavior?.let { b ->
                setFromNotificationHistory(b.isFromNotificationHistory)
                setIsDeepLinkMode(b.isDeepLinkMode)
                setFromWebView(b.isFromWebView)
                setNotification(b.notification)
                setUrl(b.url)
            }
            return this
        }

        fun setFlagship(flagship: ShpFlagship?): Builder {
            behavior.flagship = flagship
            return this
        }

        fun setFromNotificationHistory(isFromNotificationHistory: Boolean): Builder {
            behavior.isFromNotificationHistory = isFromNotificationHistory
            return this
        }

        fun setFromWebView(isFromWebView: Boolean): Builder {
            behavior.isFromWebView = isFromWebView
            return this
        }

        fun setIsDeepLinkMode(enabled: Boolean): Builder {
            this.behavior.isDeepLinkMode = enabled
            return this
        }

        fun setNotification(notification: ShpNotification?): Builder {
            // A notification lacking data or a type is ignored, so build() queues no notification
            // tasks for it.
            if (notification?.data != null && notification.typeOrDefault != null) {
                behavior.notification = notification

                // URL may be contained in Notification.
                val typeOrDefault = notification.typeOrDefault
                // Only these three types take a landing URL from data; it goes through setUrl, so
                // an empty data.url marks the link ILLEGAL.
                if ((typeOrDefault == NotificationType.WEB_VIEW_PROMOTION) ||
                    (typeOrDefault == NotificationType.ITEM_IN_PRODUCT) ||
                    (typeOrDefault == NotificationType.URI)
                ) {
                    notification.data?.let { data ->
                        setUrl(data.url)
                    }
                }
            }
            return this
        }

        fun setUrl(url: String?): Builder {
            // A null or empty URL is not stored; only the type becomes ILLEGAL. Since build()
            // parses a stored URL alone, setUrl("") with no earlier URL leaves url null and
            // ILLEGAL in place after build().
            if (url == null || url.isEmpty()) {
                behavior.externalLinkType = ShpExternalLinkType.ILLEGAL
            } else {
                behavior.url = url
            }
            return this
        }

        fun build(): ShpDeepLinkBehavior {
            behavior.taskList = ArrayList()
            behavior.notification?.let {
                // Parsing receives the half-built behavior, so values set before build() are
                // visible to it.
                val notificationType = ShpNotificationType.parse(behavior, it)
                behavior.notificationType = notificationType
                behavior.taskList?.add(notificationType.taskList)
                "NotificationType: ${notificationType.name}"
            }

            behavior.url?.let {
                // Replaces any ILLEGAL from setUrl, since a URL was stored.
                val notificationType = ShpExternalLinkType.parse(behavior, it)
                behavior.externalLinkType = notificationType
                behavior.taskList?.add(notificationType.taskList)
                "ExternalLinkType: ${notificationType.name}"
            }
            return behavior
        }
    }

    companion object {
        private const val TAG = "ShpDeepLinkBehavior"
    }
}
