/*
 * Holds the upload bookkeeping of one event file. The name and checksum are fixed at construction,
 * while the state and the two retry counters are changed in place by callers.
 */
package com.yahoo.uda.yi13n.internal;

/**
 * Where an event file is in its upload: its state and how often uploading and removing it failed.
 */
public class YI13NFileState {

    public enum State {
        Waiting, InProgress, Done, Remove, Error
    }

    private final String fileName;
    private final String checksum;
    private State state;
    /**
     * Both counters start from the constructor's values, so a state rebuilt from stored values
     * keeps its earlier count. Each increase adds exactly one, so 2 becomes 3.
     */
    private int uploadRetryCounter;
    private int removeRetryCounter;

    public YI13NFileState(String fileName, String checksum, State state, int uploadRetryCounter, int removeRetryCounter) {
        this.fileName = fileName;
        this.checksum = checksum;
        this.state = state;
        this.uploadRetryCounter = uploadRetryCounter;
        this.removeRetryCounter = removeRetryCounter;
    }

    public String getFileName() {
        return fileName;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getUploadRetryCounter() {
        return uploadRetryCounter;
    }

    public void increaseUploadCounter() {
        uploadRetryCounter++;
    }

    public int getRemoveRetryCounter() {
        return removeRetryCounter;
    }

    public void increaseRemoveCounter() {
        removeRetryCounter++;
    }
}
