package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Entry point of the sign-in SDK for the app.
 */
public class Phoenix {

    private Phoenix() {}

    /**
     * Sets up the sign-in SDK: the account manager, the settings of every stored account, the
     * refresh of the active ones and their device registration. It may run off the main thread.
     */
    public static void init(@NonNull Application application) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(application);
        List<IAccount> accounts = authManager.getAccountInstances();
        authManager.initAccountsWithApplication(application, accounts);
        authManager.resumeActiveAccounts(application, accounts);
        authManager.registerDeviceForAccounts(application, accounts);
    }

    /**
     * Registers the SDK with the remote config, so that its domain config is served.
     */
    public static void registerRemoteConfig(@NonNull Application application) {
        PhoenixRemoteConfigManager.getInstance(application).registerSdkIntoConfig();
    }
}
