/*
 * IOException for a failed product review upload, built from a server ECResult and the uploaded
 * image size. The constructor copies the result's message and error list and collects the numeric
 * error codes into a set. The text getters read the error list, while hasErrorCode and the three
 * is-checks test the set for a single code.
 */
package com.yahoo.mobile.client.android.ecstore.error;

import com.yahoo.mobile.client.android.ecstore.models.ECResult;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class UploadProductReviewException extends IOException {
    private String mMessage;
    private ECResult.ErrorList mErrorList;
    /**
     * Stays null when the result or its error list is missing, and hasErrorCode then returns false
     * for every code.
     */
    private Set<Integer> mErrorCodes;
    private long mUploadImageSize;

    public UploadProductReviewException() {
        super();
    }

    public String getErrorCode() {
        // Returns an empty string when no error list was captured, for example after the
        // no-argument constructor.
        return mErrorList == null ? "" : mErrorList.getErrorCodes();
    }

    public String getErrorMessage() {
        return mErrorList == null ? "" : mErrorList.getErrorMessages(mMessage);
    }

    public long getUploadImageSize() {
        return mUploadImageSize;
    }

    public boolean hasErrorCode(int errorCode) {
        return mErrorCodes == null ? false : mErrorCodes.contains(errorCode);
    }

    public boolean isNotDeliver() {
        return hasErrorCode(10801);
    }

    public boolean isOutOfReviewDate() {
        return hasErrorCode(403002);
    }

    public boolean isSystemBusy() {
        return hasErrorCode(10001);
    }

    public UploadProductReviewException(ECResult checkResult, long imageSize) {
        super();
        if (checkResult != null) {
            mMessage = checkResult.getMessage();
            mErrorList = checkResult.getErrorList();
            if (mErrorList != null && mErrorList.getErrors() != null) {
                mErrorCodes = new HashSet<>();
                for (ECResult.Error error : mErrorList.getErrors()) {
                    // Null entries are skipped, so one missing element does not stop the remaining
                    // codes from being collected.
                    if (error != null) {
                        mErrorCodes.add(error.getErrorCode());
                    }
                }
            }
        }
        mUploadImageSize = imageSize;
    }
}
