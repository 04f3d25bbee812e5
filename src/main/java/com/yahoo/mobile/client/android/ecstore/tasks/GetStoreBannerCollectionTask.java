/*
 * Triggers a fetch of promoted store banners, passing true, and returns no value.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

public class GetStoreBannerCollectionTask extends ECAsyncTask<Void, Void, Void> {

    public GetStoreBannerCollectionTask() { }

    @Override
    protected Void doInBackground(Void... params) {
        client.getPromoteStoreBanners(true);

        return null;
    }
}
