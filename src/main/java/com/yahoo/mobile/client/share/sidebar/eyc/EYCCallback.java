package com.yahoo.mobile.client.share.sidebar.eyc;

/**
 * Told when one EYC request of the sidebar has ended, and whether it succeeded.
 */
interface EYCCallback {

    void onResult(boolean success);
}
