/*
 * Lets a list check whether data is ready and trigger loading more items.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

public interface ListDataStatusListener {

    boolean isDataReady();

    void startLoadMoreItems();
}
