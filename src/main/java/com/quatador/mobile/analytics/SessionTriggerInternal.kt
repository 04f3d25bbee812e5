package com.quatador.mobile.analytics

import android.app.Activity
import android.content.Intent

internal class SessionTriggerInternal {

    /**
     * Gets the session trigger name. The Value will vary depending on the trigger type.
     */
    var name: String? = ""
        /**
         * Starts as "" but becomes null when a type extra is present without a name extra.
         */
        private set

    /**
     * Gets the session trigger type.
     */
    var type = SessionTrigger.Type.UNKNOWN
        private set

    private fun applyReferrer(activity: Activity): Boolean {
        val referrer = SnoopyUtils.getReferrer(activity)
        val intent = activity.intent
        val categories = intent?.categories
        if (referrer != null) {
            // The scheme is compared case-insensitively. Any other scheme, such as https, counts
            // as a deep link.
            if (SCHEME_ANDROID_APP.equals(referrer.scheme, true)) {
                // Killed 3P apps can be launched from Home Screen/launcher or relaunched from recent apps/Multitask/Overview screen by user.
                // When the same 3P app is launched from Home Screen or relaunched from recent apps, result in pre-populating
                // the intent with some extra info i.e., referring launcher app Uri "android-app://com.google.android.apps.nexuslauncher/".
                // hence using referring launcher app Uri maybe be able to identify if this session was initiated from Home screen (or launcher),
                // and not that the user went to recent apps screen, tapped on the thumbnail and launched app.
                // Moreover, we can check if categories set has "android.intent.category.LAUNCHER"
                val referringPackageName = referrer.authority
                // This is a substring match, so any referring package whose name contains
                // "launcher" qualifies.
                if ((referringPackageName != null && referringPackageName.contains(LAUNCHER_TEXT)) ||
                    (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER))) {
                    type = SessionTrigger.Type.LAUNCHER
                    name = referrer.toString()
                }
            } else {
                type = SessionTrigger.Type.DEEP_LINK
                name = referrer.toString()
            }
            // Also returns true for an android-app referrer that passed neither launcher test,
            // leaving type and name unchanged.
            return true
        }
        return false
    }

    fun getType(): String {
        return type.toString()
    }

    companion object {

        const val SCHEME_ANDROID_APP = "android-app"
        const val LAUNCHER_TEXT = "launcher"

        /**
         * This information is stored in the [Activity.getIntent]
         * as an extra. This method is used by the snoopy lifecycle listener to identify the
         * session trigger of the new session.
         *
         * @param activity An activity that was started by another application or activity.
         * Snoopy processes the activity to determine if the origination was from the application
         * or an external app and reads the [SessionTrigger] exta to
         * determine what also triggered this event.
         *
         * @return container for session trigger data.
         */
        @JvmStatic
        fun createFromActivity(activity: Activity): SessionTriggerInternal {

            val sessionTrigger = SessionTriggerInternal()
            // An explicit type extra wins, and the referrer is consulted only when that extra is
            // absent.
            val validateFound = if (activity.intent != null) activity.intent.getStringExtra(SessionTrigger.EXTRA_SESSION_TRIGGER_TYPE) else null

            if (validateFound != null) {
                try {
                    // An unrecognised value leaves type as UNKNOWN, yet the name extra is still
                    // read below.
                    sessionTrigger.type = SessionTrigger.Type.fromValue(validateFound)
                } catch (illegalArgumentException: IllegalArgumentException) {
                    // don't do anything
                }
                sessionTrigger.name = activity.intent.getStringExtra(SessionTrigger.EXTRA_SESSION_TRIGGER_NAME)
            } else {
                // The return value is ignored. With no referrer the trigger stays UNKNOWN with
                // name "".
                sessionTrigger.applyReferrer(activity)
            }

            return sessionTrigger
        }
    }

}
