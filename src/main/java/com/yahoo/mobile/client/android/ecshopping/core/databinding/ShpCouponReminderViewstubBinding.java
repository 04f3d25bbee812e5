/*
 * Binds a layout whose only content is a ShpDsCouponReminderView at its root, so the binding
 * exposes that single view both as the root and as a field. inflate creates it detached,
 * optionally adds it to a parent, and binds the new root; bind does no ID lookup, only a null
 * check and a cast.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDsCouponReminderView;

public final class ShpCouponReminderViewstubBinding implements ViewBinding {
  @NonNull
  private final ShpDsCouponReminderView rootView;

  @NonNull
  public final ShpDsCouponReminderView shpCouponReminder;

  private ShpCouponReminderViewstubBinding(@NonNull ShpDsCouponReminderView rootView,
      @NonNull ShpDsCouponReminderView shpCouponReminder) {
    this.rootView = rootView;
    this.shpCouponReminder = shpCouponReminder;
  }

  @Override
  @NonNull
  public ShpDsCouponReminderView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpCouponReminderViewstubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpCouponReminderViewstubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters here; attaching is done by addView so
    // that bind receives the reminder view rather than the parent.
    View root = inflater.inflate(R.layout.shp_coupon_reminder_viewstub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpCouponReminderViewstubBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails with ClassCastException; rootView and this field end up as
    // the same object.
    ShpDsCouponReminderView shpCouponReminder = (ShpDsCouponReminderView) rootView;

    return new ShpCouponReminderViewstubBinding((ShpDsCouponReminderView) rootView,
        shpCouponReminder);
  }
}
