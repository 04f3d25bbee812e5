package com.yahoo.mobile.client.android.yvideosdk.cast;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

/**
 * Dialog factory of CustomMediaRouteButton: the controller dialog is the custom one, the chooser
 * dialog stays the default.
 */
public class CustomMediaRouteDialogFactory extends MediaRouteDialogFactory {
    @NonNull
    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new CustomMediaRouteControllerDialogFragment();
    }
}
