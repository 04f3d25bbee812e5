/*
 * Pairs a key/value string with an optional signature. The two-argument constructor and
 * setKeyValuePair throw IllegalArgumentException when Util.isEmpty reports the key/value as empty,
 * while the signature is stored unchecked.
 */
package com.yahoo.mobile.client.share.logging;

import com.yahoo.mobile.client.share.util.Util;

/**
 * Holds a key/value pair string and its signature.
 */
public class Content {

    private String keyValuePair = null;
    private String signature = null;

    /**
     * Leaves both fields null, so getKeyValuePair returns null until setKeyValuePair is called.
     */
    public Content() {
    }

    public void setKeyValuePair(String value) {
        if (!Util.isEmpty(value)) {
           keyValuePair = value;
        } else {
           throw new IllegalArgumentException("The keyValuePair parameter can not be null or empty.");
        }
    }

    public Content(final String keyValuePair, final String signature) {

        if (!Util.isEmpty(keyValuePair)) {
            this.keyValuePair = keyValuePair;
            // When the key/value check fails, neither field is set.
            this.signature = signature;
        } else {
            throw new IllegalArgumentException("The keyValuePair parameter can not be null or empty.");
        }
    }
    public String getKeyValuePair() {
        return keyValuePair;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        signature = value;
    }
}
