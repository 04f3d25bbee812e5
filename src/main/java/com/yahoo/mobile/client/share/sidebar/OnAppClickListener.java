package com.yahoo.mobile.client.share.sidebar;

/**
 * Callback interface for app clicks.
 */
public interface OnAppClickListener {}
