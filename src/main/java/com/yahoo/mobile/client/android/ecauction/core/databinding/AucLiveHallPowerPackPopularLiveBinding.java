/*
 * Binds a layout whose root is itself a LiveRoomCardView, so the binding exposes that one view
 * twice: as getRoot() and as liveRoomCardView. inflate inflates the layout and hands the root to
 * bind. bind does no child lookups, so it has no missing-view error path.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.LiveRoomCardView;

public final class AucLiveHallPowerPackPopularLiveBinding implements ViewBinding {
    @NonNull
    private final LiveRoomCardView rootView;

    @NonNull
    public final LiveRoomCardView liveRoomCardView;

    private AucLiveHallPowerPackPopularLiveBinding(@NonNull LiveRoomCardView rootView,
            @NonNull LiveRoomCardView liveRoomCardView) {
        this.rootView = rootView;
        this.liveRoomCardView = liveRoomCardView;
    }

    @Override
    @NonNull
    public LiveRoomCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static AucLiveHallPowerPackPopularLiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucLiveHallPowerPackPopularLiveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.auc_live_hall_power_pack_popular_live, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucLiveHallPowerPackPopularLiveBinding bind(@NonNull View rootView) {
        // Casting null would succeed silently, so this check is what keeps both fields non-null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Both fields point at the same object. A root of any other type fails here with
        // ClassCastException.
        LiveRoomCardView liveRoomCardView = (LiveRoomCardView) rootView;
        return new AucLiveHallPowerPackPopularLiveBinding((LiveRoomCardView) rootView,
                liveRoomCardView);
    }
}
