package com.yahoo.mobile.client.share.network.MultiPartRequest;

import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * Request entity for a multipart body; each instance keeps one boundary string for its lifetime.
 */
public class MultiPartEntity extends AbstractHttpEntity {

    private static final String TAG = MultiPartEntity.class.getSimpleName();

    private String boundary = null;

    // prefix & suffix for the form field
    private static final byte[] DASHES = (new String("--")).getBytes();
    private static final byte[] CRLF = (new String("\r\n")).getBytes();

    /**
     * Constructor with different input
     * 
     * @param boundary
     *            boundary to use; a generated one is used if this is empty
     * @param multiPartFormFields
     *            list of {@link MultiPartFormField}
     */
    public MultiPartEntity(final String boundary,
            final List<MultiPartFormField> multiPartFormFields) {
        super();

        // Boundary
        // If boundary is not provided, create one
        if (!Util.isEmpty(boundary)) {
            this.boundary = boundary;
        } else {
            // Without a caller boundary, the current time in milliseconds is appended to a run of
            // dashes, so two entities built in the same millisecond get the same boundary.
            this.boundary = "------------------------------"
                    + System.currentTimeMillis();
        }

        if (Util.isEmptyList(multiPartFormFields)) {
            new ArrayList<MultiPartFormField>();
        }
    }

    /**
     * Get the content length
     * 
     * @return the content length
     */
    public final long getContentLength() {
        return 0;
    }

    /**
     * Get the boundary
     * 
     * @return boundary boundary string
     */
    public final String getBoundary() {
        return this.boundary;
    }

    /**
     * Reports true so a client may send the entity more than once.
     */
    @Override
    public final boolean isRepeatable() {
        return true;
    }

    /**
     * Not supported
     */
    public final InputStream getContent() {
        return null;
    }

    /**
     * No content is written.
     */
    @Override
    public void writeTo(OutputStream outstream) throws IOException {
    }

    /**
     * Reports false, so the entity is treated as self-contained rather than backed by an open
     * stream.
     */
    @Override
    public final boolean isStreaming() {
        return false;
    }

}
