/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.yahoo.mobile.client.android.ecauction.view;

public interface LiveEndFragmentView {
}
