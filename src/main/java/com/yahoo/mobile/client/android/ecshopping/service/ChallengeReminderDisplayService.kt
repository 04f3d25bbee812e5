/*
 * Runs as a background job that decides whether to post the check-in challenge reminder
 * notification and then schedules the next reminder. onHandleWork calls the shopping client
 * synchronously with blockingGet on the job's worker thread. It stops early if the user is logged
 * out, is not in the membership program, or the challenge is not ongoing or has reached its
 * maximum executions. A notification is posted only when a dry-run check-in reports positive
 * experience points, and its tap target depends on whether the terms were agreed. Any exception is
 * logged to the crash manager and swallowed.
 */
package com.yahoo.mobile.client.android.ecshopping.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.quatador.mobile.analytics.SessionTrigger
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.membership.ATos
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.notification.NotificationTopic
import com.yahoo.mobile.client.android.ecshopping.receiver.ChallengeReminderReceiver
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class ChallengeReminderDisplayService : JobIntentService() {
    companion object {
        private const val TAG = "ChallengeReminderDisplayService"

        /**
         * JobIntentService needs a job id unique to this service class; RemindDisplayService uses
         * 1002.
         */
        private const val JOB_ID = 1001



        fun enqueueWork(context: Context) {
            // Empty intent, because onHandleWork reads nothing from it.
            val work = Intent()
            enqueueWork(context, ChallengeReminderDisplayService::class.java, JOB_ID, work)
        }
    }

    private fun createActivityIntent(url: String): Intent {
        val intent = Intent(this, ECShoppingActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        // NEW_TASK is needed to start an activity from a notification outside an activity context.
        // CLEAR_TASK replaces any existing task, so the opened page is the only one on the stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // 1st-party instrumentation
        intent.putExtra("com.quatador.mobile.analytics.session_type", SessionTrigger.Type.NOTIFICATION.toString())
        // Fixed session name reported to analytics for sessions started from this notification.
        intent.putExtra("com.quatador.mobile.analytics.session_name", "找阿虎任務")
        return intent
    }

    private fun newPendingIntent(context: Context, tos: ATos): PendingIntent {
        // Agreed terms lead to the flash sale list; otherwise the account page opens.
        val intent = if (tos.isAgreed) createActivityIntent(WebConstants.URL_FLASH_SALE_LIST) else createActivityIntent(WebConstants.URL_ACCOUNT)
        // The request code is fixed, so together with FLAG_UPDATE_CURRENT each call updates the
        // same pending intent rather than creating another one.
        val requestCode = 10001
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag())
    }

    private fun sentNotification(context: Context, tos: ATos) {
        val notificationBuilder = NotificationCompat.Builder(context, NotificationTopic.P13N.topicId)
                .setSmallIcon(R.drawable.shp_ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.shp_primary))
                .setContentTitle(context.getString(R.string.shp_membership_challenge_reminder_title))
                .setContentText(context.getString(R.string.shp_membership_challenge_reminder_description))
                .setContentIntent(newPendingIntent(context, tos))
                .setAutoCancel(true)

        val notificationId = 6
        val notificationManager = NotificationManagerCompat.from(context)
        // Removes any earlier notification with the same id first, so the reminder is posted anew
        // rather than updated in place.
        notificationManager.cancel(notificationId)
        val notification = notificationBuilder.build()
        notificationManager.notify(notificationId, notification)

    }

    override fun onHandleWork(intent: Intent) {
        try {
            val accountMgr = ShpAccountManager.instance

            if (!accountMgr.isLogin()) {
                return
            }

            //check Terms
            val tos = ECShoppingClient.instance.getATos().blockingGet()
            if (!tos.isInMembershipProgram) {
                return
            }

            val challengeId = "checkin_shp"

            //Check challenge on going and not reach max execution times
            val challenge = ECShoppingClient.instance.getChallenge(challengeId).blockingGet()
            // For example, an ongoing challenge that has already reached its maximum returns here
            // with no notification and no new reminder.
            if (!challenge.isOngoing() || challenge.isReachMaxExecutionTimes()) {
                return
            }

            //dry run checkin
            val result = ECShoppingClient.instance.doActionDryRun(challengeId).blockingGet()
            // Zero or negative points send nothing, but the reminder below is still set.
            if (result.experiencePoint > 0) {
              sentNotification(applicationContext, tos)
            }

            // Fetches the challenge a second time after the dry run and schedules the next
            // reminder from it. The early returns above skip this step.
            ChallengeReminderReceiver.setReminder(applicationContext, ECShoppingClient.instance.getChallenge(challengeId).blockingGet())
        } catch (e: Exception) {
            // Failures from any blocking call end up here, so one failed request skips the
            // notification and the rescheduling for this run.
            YCrashManager.logHandledException(e)
        }

    }
}
