/*
 * Wraps the shp_layout_item_page_policy_announcements layout, whose root is a LinearLayout with no
 * children to look up. inflate builds it and bind casts the root, so rootView and
 * productitemPolicyAnnouncementContainer are one object. bind fails only on a null root or a root
 * that is not a LinearLayout.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPagePolicyAnnouncementsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same instance as getRoot(); there is no separate child with this role.
   */
  @NonNull
  public final LinearLayout productitemPolicyAnnouncementContainer;

  private ShpLayoutItemPagePolicyAnnouncementsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productitemPolicyAnnouncementContainer) {
    this.rootView = rootView;
    this.productitemPolicyAnnouncementContainer = productitemPolicyAnnouncementContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPagePolicyAnnouncementsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPagePolicyAnnouncementsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; a true attachToParent needs it non-null.
    View root = inflater.inflate(R.layout.shp_layout_item_page_policy_announcements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPagePolicyAnnouncementsBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check keeps a null root from producing a binding of
    // nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException if the layout's root is not a LinearLayout.
    LinearLayout productitemPolicyAnnouncementContainer = (LinearLayout) rootView;

    return new ShpLayoutItemPagePolicyAnnouncementsBinding((LinearLayout) rootView, productitemPolicyAnnouncementContainer);
  }
}
