/*
 * Binds the shp_listitem_ai_magazine_style_resolutions_item layout, whose ConstraintLayout root
 * holds one required ECSuperImageView. inflate builds the tree and delegates to bind. bind finds
 * the image by id and wraps it with the root, or throws if the id is absent, and getRoot then
 * hands the item view to the caller.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemAiMagazineStyleResolutionsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView image;

  private ShpListitemAiMagazineStyleResolutionsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemAiMagazineStyleResolutionsItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut for a detached root: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemAiMagazineStyleResolutionsItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching through the inflater would return the
    // parent instead of the item root.
    View root = inflater.inflate(R.layout.shp_listitem_ai_magazine_style_resolutions_item, parent,
        false);
    // A true flag with a null parent fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemAiMagazineStyleResolutionsItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single required child the only possible failure is R.id.image, which then becomes
      // the id named in the exception below.
      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new ShpListitemAiMagazineStyleResolutionsItemBinding((ConstraintLayout) rootView,
          image);
    }
    // Reached only after a break; getResourceName turns the numeric id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
