/*
 * Reports a click on discovery stream content. The constructor turns null ids into empty strings,
 * so the client always receives non-null values.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

public class TrackDiscoveryCmsClickTask extends YQLAsyncTask {
    private String streamId;
    private String contentId;

    @Override
    protected Object doInBackground(Object[] params) {
        client.trackCmsDiscoveryStreamClick(streamId, contentId);
        return null;
    }

    public TrackDiscoveryCmsClickTask(String streamId, String contentId) {
        this.streamId = streamId == null ? "" : streamId;
        this.contentId = contentId == null ? "" : contentId;
    }
}
