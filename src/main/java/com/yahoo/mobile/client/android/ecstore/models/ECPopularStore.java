/*
 * Plain holder for one popular-store entry: store id, store object, title and link.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECPopularStore {

    public String storeId;
    public ECStore store;
    public String title;
    public String link;

    public ECPopularStore() {
        super();
    }
}
