/*
 * Checks that the running app's signing certificate matches the certificate hash the server holds
 * for an app id. validate first tries a hash cached for that id. If there is none, or it doesn't
 * match, validate fetches one through SdkValidationTask, and HashKeyCallback caches and verifies
 * the reply. The cache is static, so every SdkValidator shares it. verifySignature reports
 * mismatches to the listener itself, while its callers report success.
 */
package com.jalderio.android.manager.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.jalderio.android.httptask.error.HttpTaskError;
import com.jalderio.android.utils.jaldeRioUtils;

import java.util.HashMap;

import okio.ByteString;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SdkValidator {

    /**
     * An inner class, so it can reach the enclosing validator's retrofit and verifySignature.
     */
    class HashKeyCallback implements Callback<SdkValidationTask.HashKeyResponse> {
        final String appId;
        final ValidationResultListener listener;
        final Context context;

        HashKeyCallback(String appId, Context context, ValidationResultListener listener) {
            this.appId = appId;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onResponse(Call<SdkValidationTask.HashKeyResponse> call, Response<SdkValidationTask.HashKeyResponse> response) {
            if (response.isSuccessful()) {
                String hashKey = response.body().android_certificate;
                // The key is cached before it is verified, so even a mismatched key is reused by
                // the next validate for this app id.
                SdkValidator.hashKeyCache.put(this.appId, hashKey);
                if (SdkValidator.this.verifySignature(this.context, hashKey, this.listener)) {
                    this.listener.onSuccess();
                    return;
                }
                return;
            }
            // Non-success HTTP replies fail with code 3, carrying the error parsed against
            // ApiError.
            this.listener.onFailure(new SdkValidationError(3, "", HttpTaskError.parseError(SdkValidator.this.retrofit, response, ApiError.class)));
        }

        @Override
        public void onFailure(Call<SdkValidationTask.HashKeyResponse> call, Throwable t) {
            // Transport failures and cancellations fail with code 1.
            this.listener.onFailure(new SdkValidationError(1, "", new HttpTaskError(HttpTaskError.getThrowableMappingId(call, t))));
        }
    }

    public interface ValidationResultListener {
        void onFailure(SdkValidationError sdkValidationError);

        void onSuccess();
    }

    private static final HashMap<String, String> hashKeyCache;
    private static final String logTag;
    private Call call;
    private Retrofit retrofit;
    private SdkValidationTask validationTask;

    static {
        logTag = jaldeRioUtils.getLogTag(SdkValidator.class.getSimpleName());
        hashKeyCache = new HashMap();
    }

    /**
     * Returns true only when both hashes exist and are equal. Otherwise it reports code 2 to the
     * listener and returns false.
     */
    private boolean verifySignature(Context mContext, String hashKey, ValidationResultListener listener) {
        String sig = getSignatureHash(mContext);
        if (sig == null || hashKey == null) {
            listener.onFailure(new SdkValidationError(2));
            return false;
        } else if (sig.equals(hashKey)) {
            return true;
        } else {
            listener.onFailure(new SdkValidationError(2));
            return false;
        }
    }

    public SdkValidator(Retrofit retrofit) {
        this.retrofit = retrofit;
        this.validationTask = retrofit.create(SdkValidationTask.class);
    }

    private String getSignatureHash(Context mContext) {
        Signature[] signatureBytes = new Signature[0];
        try {
            // If the package can't be found, the empty array stays and the loop below doesn't run.
            signatureBytes = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 64).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String hashKey = "";
        // Each signature's SHA-1 is written as lowercase hex, and with several signatures only the
        // last one's hash is kept.
        for (Signature signatureItem : signatureBytes) {
            ByteString byteString = ByteString.of(signatureItem.toByteArray());
            hashKey = byteString.sha1().hex();
        }
        return hashKey;
    }

    public void cancel() {
        if (this.call != null) {
            this.call.cancel();
        }
    }

    public void validate(Context mContext, String appId, String appKey, ValidationResultListener listener) {
        if (listener != null) {
            String hashKey = hashKeyCache.get(appId);
            // A cached key that fails to match has already reported code 2 to the listener before
            // the fresh request starts.
            if (hashKey == null || !verifySignature(mContext, hashKey, listener)) {
                if (this.call != null) {
                    // Only the latest validation's request stays active.
                    this.call.cancel();
                }
                this.call = this.validationTask.getHashKey(appId, appKey);
                this.call.enqueue(new HashKeyCallback(appId, mContext, listener));
                return;
            }
            listener.onSuccess();
        }
    }
}
