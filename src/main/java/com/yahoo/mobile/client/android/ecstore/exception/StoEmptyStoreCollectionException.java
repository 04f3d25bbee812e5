package com.yahoo.mobile.client.android.ecstore.exception;

/**
 * 使用者收藏店家清單為空
 */
public final class StoEmptyStoreCollectionException extends IllegalStateException {
}
