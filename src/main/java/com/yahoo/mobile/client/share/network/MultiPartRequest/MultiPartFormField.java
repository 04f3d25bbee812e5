package com.yahoo.mobile.client.share.network.MultiPartRequest;

/**
 * A plain form field (name and value) of a {@link MultiPartEntity}.
 */
public class MultiPartFormField {

    private String name;
    private String value;

    public MultiPartFormField() {
    }

    public MultiPartFormField(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
