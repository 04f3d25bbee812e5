package com.yahoo.mobile.client.android.libs.ecmix.tracking

import android.os.Bundle

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object ECSuperFirebaseTracker {

    /**
     * Logs an app event.
     */
    fun logEvent(name: String, params: Bundle? = null) {
        // With null params the event is logged with no parameters.
        Firebase.analytics.logEvent(name, params)
    }

    /**
     * Sets the id of this user's data to be associated with events that occur on this app.
     */
    fun setUserId(id: String?) {
        // Passing null clears the user ID.
        Firebase.analytics.setUserId(id)
    }

    /**
     * Sets a user property to a given value.
     */
    fun setUserProperty(name: String, value: String?) {
        // Passing null removes the property.
        Firebase.analytics.setUserProperty(name, value)
    }

}
