package com.yahoo.uda.yi13n.internal;

/**
 * A change of an event file on disk: its name and the file event.
 */
public class VNodeData extends DataCapsuleBase {
    public final String mFileName;
    public final int mFileEvent;

    public VNodeData(String fileName, int fileEvent) {
        mFileName = fileName;
        mFileEvent = fileEvent;
    }
}
