package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.Set;

/**
 *
 * AccountModel
 *
 * View Model for the Live Data of type Set<IAccounts>
 *
 * You can observe the model by calling:
 *      observe(LifecycleOwner owner, Observer<Set<IAccount>> observer)
 */

public class AccountModel extends AndroidViewModel {
    /**
     * Holds the auth manager's accounts. It is filled at construction and replaced on each
     * refreshModel.
     */
    public MutableLiveData<Set<IAccount>> accounts = new MutableLiveData<>();
    private IAuthManager authManager;

    public AccountModel(@NonNull Application application) {
        super(application);
        authManager = AuthManager.getInstance(application.getApplicationContext());
        accounts.setValue(authManager.getAllAccounts());
    }

    public void refreshModel() {
        // setValue must be called on the main thread.
        accounts.setValue(authManager.getAllAccounts());
    }

}
