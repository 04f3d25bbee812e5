/*
 * Reports a smart-rating help event; none of the four execute arguments is checked, so all must be
 * non-null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

public class TrackSmartRatingHelpTask extends YQLAsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        client.trackSmartRatingHelp(params[0].toString(), params[1].toString(),
                params[2].toString(), params[3].toString());
        return null;
    }
}
