package com.syvatix.sdk.user

import com.syvatix.sdk.manager.ManagerFactoryRegister

/**
 * Keeps the signed-in users of the SDK by user ID and passes changes of a user to its managers.
 */
object LTUserManager {

    @JvmField
    val userMap: MutableMap<String, UserEntity> = java.util.concurrent.ConcurrentHashMap()

    /**
     * The user stored for the ID; an empty entity when there is none.
     */
    fun getUser(userID: String): UserEntity {
        return userMap[userID] ?: UserEntity()
    }

    fun updateAccessToken(userID: String, accessToken: String, accessTokenTime: Long) {
        val user = userMap[userID] ?: return
        user.accessToken = accessToken
        user.accessTokenTime = accessTokenTime
    }

    /**
     * Hands the changed user to every manager that is set up for it.
     */
    fun notifyUserUpdate(userEntity: UserEntity) {
        ManagerFactoryRegister.getInstance().getAllManagers(userEntity.userID).forEach {
            it.updateUser(userEntity)
        }
    }
}
