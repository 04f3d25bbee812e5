package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.crashmanager.utils.MultipartStream;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a multipart crash report form into its meta, raw and log parts, which can be
 * printed with {@link #prettyString()}.
 */
public class YCrashReportParser {

    private final String metaJson;
    private final String rawReport;
    private final String logReport;

    /**
     * Extracts the meta/raw/log parts from the multipart stream.
     *
     * @param inputStream Input stream of the multipart form.
     * @param contentType HTTP {@code Content-Type} header value that represents the multipart
     *                    form boundary.
     * @throws IOException if the form is malformed or a required part is missing.
     */
    public YCrashReportParser(InputStream inputStream, String contentType) throws IOException {

        // Parts are read strictly forward. meta must come before raw, and raw before log. Any
        // other parts in between are skipped, and a part placed earlier than expected is never
        // found.
        final MultipartStream multipartStream = openMultipart(inputStream, contentType);
        if (!multipartStream.skipPreamble()) {
            throw new IOException("Form has no parts");
        }

        // Read the meta and raw parts:
        seekPart(multipartStream, "meta");
        final JSONObject metaJson = readJsonPart(multipartStream);
        // raw_format is read from meta before the raw part is parsed. If it is missing, optString
        // gives "", which ends in the "Invalid raw_format" error.
        final String rawReportFormat = metaJson.optString("raw_format");
        this.metaJson = Util.toPrettyJsonString(metaJson);

        seekPart(multipartStream, "raw");
        if ("java_stacktrace_v2".equals(rawReportFormat)) {
            // Generate pretty-printed JSON for the user:
            this.rawReport = Util.toPrettyJsonString(readJsonPart(multipartStream));
        }
        else if ("microdump".equals(rawReportFormat)) {
            this.rawReport = readPartBody(multipartStream);
        }
        else if ("minidump".equals(rawReportFormat)) {
            this.rawReport = "(minidump binary report)";
            // The minidump body is discarded rather than buffered. Only a placeholder is kept for
            // printing.
            skipMinidumpBody(multipartStream);
        }
        else {
            throw new IOException("Invalid raw_format: " + rawReportFormat);
        }

        // Read the log part:
        seekPart(multipartStream, "log");
        this.logReport = readPartBody(multipartStream);
    }

    private static MultipartStream openMultipart(InputStream inputStream, String contentType) {

        // A malformed contentType throws IllegalArgumentException, not the IOException declared by
        // the constructor.
        final String boundary = extractBoundary(contentType);
        final MultipartStream multipartStream = new MultipartStream(
                inputStream, Util.toUtf8(boundary));

        multipartStream.setHeaderEncoding(StandardCharsets.UTF_8.name());

        return multipartStream;
    }

    private static void skipMinidumpBody(MultipartStream multipartStream) throws IOException {
        // Like readPartBody, this consumes the boundary after the body, which leaves the stream
        // ready for the next part's headers.
        multipartStream.discardBodyData();
        multipartStream.readBoundary();
    }

    // Extracts the multipart boundary from the content type.
    private static String extractBoundary(String contentType) {

        // The match is exact and case-sensitive, with one space after the semicolon. For example,
        // "multipart/form-data; boundary=abc" yields "abc", and any extra trailing parameter
        // becomes part of the boundary.
        final Matcher matcher = contentTypePattern.matcher(contentType);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Invalid contentType: " + contentType);
        }
        return matcher.group(1);
    }

    private static final Pattern contentTypePattern =
            Pattern.compile("^multipart/form-data; boundary=(.+)$");

    // Captures the part name from the part headers.
    private static final Pattern contentDispositionPattern =
            Pattern.compile("^Content-Disposition: form-data; name=\"([^\"]+)\".*",
                    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    // Reads the current part body as a JSON object.
    private static JSONObject readJsonPart(MultipartStream multipartStream) throws IOException {
        try {
            final String json = readPartBody(multipartStream);
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // Reads the current part body and the boundary that follows it.
    private static String readPartBody(MultipartStream multipartStream) throws IOException {

        // This is only the initial capacity, and the buffer grows for larger bodies.
        final ByteArrayOutputStream partBodyStream = new ByteArrayOutputStream(8*1024);
        multipartStream.readBodyData(partBodyStream);
        multipartStream.readBoundary();

        // Inflate the part body if it is gzip data.
        byte[] partBodyBytesMaybeGzip = partBodyStream.toByteArray();
        // Gzip is detected from the bytes themselves, so compressed and plain parts are both
        // accepted.
        byte[] partBodyBytes = Util.isGzipData(partBodyBytesMaybeGzip)
                ? Util.gzipInflate(partBodyBytesMaybeGzip) : partBodyBytesMaybeGzip;

        return new String(partBodyBytes, StandardCharsets.UTF_8);
    }

    // Seeks to the next part with the given name or throws if it's missing.
    private static void seekPart(MultipartStream multipartStream, String wantedPartName) throws IOException {
        while (true) {
            final String partHeaders = multipartStream.readHeaders();
            final Matcher matcher = contentDispositionPattern.matcher(partHeaders);
            // A part whose headers lack a matching Content-Disposition name is treated as unnamed
            // and skipped.
            final String partName = matcher.matches() ? matcher.group(1) : null;
            if (partName != null && partName.equals(wantedPartName)) {
                return;
            }
            multipartStream.discardBodyData();
            // false means the closing boundary was reached, so the wanted part does not exist.
            if (!multipartStream.readBoundary()) {
                break;
            }
        }
        throw new IOException("Form part '" + wantedPartName +"' not found");
    }

    /**
     * Formats the multipart parts (meta, raw, and log) into a printable string.
     *
     * @return Printable string representation of the crash report.
     */
    public String prettyString() {
        // Meta, raw and log are printed in that order, separated by blank lines.
        return metaJson + "\n\n" + rawReport + "\n\n" + logReport + "\n";
    }
}
