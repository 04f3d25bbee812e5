/*
 * Builds key/value parameter maps for push-notification analytics events and hands them to
 * EventLogger, either as non-user-interaction or as user-interaction events. Each public entry
 * point fills a fresh map with its own keys, sometimes seeded from ShadowfaxMetaData, then merges
 * the caller's optional params on top, so caller keys win on any clash. The permission-status path
 * is the only asynchronous one: it switches to the application context, starts a thread, reads the
 * current permission, asks ShadowfaxUtil whether a log is overdue, and only then logs and stores
 * the time and permission in ShadowfaxCache. Failures on that path and in custom-field parsing go
 * to YCrashManager instead of being thrown.
 */
package com.quatador.mobile.shadowfax

import android.content.Context

import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationManagerCompat

import com.google.gson.Gson
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.util.HashMap

object ShadowfaxAnalytics {


    /**
     * Logs the caller-supplied flag unconditionally, with no overdue check and no cached
     * timestamp, so repeated calls each produce an event.
     */
    @Deprecated("Deprecated since ver 5.4.0", ReplaceWith("logNotificationPermissionStatus(Context, Map)"))
    @JvmStatic
    fun logNotificationPermissionStatus(enabled: Boolean,
                                        optionalParams: Map<String, String>) {

        val params = mutableMapOf<String, String>()

        val enum = if (enabled) GRANTED else DENIED
        params["msg_overall_permission"] = enum

        logNotificationEvent(params, optionalParams, "notification_permission_status")
    }

    @JvmStatic
    fun logNotificationPermissionStatus(context: Context,
                                        optionalParams: Map<String, String>) {
        // The worker thread started below captures this context, so it holds the application
        // context rather than whatever context the caller passed.
        val appContext = context.applicationContext
        doLogNotificationPermissionStatus(appContext, optionalParams)
    }

    @JvmStatic
    @VisibleForTesting
    internal fun logAndUpdateNotificationPermissionStatus(appContext: Context,
                                                          optionalParams: Map<String, String>) {
        // Runs on the thread from doLogNotificationPermissionStatus, so every Throwable is caught
        // here and reported; nothing propagates out of the thread.
        try {
            val notificationMgr = NotificationManagerCompat.from(appContext)
            val currentPermission = getCurrentNotificationsPermission(notificationMgr)
            // log at most once a day (86400000 ms) unless the permission changed
            val logOverdue = ShadowfaxUtil.notificationPermissionStatusOverdue(appContext,
                    86400000L, currentPermission)

            // When not overdue, nothing is logged and the cache is left untouched.
            if(logOverdue) {
                doLogOverallPermission(appContext, optionalParams, currentPermission)
            }
        } catch (throwable: Throwable) {
            YCrashManager.logHandledException(throwable)
        }
    }

    @JvmStatic
    fun logNotificationPermissionChanged(permissionStatus: Boolean,
                                         msgTopic: String?,
                                         optionalParams: Map<String, String>) {
        val params = mutableMapOf<String, String>()
        // A null topic leaves the msg_topic key out of the event entirely rather than sending an
        // empty value.
        msgTopic?.let {
            params["msg_topic"] = it
        }

        val enum = if (permissionStatus) GRANTED else DENIED
        params["msg_overall_permission"] = enum

        logNotificationEvent(params, optionalParams,
                "notification_permission_changed")
    }

    // can be used to log permission pre-prompt and permission dialogs
    @JvmStatic
    fun logNotificationPermissionDialogDisplayed(optionalParams: Map<String, String>) {

        // The map starts as a copy of the caller's params, so the event carries only the caller's
        // fields.
        val params = optionalParams.toMutableMap()
        logNotificationEvent(params, optionalParams, "notification_nativedialog_displayed")
    }

    // can be used to log permission pre-prompt and permission dialogs
    @JvmStatic
    fun logNotificationPermissionDialogResult(result: String,
                                              optionalParams: Map<String, String>) {
        val params = mutableMapOf<String, String>()
        // The result string is sent as given, not mapped to GRANTED or DENIED as the boolean
        // methods do.
        params["msg_overall_permission"] = result
        // Logged as a user-interaction event, unlike the displayed event above, which is
        // non-user-interaction.
        logUserInteractionEvent(params, optionalParams,"notification_nativedialog_result")
    }

    // can be used to log permission pre-prompt and permission dialogs
    @JvmStatic
    fun logAppNotificationPermissionPrepromptDisplayed(productSection: String,
                                                       optionalParams: Map<String, String>) {
        val params = mutableMapOf<String, String>()

        val pSec = "p_sec"
        params[pSec] = productSection

        logNotificationEvent(params, optionalParams, "notification_preprompt_displayed")
    }

