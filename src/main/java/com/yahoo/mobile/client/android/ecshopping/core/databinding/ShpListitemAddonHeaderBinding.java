/*
 * Binds a RelativeLayout header row with a single title TextView, exposed beside a second field
 * that is the root itself. The inflate overloads inflate the layout and pass it to bind, which
 * performs one lookup. Only a missing addon_group_header_title can raise the NullPointerException.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemAddonHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addonGroupHeaderTitle;

  @NonNull
  public final RelativeLayout listitemProductlistGroupHeader;

  private ShpListitemAddonHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addonGroupHeaderTitle,
      @NonNull RelativeLayout listitemProductlistGroupHeader) {
    this.rootView = rootView;
    this.addonGroupHeaderTitle = addonGroupHeaderTitle;
    this.listitemProductlistGroupHeader = listitemProductlistGroupHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemAddonHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemAddonHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; with attachToParent true it must be non-null so
    // addView can run.
    View root = inflater.inflate(R.layout.shp_listitem_addon_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemAddonHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With a single lookup, id can only hold R.id.addon_group_header_title when the break is
    // taken.
    missingId: {
      id = R.id.addon_group_header_title;
      TextView addonGroupHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (addonGroupHeaderTitle == null) {
        break missingId;
      }

      // Taken from the root, not searched, since findChildViewById skips rootView; this field and
      // getRoot return the same object.
      RelativeLayout listitemProductlistGroupHeader = (RelativeLayout) rootView;

      return new ShpListitemAddonHeaderBinding((RelativeLayout) rootView, addonGroupHeaderTitle,
          listitemProductlistGroupHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
