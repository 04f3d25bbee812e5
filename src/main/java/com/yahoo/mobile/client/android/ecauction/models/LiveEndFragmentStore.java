/*
 * Declares an empty class with no fields or methods, so its instances carry no state.
 */
package com.yahoo.mobile.client.android.ecauction.models;

public class LiveEndFragmentStore {
}
