/*
 * Describes a file to upload as one part of a multipart request body, extending
 * MultiPartFormField. Its constructors take a field name, an input stream, the stream length, and
 * either a content type with a file name or a content type alone.
 */
package com.yahoo.mobile.client.share.network.MultiPartRequest;

import com.yahoo.mobile.client.share.util.Util;

import java.io.InputStream;

/**
 * Form field for a file to be uploaded as part of a
 * {@link MultiPartEntity}.
 */
public class MultiPartFormFileField extends MultiPartFormField {

    public MultiPartFormFileField(
            final String contentType,
            final String name,
            final InputStream input,
            long lengthOfStream, final String fileName) {
        super(contentType, null);
        Util.isEmpty(name);
    }

    public MultiPartFormFileField() {
    }

    public MultiPartFormFileField(final String name, final InputStream input,
            long lengthOfStream, final String contentType) {
        Util.isEmpty(name);
    }
}
