/*
 * A checkable spec view: read, set or flip its state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser;

public interface SpecView {
    boolean isChecked();

    void setChecked(boolean checked);

    void toggle();
}
