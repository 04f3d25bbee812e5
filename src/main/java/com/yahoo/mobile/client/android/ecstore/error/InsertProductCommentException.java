/*
 * IOException carrying an error code and message for a failed product comment insert. getMessage
 * joins the code, a colon, the message, and then the superclass message on a new line.
 */
package com.yahoo.mobile.client.android.ecstore.error;

import java.io.IOException;

public class InsertProductCommentException extends IOException {
    private String mErrorCode;
    private String mErrorMessage;

    public InsertProductCommentException() {
        super();
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public InsertProductCommentException(String errorCode, String errorMessage) {
        super();
        this.mErrorCode = errorCode;
        this.mErrorMessage = errorMessage;
    }

    @Override
    public String getMessage() {
        // After the no-argument constructor both fields and the superclass message are null, so
        // this returns "null: null\nnull".
        return mErrorCode + ": " + mErrorMessage + "\n" + super.getMessage();
    }
}
