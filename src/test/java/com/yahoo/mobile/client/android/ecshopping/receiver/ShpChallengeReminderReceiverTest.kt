/*
 * Checks that setReminder schedules one alarm at 17:00 for ShpChallengeReminderReceiver while a
 * challenge is running, and none once it has ended. Robolectric's shadow AlarmManager lists the
 * scheduled alarms. Challenge times are given in epoch seconds.
 */
package com.yahoo.mobile.client.android.ecshopping.receiver

import android.app.AlarmManager
import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A running membership challenge sets a 5 pm reminder alarm for the manifest's receiver. */
@RunWith(RobolectricTestRunner::class)
class ShpChallengeReminderReceiverTest {

    /**
     * Captured when the instance is built, before a test changes the default zone; restoreZone
     * puts it back.
     */
    private val zone = TimeZone.getDefault()
    private val context = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun remindsAtFivePmWhileTheChallengeRuns() {
        // With UTC as the default zone, both the reminder's 17:00 and the Calendar check below use
        // the same zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val now = System.currentTimeMillis()
        // In seconds: started one day ago, ends ten days from now.
        val challenge = ShpChallenge(startedAt = now / 1000 - 86_400, endedAt = now / 1000 + 10 * 86_400)

        // Setting it again replaces the alarm.
        ShpChallengeReminderReceiver.setReminder(context, challenge)
        // Calling it twice must leave a single alarm, so single() below also checks that the alarm
        // is replaced.
        ShpChallengeReminderReceiver.setReminder(context, challenge)
        val alarm = alarms.scheduledAlarms.single()
        // The trigger must fall between now and 49 hours from now.
        assertTrue(alarm.triggerAtMs in now..now + 49 * 3_600_000L)
        assertEquals(17, Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }.get(Calendar.HOUR_OF_DAY))
        assertEquals(ShpChallengeReminderReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun setsNoAlarmOnceTheChallengeHasEnded() {
        val now = System.currentTimeMillis() / 1000
        // An end time equal to now counts as ended.
        ShpChallengeReminderReceiver.setReminder(context, ShpChallenge(startedAt = now - 86_400, endedAt = now))
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
