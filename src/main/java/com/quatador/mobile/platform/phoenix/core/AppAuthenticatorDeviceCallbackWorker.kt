/*
 * Posts a request about one app installation to the server and then clears a stored deep link that
 * names the same user and desktop session. The companion's scheduler queues a one-time job that
 * needs a network connection and carries the username and desktop session ID as input data. doWork
 * reads those two values back and calls deleteAppInstallation, which builds the URL and JSON body
 * and returns the HTTP status code. The deep link is cleared whatever the response, and only a 200
 * status counts as success.
 */
package com.quatador.mobile.platform.phoenix.core

import com.quatador.mobile.platform.phoenix.core.AppAuthenticatorHelper.PreferenceStore
import android.content.Context
import android.net.Uri
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.json.JSONObject
import java.net.HttpURLConnection
import java.util.Locale

internal class AppAuthenticatorDeviceCallbackWorker(
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        val accountManager = AuthManager.getInstance(applicationContext) as AuthManager
        val inputData = inputData
        val username = inputData.getString(USERNAME)
        val desktopSessionID = inputData.getString(DESKTOP_SESSION_ID)
        // Missing or empty input ends the job as a failure before any network call or preference
        // change.
        if (username.isNullOrEmpty() || desktopSessionID.isNullOrEmpty())
            return Result.failure()

        val account = accountManager.getAccount(username) as Account
        val responseCode = deleteAppInstallation(account, desktopSessionID)

        // Runs even when the request failed or threw an HttpConnectionException, so a matching
        // link is removed on every completed attempt.
        clearMatchingDeepLink(applicationContext, username, desktopSessionID)

        // Only 200 succeeds, so a server reply of 204 or an error code such as 401 taken from the
        // exception both finish the job as a failure.
        return if (responseCode == HttpURLConnection.HTTP_OK) Result.success()
        else Result.failure()
    }

    /**
     * The stored link is cleared only when both its username and desktopSessionID query values
     * equal the arguments, for example username=u1 and desktopSessionID=s1 against the call ("u1",
     * "s1").
     */
    private fun clearMatchingDeepLink(
        context: Context,
        username: String,
        desktopSessionID: String
    ) {
        val sharedPreferences = PreferenceStore.getPreferences(context)
        val strDeepLinkUri = sharedPreferences.getString("app_authenticator_deeplink", "")
        val uri = Uri.parse(strDeepLinkUri)
        val queryValues = AccountUtils.getQueryParams(uri)

        if (username.equals(queryValues["username"]) &&
            desktopSessionID.equals(queryValues["desktopSessionID"])
        ) {
            // The link and its shown flag are removed in one edit so they never disagree, and
            // apply() writes them to disk asynchronously.
            sharedPreferences
                .edit()
                .remove("app_authenticator_deeplink")
                .remove("app_authenticator_deeplink_shown")
                .apply()
        }
    }

    /**
     * Returns the status from postJsonForCode, or the code carried by an HttpConnectionException,
     * and other exceptions propagate out of doWork.
     */
    private fun deleteAppInstallation(
        account: Account,
        desktopSessionID: String
    ): Int? {
        var responseCode: Int? = 0

        var uriBuilder = Uri.Builder()
        // appendEncodedPath keeps "@me" as written, while appendPath percent-encodes the session
        // ID so a "/" inside it becomes %2F and stays one path segment.
        uriBuilder
            .scheme("https")
            .authority(AuthConfig(applicationContext).host)
            .appendEncodedPath(Uri.parse("api/v3/users/@me/appInstallations").encodedPath)
            .appendPath(desktopSessionID)

        val urlDeleteAppInstall = BaseUri(uriBuilder)
            .initBuilder(applicationContext)
            .build()
            .toString()

        val requestBody = buildRequestBody(applicationContext, desktopSessionID)

        try {
            responseCode = AccountNetworkAPI.getInstance(applicationContext).postJsonForCode(
                applicationContext,
                urlDeleteAppInstall,
                AccountNetworkRequest.create().createAuthHeaders(account),
                requestBody
            )
        } catch (ex: HttpConnectionException) {
            // The code and body are logged as "code:body", for example "401:" followed by the
            // server's error text.
            responseCode = ex.respCode
            GlobalUtils.Log.logError(
                TAG, StringBuilder()
                    .append(ex.respCode)
                    .append(":")
                    .append(ex.respBody)
                    .toString()
            )
        }
        return responseCode
    }

    /**
     * The desktop session ID is sent as requestId, alongside the default locale's language tag,
     * the package name and the device ID.
     */
    private fun buildRequestBody(context: Context, requestId: String): String {
        val body = JSONObject()
        body.put("requestId", requestId)
        body.put("locale", BaseUri.IntlLang.forLocale(Locale.getDefault()).getLanguageTag())
        body.put("appId", context.packageName)
        body.put("deviceId", GlobalUtils.DeviceInfoUtils.getDeviceId(context))

        return body.toString()
    }

    companion object {
        private const val TAG = "AppOnboardDeviceCallbackWorker"
        const val USERNAME = "username"
        const val DESKTOP_SESSION_ID = "desktopSessionID"

        @JvmStatic
        fun scheduleAndExecuteOneTimeWorkRequest(
            context: Context,
            username: String,
            desktopSessionID: String,
        ) {
            // Nothing is queued and no error is raised when WorkManager has not been initialized.
            if (!WorkManager.isInitialized()) {
                return
            }
            // A name such as "appauthenticator_<package>_u1_s1" with ExistingWorkPolicy.KEEP means
            // a repeat call for the same user and session is ignored while that work is still
            // pending or running.
            val uniqueWorkName =
                "appauthenticator_" +
                        context.applicationContext.packageName + "_" +
                        username + "_" +
                        desktopSessionID

            val workManager = WorkManager.getInstance(context)

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workParams = Data.Builder()
                .putString(USERNAME, username)
                .putString(DESKTOP_SESSION_ID, desktopSessionID)
                .build()

            val request = OneTimeWorkRequest.Builder(AppAuthenticatorDeviceCallbackWorker::class.java)
                .setInputData(workParams)
                .setConstraints(constraints)
                .build()

            workManager.enqueueUniqueWork(
                uniqueWorkName,
                ExistingWorkPolicy.KEEP,
                request
            )
        }
    }
}
