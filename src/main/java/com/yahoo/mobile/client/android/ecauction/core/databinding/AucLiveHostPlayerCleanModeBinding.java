/*
 * Binds the clean-mode player layout: a FrameLayout root with one back button. inflate inflates
 * the layout and passes the root to bind. bind looks up the button by ID and throws a
 * NullPointerException naming that ID if it is absent, so a returned binding always has a non-null
 * button.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLiveHostPlayerCleanModeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton btnBackNormal;

    private AucLiveHostPlayerCleanModeBinding(@NonNull FrameLayout rootView,
            @NonNull ImageButton btnBackNormal) {
        this.rootView = rootView;
        this.btnBackNormal = btnBackNormal;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AucLiveHostPlayerCleanModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucLiveHostPlayerCleanModeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.auc_live_host_player_clean_mode, parent, false);
        // The view is added by hand after inflation, so a null parent with attachToParent set to
        // true fails at this call.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucLiveHostPlayerCleanModeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_back_normal;
            ImageButton btnBackNormal = ViewBindings.findChildViewById(rootView, id);
            if (btnBackNormal == null) {
                break missingId;
            }

            // The root must be a FrameLayout. This cast runs only after the button lookup has
            // passed, so a wrong root type surfaces as ClassCastException, not as a missing-ID
            // error.
            return new AucLiveHostPlayerCleanModeBinding((FrameLayout) rootView, btnBackNormal);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
