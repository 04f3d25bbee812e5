/*
 * Single-method task that returns a result of type T and may throw InterruptedException.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

public interface ThemePromoModuleTaskInterface<T> {
    public T execute()  throws InterruptedException;
}
