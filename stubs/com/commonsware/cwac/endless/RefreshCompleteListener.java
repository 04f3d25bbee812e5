/*
 * Stand-in for com.commonsware.cwac.endless.RefreshCompleteListener (the CWAC EndlessAdapter
 * library's callback, not served by a Maven registry here): told when an appended page has been
 * handed to the list.
 */
package com.commonsware.cwac.endless;

public interface RefreshCompleteListener {

    void onRefreshComplete();
}
