/*
 * Binds the badge view of the menu action layout after inflating that layout straight into a
 * caller's parent. inflate adds the layout's views to parent and then passes parent to bind, which
 * searches parent's children. The binding's root is therefore the parent itself, not a new view.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperBadgeView;

/**
 * View binding of R.layout.ecsuper_menu_action_layout, written in the style of the generated ones.
 */
public final class EcsuperMenuActionLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ECSuperBadgeView badgeView;

  private EcsuperMenuActionLayoutBinding(@NonNull View rootView, @NonNull ECSuperBadgeView badgeView) {
    this.rootView = rootView;
    this.badgeView = badgeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperMenuActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check keeps a null parent from reaching the inflater, because this layout is
    // only ever attached into a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.ecsuper_menu_action_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static EcsuperMenuActionLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block leaves id holding the id that was not found, which the exception
    // below reports.
    missingId: {
      id = R.id.badge_view;
      ECSuperBadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      return new EcsuperMenuActionLayoutBinding(rootView, badgeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
