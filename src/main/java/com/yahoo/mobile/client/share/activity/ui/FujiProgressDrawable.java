package com.yahoo.mobile.client.share.activity.ui;

import android.content.Context;

/**
 * The spinning progress drawable of the account screens: the shared
 * {@link com.yahoo.widget.FujiProgressDrawable}, which needs no host view to animate.
 */
public class FujiProgressDrawable extends com.yahoo.widget.FujiProgressDrawable {

    public FujiProgressDrawable(Context context) {
        super(context, null);
    }
}
