package com.yahoo.mobile.client.share.eyc;

import com.yahoo.mobile.client.share.eyc.model.AbstractEYCResponse;

/**
 * A framework-level callback for most of the APIs the framework exposes to customer apps. <br/>
 * Customer app should provide this callback to fetch HOF data from backend.
 */
public interface EYCListener<T extends AbstractEYCResponse<?>> {

    /**
     * Is called when an error is encountered during the fetching of data from the backend
     */
    public void onError();

    /**
     * Is called when the fetching of an AbstractEYCResponse from the backend was properly done
     * 
     * @param result the AbstractEYCResponse containing the data to fetch
     */
    public void onSuccess(T result);
}
