/*
 * Turns a list of CachedAccount into a JSON string and back, as an object whose "AccountList"
 * array has one entry per account. The guid, id token and device secret are encrypted and
 * decrypted with EncryptionService using AES/GCM/NoPadding, and the two flags are stored as plain
 * booleans. Both directions log key-store failures to analytics instead of throwing. serialize
 * then returns an empty string, and deserialize returns an empty list.
 */
package com.quatador.mobile.platform.phoenix.core

import android.os.Build
import androidx.annotation.RequiresApi
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.UnrecoverableKeyException
import org.json.JSONArray
import org.json.JSONObject

@RequiresApi(Build.VERSION_CODES.O)
class CachedAccountListUtils {
    companion object {
        @JvmStatic
        fun serialize(listOfAccounts: List<CachedAccount>): String {
            // Stays empty if any key exception occurs, so one failing account makes the whole
            // result "" rather than a partial list.
            var stringList = ""
            val cachedListObj = JSONObject()
            val jsonArrayOfAccounts = JSONArray()
            try {
                listOfAccounts.forEach {
                    val feature = JSONObject()
                    feature.put("AccountGUID", EncryptionService.encryptString(it.guid, "AES/GCM/NoPadding"))
                    feature.put("AccountIdToken", EncryptionService.encryptString(it.idToken, "AES/GCM/NoPadding"))
                    feature.put("AccountDeviceSecret", EncryptionService.encryptString(it.deviceSecret, "AES/GCM/NoPadding"))
                    feature.put("AccountDeviceSessionState", it.deviceSessionValidState)
                    feature.put("AccountAutoLoggedIn", it.autoLoggedIn)
                    jsonArrayOfAccounts.put(feature)
                }
                cachedListObj.put("AccountList", jsonArrayOfAccounts)

                // Assigned only after every account has been encrypted and added.
                stringList = cachedListObj.toString()
            } catch (e: KeyStoreException) {
                AnalyticsLogger.getInstance().logErrorEvent("phnx_authenticator_recovery_fail_serialize", e.message)
            } catch (e: UnrecoverableKeyException) {
                AnalyticsLogger.getInstance().logErrorEvent("phnx_authenticator_recovery_fail_serialize", e.message)
            } catch (e: InvalidKeyException) {
                AnalyticsLogger.getInstance().logErrorEvent("phnx_authenticator_recovery_fail_serialize", e.message)
            }

            return stringList
        }

        @JvmStatic
        fun deserialize(cacheList: String): ArrayList<CachedAccount> {
            val listOfAccounts = ArrayList<CachedAccount>()
            try {
                // Empty input returns an empty list without parsing.
                if (cacheList.isEmpty()) return listOfAccounts
                val cachedAccountList = JSONObject(cacheList).getJSONArray("AccountList")

                for (i in 0 until cachedAccountList.length()) {

                    val account = cachedAccountList.getJSONObject(i)
                    listOfAccounts.add(CachedAccount(EncryptionService.decryptString(account.getString("AccountGUID"), "AES/GCM/NoPadding"),
                            EncryptionService.decryptString(account.getString("AccountIdToken"), "AES/GCM/NoPadding"),
                            EncryptionService.decryptString(account.getString("AccountDeviceSecret"), "AES/GCM/NoPadding"),
                            account.optBoolean("AccountDeviceSessionState", true),
                            account.getBoolean("AccountAutoLoggedIn")))
                }
            } catch (e: KeyStoreException) {
                AnalyticsLogger.getInstance().logErrorEvent("phnx_authenticator_recovery_fail_deserialize", e.message)
                // Drops any accounts already decoded, so callers get either the full list or none.
                listOfAccounts.clear()
            }
            return listOfAccounts
        }
    }
}
