package com.yahoo.mobile.client.android.ecshopping.ui.specchooser;

/**
 * A SpecViewParent core contains SpecViews and manipulate them to provide common operations like
 * back to default state.
 */
public interface SpecViewParent {
    /**
     * Indicates if any child checkable View is checked.
     */
    boolean isChecked();

    /**
     * Make every checkable View unchecked.
     */
    void clearCheck();

    /**
     * Go back to initial selected state.
     */
    void setDefaultChecked();
}
