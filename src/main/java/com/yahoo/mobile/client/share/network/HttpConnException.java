/*
 * Exception carrying a numeric code, an optional sub-code and a details string alongside its
 * message; as an IOException it can be thrown from any method that declares IOException, and
 * toString joins the message and the code.
 */
package com.yahoo.mobile.client.share.network;

import java.io.IOException;

public class HttpConnException extends IOException {
    private int code;
    /**
     * Stays 0 when a constructor without a sub-code is used.
     */
    private int subCode;
    private String details;
    
    public HttpConnException(int code, String message, String details) {
        super(message);
        this.details = details;
        this.code = code;
    }
    
    /**
     * Leaves details null.
     */
    public HttpConnException(int code, String message, int subCode) {
        super(message);
        this.subCode = subCode;
        this.code = code;
    }
    
    public HttpConnException(int code, String message, String host, String details, int subCode) {
        super(message);
        this.details = details;
        this.code = code;
        this.subCode = subCode;
    }
    
    public HttpConnException(int code, String message, String host, String details) {
        super(message);
        this.details = details;
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
    public final int getSubCode() {
        return subCode;
    }
    
    public final String getDetails() {
        return details;
    }
    
    @Override
    public final String toString() {
        StringBuffer buffer;
        // With the message "Timeout" the buffer starts at capacity 7 + 1 + 4 = 12 and the result
        // is "Timeout\n504" for code 504; a null message yields only "504".
        String message = getMessage();
        if (message != null) {
            buffer = new StringBuffer(message.length() + 1 + 4);
            buffer.append(message);
            buffer.append('\n');
        } else {
            buffer = new StringBuffer(4);
        }
        buffer.append(code);
        return buffer.toString();
    }
}
