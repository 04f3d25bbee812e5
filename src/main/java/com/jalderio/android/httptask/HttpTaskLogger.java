package com.jalderio.android.httptask;

/**
 * Switch of the debug logging of the HTTP task classes.
 */
public class HttpTaskLogger {
    public static final boolean ENABLED = false;
}
