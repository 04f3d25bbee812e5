/*
 * Builds a multipart/form-data request body in memory. Each appended part writes a boundary line
 * into the shared body stream, followed by its Content-Disposition, Content-Type and
 * transfer-encoding headers, a blank line, the raw content and a CRLF. Each instance takes its
 * boundary from 16 random bytes. All parts must be appended before appendEpilogue or finish, which
 * writes the closing boundary once and locks the form; any later append throws
 * IllegalStateException.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.Random;

public class MultiPartForm implements Closeable {
    public final ByteArrayOutputStream body;
    public final String boundary;

    private final Stopwatch stopwatch;
    private final int initialCapacity;
    private boolean epilogueWritten;

    public MultiPartForm(final int capacityBase) {
        byte[] boundaryBytes = new byte[16];
        new Random().nextBytes(boundaryBytes);

        this.boundary = Util.bytesToString(boundaryBytes);
        epilogueWritten = false;

        stopwatch = null;

        // Sizes the buffer for the closing line "--" + boundary + "--\r\n" (2 + boundary length +
        // 4 bytes) plus capacityBase. With the default base of 1024 and a boundary of n
        // characters, the buffer starts at n + 1030 bytes and grows as parts are written.
        final int capacity = 2 + boundary.length() + 4 + capacityBase;
        body = new ByteArrayOutputStream(capacity);
        initialCapacity = capacity;
    }

    public MultiPartForm() {
        this(1024);
    }

    @Override
    public void close() throws IOException {
        body.close();
    }

    public final void appendPart(
            final String partName,
            final byte[] content,
            final String contentType) {
        appendFilePart(partName, content, contentType, null);
    }

    public final void appendFilePart(
            final String partName,
            final byte[] content,
            final String contentType,
            final String fileName) {
        if (epilogueWritten) {
            throw new IllegalStateException("appendPart called after appendEpilogue");
        } else if (partName == null) {
            throw new IllegalArgumentException("name must not be null");
        } else if (contentType == null) {
            throw new IllegalArgumentException("contentType must not be null");
        } else if (content == null || content.length == 0) {
            return;
        }

        writeString("--").writeString(boundary).writeString("\r\n");

        writeString("Content-Disposition: form-data; name=\"");
          writeString(Util.escapeQuoted(partName)).writeString("\"");
          if (fileName != null) {
              writeString("; filename=\"").writeString(Util.escapeQuoted(fileName)).writeString("\"");
          }
          writeString("\r\n");
          writeString("Content-Type: ").writeString(contentType).writeString("\r\n");
          writeString("Content-Transfer-Encoding: binary").writeString("\r\n").writeString("\r\n");

        writeBytes(content);
        writeString("\r\n");
    }

    public final void addPart(
            final String partName,
            final byte[] content,
            final String contentType,
            final String fileName) {
        appendFilePart(partName, content, contentType, fileName);
    }

    public final void finish() {
        appendEpilogue();
    }

    public final void appendEpilogue() {
        // Repeat calls do nothing, so the closing boundary is written at most once.
        if (epilogueWritten) return;

        writeString("--" + boundary + "--\r\n");
        epilogueWritten = true;
    }

    /**
     * Returns this so that the header pieces can be chained in one statement.
     */
    private MultiPartForm writeString(final String text) {
        return writeBytes(Util.toBytes(text));
    }

    private MultiPartForm writeBytes(final byte[] data) {
        body.write(data, 0, data.length);
        return this;
    }
}
