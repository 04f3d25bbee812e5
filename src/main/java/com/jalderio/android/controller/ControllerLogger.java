package com.jalderio.android.controller;

/**
 * Switch of the debug logging of the controllers.
 */
public class ControllerLogger {
    public static final boolean DEBUG = false;
}
