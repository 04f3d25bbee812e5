package com.yahoo.uda.yi13n.internal;

/**
 * An event file that is to be uploaded, with the number of tries so far.
 */
public class FileToBeUploadedData extends DataCapsuleBase {
    public final String mFileName;
    public final int mRetryCounter;

    public FileToBeUploadedData(String fileName, int retryCounter) {
        mFileName = fileName;
        mRetryCounter = retryCounter;
    }
}
