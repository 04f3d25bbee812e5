/*
 * Declares no members; tabs are addressed elsewhere by plain ints 0 and 1.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

public interface ECMainFeedFragment$TabIndex {
}
