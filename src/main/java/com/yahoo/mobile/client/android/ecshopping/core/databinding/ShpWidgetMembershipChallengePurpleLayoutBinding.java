/*
 * Binds a membership challenge widget layout with a RelativeLayout root holding an app icon, a
 * background image, five foreground images, a description text, a LinearLayout title and a
 * titleKimochi text. inflate builds the layout, optionally adds it to a parent, and passes the
 * root to bind. bind resolves all ten children by id before any binding exists. Fields are final
 * and assigned once, so a binding keeps referring to the views that were present when bind ran.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Has the same fields and lookup order as ShpWidgetMembershipChallengeWhiteLayoutBinding; the two
 * differ in the layout resource that inflate uses.
 */
public final class ShpWidgetMembershipChallengePurpleLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView foreground1;

  @NonNull
  public final ImageView foreground2;

  @NonNull
  public final ImageView foreground3;

  @NonNull
  public final ImageView foreground4;

  @NonNull
  public final ImageView foreground5;

  /**
   * title is typed as a LinearLayout container, unlike the TextView fields description and
   * titleKimochi, so it has no setText of its own.
   */
  @NonNull
  public final LinearLayout title;

  @NonNull
  public final TextView titleKimochi;

  private ShpWidgetMembershipChallengePurpleLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView appIcon, @NonNull ImageView background, @NonNull TextView description,
      @NonNull ImageView foreground1, @NonNull ImageView foreground2,
      @NonNull ImageView foreground3, @NonNull ImageView foreground4,
      @NonNull ImageView foreground5, @NonNull LinearLayout title,
      @NonNull TextView titleKimochi) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.background = background;
    this.description = description;
    this.foreground1 = foreground1;
    this.foreground2 = foreground2;
    this.foreground3 = foreground3;
    this.foreground4 = foreground4;
    this.foreground5 = foreground5;
    this.title = title;
    this.titleKimochi = titleKimochi;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpWidgetMembershipChallengePurpleLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is created without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpWidgetMembershipChallengePurpleLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent produce the root's layout params without
    // adding it. addView below does the adding when attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.shp_widget_membership_challenge_purple_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpWidgetMembershipChallengePurpleLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The ten lookups run in field order and break out at the first null, leaving id on that view.
    // If both foreground1 and foreground3 are absent, the message names foreground1 only.
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.foreground1;
      ImageView foreground1 = ViewBindings.findChildViewById(rootView, id);
      if (foreground1 == null) {
        break missingId;
      }

      id = R.id.foreground2;
      ImageView foreground2 = ViewBindings.findChildViewById(rootView, id);
      if (foreground2 == null) {
        break missingId;
      }

      id = R.id.foreground3;
      ImageView foreground3 = ViewBindings.findChildViewById(rootView, id);
      if (foreground3 == null) {
        break missingId;
      }

      id = R.id.foreground4;
      ImageView foreground4 = ViewBindings.findChildViewById(rootView, id);
      if (foreground4 == null) {
        break missingId;
      }

      id = R.id.foreground5;
      ImageView foreground5 = ViewBindings.findChildViewById(rootView, id);
      if (foreground5 == null) {
        break missingId;
      }

      id = R.id.title;
      LinearLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_kimochi;
      TextView titleKimochi = ViewBindings.findChildViewById(rootView, id);
      if (titleKimochi == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root type throws
      // ClassCastException after all children were found.
      return new ShpWidgetMembershipChallengePurpleLayoutBinding((RelativeLayout) rootView,
          appIcon, background, description, foreground1, foreground2, foreground3, foreground4,
          foreground5, title, titleKimochi);
    }
    // Reached only through a break, with id set to the missing child's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
