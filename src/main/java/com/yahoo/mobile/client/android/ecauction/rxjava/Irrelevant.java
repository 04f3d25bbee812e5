package com.yahoo.mobile.client.android.ecauction.rxjava;

/**
 * <p>A type that signifies "no result"
 * but not "end of sequence".
 */
public enum Irrelevant {
    /**
     * Single value to emit where a stream needs an item but no data.
     */
    INSTANCE;
}
