/*
 * Fetches a system notification while the activity is started and shows it once as an alert dialog
 * when it arrives by local broadcast. Nothing happens until attach is called. attach adds a
 * lifecycle observer that registers the receiver on create and unregisters it on destroy. The same
 * observer starts a GetSystemNotificationTask on each start and cancels it on stop. The receiver
 * parses the JSON extra and shows a dialog only when the current time is inside the notification's
 * window and its hash differs from the last one shown.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.SystemNotification
import com.yahoo.mobile.client.android.ecstore.tasks.ECAsyncTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetSystemNotificationTask
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.getMD5

/**
 * Controller that handles system notification.
 */
class StoSystemNotificationController(private val activity: FragmentActivity) {
    /**
     * This is the MD5 of the last raw message shown. It lives only in this instance, so a new
     * controller can show the same notification again.
     */
    private var lastSystemNotificationId: String? = null
    /**
     * The task is kept so that it can be cancelled on stop, or before a new task starts on the
     * next start.
     */
    private var getSystemNotificationTask: GetSystemNotificationTask? = null
    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("system_notification_result")
            val notification = SystemNotification.fromJson(message)
            // The hash is taken over the whole JSON string, so any change in the text counts as a
            // new notification.
            val id = message.getMD5()
            val currentTime = System.currentTimeMillis()
            if (notification != null) {
                // Both bounds are inclusive. With start 1000 and end 2000, the dialog shows at
                // 1000 and at 2000 but not at 2001.
                if (currentTime >= notification.getStartTime() &&
                    currentTime <= notification.getEndTime() &&
                    id != lastSystemNotificationId
                ) {
                    ECAlertDialogBuilder(activity)
                        .setTitle(notification.title)
                        .setMessage(notification.desc)
                        .setPositiveButton(R.string.sto_filterdlg_ok, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        }).show()
                    // The id is recorded only when a dialog is shown. A notification that arrives
                    // before its window opens can still be shown by a later broadcast inside the
                    // window.
                    lastSystemNotificationId = id
                }
            }
        }
    }

    fun attach() {
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                // Any task left from an earlier start is cancelled first, so each start leaves at
                // most one task in this field.
                getSystemNotificationTask?.cancel(true)
                getSystemNotificationTask = GetSystemNotificationTask().also {
                    it.executeOnExecutor(ECAsyncTask.CACHED_EXECUTOR)
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop() {
                getSystemNotificationTask?.run {
                    cancel(true)
                    getSystemNotificationTask = null
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                // Lifecycle observers added later still get the events up to the current state. So
                // calling attach after create still registers the receiver.
                LocalBroadcastManager.getInstance(activity).registerReceiver(
                    messageReceiver, IntentFilter("system_notification_action")
                )
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(messageReceiver)
            }
        })
    }
}
