/*
 * Behavior collects routing input (a notification, a URL, a flagship store and three origin flags)
 * through its Builder. build turns the notification and URL into NotificationType and
 * ExternalLinkType values and queues each one's task-list callable. execute runs those callables
 * in queue order, runs the tasks they return against a BehaviorContract, and then discards the
 * queue. A built Behavior therefore does its work only once.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior

import android.util.Log
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecshopping.behavior.task.ITask
import com.yahoo.mobile.client.android.ecshopping.behavior.type.ExternalLinkType
import com.yahoo.mobile.client.android.ecshopping.behavior.type.NotificationType
import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class Behavior private constructor() {

    /**
     * Each callable returns a batch of tasks. The list is null until build and is set back to null
     * after execute, so any later execute returns at once.
     */
    private var taskList: MutableList<Callable<List<ITask>>>? = null
    private var notification: ECNotification? = null
    private var url: String? = null
    private var notificationType: NotificationType? = null
    private var externalLinkType: ExternalLinkType? = null
    private var flagshipStore: FlagshipStore? = null
    var isFromNotificationHistory: Boolean = false
        private set
    var isFromWebView: Boolean = false
        private set
    /**
     * Whether this route is based on deep linking mode.
     */
    var isDeepLinkMode: Boolean = false
        private set

    fun getNotificationType(): NotificationType? {
        return notificationType
    }

    fun getExternalLinkType(): ExternalLinkType? {
        return externalLinkType
    }

    fun getFlagshipStore(): FlagshipStore? {
        return flagshipStore
    }

    /**
     * Each callable's call runs on Dispatchers.IO, and its tasks then run on the caller's context.
     * Any Throwable stops all remaining tasks, is recorded as a breadcrumb and is not rethrown.
     */
    suspend fun execute(contract: BehaviorContract) {
        val taskList = taskList ?: return
        try {
            taskList.forEach {
                val subTaskList = withContext(Dispatchers.IO) {
                    it.call()
                }
                subTaskList.forEach { task ->
                    task.execute(contract)
                }
            }
        } catch (t: Throwable) {
            ECSuperFlurryTracker.leaveBreadcrumb(t.message ?: "")
        }

        // This cleanup runs whether the tasks finished or one of them threw.
        this.taskList?.clear()
        this.taskList = null
        notificationType?.clearTaskList()
        externalLinkType?.clearTaskList()
    }

    @VisibleForTesting
    fun blockingExecute(behaviorContract: BehaviorContract) = runBlocking {
        execute(behaviorContract)
    }

    class Builder {
        private val behavior: Behavior = Behavior()
        fun build(): Behavior {
            behavior.taskList = ArrayList()

            // The notification is parsed before the URL, so its tasks run first. For example, a
            // URI notification also sets url through setNotification, so build queues the
            // notification's tasks and then the link's tasks.
            if (behavior.notification != null) {
                val type = NotificationType.parse(behavior, behavior.notification)
                behavior.notificationType = type
                behavior.taskList?.add(type.taskList)
                Log.d(TAG, "NotificationType: " + type.name)
            }

            if (behavior.url != null) {
                val type = ExternalLinkType.parse(behavior, behavior.url!!)
                behavior.externalLinkType = type
                behavior.taskList?.add(type.taskList)
                Log.d(TAG, "ExternalLinkType: " + type.name)
            }

            return behavior
        }

        @VisibleForTesting
        fun setBehavior(behavior: Behavior?): Builder {
            behavior?.let {
                setFromNotificationHistory(behavior.isFromNotificationHistory)
                setIsDeepLinkMode(behavior.isDeepLinkMode)
                setFromWebView(behavior.isFromWebView)
                setNotification(behavior.notification)
                setUrl(behavior.url)
            }
            return this
        }

        fun setNotification(notification: ECNotification?): Builder {
            // A notification with no data or no type is dropped entirely. For the three
            // URL-bearing types, the data url is also routed through setUrl.
            notification?.let {
                if (notification.data == null || notification.data.type == null) {
                    return@let
                }
                behavior.notification = notification
                val type = it.data.type
                if (type == ECNotification.NotificationType.WEB_VIEW_PROMOTION
                        || type == ECNotification.NotificationType.ITEM_IN_PRODUCT
                        || type == ECNotification.NotificationType.URI) {
                    setUrl(it.data.url)
                }
            }
            return this
        }

        fun setUrl(url: String?): Builder {
            // A null or empty URL leaves url unchanged, so build adds no link tasks unless a URL
            // was set earlier. getExternalLinkType still reports ILLEGAL in that case.
            if (url == null || url.isEmpty()) {
                behavior.externalLinkType = ExternalLinkType.ILLEGAL
            } else {
                behavior.url = url
            }
            return this
        }

        fun setFlagshipStore(store: FlagshipStore?): Builder {
            behavior.flagshipStore = store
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

        fun setIsDeepLinkMode(isDeepLinkMode: Boolean): Builder {
            behavior.isDeepLinkMode = isDeepLinkMode
            return this
        }
    }

    companion object {
        private val TAG = Behavior::class.java.simpleName
    }
}
