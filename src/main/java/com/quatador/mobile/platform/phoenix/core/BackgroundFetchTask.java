package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

/**
 * Runs when the app comes to the foreground: every active account refreshes credentials that
 * expire soon and a stale user profile. The completion runnable runs on the main thread once all
 * accounts were checked.
 */
class BackgroundFetchTask extends AsyncTask<Context, Void, Void> {
    private final Runnable onComplete;

    BackgroundFetchTask(@NonNull Runnable onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        Context context = contexts[0];
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        for (IAccount account : authManager.getAllAccounts()) {
            if (account.isActive()) {
                ((Account) account).refreshIfExpiring(context);
                ((Account) account).refreshUserProfileIfStale(context);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onComplete.run();
    }
}