    // can be used to log permission pre-prompt and permission dialogs
    @JvmStatic
    fun logAppNotificationPermissionPrepromptResult(result: String,
                                                    optionalParams: Map<String, String>) {
        val params = mutableMapOf<String, String>()

        val slk = "slk"
        params[slk] = result
        logUserInteractionEvent(params, optionalParams, "notification_preprompt_result")
    }

    @JvmStatic
    internal fun doLogNotificationPermissionStatus(appContext: Context,
                                                   optionalParams: Map<String, String>) {
        // A new thread is started on every call and never joined, so this method returns before
        // the permission is read or anything is logged.
        val thread = Thread(Runnable {
            logAndUpdateNotificationPermissionStatus(appContext, optionalParams)
        })

        thread.start()
    }


    @JvmStatic
    internal fun doLogOverallPermission(appContext: Context,
                                        optionalParams: Map<String, String>,
                                        currentPermission: Boolean) {
        val params = mutableMapOf<String, String>()

        val enum = if (currentPermission) GRANTED else DENIED
        params["msg_overall_permission"] = enum
        // The event is logged before the timestamp is stored, so an exception from the logger
        // skips the cache update and the log stays overdue for the next call.
        logNotificationEvent(params, optionalParams, "notification_permission_status")

        // Stored as the decimal string of epoch milliseconds, together with the permission that
        // was just logged.
        val timestamp = System.currentTimeMillis().toString()
        ShadowfaxCache.setLastLogNotificationPermissionStatusTimestamp(appContext, timestamp,
                currentPermission)
    }

    @JvmStatic
    internal fun getCurrentNotificationsPermission(nm: NotificationManagerCompat): Boolean {
        return ShadowfaxUtil.currentNotificationsPermission(nm)
    }

    // for android event logging
    @JvmStatic
    fun logNotificationDiscardedEvent(messageText: String?,
                                      shadowfaxMetaData: ShadowfaxMetaData?,
                                      errorType: String,
                                      optionalParams: Map<String, String>) {
        // Passing false limits metadata to msg_id, msg_type and msg_topic; a null metadata yields
        // an empty map.
        val params =  addShadowfaxMetadata(shadowfaxMetaData, false)
        // Custom fields are merged into this copy after the caller's params, so a custom field
        // replaces a caller param with the same key.
        val customFieldsMap = optionalParams.toMutableMap()
        appendCustomFields(shadowfaxMetaData, customFieldsMap)

        params["error_type"] = errorType
        params["msg_txt"] = messageText ?: ""
        // Inside logNotificationEvent the merged map is put over params, so a caller or custom
        // field named msg_txt or error_type replaces the value set here.
        logNotificationEvent(params, customFieldsMap, "notification_discarded")
    }

    @JvmStatic
    fun logNotificationEngagedEvent(messageText: String?,
                                    shadowfaxMetaData: ShadowfaxMetaData?,
                                    format: String,
                                    action: String,
                                    optionalParams: Map<String, String>) {
        // True adds the publisher id, sent time, producer and test-log keys on top of the three
        // base keys.
        val params = addShadowfaxMetadata(shadowfaxMetaData, true)
        val customFieldsMap = optionalParams.toMutableMap()
        appendCustomFields(shadowfaxMetaData, customFieldsMap)

        params["msg_format"] = format
        params["msg_action"] = action
        params["msg_txt"] = messageText ?: ""
        // The only event in this group logged as a user interaction; the received, discarded and
        // silent events use the non-user-interaction path.
        logUserInteractionEvent(params, customFieldsMap, "notification_engaged")
    }

    @JvmStatic
    fun logNotificationReceivedEvent(shadowfaxMetaData: ShadowfaxMetaData?,
                                     format: String,
                                     optionalParams: Map<String, String>) {
        val params = addShadowfaxMetadata(shadowfaxMetaData, true)
        val customFieldsMap = optionalParams.toMutableMap()
        appendCustomFields(shadowfaxMetaData, customFieldsMap)

        params["msg_format"] = format
        // Same data as logUserNotificationReceivedEvent minus msg_txt, but under a different event
        // name.
        logNotificationEvent(params, customFieldsMap, "shfx_notification_received")
    }

