package com.quatador.mobile.analytics

import android.app.Activity
import android.net.Uri

/**
 * Identifies what triggers a session. This information is stored in the [Activity.getIntent()]
 * as an extra.
 */
object SessionTrigger {

    /**
     * An extra of this key will be added to the [Activity.getIntent()]. The value will vary
     * depending on the trigger type.
     */
    const val EXTRA_SESSION_TRIGGER_TYPE = "com.quatador.mobile.analytics.session_type"

    /**
     * An extra of this key will be added to the [Activity.getIntent]. The value will vary
     * depending on the trigger type.
     */
    const val EXTRA_SESSION_TRIGGER_NAME = "com.quatador.mobile.analytics.session_name"

    /**
     * Gets the current referrer if this was the referred by an external application
     * as [URI] https or app deep link.
     */
    @JvmStatic
    fun getReferrer(activity: Activity?): Uri? {
        return SnoopyUtils.getReferrer(activity)
    }

    /**
     * These strings are the values expected in the EXTRA_SESSION_TRIGGER_TYPE extra and returned
     * by toString. Changing one changes what fromValue accepts.
     */
    enum class Type(private val type: String) {
        UNKNOWN("unknown"),
        DEEP_LINK("deeplink"),
        LAUNCHER("launcher"),
        MULTITASK("multitask"),
        NOTIFICATION("notification"),
        WIDGET("widget");

        override fun toString(): String {
            return type
        }

        companion object {
            @JvmStatic
            @Throws(IllegalArgumentException::class)
            internal fun fromValue(strType: String): Type {
                // This is an exact, case-sensitive match on the lowercase string, so "Launcher" is
                // rejected with IllegalArgumentException.
                for (type in Type.values()) {
                    if (type.toString() == strType) {
                        return type
                    }
                }
                throw IllegalArgumentException("Unknown type " + strType)
            }
        }
    }
}
