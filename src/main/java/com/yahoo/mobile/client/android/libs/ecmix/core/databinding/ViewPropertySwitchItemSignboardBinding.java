/*
 * Binds a signboard item: an image, an action text, a tag and a title inside a ConstraintLayout.
 * inflate builds the views without attaching them first. bind collects the four children by id and
 * returns the binding only when every one is found, throwing for the first absent id otherwise.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.libs.ecmix.core.R;

public final class ViewPropertySwitchItemSignboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSignboard;

  @NonNull
  public final TextView propertySwitchSignboardAction;

  @NonNull
  public final TextView tvSignboardTag;

  @NonNull
  public final TextView tvSignboardTitle;

  private ViewPropertySwitchItemSignboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSignboard, @NonNull TextView propertySwitchSignboardAction,
      @NonNull TextView tvSignboardTag, @NonNull TextView tvSignboardTitle) {
    this.rootView = rootView;
    this.ivSignboard = ivSignboard;
    this.propertySwitchSignboardAction = propertySwitchSignboardAction;
    this.tvSignboardTag = tvSignboardTag;
    this.tvSignboardTitle = tvSignboardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPropertySwitchItemSignboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPropertySwitchItemSignboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets a non-null parent supply layout params.
    // The view is added only when attachToParent is true, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.view_property_switch_item_signboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPropertySwitchItemSignboardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The order is iv_signboard, property_switch_signboard_action, tv_signboard_tag,
      // tv_signboard_title. id is reassigned before each lookup, so after a break it holds the id
      // that failed.
      id = R.id.iv_signboard;
      ImageView ivSignboard = ViewBindings.findChildViewById(rootView, id);
      if (ivSignboard == null) {
        break missingId;
      }

      id = R.id.property_switch_signboard_action;
      TextView propertySwitchSignboardAction = ViewBindings.findChildViewById(rootView, id);
      if (propertySwitchSignboardAction == null) {
        break missingId;
      }

      id = R.id.tv_signboard_tag;
      TextView tvSignboardTag = ViewBindings.findChildViewById(rootView, id);
      if (tvSignboardTag == null) {
        break missingId;
      }

      id = R.id.tv_signboard_title;
      TextView tvSignboardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSignboardTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here. A root of another type throws
      // ClassCastException after all four lookups have passed.
      return new ViewPropertySwitchItemSignboardBinding((ConstraintLayout) rootView, ivSignboard,
          propertySwitchSignboardAction, tvSignboardTag, tvSignboardTitle);
    }
    // Example: a root with the image and action text but no tag breaks with id =
    // R.id.tv_signboard_tag. tv_signboard_title is never checked, and the message names the tag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
