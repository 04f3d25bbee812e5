/*
 * Supplies credentials by checking an in-memory copy, then database rows from LTDBCipherHelper,
 * then a Retrofit call to the user service. getLocal fills the memory copy as a side effect. A
 * successful remote call replaces that copy and writes one row per key type, and each key type
 * converts its field in both directions. cleanCache clears only memory, so the next lookup can
 * reload from the database.
 */
package com.syvatix.sdk.init

import com.syvatix.sdk.LTSDK
import com.syvatix.sdk.db.LTDBCipherHelper
import com.syvatix.sdk.http.AAHttpClientHelper
import com.syvatix.sdk.http.request.License
import com.syvatix.sdk.http.response.Credentials
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.syvatix.sdk.utils.LTLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.TimeUnit

object LTCredentialManager: LTCredentialManagerCallback {

    private val TAG: String? = LTCredentialManager::class.simpleName

    private var credentials: Credentials? = Credentials.NULL

    override fun getCredentials(userID: String, uuid: String, licenseKey: String, listener: LTCallbackResultListener<Credentials>) {

        val license = License()
        license.licenseKey = licenseKey

        // A non-empty memory copy is returned even if it is old; the age and version checks below
        // apply only to database data.
        if (getCredentials() != Credentials.NULL) {
            listener.onResult(credentials)
            return
        }

        // Refetches when the database is empty, the saved updateTime is more than a day old, or
        // the saved version differs from 5.3.103; e.g. updateTime 0 and now 86,400,001 ms gives
        // 86,400,000 < now, so the remote path runs.
        val credentials = getLocal()
        if (credentials == Credentials.NULL || credentials.updateTime + TimeUnit.DAYS.toMillis(1) < System.currentTimeMillis() ||
            "5.3.103" != credentials.version) {
            getRemote(license, listener)
        } else {
            LTLog.d(TAG, "getCredentials by local")
            listener.onResult(credentials)
        }
    }

    override fun getCredentials(): Credentials {

        return credentials ?: Credentials.NULL
    }

    override fun setCredentials(credentials: Credentials) {
        this.credentials = credentials
    }

    private fun getLocal(): Credentials {

        val entities = LTDBCipherHelper.getInstance().database.credentialDao.credentialCallback

        if (entities.isEmpty()) {
            return Credentials.NULL
        }

        credentials = Credentials().apply {
            entities.forEach {
                it.key.setCredentials(this, it.value)
            }
        }

        return credentials!!
    }

    private fun getRemote(license: License, listener: LTCallbackResultListener<Credentials>) {

        // enqueue returns at once; the listener is called later from one of the callbacks below,
        // never from this method directly.
        AAHttpClientHelper.getUserService().getCredentials(license).enqueue(object: Callback<Credentials> {
            override fun onFailure(call: Call<Credentials>, t: Throwable) {
                listener.onError(LTErrorInfo(LTErrorInfo.ErrorCode.INIT_ERROR, t.message))
            }

            override fun onResponse(call: Call<Credentials>, response: Response<Credentials>) {
                LTLog.d(TAG, "getCredentials by remote")

                val responseBody = response.body() ?: run {
                    listener.onError(LTErrorInfo(LTErrorInfo.ErrorCode.INIT_ERROR, "return data null"))
                    return
                }

                // Only returnCode 0 is cached and saved; any other code goes to onError with the
                // server's code and message and leaves the memory copy as it was.
                if (responseBody.returnCode == 0) {

                    credentials = responseBody

                    val entities = mutableListOf<LTCredentialEntity>()

                    // UNKNOWN is skipped, so only real fields are saved.
                    LTCredentialKeyType.values().forEach {
                        if (it == LTCredentialKeyType.UNKNOWN)
                            return@forEach

                        entities.add(
                            LTCredentialEntity(it, it.getData(credentials))
                        )
                    }

                    updateCredentialsToDB(entities)

                    listener.onResult(credentials)

                } else {
                    listener.onError(LTErrorInfo(LTErrorInfo.ErrorCode.INIT_ERROR, responseBody.returnCode, responseBody.returnMsg))
                }
            }

        })

    }

    private fun updateCredentialsToDB(credentialListEntity: List<LTCredentialEntity>) {
        // Skips the write when LTSDK.getLTuuID() is empty, so the credentials then live only in
        // memory.
        if (credentialListEntity.isNotEmpty() && LTSDK.getLTuuID().isNotEmpty())
            LTDBCipherHelper.getInstance().database.credentialDao.insert(credentialListEntity)
    }

    override fun cleanCache() {
        credentials = Credentials.NULL
    }
}
