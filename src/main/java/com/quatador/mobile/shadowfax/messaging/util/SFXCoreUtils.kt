/*
 * Converts a string map into JSON by keeping any value that parses as structured JSON, and fetches
 * the Firebase messaging token for a TokenListener. FirebaseTokenAgent first asks
 * FirebaseMessaging for an asynchronous token task and registers itself as that task's completion
 * listener. If that call throws, it falls back to reading the token from FirebaseInstanceId on the
 * calling thread. Both paths store the result in token and hand it to the listener only when it is
 * non-empty.
 */
package com.quatador.mobile.shadowfax.messaging.util

import androidx.annotation.VisibleForTesting
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object SFXCoreUtils {
    private const val TAG = "SFXCoreUtils"

    @Throws(JSONException::class)
    fun convertMapToJson(dataMap: Map<String, String>): JSONObject {
        val jsonObject = JSONObject()
        dataMap.forEach {
            val key = it.key
            val value = it.value
            // Each value tries JSONArray, then JSONObject, then plain string: "[1,2]" becomes an
            // array, "{\"a\":1}" becomes an object, and "abc" fails both parses and is stored as
            // text.
            try {
                jsonObject.put(key, JSONArray(value))
            } catch (e1: JSONException) {
                try {
                    jsonObject.put(key, JSONObject(value))
                } catch (e: JSONException) {
                    jsonObject.put(key, value)
                }
            }
        }
        return jsonObject
    }


    class FirebaseTokenAgent : OnCompleteListener<String> {
        @JvmField
        var token: String? = null

        private var listener: TokenListener? = null

        @VisibleForTesting
        internal fun getFirebaseMessagingToken(): Task<String> {
            return FirebaseMessaging.getInstance().token
        }

        @VisibleForTesting
        fun getTokenFromFirebaseInstanceId(): String? {
            @Suppress("DEPRECATION")
            return FirebaseInstanceId.getInstance().token
        }

        override fun onComplete(task: Task<String>) {
            // A failed task sets token to null, so the listener is not called.
            token = if (task.isSuccessful) task.result else null
            onComplete(token, listener)
        }

        /**
         * Returns true only when the listener was called; a null or empty token, or no listener,
         * returns false and calls nothing.
         */
        internal fun onComplete(token: String?, listener: TokenListener?): Boolean {
            return if (!token.isNullOrEmpty() && listener != null) {
                listener.onComplete(token)
                true
            } else {
                false
            }
        }

        fun start(listener: TokenListener) {
            // The listener must be stored before the task is registered, because onComplete(task)
            // reads this field rather than a parameter.
            this.listener = listener
            try {
                // The catch covers only exceptions thrown while getting the task or registering on
                // it; a task that later fails reaches onComplete with isSuccessful false.
                getFirebaseMessagingToken().addOnCompleteListener(this)
            } catch (firebaseMessagingTokenFailure: Throwable) {
                // FirebaseMessaging.getToken() is not available, fall back to FirebaseInstanceId.getToken()
                try {
                    // If this also throws, the error is swallowed and the listener is never
                    // called.
                    token = getTokenFromFirebaseInstanceId()
                    onComplete(token, listener)
                } catch (firebaseInstanceIdTokenFailure: Throwable) {
                    // failed to get token from FirebaseInstanceId.getToken() too, nothing more we can do
                }
            }
        }

        interface TokenListener {
            fun onComplete(token: String)
        }
    }
}
