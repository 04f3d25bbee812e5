package com.syvatix.sdk.manager;

import android.net.NetworkInfo;

import com.syvatix.sdk.user.UserEntity;

/**
 * Base of the per-user managers (IM, storage, call) that the SDK keeps in ManagerFactoryRegister.
 */
public abstract class AbstractManager {

    public abstract void setManagerListener(ManagerListener listener);

    public abstract void updateUser(UserEntity userEntity);

    public abstract boolean isSupportType(int type);

    public abstract void login();

    public abstract void terminate();

    public abstract void parseNotifyMessage(String type, String s);

    public abstract void networkChange(NetworkInfo.State state);
}
