package com.yahoo.mobile.client.android.ecstore.exception;

/**
 * 收藏已到上限
 */
public final class StoCollectionLimitException extends IllegalStateException {
}
