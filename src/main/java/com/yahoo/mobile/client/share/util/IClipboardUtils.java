package com.yahoo.mobile.client.share.util;

/**
 * Access to the system clipboard.
 */
public interface IClipboardUtils {
}
