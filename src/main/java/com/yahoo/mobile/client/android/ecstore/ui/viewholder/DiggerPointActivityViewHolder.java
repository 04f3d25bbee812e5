package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.ViewGroup;

/**
 * Digger Newcard Point Activity View Holder
 */
public class DiggerPointActivityViewHolder extends PointActivityViewHolder {

    public DiggerPointActivityViewHolder(final ViewGroup container, final int position) {
        // Turns on the per-part touch feedback that the point-activity base class offers.
        super(container, position);
        // enable separate touch feedback
        setEnableSeparateTouchFeedback(true);
    }

}
