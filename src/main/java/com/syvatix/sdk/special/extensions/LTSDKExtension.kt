/*
 * These LTSDK extensions start a user session locally with IM-only credentials and later update
 * that user's token or IM domain. initLTUserWithUserID checks its input and installs the
 * credentials. It then either reuses a matching entry in LTUserManager.userMap or wipes the
 * database and managers through disconnectionSDK. After a wipe it rebuilds the database, managers
 * and version data and stores a fresh UserEntity. The two setters change only an entry that
 * already exists in that shared map.
 */
package com.syvatix.sdk.special.extensions

import android.content.Context
import androidx.annotation.NonNull
import com.syvatix.sdk.LTSDK
import com.syvatix.sdk.db.LTDBCipherHelper
import com.syvatix.sdk.http.response.Credentials
import com.syvatix.sdk.init.LTCredentialKeyType
import com.syvatix.sdk.init.LTCredentialManager
import com.syvatix.sdk.init.LTVersionUpdateHelper
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.syvatix.sdk.manager.ManagerFactoryRegister
import com.syvatix.sdk.user.LTUserManager
import com.syvatix.sdk.user.UserEntity
import com.syvatix.sdk.utils.LTLog

/**
 * Deletes the database for LTSDK.context first, then terminates each online manager, then clears
 * the manager cache. It relies on LTSDK.context being set beforehand.
 */
private fun disconnectionSDK() {
    LTLog.d("LTSDK", "disconnectionSDK")

    LTDBCipherHelper.getInstance().deleteDatabase(LTSDK.context)

    LTSDK.allOnlineManager.forEach {
        it.terminate()
    }

    ManagerFactoryRegister.getInstance().cleanAllManagerCache()
}

/*
 * Initializes the SDK locally for the given user with IM access only.
 * If the same user data is already initialized, it is reused as is.
 * */
fun LTSDK.initLTUserWithUserID(
    @NonNull context: Context,
    @NonNull userID: String,
    @NonNull brandID: String,
    imDomain: String,
    accessToken: String,
    listener: LTCallbackResultListener<Boolean>
) {
    // On failure only the listener is called; context and credentials are left untouched.
    if (userID.isEmpty() || brandID.isEmpty()) {
        listener.onError(LTErrorInfo(LTErrorInfo.ErrorCode.INIT_ERROR, "data is null or empty."))
        return
    }

    // This must come before disconnectionSDK, which deletes the database through LTSDK.context.
    LTSDK.context = context

    val credentials = Credentials()
    credentials.brandID = brandID
    credentials.access = mapOf(LTCredentialKeyType.CREDENTIAL_KEY_TYPE_IM_ACCESS.value.toString() to "true")
    credentials.setImAccess(true)

    // The credentials are replaced even when the existing user is reused below.
    LTCredentialManager.setCredentials(credentials)

    // 先比對是否已經初始化過後同樣的帳號資料了
    val userEntity = LTUserManager.userMap[userID]
    if (userEntity != null) {
        // A different domain or token for the same userID counts as a mismatch. It causes a full
        // reset, which drops the local database.
        if (userID == userEntity.userID &&
            imDomain == userEntity.xmppServer &&
            accessToken == userEntity.accessToken
        ) {
            LTLog.d("LTSDK", "$userID is already init.")
            listener.onResult(true)
            return
        }
    }

    // clean current the user data as well as the database and try to reinit the new one.
    disconnectionSDK()

    // The database, managers and version data are rebuilt in this order before the user ID is set.
    initDatabase(context)

    initManager()

    LTVersionUpdateHelper.update(context)

    setLTUserID(userID)

    val newUserEntity = UserEntity()
    newUserEntity.userID = userID
    newUserEntity.brandID = brandID
    newUserEntity.accountSrc = "sdk"
    newUserEntity.storageApiServer = ""
    newUserEntity.storageEndpoint = ""
    newUserEntity.updateTime = System.currentTimeMillis()
    newUserEntity.xmppServer = imDomain
    newUserEntity.xmppApiServer = ""
    newUserEntity.uuid = accessToken
    newUserEntity.accessToken = accessToken
    // 31536000000 ms is 365 days, so the token is treated as valid for one year from now.
    newUserEntity.accessTokenTime = System.currentTimeMillis() + 31536000000L

    LTUserManager.userMap[userID] = newUserEntity
    // Listeners are notified only after the map holds the new entry.
    LTUserManager.notifyUserUpdate(newUserEntity)

    LTLog.d("LTSDK", "$userID is init success")
    listener.onResult(true)
}

/**
 * For an unknown userID this only logs. Unlike init, it sends no user-update notification.
 */
fun LTSDK.setAccessTokenWithUserID(userID: String, accessToken: String) {
    val userEntity = LTUserManager.userMap[userID]
    if (userEntity != null) {
        userEntity.uuid = accessToken
        userEntity.accessToken = accessToken
        userEntity.accessTokenTime = System.currentTimeMillis() + 31536000000L
        LTUserManager.userMap[userID] = userEntity
    }
    LTLog.d("LTSDK", "$userID setAccessTokenWithUserID")
}

fun LTSDK.setIMDomainWithUserID(userID: String, imDomain: String) {
    val userEntity = LTUserManager.userMap[userID]
    if (userEntity != null) {
        userEntity.xmppServer = imDomain
        // Changing the domain also clears the API server.
        userEntity.xmppApiServer = ""
        LTUserManager.userMap[userID] = userEntity
    }
    LTLog.d("LTSDK", "$userID setIMDomainWithUserID")
}
