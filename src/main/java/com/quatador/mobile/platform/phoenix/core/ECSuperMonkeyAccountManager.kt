package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.Intent

/**
 * A dummy IAuthManager implementation class.
 */
class ECSuperMonkeyAccountManager : IAuthManager {
    /**
     * Created once in init and shared by every lookup, so all callers see the same object.
     */
    private val iAccount: ECSuperMonkeyAccount
    /**
     * Any username or yid returns the same account; there is no not-found case.
     */
    override fun getAccount(username: String): IAccount {
        return iAccount
    }

    override fun getAccountByYid(yid: String): IAccount {
        return iAccount
    }

    /**
     * A new set is built on each call and always holds exactly the one account.
     */
    override fun getAllAccounts(): Set<IAccount> =
        mutableSetOf<IAccount>(iAccount)

    override fun killMyApp() {}

    override fun startAppLockIfRequired() {}
    /**
     * Each call returns a new manager whose methods do nothing.
     */
    override fun getPhoenixCustomPushNotificationManager(): INotificationManager =
        object : INotificationManager {
            override fun subscribe(account: IAccount?) {}
            override fun initPushService() {}
        }

    init {
        iAccount = ECSuperMonkeyAccount()
    }

    override fun getTrapIntent(context: Context, account: IAccount?): Intent? {
        return null
    }

    /**
     * The callback is invoked synchronously, always with false.
     */
    override fun isGDPR(account: IAccount?, accountGDPRStatusCallback: AccountGDPRStatusCallback) {
        accountGDPRStatusCallback.success(false)
    }

    override fun isAppInstanceAccountPresent(context: Context): Boolean {
        return false
    }

    /**
     * Neither of these calls invokes its listener.
     */
    override fun getAppInstanceAccount(context: Context, getAppInstanceAccountResponseListener: GetAppInstanceAccountResponseListener) {}
    override fun deleteAppInstanceAccount(context: Context, deleteAppInstanceAccountResponseListener: DeleteAppInstanceAccountResponseListener) {}

    override fun getDcrClientAssertionParams(context: Context): MutableMap<String, String> {
        // By default this function will return 0 params
        return mutableMapOf()
    }
}