    @JvmStatic
    fun logUserNotificationReceivedEvent(messageText: String?,
                                         shadowfaxMetaData: ShadowfaxMetaData?,
                                         format: String,
                                         optionalParams: Map<String, String>) {
        val params = addShadowfaxMetadata(shadowfaxMetaData, true)
        val customFieldsMap = optionalParams.toMutableMap()
        appendCustomFields(shadowfaxMetaData, customFieldsMap)

        params["msg_format"] = format
        params["msg_txt"] = messageText ?: ""
        logNotificationEvent(params, customFieldsMap, "notification_received")
    }

    @JvmStatic
    fun logSilentNotificationReceived(shadowfaxMetaData: ShadowfaxMetaData?,
                                      optionalParams: Map<String, String>) {
        // No format or text keys are added, so the event holds only metadata plus the merged
        // custom and optional fields.
        val params = addShadowfaxMetadata(shadowfaxMetaData, true)
        val customFieldsMap = optionalParams.toMutableMap()
        appendCustomFields(shadowfaxMetaData, customFieldsMap)

        logNotificationEvent(params, customFieldsMap, "silent_notification_received")
    }

    @Suppress("DEPRECATION")
    private fun logNotificationEvent(params: MutableMap<String, String>,
                                     optionalParams: Map<String, String>,
                                     eventName: String) {
        // putAll overwrites existing keys; for example params with msg_topic set to a and
        // optionalParams with msg_topic set to b send b.
        if (optionalParams.isNotEmpty()) {
            params.putAll(optionalParams)
        }
        EventLogger.getInstance().logNonUserInteractionEvent(eventName, params)
    }

    private fun logUserInteractionEvent(params: MutableMap<String, String>,
                                        optionalParams: Map<String, String>,
                                        eventName: String) {
        if (optionalParams.isNotEmpty()) {
            params.putAll(optionalParams)
        }
        EventLogger.getInstance().logUserInteractionEvent(eventName, params)
    }

    /**
     * Returns a new mutable map each call, which the callers then extend with their own keys
     * before logging.
     */
    private fun addShadowfaxMetadata(shadowfaxMetaData: ShadowfaxMetaData?,
                                     needExtraParams: Boolean): MutableMap<String, String> {

        val map = mutableMapOf<String, String>()

        shadowfaxMetaData?.let { metaData ->
            map["msg_id"] = metaData.rid
            map["msg_type"] = metaData.mType
            map["msg_topic"] = metaData.mTopic

            if (needExtraParams) {
                map["publisher_msg_id"] = metaData.nid
                map["msg_sent_time"] = metaData.pTime
                map["msg_producer"] = metaData.mProducer

                // The stest and mab_test keys are written only on the extended path, so discarded
                // events never carry them.
                map["stest"] = metaData.logString

                map["mab_test"] = metaData.mMabLog
            }
        }

        return map
    }

    internal fun appendCustomFields(shadowfaxMetaData: ShadowfaxMetaData?,
                                    optionMap: MutableMap<String, String>) {

        shadowfaxMetaData?.let {
            // Only a non-null customFields triggers parsing; otherwise optionMap is left as it
            // was.
            if(it.customFields != null) {
                try {
                    val customFieldsJson = it.getCustomField()

                    val typeToken = HashMap::class.java
                    // Gson with a raw HashMap yields null for empty input, which the let skips. A
                    // JSON number becomes a Double, which the filter below drops.
                    val customFieldsMap = Gson().fromJson(customFieldsJson, typeToken)
                    customFieldsMap?.let { fieldsMap ->
                        // keep only custom fields with a non-empty string value
                        val filteredMap = fieldsMap.filter { entry ->
                            (entry.value as? String)?.isNotEmpty() == true
                        }

                        // For JSON with keys a set to x, b set to an empty string and c set to a
                        // nested object, only a is kept, because the empty string and the parsed
                        // object fail the filter.
                        @Suppress("UNCHECKED_CAST")
                        optionMap.putAll(filteredMap as MutableMap<out String, String>)
                    }
                } catch (throwable: Throwable) {
                    // Malformed JSON throws from fromJson before putAll is reached, so optionMap
                    // keeps only the caller's params and the event is still logged.
                    val msg = "+++ appendCustomFields(), ex: $throwable"
                    println(msg)

                    YCrashManager.logHandledException(RuntimeException(throwable))
                }
            }
        }
    }


    /**
     * GRANTED and DENIED are what the boolean permission methods write into
     * msg_overall_permission.
     */
    const val DENIED = "1"
    const val GRANTED = "2"
    const val DISMISSED = "dismissed"

    /**
     * SOURCE retention keeps this annotation out of the compiled class, so it has no effect at run
     * time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class NotificationPermission
}
