package com.yahoo.mobile.client.crypto;

/**
 * Marker type for CipherTools; it declares no methods.
 */
public interface ICipherTools {
}
