/*
 * Asks a server whether the installed app version needs updating and reports the outcome to a
 * listener. checkVersion sends the module name through a Retrofit call and validates the reply. It
 * then passes the reply to dispatchResult, which compares it with the VersionProvider's version.
 * The resulting VersionInformation is kept in a static field, so once any instance succeeds, later
 * checks in the process answer at once without a request.
 */
package com.jalderio.android.manager.Version;

import com.jalderio.android.httptask.CallManager;
import com.jalderio.android.httptask.error.HttpTaskError;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VersionManager {
    private static VersionInformation versionInformation;
    private Call<AppVersionTask.VersionResponse> call;
    private String module;
    private Retrofit retrofit;
    private VersionProvider versionProvider;

    public interface VersionProvider {
        int getVersion();
    }

    public interface ResultListener {
        void onCheckCompleted(VersionInformation versionInformation);

        void onCheckFailed(VersionCheckError versionCheckError);
    }

    /**
     * Example: installed 5, latest 7 and enforced 6 give an update that is available and forced.
     * With enforced 5 the update is still available but not forced, since the comparison is
     * strict.
     */
    private void dispatchResult(AppVersionTask.VersionResponse versionResponse, ResultListener resultListener) {
        int version = this.versionProvider.getVersion();
        int latestVersion = versionResponse.version.version;
        boolean forceUpdate = version < versionResponse.version.enforceUpdateVersion;
        versionInformation = new VersionInformation(version < latestVersion, forceUpdate, versionResponse.version.uri, versionResponse.version.message);
        resultListener.onCheckCompleted(versionInformation);
    }

    public VersionManager(VersionProvider versionProvider, String module, Retrofit retrofit) {
        this.versionProvider = versionProvider;
        this.module = module;
        this.retrofit = retrofit;
    }

    public void cancelTask() {
        if (this.call != null) {
            this.call.cancel();
            // Clearing the call makes the next check create a fresh request instead of cloning.
            this.call = null;
        }
    }

    public void checkVersion(final ResultListener listener) {
        // A null listener makes the check do nothing.
        if (listener != null) {
            if (versionInformation != null) {
                listener.onCheckCompleted(versionInformation);
                return;
            }
            if (this.call == null) {
                this.call = this.retrofit.create(AppVersionTask.class).getVersion(this.module);
            } else {
                // A Retrofit call can be enqueued only once, so a repeat check cancels the earlier
                // call and enqueues a clone. The cancelled call's failure is kept from the
                // listener below.
                this.call.cancel();
                this.call = this.call.clone();
            }
            // With no manager and no loading callback, super only escalates security failures.
            this.call.enqueue(new CallManager.Callback<AppVersionTask.VersionResponse>(null, this.call, null) {
                @Override
                public void onFailure(Call<AppVersionTask.VersionResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    if (!call.isCanceled()) {
                        HttpTaskError error = new HttpTaskError(HttpTaskError.getThrowableMappingId(call, t), t.getMessage());
                        listener.onCheckFailed(new VersionCheckError(1, null, error));
                    }
                }

                @Override
                public void onResponse(Call<AppVersionTask.VersionResponse> call, Response<AppVersionTask.VersionResponse> response) {
                    super.onResponse(call, response);
                    // A reply counts only when HTTP succeeded, returnCode is 0 and the reply names
                    // this manager's module. Anything else fails with code 1.
                    if (!response.isSuccessful() || response.body().returnCode != 0 || !response.body().version.module.equals(VersionManager.this.module)) {
                        listener.onCheckFailed(new VersionCheckError(1));
                    } else {
                        VersionManager.this.dispatchResult(response.body(), listener);
                    }
                }
            });
        }
    }
}
