/*
 * Callback that LinkFloatAction runs when a link needs login but nobody is logged in.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

public interface ExtraFloatAction {
    void execute();
}
