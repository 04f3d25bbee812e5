/*
 * Asks the client whether a bargain is allowed for one listing, sending the listing as a one-entry
 * ECBargainListing list.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECBargainListing;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether a bargain may be made on the given listing.
 */
public class CheckBargainPermissionTask extends YQLAsyncTask {

    /**
     * Built once in the constructor and reused by doInBackground. Because the field is final, the
     * list object is never replaced.
     */
    private final List<ECBargainListing> listings;

    public CheckBargainPermissionTask(Handler targetHandler,
                                      int msgId,
                                      String listingId) {
        super(targetHandler, msgId);

        listings = new ArrayList<ECBargainListing>();
        ECBargainListing bargainListing = new ECBargainListing();
        bargainListing.setId(listingId);
        // The quantity is fixed at 1, so the check is made for a single unit.
        bargainListing.setQuantity(1);
        listings.add(bargainListing);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return client.checkBargainPermission(listings);
    }

}
