package com.yahoo.uda.yi13n.internal;

/**
 * How the upload of an event file went: the HTTP status (-1: the file could not be read) and a
 * message.
 */
public class FileUploadStatusData extends DataCapsuleBase {
    public final String mFileName;
    public final int mStatusCode;
    public final String mMessage;

    public FileUploadStatusData(String fileName, int statusCode, String message) {
        mFileName = fileName;
        mStatusCode = statusCode;
        mMessage = message;
    }
}
