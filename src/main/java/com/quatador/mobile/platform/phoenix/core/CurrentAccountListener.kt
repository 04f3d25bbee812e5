package com.quatador.mobile.platform.phoenix.core

/**
 * Told when the current account is added, removed or changed.
 */
interface CurrentAccountListener {
    fun notifyAccountChanged(currentAccountUpdatedUserInfo: CurrentAccountUpdatedUserInfo)
}
