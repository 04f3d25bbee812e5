/*
 * Binds the shp_menu_mbox layout, whose FrameLayout root also serves as the
 * mycoountNotificationCenter field, and resolves a ShpBadgeView count and an ImageView under it.
 * bind checks the count, then the image, and throws a NullPointerException naming the first
 * missing id. inflate builds the layout and hands the root to the same bind. rootView and
 * mycoountNotificationCenter share one reference, so getRoot and that field return the same
 * object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBadgeView;

/** Generated class for R.layout.shp_menu_mbox. */
public final class ShpMenuMboxBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout mycoountNotificationCenter;

    @NonNull
    public final ShpBadgeView mycoountNotificationCenterCount;

    @NonNull
    public final ImageView mycoountNotificationCenterImg;

    private ShpMenuMboxBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mycoountNotificationCenter, @NonNull ShpBadgeView mycoountNotificationCenterCount, @NonNull ImageView mycoountNotificationCenterImg) {
        this.rootView = rootView;
        this.mycoountNotificationCenter = mycoountNotificationCenter;
        this.mycoountNotificationCenterCount = mycoountNotificationCenterCount;
        this.mycoountNotificationCenterImg = mycoountNotificationCenterImg;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpMenuMboxBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast happens before any lookup, so a root of another type throws
            // ClassCastException before the child ids are checked.
            FrameLayout mycoountNotificationCenter = (FrameLayout) rootView;
            // id is set to the next wanted view before each lookup, not after a failure, so at the
            // break it already names the view that was not found. For example, if the count exists
            // and the image does not, id holds mycoount_notification_center_img when the throw
            // runs.
            id = R.id.mycoount_notification_center_count;
            ShpBadgeView mycoountNotificationCenterCount = ViewBindings.findChildViewById(rootView, R.id.mycoount_notification_center_count);
            if (mycoountNotificationCenterCount == null) {
                break missingId;
            }
            id = R.id.mycoount_notification_center_img;
            ImageView mycoountNotificationCenterImg = ViewBindings.findChildViewById(rootView, R.id.mycoount_notification_center_img);
            if (mycoountNotificationCenterImg == null) {
                break missingId;
            }
            return new ShpMenuMboxBinding(mycoountNotificationCenter, mycoountNotificationCenter, mycoountNotificationCenterCount, mycoountNotificationCenterImg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ShpMenuMboxBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpMenuMboxBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // Passing false keeps the new root detached at inflation. If a parent is given, it only
        // shapes the root's layout parameters.
        View rootView = inflater.inflate(R.layout.shp_menu_mbox, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }


}
