/*
 * Plain holder for a small and a large image link.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ImageLinks {

    public String small;
    public String large;

    public ImageLinks() {
        super();
    }

}
