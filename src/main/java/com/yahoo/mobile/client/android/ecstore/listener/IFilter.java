/*
 * A named filter option with a value and a checked state that can be changed.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

public interface IFilter {
    String getValue();

    String getName();

    boolean isChecked();

    void setChecked(boolean checked);
}
