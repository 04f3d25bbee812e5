/*
 * Binds the box option layout into a caller-supplied parent. inflate adds the layout's views to
 * parent and bind searches parent for the image, main container and title by id, so after inflate
 * getRoot returns the parent itself. The first missing child aborts bind with a
 * NullPointerException naming its id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpBoxOptionViewBinding implements ViewBinding {
  /**
   * Plain View because the root is never cast; after inflate it is the parent container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ECSuperImageView boxOptionImageView;

  @NonNull
  public final ConstraintLayout boxOptionMainView;

  @NonNull
  public final TextView boxOptionTitleView;

  private ShpBoxOptionViewBinding(@NonNull View rootView,
      @NonNull ECSuperImageView boxOptionImageView,
      @NonNull ConstraintLayout boxOptionMainView, @NonNull TextView boxOptionTitleView) {
    this.rootView = rootView;
    this.boxOptionImageView = boxOptionImageView;
    this.boxOptionMainView = boxOptionMainView;
    this.boxOptionTitleView = boxOptionTitleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpBoxOptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast on a null parent, because the annotation is not enforced at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent; the returned view is unused because parent is bound
    // next.
    inflater.inflate(R.layout.shp_box_option_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ShpBoxOptionViewBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id is missing.
    int id;
    // id records the lookup in progress, so a break reports exactly which child was absent.
    missingId: {
      id = R.id.box_option_image_view;
      ECSuperImageView boxOptionImageView = ViewBindings.findChildViewById(rootView, id);
      if (boxOptionImageView == null) {
        break missingId;
      }

      id = R.id.box_option_main_view;
      ConstraintLayout boxOptionMainView = ViewBindings.findChildViewById(rootView, id);
      if (boxOptionMainView == null) {
        break missingId;
      }

      id = R.id.box_option_title_view;
      TextView boxOptionTitleView = ViewBindings.findChildViewById(rootView, id);
      if (boxOptionTitleView == null) {
        break missingId;
      }

      return new ShpBoxOptionViewBinding(rootView, boxOptionImageView, boxOptionMainView,
          boxOptionTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
