/*
 * Binds a preference row whose root is a LinearLayout and finds an icon, a title and a widget
 * frame under the platform's android.R.id ids rather than ids defined in this module. inflate
 * creates the row, adds it to a parent if asked, and hands it to bind, which fails with the name
 * of the first missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpCustomPreferenceCcpaPrivacyItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout widgetFrame;

  private ShpCustomPreferenceCcpaPrivacyItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView icon, @NonNull TextView title,
      @NonNull LinearLayout widgetFrame) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.widgetFrame = widgetFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpCustomPreferenceCcpaPrivacyItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpCustomPreferenceCcpaPrivacyItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout params; attaching happens below
    // through addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.shp_custom_preference_ccpa_privacy_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpCustomPreferenceCcpaPrivacyItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order is icon, title, widget_frame; the first null stops the search, and id still
      // names that view for the error below.
      id = android.R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = android.R.id.widget_frame;
      LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
      if (widgetFrame == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other root fails here with
      // ClassCastException even after all three lookups have passed.
      return new ShpCustomPreferenceCcpaPrivacyItemBinding((LinearLayout) rootView, icon, title,
          widgetFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
