package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One result entry of a query answer, e.g. of the SMS verification calls, carrying its message
 * ("success" when the request went through).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECResult extends ECDataModel {

    private String message;

    public ECResult() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
