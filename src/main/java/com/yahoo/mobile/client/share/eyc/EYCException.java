package com.yahoo.mobile.client.share.eyc;

/**
 * Exception thrown if any error is encountered during execution of EYC.
 */
public class EYCException extends Exception {

    /**
     * Fixed serial version so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public EYCException() {
        super();
    }

    public EYCException(String detailMessage) {
        super(detailMessage);
    }

    public EYCException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public EYCException(Throwable throwable) {
        super(throwable);
    }
}
