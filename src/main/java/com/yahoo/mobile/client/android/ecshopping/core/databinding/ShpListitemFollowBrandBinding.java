/*
 * Inflates the follow-brand list item layout and holds final references to its seven child views
 * and its ConstraintLayout root. Callers either use one of the two inflate overloads, which both
 * end in bind, or call bind on a root view they already have. bind resolves each child by id in a
 * fixed order. It then either builds the binding or throws an exception naming the first id it
 * could not find. Each instance wraps the views of one inflated tree and shares no state with
 * others.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemFollowBrandBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts the passed view to
   * ConstraintLayout, so the layout's root must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final LinearLayout shpListitemFollowBrandChatButton;

  @NonNull
  public final AppCompatTextView subTitle;

  /**
   * Declared as a plain View, so the view found under this id may be of any view type.
   */
  @NonNull
  public final View shpListitemFollowBrandChatClickZone;

  @NonNull
  public final AppCompatImageView shpListitemFollowBrandChatIcon;

  @NonNull
  public final TextView shpListitemFollowBrandChatTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Arguments are matched by position, and this order differs from the field declaration order, so
   * the call in bind must follow this parameter list.
   */
  private ShpListitemFollowBrandBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView image, @NonNull AppCompatTextView name,
      @NonNull LinearLayout shpListitemFollowBrandChatButton,
      @NonNull View shpListitemFollowBrandChatClickZone,
      @NonNull AppCompatImageView shpListitemFollowBrandChatIcon,
      @NonNull TextView shpListitemFollowBrandChatTitle, @NonNull AppCompatTextView subTitle) {
    this.rootView = rootView;
    this.image = image;
    this.name = name;
    this.shpListitemFollowBrandChatButton = shpListitemFollowBrandChatButton;
    this.shpListitemFollowBrandChatClickZone = shpListitemFollowBrandChatClickZone;
    this.shpListitemFollowBrandChatIcon = shpListitemFollowBrandChatIcon;
    this.shpListitemFollowBrandChatTitle = shpListitemFollowBrandChatTitle;
    this.subTitle = subTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemFollowBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemFollowBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent.
    // It still returns the inflated root rather than parent, and bind needs that root. Attachment
    // then happens explicitly below.
    View root = inflater.inflate(R.layout.shp_listitem_follow_brand, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemFollowBrandBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error below names the missing view.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw, with id
    // still holding the lookup that failed.
    missingId: {
      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.shp_listitem_follow_brand_chat_button;
      LinearLayout shpListitemFollowBrandChatButton = ViewBindings.findChildViewById(rootView, id);
      if (shpListitemFollowBrandChatButton == null) {
        break missingId;
      }

      id = R.id.shp_listitem_follow_brand_chat_click_zone;
      View shpListitemFollowBrandChatClickZone = ViewBindings.findChildViewById(rootView, id);
      if (shpListitemFollowBrandChatClickZone == null) {
        break missingId;
      }

      id = R.id.shp_listitem_follow_brand_chat_icon;
      AppCompatImageView shpListitemFollowBrandChatIcon = ViewBindings.findChildViewById(rootView, id);
      if (shpListitemFollowBrandChatIcon == null) {
        break missingId;
      }

      id = R.id.shp_listitem_follow_brand_chat_title;
      TextView shpListitemFollowBrandChatTitle = ViewBindings.findChildViewById(rootView, id);
      if (shpListitemFollowBrandChatTitle == null) {
        break missingId;
      }

      id = R.id.sub_title;
      AppCompatTextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null.
      return new ShpListitemFollowBrandBinding((ConstraintLayout) rootView, image, name,
          shpListitemFollowBrandChatButton, shpListitemFollowBrandChatClickZone,
          shpListitemFollowBrandChatIcon, shpListitemFollowBrandChatTitle, subTitle);
    }
    // Example: if image and name are found but the chat button is missing, id is
    // R.id.shp_listitem_follow_brand_chat_button here, so the message names that resource. Lookups
    // after the first failure never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
