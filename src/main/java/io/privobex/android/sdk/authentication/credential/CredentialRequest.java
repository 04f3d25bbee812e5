/*
 * Builds one account-token request as a Task. It reads the application key from the package's
 * manifest meta-data, then posts the package name with that key through AppApiEndpoint. The
 * Retrofit callback completes the task. The task is returned before the network call finishes, so
 * callers learn the outcome only through its listeners.
 */
package io.privobex.android.sdk.authentication.credential;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.privobex.android.sdk.authentication.internal.AppApiEndpoint;
import io.privobex.android.sdk.authentication.internal.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the service for the account token of this application. The application key is the
 * manifest meta-data APP_KEY_META_DATA; a missing key or a refused one fails with
 * WrongInformationException, other failures with their own exception.
 */
class CredentialRequest {
    static final String APP_KEY_META_DATA = "io.privobex.android.sdk.APP_KEY";
    private static final String HOST = "app.privobex.net";

    private final Context context;

    CredentialRequest(Context context) {
        this.context = context;
    }

    Task<AppApiEndpoint.AccountToken> request() {
        final TaskCompletionSource<AppApiEndpoint.AccountToken> source = new TaskCompletionSource<>();
        String appKey = readAppKey();
        // TextUtils.isEmpty covers both a missing key (readAppKey returns null) and an empty one.
        // In either case the task fails at once and no request is sent.
        if (TextUtils.isEmpty(appKey)) {
            source.setException(new CredentialFailException.WrongInformationException());
            return source.getTask();
        }

        Utils.createAppRetrofit(HOST)
                .create(AppApiEndpoint.class)
                .getAccountToken(appKey, new AppApiEndpoint.AccountTokenRequest(context.getPackageName()))
                .enqueue(new Callback<AppApiEndpoint.AccountToken>() {
                    @Override
                    public void onResponse(@NonNull Call<AppApiEndpoint.AccountToken> call,
                                           @NonNull Response<AppApiEndpoint.AccountToken> response) {
                        AppApiEndpoint.AccountToken token = response.body();
                        // A 2xx response counts only when its body was parsed and carries a
                        // non-empty token. For example, a 200 whose token is empty falls through
                        // to the checks below and, not being 401 or 403, ends as an
                        // IllegalStateException.
                        if (response.isSuccessful() && token != null && !TextUtils.isEmpty(token.token)) {
                            source.setResult(token);
                        } else if (response.code() == 401 || response.code() == 403) {
                            // 401 and 403 mean the key itself was refused, so they map to
                            // WrongInformationException rather than to a generic failure.
                            source.setException(new CredentialFailException.WrongInformationException());
                        } else {
                            source.setException(new IllegalStateException(
                                    "Account token request failed: HTTP " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AppApiEndpoint.AccountToken> call, @NonNull Throwable t) {
                        // Retrofit reports transport failures as a Throwable, but the task accepts
                        // only an Exception, so anything else, such as an Error, is wrapped.
                        source.setException(t instanceof Exception ? (Exception) t : new Exception(t));
                    }
                });
        return source.getTask();
    }

    private String readAppKey() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getString(APP_KEY_META_DATA) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
