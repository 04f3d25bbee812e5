/*
 * Adds a sticky error flag to DataSource: after any call to onError, hasError returns true for the
 * rest of the object's life.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.location.Location;

import com.yahoo.mobile.client.android.yvideosdk.network.source.DataSource;

public abstract class LocationDataSource extends DataSource<Location> {

    private boolean hasError;

    @Override
    protected void onError(final Exception exception) {
        super.onError(exception);
        hasError = true;
    }

    public boolean hasError() {
        return hasError;
    }
}
