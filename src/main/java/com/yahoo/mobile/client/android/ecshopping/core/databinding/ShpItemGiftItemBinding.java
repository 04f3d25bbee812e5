/*
 * Binds the shp_item_gift_item layout, a ConstraintLayout root that holds an image, a spec text
 * and a title text. bind resolves the three children by id in that order, stops at the first one
 * that is absent, and builds the binding only when all three are found. Both inflate overloads end
 * in bind, so the same checks apply however the tree was made.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpItemGiftItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView image;

  /**
   * spec and title are both TextViews, so only their ids tell them apart. If the ids were swapped
   * in the layout, nothing here would catch it.
   */
  @NonNull
  public final TextView spec;

  @NonNull
  public final TextView title;

  private ShpItemGiftItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView image, @NonNull TextView spec, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.spec = spec;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemGiftItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemGiftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_item_gift_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemGiftItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // For example, if spec is missing, id still holds R.id.spec when control leaves the block, and
    // the title lookup never runs.
    missingId: {
      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.spec;
      TextView spec = ViewBindings.findChildViewById(rootView, id);
      if (spec == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ShpItemGiftItemBinding((ConstraintLayout) rootView, image, spec, title);
    }
    // Builds the message from the id's resource name. If the id were not a known resource,
    // getResourceName would throw Resources.NotFoundException first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
