/*
 * Updates the membership-challenge widget once a day. doWork checks program membership, then the
 * "checkin_shp" challenge and the point balance, and calls the matching widget helper. Its finally
 * block always enqueues the next run for just after midnight. scheduleReminder keeps a single
 * pending request per reminder type.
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
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.util.MembershipChallengeWidgetUtils
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.rx2.await
import java.util.Calendar
import java.util.concurrent.TimeUnit

class MembershipChallengeWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    companion object {
        fun scheduleReminder(
            context: Context,
            reminderType: ShpScheduleReminderType,
            delay: Long = 0,
            policy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
        ) {

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // The reminder type's value serves as both tag and unique work name, so with the
            // default REPLACE a new call supersedes a pending run of that type, while KEEP leaves
            // it in place.
            val request = OneTimeWorkRequest.Builder(MembershipChallengeWorker::class.java)
                .setConstraints(constraints)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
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

    // duration from now to next schedule
    private val notifyDuration: Long
        get() {
            val now = Calendar.getInstance()
            // Hour 24 rolls over to midnight of the next day because Calendar is lenient by
            // default; at 22:15:00 the delay is about 1 h 45 min plus a random 0 to 59 seconds.
            val notify = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 24)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, (0..59).random())
            }

            return notify.timeInMillis - now.timeInMillis
        }

    override suspend fun doWork(): Result {
        return try {
            // This early return still runs the finally block, so a logged-out user keeps being
            // rescheduled daily.
            if (!ShpAccountManager.getInstance().isLogin) {
                return Result.failure()
            }
            // join or not
            val membershipResponse = ECShoppingClient.getInstance().getATos().await()
            // Users outside the program only get the join prompt, and the challenge and points are
            // not fetched.
            if (!membershipResponse.isInMembershipProgram) {
                MembershipChallengeWidgetUtils.notifyPromoteJoinUI()
            } else {
                val challengeResponse = ECShoppingClient.getInstance().getChallenge("checkin_shp").await() // challenge or not
                val kimochi = ECShoppingClient.getInstance().getKimochi().await()?.let {
                    if (it.point < 0) {
                        "--"
                    } else {
                        StringUtils.getNumberStringWithComma(it.point.toDouble())
                    }
                } ?: "--"

                if (challengeResponse.isChallengeExist()) { // 有挑戰  有沒有挑戰內容
                    // If a dry run of the check-in still reports positive experience points, the
                    // challenge stays on the widget; zero or less marks it accomplished.
                    if (ECShoppingClient.getInstance().doActionDryRun("checkin_shp").await().experiencePoint > 0) {
                        MembershipChallengeWidgetUtils.notifyChallengeExist(kimochi)
                    } else {
                        MembershipChallengeWidgetUtils.accomplishMembershipChallenge()
                    }
                } else {
                    MembershipChallengeWidgetUtils.notifyNoChallenge(kimochi)
                }
            }
            Result.success()
        } catch (e: Exception) {
            // Any failure above is logged and reported without a WorkManager retry; the next
            // attempt comes only from the reschedule in finally.
            YCrashManager.logHandledException(e)
            Result.failure()
        } finally {
            scheduleReminder(context, ShpScheduleReminderType.MEMBERSHIP_CHALLENGE, notifyDuration)
        }
    }
}
