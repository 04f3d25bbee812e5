package com.yahoo.mobile.client.crashmanager.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart/form-data body that can be sent: its length, its content type with the boundary,
 * and its bytes.
 */
public class MultipartForm extends MultiPartForm {

    public MultipartForm(final int capacityBase) {
        super(capacityBase);
    }

    public final void appendPart(final String partName, final byte[] content,
                                 final String contentType, final String fileName) {
        appendFilePart(partName, content, contentType, fileName);
    }

    public int contentLength() {
        return body.size();
    }

    public String contentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        body.writeTo(out);
    }
}
