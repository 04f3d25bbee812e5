/*
 * Refreshes the membership challenge widget in the background and then schedules its own next run.
 * doWork fails at once when no user is logged in. Otherwise it reads membership, challenge, point
 * and dry-run check-in data and shows one widget state. Its finally block enqueues the next run
 * for just after the coming midnight, so each run chains the next.
 */
package com.yahoo.mobile.client.android.ecshopping.widget.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.ShpScheduleReminderType
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.util.ShpMembershipChallengeWidgetUtils
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first

class ShpMembershipChallengeWorker (
    private val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    companion object {

        /**
         * Work is unique by reminderType.value, so under the default REPLACE policy a new call
         * replaces a pending run of that type rather than adding a second one. The duration is in
         * milliseconds, and 0 means the run waits only for a network connection.
         */
        fun scheduleReminder(
            context: Context,
            reminderType: ShpScheduleReminderType,
            duration: Long = 0,
            policy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
        ) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = OneTimeWorkRequest.Builder(ShpMembershipChallengeWorker::class.java)
                .setConstraints(constraints)
                .setInitialDelay(duration, TimeUnit.MILLISECONDS)
                .addTag(reminderType.value)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    reminderType.value,
                    policy,
                    request
                )
        }
    }

    override suspend fun doWork(): Result {
        return try {

            if (!ShpAccountManager.getInstance().isLogin()) {
                Result.failure()
            } else {

                // A user outside the program gets only the join prompt, and the method still
                // returns success.
                val aTos = ShpShoppingClient.getInstance().getATos().first()
                if (!aTos.isInMembershipProgram) {
                    ShpMembershipChallengeWidgetUtils.notifyPromoteJoinUI()
                } else {
                    // Requests run one after another; each waits for the previous API call
                    val challenge =
                        ShpShoppingClient.getInstance().getChallenge("checkin_shp").first()
                    //get Kimochi
                    val kimochi = ShpShoppingClient.getInstance().getKimochi().first()
                    // A negative point value is shown as "--" instead of a formatted number.
                    val point =
                        if (kimochi.point < 0) "--" else StringUtils.getNumberStringWithComma(
                            kimochi.point.toDouble()
                        )

                    if (challenge.isChallengeExist()) {
                        val actionResult =
                            ShpShoppingClient.getInstance().doActionDryRun("checkin_shp").first()

                        // Above zero, the challenge is still open and is shown with the points.
                        // Zero or less marks it accomplished.
                        if (actionResult.experiencePoint > 0) {
                            ShpMembershipChallengeWidgetUtils.notifyChallengeExist(point)
                        } else {
                            ShpMembershipChallengeWidgetUtils.accomplishMembershipChallenge()
                        }
                    } else {
                        ShpMembershipChallengeWidgetUtils.notifyNoChallenge(point)
                    }
                }
                Result.success()
            }

        } catch (e: Exception) {
            // Failure is returned, so WorkManager does not retry. The next run comes only from the
            // reschedule in finally.
            YCrashManager.logHandledException(e)
            Result.failure()

        } finally {
            // Always reschedule the next reminder, whatever the outcome
            scheduleReminder(context, ShpScheduleReminderType.MEMBERSHIP_CHALLENGE, getNotifyDuration())
        }
    }

    /**
     * HOUR_OF_DAY 24 makes the lenient Calendar roll over to the next midnight, at a random second
     * from 0 to 59, with milliseconds unchanged. For example, at 22:30:15.500 with second 42, the
     * target is 00:00:42.500 and the result is 5,427,000 ms.
     */
    private fun getNotifyDuration(): Long {
        val calendarNow: Calendar = Calendar.getInstance()

        val calendarNotify: Calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0 + 24)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, (0..59).random())
        }

        return calendarNotify.timeInMillis - calendarNow.timeInMillis
    }

}
