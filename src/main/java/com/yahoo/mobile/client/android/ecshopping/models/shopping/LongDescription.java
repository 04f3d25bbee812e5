/*
 * Holds a single long-description string read by Gson.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

@SuppressWarnings("unused")
public class LongDescription {
    public String longDescription;
}
