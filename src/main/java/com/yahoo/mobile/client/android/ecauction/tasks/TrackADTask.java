/*
 * Sends an ad tracking call for an item, turning the ad kind into a fixed query string in the
 * constructor. It relies on the base class's no-argument constructor, so no handler is supplied.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

public class TrackADTask extends YQLAsyncTask {

    private String itemId;
    private String pageName;
    private String adParams;

    public static enum ADType {
        TOP,
        NORMAL,
        HIGHLIGHT,
        TOP_HIGHLIGHT,
        NORMAL_HIGHLIGHT
    }

    public TrackADTask(String itemId, ADType type, String pageName) {
        this.itemId = itemId;
        this.pageName = pageName;
        // A null type throws NullPointerException at this switch. Highlight combinations send both
        // keys; for example, TOP_HIGHLIGHT gives "ad=mpsf&ad=mbf".
        switch (type) {
            case TOP:
                adParams = "ad=mpsf";
                break;

            case NORMAL:
                adParams = "ad=msrf";
                break;

            case HIGHLIGHT:
                adParams = "ad=mbf";
                break;

            case TOP_HIGHLIGHT:
                adParams = "ad=mpsf&ad=mbf";
                break;
            case NORMAL_HIGHLIGHT:
                adParams = "ad=msrf&ad=mbf";
                break;

            default:
                // no-op
                break;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The call is skipped when itemId is null; pageName may still be null.
        if (itemId != null && adParams != null) {
            client.trackAD(itemId, pageName, adParams);
        }
        return null;
    }

}
