package com.yahoo.mobile.client.android.ecstore.exception;

/**
 * 使用者未登入
 */
public final class StoNotLoginException extends IllegalStateException {
}
