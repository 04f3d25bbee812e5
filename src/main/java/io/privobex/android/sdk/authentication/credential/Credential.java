/*
 * Holds one process-wide credential in static fields and obtains it through validate(), which
 * caches a success and also an earlier wrong-information failure. setContext must be called before
 * validate, or validate fails with IllegalStateException. When a request succeeds, validate stores
 * the account id and token through the package-private setters, and getKey then supplies that
 * token to other code. Parcel support reads and writes the same static fields, so unparcelling any
 * instance overwrites the process-wide state.
 */
package io.privobex.android.sdk.authentication.credential;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.privobex.android.sdk.authentication.internal.AppApiEndpoint;

import java.util.concurrent.CancellationException;

public final class Credential implements Parcelable {

    /**
     * These fields are static, so every Credential instance and every caller shares one account
     * id, context, authorization flag, key and wrong-information flag.
     */
    private static String accountId;
    private static Context context;
    private static boolean authorized;
    private static String key;
    private static boolean wrongInformation;

    public static String getAccountId() {
        return accountId;
    }

    public static Context getContext() {
        return context;
    }

    public static String getKey() {
        return key;
    }

    public static boolean isAuthorized() {
        return authorized;
    }

    public static void setContext(Context context) {
        Credential.context = context;
    }

    /**
     * Returns its argument so a caller can store and use the value in one expression.
     */
    static String setAccountId(String accountId) {
        Credential.accountId = accountId;
        return accountId;
    }

    static String setKey(String key) {
        Credential.key = key;
        return key;
    }

    public Credential() {

    }

    /**
     * Read order must match writeToParcel: key, authorized byte, account id, then
     * wrong-information byte, with each boolean stored as 1 or 0.
     */
    private Credential(Parcel in) {
        key = in.readString();
        authorized = in.readByte() != 0;
        accountId = in.readString();
        wrongInformation = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeByte((byte) (authorized ? 1 : 0));
        dest.writeString(accountId);
        dest.writeByte((byte) (wrongInformation ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in);
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    /**
     * The checks run in a set order: an authorized credential succeeds at once, even with no
     * context; a missing context fails next; an earlier wrong-information result fails without a
     * new request. A request is sent only when none of these applies.
     */
    public static Task<Void> validate() {
        final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        if (authorized) {
            taskCompletionSource.setResult(null);
            return taskCompletionSource.getTask();
        }

        if (context == null) {
            taskCompletionSource.setException(new IllegalStateException());
            return taskCompletionSource.getTask();
        }

        // After a request fails with WrongInformationException this flag stays true, so each later
        // call fails at once; nothing here resets it.
        if (wrongInformation) {
            CredentialFailException exception =
                    new CredentialFailException.WrongInformationException();
            exception.toString();
            taskCompletionSource.setException(exception);
            return taskCompletionSource.getTask();
        }

        return new CredentialRequest(context).request()
                .continueWithTask(new Continuation<AppApiEndpoint.AccountToken, Task<Void>>() {

                    @Override
                    public Task<Void> then(@NonNull Task<AppApiEndpoint.AccountToken> task)
                            throws Exception {

                        final TaskCompletionSource<Void> taskCompletionSource =
                                new TaskCompletionSource<>();

                        // The token and account id are stored before authorized is set, so the
                        // next validate call succeeds without a request.
                        if (task.isSuccessful()) {
                            AppApiEndpoint.AccountToken result = task.getResult();

                            setAccountId(result.account_id);
                            setKey(result.token);
                            authorized = true;
                            taskCompletionSource.setResult(null);
                        } else {
                            if (task.getException() != null) {
                                task.getException().toString();
                                taskCompletionSource.setException(task.getException());

                                // The failing task's exception is passed on unchanged, and only
                                // the wrong-information kind is remembered.
                                if (task.getException() instanceof
                                        CredentialFailException.WrongInformationException) {
                                    wrongInformation = true;
                                }
                            } else {
                                // A task that failed without an exception, such as a cancelled
                                // one, is reported as CancellationException.
                                taskCompletionSource.setException(new CancellationException());
                            }
                        }

                        return taskCompletionSource.getTask();
                    }
                });
    }
}
