/*
 * Registers the app as an OAuth client in the background when no client id is stored yet and
 * reports success or error to one callback. doInBackground decides whether to register.
 * makeNetworkCall loads a registration class by name through reflection, calls its register method
 * with the redirect URI and stores the returned client id. The stored last-failure time enforces a
 * cool-off between attempts. onPostExecute turns the resulting id into onSuccess or onError on the
 * main thread.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import java.lang.reflect.InvocationTargetException
import org.json.JSONObject

@RequiresApi(Build.VERSION_CODES.M)
@OpenForTesting
class DynamicClientRegistrationTask :
        AsyncTask<Any, Void, String>() {

    private var callback: DynamicClientRegistrationResponseCallback? = null

    /**
     * params[0] must be a Context, or the cast throws.
     */
    override fun doInBackground(vararg params: Any?): String? {
        val context = params[0] as Context
        val clientId = AppAuthenticatorHelper.PreferenceStore.getString(context, "dcr_client_id")
        // Registration runs only when no client id is stored and the app ships a non-empty
        // software statement. Otherwise this returns the stored client id, so onPostExecute reports
        // success when one already exists and an error when none does.
        return if(TextUtils.isEmpty(clientId) && hasSoftwareStatement(context)) {
            makeNetworkCall(context)
        } else clientId
    }

    @VisibleForTesting
    open fun hasSoftwareStatement(context: Context): Boolean {
        // A missing raw resource sw_stmt means there is no statement; getIdentifier returns 0 in
        // that case.
        if (context.resources.getIdentifier("sw_stmt",
                        "raw",
                        context.packageName) == 0) {
            return false
        }

        val rawResourceFile = context.resources.openRawResource(context.resources.getIdentifier("sw_stmt",
                "raw",
                context.packageName)).bufferedReader().use { it.readText() }

        // org.json throws JSONException here if the resource is not a JSON object; a missing
        // softwareStatement key gives an empty string from optString, so the method returns false.
        val jsonObject = JSONObject(rawResourceFile)

        val softwareStatement = jsonObject.optString("softwareStatement")

        return !softwareStatement.isNullOrEmpty()
    }

    @VisibleForTesting
    open fun makeNetworkCall(context: Context?): String? {
        var api: String? = null
        var exception: Exception? = null
        var finalTimestamp: Long = 0
        try {
            // A missing class throws ClassNotFoundException, which is handled below without
            // recording a failure time, so no cool-off applies afterwards.
            val classApi = Class.forName(getClientRegistrationClass())

            // Check if it's ok for the task to proceed
            val lastDcrTimestamp = AppAuthenticatorHelper.PreferenceStore.getLong(context, "dcr_last_failed_time", 0)
            // Example: with retryColdDownTime 60 the window is 60,000 ms; a failure stored at t
            // and a call at t+30,000 returns null without touching the stored time, while a call
            // at t+61,000 proceeds.
            if(lastDcrTimestamp != 0L &&
                    (System.currentTimeMillis() - lastDcrTimestamp) < PhoenixRemoteConfigManager.getInstance(context!!).retryColdDownTime * 1000) {
                // Do not allow the network call if the coolOff duration has not yet elapsed.
                AnalyticsLogger.getInstance().logEventWithInfo("phnx_dcr_failure", "DCR Retry Aborted as it's still in cool-off period")
                return null
            }

            // Retry the DCR API call
            val uri = AuthConfig(context).getRedirectUri()
            val uris: MutableList<Uri> = ArrayList()
            uris.add(uri)
            val reflectedConstructor = classApi.getConstructor(Context::class.java)
            val clientApiInstance = reflectedConstructor.newInstance(context)
            // Boolean::class.java is the primitive boolean type, so this finds a public
            // register(List, boolean).
            val reflectedMethod =
                    classApi.getMethod(
                            "register",
                            MutableList::class.java,
                            Boolean::class.java)
            // The list carries the single redirect URI from AuthConfig.
            val response = reflectedMethod.invoke(clientApiInstance, uris, true)
            if (response != null) {
                val className = response.javaClass
                val reflectedClientId = className.getMethod("getClientId")
                api = reflectedClientId.invoke(response) as? String
                // On success finalTimestamp stays 0, so the write below clears any earlier failure
                // time and the next call is not held back.
                if (!TextUtils.isEmpty(api)) {
                    AppAuthenticatorHelper.PreferenceStore.putString(context, "dcr_client_id", api)
                } else {
                    val error = className.getMethod("getError")
                    val errorMessage = error.invoke(response) as? String
                    // An empty client id counts as a failure and starts the cool-off from now.
                    finalTimestamp = System.currentTimeMillis()
                    AnalyticsLogger.getInstance().logEventWithInfo("phnx_empty_dcr_client_id", errorMessage)
                    GlobalUtils.Log.error("ClientRegistration", errorMessage)
                    api = null
                }
            } else {
                finalTimestamp = System.currentTimeMillis()
                AnalyticsLogger.getInstance().logEventWithInfo("phnx_dcr_register_failure", "Invalid API Response")
                api = null
            }
        } catch (reflectiveOperationException: Exception) {
            exception = reflectiveOperationException
            api = null
        }
        try {
            if (exception != null) {
                // Throw the exception back up again so that it can be caught below
                throw exception
            }

            // Store the time of the last failed attempt, or 0 after a successful registration
            AppAuthenticatorHelper.PreferenceStore.putLong(
                    context,
                    "dcr_last_failed_time",
                    finalTimestamp)

            return api
        } catch (classNotFound: ClassNotFoundException) {
            val trackerInstance = AnalyticsLogger.getInstance()
            val DCR_SECTION = PhoenixIntegrationException.ReadMeDocSections.DCR_SECTION.toString()
            trackerInstance.logEventWithInfo("phnx_dcr_failure", DCR_SECTION)
        } catch (invocationException: InvocationTargetException) {
            AppAuthenticatorHelper.PreferenceStore.putLong(
                    context,
                    "dcr_last_failed_time", System.currentTimeMillis())
            // The reflective wrapper often carries no message of its own, so the message of the
            // exception thrown inside register is used instead.
            var invocationErrorMessage = invocationException.message
            if(TextUtils.isEmpty(invocationErrorMessage)) {
                invocationErrorMessage = invocationException.cause?.message
            }
            AnalyticsLogger.getInstance().logEventWithInfo("phnx_dcr_failure", invocationErrorMessage)
        } catch (illegalAccessException: IllegalAccessException) {
            AppAuthenticatorHelper.PreferenceStore.putLong(
                    context,
                    "dcr_last_failed_time", System.currentTimeMillis())
            AnalyticsLogger.getInstance().logEventWithInfo("phnx_dcr_failure", illegalAccessException.message)
        } catch (instantiationException: InstantiationException) {
            AppAuthenticatorHelper.PreferenceStore.putLong(
                    context,
                    "dcr_last_failed_time", System.currentTimeMillis())
            AnalyticsLogger.getInstance().logEventWithInfo("phnx_dcr_failure", instantiationException.message)
        } catch (noSuchMethodException: NoSuchMethodException) {
            AppAuthenticatorHelper.PreferenceStore.putLong(
                    context,
                    "dcr_last_failed_time", System.currentTimeMillis())
            AnalyticsLogger.getInstance().logEventWithInfo("phnx_dcr_failure", noSuchMethodException.message)
        }

        return api
    }

    /**
     * The class is loaded by this name at run time, so renaming or stripping it leads to the
     * ClassNotFoundException path.
     */
    @VisibleForTesting
    internal open fun getClientRegistrationClass() = "com.quatador.mobile.platform.phoenix.core.ClientRegistration"

    /**
     * Runs on the main thread; a null or empty id, including a cool-off abort, becomes onError.
     */
    override fun onPostExecute(clientId: String?) {
        if(clientId.isNullOrEmpty())
            callback?.onError()
        else
            callback?.onSuccess()
    }

    /**
     * The first callback wins and later ones are ignored; with none set before the task finishes,
     * the result is dropped.
     */
    open fun setCallback(callback: DynamicClientRegistrationResponseCallback) {
        if(this.callback == null)
            this.callback = callback
    }

    companion object
}
