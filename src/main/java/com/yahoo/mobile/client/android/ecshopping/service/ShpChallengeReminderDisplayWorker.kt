/*
 * Runs a background job that reminds a logged-in member to do the check-in challenge, then
 * schedules the next reminder through ShpChallengeReminderReceiver. enqueueWork queues one run
 * that waits for a network connection. doWork checks the login, the aTos membership flag, the
 * challenge state and a dry run, in that order, and stops quietly at the first check that fails.
 * Tapping the notification opens ECShoppingActivity, on the flash-sale list when aTos.isAgreed is
 * true and on the account page otherwise.
 */
package com.yahoo.mobile.client.android.ecshopping.service

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.quatador.mobile.analytics.SessionTrigger
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.notification.ShpNotificationTopic
import com.yahoo.mobile.client.android.ecshopping.receiver.ShpChallengeReminderReceiver
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.flow.first

class ShpChallengeReminderDisplayWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {
        private const val TAG = "ShpChallengeReminderDisplayWorker"

        /**
         * Each call enqueues its own one-time request under TAG and nothing replaces an earlier
         * queued run, so two calls produce two runs.
         */
        fun enqueueWork(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workRequest = OneTimeWorkRequestBuilder<ShpChallengeReminderDisplayWorker>()
                .setConstraints(constraints)
                .addTag(TAG)
                .build()
            WorkManager.getInstance(context).enqueue(workRequest)
        }
    }

    /**
     * Setting CLEAR_TASK together with NEW_TASK drops the app's existing task, so the activity
     * starts fresh with targetUrl as its data. The two extras mark the session as started from a
     * notification.
     */
    private fun createActivityIntent(context: Context, targetUrl: String): Intent = Intent(
        context,
        ECShoppingActivity::class.java
    ).apply {
        action = Intent.ACTION_VIEW
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        data = Uri.parse(targetUrl)
        putExtra("com.quatador.mobile.analytics.session_type", SessionTrigger.Type.NOTIFICATION.toString())
        putExtra("com.quatador.mobile.analytics.session_name", "找阿虎任務")
    }

    /**
     * The fixed request code 10001 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and
     * overwrites its intent each time, so the latest aTos decides where a tap leads.
     */
    private fun newPendingIntent(context: Context, aTos: ShpATos): PendingIntent {
        val intent = if (aTos.isAgreed) createActivityIntent(context, ShpEndpointManager.flashSaleListUrl)
        else createActivityIntent(context, ShpEndpointManager.accountUrl)
        return PendingIntent.getActivity(
            context,
            10001,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
        )
    }

    /**
     * The lint warning is suppressed because the permission is checked first. Without permission
     * the method returns and nothing is posted.
     */
    @SuppressLint("MissingPermission")
    private fun sentNotification(context: Context, aTos: ShpATos) {
        val hasNotificationPermission = PermissionRequest.hasPushNotificationPermission(context)
        if (!hasNotificationPermission) {
            return
        }

        val notificationBuilder = NotificationCompat.Builder(context, ShpNotificationTopic.P13N.topicId)
            .setSmallIcon(R.drawable.shp_ic_notification)
            .setColor(ContextCompat.getColor(context, R.color.shp_primary))
            .setContentTitle(context.getString(R.string.shp_membership_challenge_reminder_title))
            .setContentText(context.getString(R.string.shp_membership_challenge_reminder_description))
            .setContentIntent(newPendingIntent(context, aTos))
            .setAutoCancel(true)

        // Cancelling id 6 before posting under the same id leaves only the newest reminder
        // showing.
        NotificationManagerCompat.from(context).apply {
            cancel(6)
            notify(6, notificationBuilder.build())
        }
    }

    /**
     * Shows the check-in reminder when a dry run of the check-in action would still grant
     * experience points, then schedules the next reminder from the current challenge state.
     */
    override suspend fun doWork(): Result {
        // Every path, including a caught exception, returns Result.success, so WorkManager never
        // retries this work.
        try {
            val isLogin = ShpAccountManager.getInstance().isLogin
            if (!isLogin) {
                return Result.success()
            }

            val shoppingClient = ShpShoppingClient.getInstance()
            val aTos = shoppingClient.getATos().first()
            val isInMembershipProgram = aTos.isInMembershipProgram
            if (!isInMembershipProgram) {
                // Only users in the membership program get the reminder
                return Result.success()
            }

            // These early returns also skip setReminder, so no next reminder is scheduled once the
            // challenge is over or maxed out.
            val checkInChallenge = shoppingClient.getChallenge("checkin_shp").first()
            if (!checkInChallenge.isOngoing()) {
                return Result.success()
            }
            if (checkInChallenge.isReachMaxExecutionTimes()) {
                return Result.success()
            }

            // The dry run checks whether a check-in would still earn experience points, without
            // performing it. A result of zero points posts nothing, but the reminder is still
            // rescheduled.
            val actionResult = shoppingClient.doActionDryRun("checkin_shp").first()
            if (actionResult.experiencePoint > 0) {
                sentNotification(applicationContext, aTos)
            }

            // The challenge is read again rather than reusing checkInChallenge, so the next
            // reminder is built from state fetched after the dry run.
            val checkInChallengeWithDryRun = shoppingClient.getChallenge("checkin_shp").first()
            ShpChallengeReminderReceiver.setReminder(applicationContext, checkInChallengeWithDryRun)
        } catch (exception: Exception) {
            YCrashManager.logHandledException(exception)
        }

        return Result.success()
    }
}
