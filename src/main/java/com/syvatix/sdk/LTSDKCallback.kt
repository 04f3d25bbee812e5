/*
 * Declares the SDK's public entry points: initialization with options and a result listener,
 * lookup of manager objects by user ID or online state, notification key updates, and user queries
 * whose results come back through listeners. Every manager getter is generic over AbstractManager,
 * so the caller chooses the concrete manager type at the call site.
 */
package com.syvatix.sdk

import com.syvatix.sdk.http.response.LTResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.manager.AbstractManager
import com.syvatix.sdk.user.LTUserStatus
import com.syvatix.sdk.user.LTUsers
import java.lang.reflect.InvocationTargetException

interface LTSDKCallback {

    fun initWithOptions(options: LTSDKOptions, listener: LTCallbackResultListener<LTResponse>)

    /**
     * T is inferred from the caller's expected type, and nothing in these signatures ties it to
     * any particular concrete manager class.
     */
    fun <T : AbstractManager> getAllManagerByUserID(userID: String): List<T>

    fun <T : AbstractManager> getAllOnlineManagerByUserID(userID: String): List<T>

    fun <T : AbstractManager> getAllOnlineManager(): List<T>

    @Throws(
        ClassNotFoundException::class,
        LTNoPermissionException::class,
        NoSuchMethodException::class,
        InstantiationException::class,
        IllegalAccessException::class,
        InvocationTargetException::class
    )
    fun <T : AbstractManager> getIMManager(userID: String): T

    @Throws(
        ClassNotFoundException::class,
        LTNoPermissionException::class,
        NoSuchMethodException::class,
        InstantiationException::class,
        IllegalAccessException::class,
        InvocationTargetException::class
    )
    fun <T : AbstractManager> getStorageManager(userID: String): T

    @Throws(
        ClassNotFoundException::class,
        NoSuchMethodException::class,
        IllegalAccessException::class,
        InvocationTargetException::class,
        InstantiationException::class,
        LTNoPermissionException::class
    )
    /**
     * Unlike the IM and storage getters, this one takes no user ID and returns a nullable T, so
     * callers must handle null.
     */
    fun <T : AbstractManager> getCallManager(): T?

    fun updateNotificationKey(key: String?, cleanOld: Boolean, listener: LTCallbackResultListener<LTResponse>)

    /**
     * The status list arrives through the listener as a mutable list, and calling this before
     * initialization may raise LTSDKNoInitializationException.
     */
    @Throws(LTSDKNoInitializationException::class)
    fun getUserStatusWithSemiUIDs(semiUIDs: List<String>, listener: LTCallbackResultListener<MutableList<LTUserStatus>>)

    @Throws(LTSDKNoInitializationException::class)
    fun getUsers(listener: LTCallbackResultListener<LTUsers>)
}
