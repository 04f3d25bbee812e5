package com.syvatix.sdk

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.syvatix.sdk.db.LTDBCipherHelper
import com.syvatix.sdk.manager.AbstractManager
import com.syvatix.sdk.manager.ManagerCenter
import com.syvatix.sdk.manager.ManagerFactoryRegister
import com.syvatix.sdk.user.LTUserManager
import com.syvatix.sdk.user.UserEntity
import com.syvatix.sdk.utils.LTLog

/**
 * Entry of the SDK: holds the application context and the current user, and builds the managers
 * (IM, storage) of a user on first use. The manager classes are named in ManagerCenter and loaded
 * by reflection, so a kind whose class is not in the app is skipped.
 */
@SuppressLint("StaticFieldLeak")
object LTSDK {

    private val TAG: String? = LTSDK::class.simpleName

    /**
     * Base URL of the account and credential web API.
     */
    const val LT_AA_URL = "https://aa.syvatix.example/"

    lateinit var context: Context

    private var ltUserID: String = ""

    /**
     * True while an activity of the app is started.
     */
    val isForeground: Boolean
        get() = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    fun getLTUserID(): String = ltUserID

    fun setLTUserID(userID: String) {
        ltUserID = userID
    }

    /**
     * uuid of the current user; empty when no user is set.
     */
    fun getLTuuID(): String {
        if (ltUserID.isEmpty()) {
            return ""
        }
        return LTUserManager.getUser(ltUserID).uuid ?: ""
    }

    fun initDatabase(context: Context) {
        LTDBCipherHelper.getInstance().init(context)
    }

    /**
     * Registers every manager class of ManagerCenter that is present in the app.
     */
    fun initManager() {
        ManagerCenter.getInstance().allManagerPageName.forEach { className ->
            try {
                @Suppress("UNCHECKED_CAST")
                val managerClass = Class.forName(className) as Class<AbstractManager>
                ManagerFactoryRegister.getInstance().register(managerClass)
            } catch (e: ClassNotFoundException) {
                LTLog.d(TAG, "initManager: $className is not available")
            }
        }
    }

    /**
     * Managers of the users that are signed in.
     */
    val allOnlineManager: List<AbstractManager>
        get() = LTUserManager.userMap.keys.flatMap { ManagerFactoryRegister.getInstance().getAllManagers(it) }

    @Throws(ClassNotFoundException::class, NoSuchMethodException::class, InstantiationException::class,
        IllegalAccessException::class, java.lang.reflect.InvocationTargetException::class)
    fun <T : AbstractManager> getIMManager(userID: String): T {
        return getManager(ManagerCenter.ManagerType.IM, userID)
    }

    fun <T : AbstractManager> getStorageManager(userID: String): T {
        return getManager(ManagerCenter.ManagerType.STUNE, userID)
    }

    /**
     * The manager of the kind for the user, made with its (Context, UserEntity) constructor when
     * the user has none yet.
     */
    @Synchronized
    private fun <T : AbstractManager> getManager(type: ManagerCenter.ManagerType, userID: String): T {
        @Suppress("UNCHECKED_CAST")
        val managerClass = Class.forName(ManagerCenter.getInstance().getManagerPageName(type)) as Class<T>
        val register = ManagerFactoryRegister.getInstance()
        register.register(managerClass)
        register.getManager(managerClass, userID)?.let { return it }

        val manager = managerClass.getConstructor(Context::class.java, UserEntity::class.java)
            .newInstance(context, LTUserManager.getUser(userID))
        register.setManager(managerClass, userID, manager)
        return manager
    }
}
