/*
 * Connects a shake-to-report feedback screen to an app's activity lifecycle. The constructor reads
 * the options map once into local flags and copies several of them onto the shared FeedbackManager
 * instance. Each resumed activity is attached to the manager and an accelerometer listener is
 * registered; each paused activity is detached and the listener unregistered. onActivityCreated
 * supplies the SensorManager and resets the acceleration baselines, so registration in
 * initFeedbackSDK does nothing until a creation callback has run. Sensor readings feed a smoothed
 * acceleration value, and the first time it passes the threshold after a resume,
 * UserFeedbackActivity is launched.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.libs.feedback.utils.IssueType
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.mobile.client.android.libs.feedback.utils.EventLogger
import kotlin.math.sqrt

class FeedbackActivityLifecycleCallbacks @JvmOverloads constructor(ctx: Context?, flurryKey: String?, options: Map<String, Any>? = null) : Application.ActivityLifecycleCallbacks {

    enum class FEEDBACK_OPTIONS_VALUES {
        YES, NO
    }

    companion object {
        private val LOG_TAG = FeedbackActivityLifecycleCallbacks::class.java.simpleName

        /**
         * Compared against the smoothed change in acceleration magnitude, which is in m/s² because
         * accelerometer readings are.
         */
        private const val SHAKE_THRESHOLD = 16
        const val ENABLE_SCREENSHOT = "EnableScreenshot"
        const val ENABLE_SHAKE_N_BAKE = "EnableShakeNBake"
        const val SHOW_FLOATING_ACTION_BUTTON = "ShowFloatingActionButton"
        const val USER_LIST = "UserList"
        const val OKTA_HINT = "OktaHint"
        const val USER_ID = "UserId"
        const val ISSUE_TYPES = "IssueTypes"
        const val DOGFOOD_VERSION = "DogfoodVersion"
        const val DOGFOOD_SHOW_FLOATING_ACTION_BUTTON = "DogfoodShowFloatingActionButton"
        const val DOGFOOD_ENABLE_SHAKE_N_BAKE = "DogfoodEnableShakeNBake"
        const val DOGFOOD_ENABLE_SCREENSHOT = "DogfoodEnableScreenshot"
        const val DOGFOOD_INCLUDE_LOGS = "DogfoodIncludeLogs"

        /**
         * Still read, but only in the non-dogfood branch of the constructor; the dogfood branch
         * uses DOGFOOD_INCLUDE_LOGS.
         */
        @Deprecated(message = "Please use FeedbackActivityLifecycleCallbacks.ISSUE_TYPES instead and pass a list of com.yahoo.mobile.client.android.libs.feedback.utils.IssueType.This will also allow you to specify which of these issueTypes should show a custom troubleshooting section.")
        const val INCLUDE_LOGS = "IncludeLogs"
    }

    /**
     * The defaults apply when options is null or a key is absent in the non-dogfood branch; the
     * dogfood branch substitutes true for absent keys.
     */
    private var showFloatingActionButton : Boolean = true
    private var enableShakeNBake : Boolean = true
    private var enableScreenshot : Boolean = false
    private var includeLogs : Boolean = false
    /**
     * These three are set only when both ctx and flurryKey are non-null, and later callbacks read
     * them without checking.
     */
    private lateinit var feedbackManager : FeedbackManager
    private lateinit var context : Context
    private lateinit var appId: String

    /**
     * accelCurrent and accelLast hold the last two acceleration magnitudes, and accel holds the
     * decaying sum of their differences.
     */
    private var accelCurrent: Float = 0F
    private var accelLast: Float = 0F
    private var accel: Float = 0F
    /**
     * Reset only by initFeedbackSDK, so at most one feedback screen is launched per resume however
     * long the shaking lasts.
     */
    private var newShakeCounter = 0
    private var sensorManager: SensorManager? = null

    init {
        if (ctx != null && flurryKey != null) {

            // Measures how long option parsing takes and reports it under "FeedbackSdkInit" after
            // the block.
            val timer = EventLogger.LogTimeSession()
            timer.start()

            appId = flurryKey
            context = ctx.applicationContext
            feedbackManager = FeedbackManager.getInstance()

            if (options != null) {
                // A missing DOGFOOD_VERSION forces non-dogfood mode, but a non-Boolean value
                // leaves the manager's existing isDogfood unchanged.
                var value = options.get(DOGFOOD_VERSION)
                if (value != null) {
                    if (value is Boolean) {
                        feedbackManager.isDogfood = value
                    }
                } else {
                    feedbackManager.isDogfood = false
                }

                // Values corresponding to dogfood options.
                // If dogfood flag is true, then use values corresponding to dogfood options, else use values corresponding to non-dogfood options
                if (feedbackManager.isDogfood) {
                    // In dogfood mode an absent key means true, even for screenshot and logs whose
                    // field defaults are false, while a non-Boolean value keeps the field default.
                    value = options.get(DOGFOOD_SHOW_FLOATING_ACTION_BUTTON)
                    if (value != null) {
                        if (value is Boolean) {
                            showFloatingActionButton = value
                        }
                    } else {
                        showFloatingActionButton = true
                    }
                    value = options.get(DOGFOOD_ENABLE_SHAKE_N_BAKE)
                    if (value != null) {
                        if (value is Boolean) {
                            enableShakeNBake = value
                        }
                    } else {
                        enableShakeNBake = true
                    }
                    value = options.get(DOGFOOD_ENABLE_SCREENSHOT)
                    if (value != null) {
                        if (value is Boolean) {
                            enableScreenshot = value
                        }
                    } else {
                        enableScreenshot = true
                    }
                    value = options.get(DOGFOOD_INCLUDE_LOGS)
                    if (value != null) {
                        if (value is Boolean) {
                            includeLogs = value
                        }
                    } else {
                        includeLogs = true
                    }
                } else {
                    // Absent or non-Boolean values keep the field defaults here.
                    value = options.get(SHOW_FLOATING_ACTION_BUTTON)
                    if (value != null) {
                        if (value is Boolean) {
                            showFloatingActionButton = value
                        }
                    }
                    value = options.get(ENABLE_SHAKE_N_BAKE)
                    if (value != null) {
                        if (value is Boolean) {
                            enableShakeNBake = value
                        }
                    }
                    value = options.get(ENABLE_SCREENSHOT)
                    if (value != null) {
                        if (value is Boolean) {
                            enableScreenshot = value
                        }
                    }
                    value = options.get(INCLUDE_LOGS)
                    if (value != null) {
                        if (value is Boolean) {
                            includeLogs = value
                        }
                    }
                }

                feedbackManager.isEnableScreenshot = enableScreenshot
                feedbackManager.isIncludeLogs = includeLogs

                // A USER_LIST list takes priority over USER_ID, and its non-String entries are
                // dropped silently.
                val userList = options.get(USER_LIST)
                val userId = options.get(USER_ID)
                if (userList is List<*>) {
                    feedbackManager.userList = userList.filterIsInstance<String>()
                } else if (userId is String) {
                    feedbackManager.userList = listOf(userId)
                }

                value = options.get(OKTA_HINT)
                if (value is String) {
                    feedbackManager.corporateIdHint = value
                }

                value = options.get(ISSUE_TYPES)
                // An empty or non-list value clears the issue types. A non-empty list with no
                // IssueType entries still yields an empty list, not null.
                if (value is List<*> && value.size > 0) {
                    feedbackManager.issueTypeList = value.filterIsInstance<IssueType>()
                } else {
                    feedbackManager.issueTypeList = null
                }
            }

            timer.end()
            PerformanceUtil.setExtraCustomParams("FeedbackSdkInit", timer.interval)
        }
    }

    @VisibleForTesting
    internal val listener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            handleOnSensorChanged(event.values)
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
            // Do nothing.
        }
    }

    // Handles on sensor change.
    // Accepts float array related to subscribed sensors and handles actions.
    @VisibleForTesting
    internal fun handleOnSensorChanged(values: FloatArray?) {
        // Indexes 0 to 2 assume the three-axis array that accelerometer events carry.
        if (values == null) {
            return
        }
        val x = values[0]
        val y = values[1]
        val z = values[2]
        accelLast = accelCurrent
        accelCurrent = sqrt((x * x + y * y + z * z).toDouble()).toFloat()
        val delta = accelCurrent - accelLast
        // This acts as a low-pass filter on changes in magnitude. For example, at rest the
        // magnitude is about 9.81 and delta is near 0, so accel decays toward 0. A jolt reading of
        // 27 gives delta ≈ 17.19 and accel ≈ 17.19, which is above 16, so it counts as a shake.
        accel = accel * 0.9f + delta
        if (accel > SHAKE_THRESHOLD) {
            newShakeCounter++
            if (newShakeCounter == 1) {
                try {
                    // context is the application context, so FLAG_ACTIVITY_NEW_TASK is required to
                    // start an activity from it.
                    val intent = Intent(context, UserFeedbackActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: Exception) {
                    Log.v(LOG_TAG, "Failed to send Broadcast: $e")
                    e.message?.let { EventLogger.logErrorInformationEvent("fdbk_shake_send_broadcast_failure", it) }
                }
            }
        }
    }

    @JvmOverloads
    fun initFeedbackSDK(activity: Activity?, showUI: Boolean = true, enableShakeNBake: Boolean = true) {
        if (activity == null) {
            Log.v(LOG_TAG, "activity in initFeedbackSDK = $activity")
            return
        }
        // The feedback activity itself is skipped so that it does not attach itself or re-arm
        // shake detection while it is showing.
        if (activity.localClassName.equals("com.yahoo.mobile.client.android.libs.feedback.UserFeedbackActivity", ignoreCase = true)) {
            // do not do anything
        } else {
            // Re-arms the single launch allowed per resume.
            newShakeCounter = 0
            FeedbackManager.getInstance().attachActivity(activity, showUI, appId)
            if (enableShakeNBake) {
                // sensorManager is null until onActivityCreated has run with shake enabled, and
                // the call is then skipped.
                sensorManager?.registerListener(listener, sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
            }
        }
    }

    fun exitFeedbackSDK(activity: Activity?) {
        if (activity == null) {
            Log.v(LOG_TAG, "activity in exitFeedbackSDK = $activity")
            return
        }
        if (activity.localClassName.equals("com.yahoo.mobile.client.android.libs.feedback.UserFeedbackActivity", ignoreCase = true)) {
            // do not do anything
        } else {
            feedbackManager.detachActivity(activity)
            // Unregistering depends on the field, not on the flag that was passed to
            // initFeedbackSDK.
            if (enableShakeNBake) {
                sensorManager?.unregisterListener(listener)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (enableShakeNBake) {
            // Runs for every created activity whenever the field allows shake, re-fetching the
            // manager and resetting the filter state.
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
            accel = 0f
            // Starting both magnitudes at gravity means a first reading from a still device
            // produces a delta near zero rather than about 9.8.
            accelCurrent = SensorManager.GRAVITY_EARTH
            accelLast = SensorManager.GRAVITY_EARTH
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // nothing
    }

    override fun onActivityPaused(activity: Activity) {
        // Pairs with onActivityResumed, so the listener and the attached activity live only while
        // an activity is in the foreground.
        exitFeedbackSDK(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        initFeedbackSDK(activity, showFloatingActionButton, enableShakeNBake)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // nothing
    }

    override fun onActivityStarted(activity: Activity) {
        // nothing
    }

    override fun onActivityStopped(activity: Activity) {
        // nothing
    }
}
