/*
 * Binds the spec cluster product preview layout to typed fields: an image, a constraint layout and
 * two text views. The layout is inflated straight into a parent the caller must supply. bind then
 * treats that parent as the root and looks up each child by id. If a child is missing, binding
 * stops with a NullPointerException that names the child's resource, so no partly filled binding
 * is ever returned.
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

public final class ShpSpecClusterProductPreviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final ConstraintLayout productPreview;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private ShpSpecClusterProductPreviewBinding(@NonNull View rootView,
      @NonNull ECSuperImageView image, @NonNull ConstraintLayout productPreview,
      @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.productPreview = productPreview;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Attaches the inflated children to parent and then binds parent itself as the root, so getRoot
   * returns the caller's parent. A null parent is rejected first, because without it the inflater
   * would return a detached view that bind never looks at.
   */
  @NonNull
  public static ShpSpecClusterProductPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.shp_spec_cluster_product_preview, parent);
    return bind(parent);
  }

  @NonNull
  public static ShpSpecClusterProductPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so after any break, id holds the first view
    // missing in this order. For example, if image is found but product_preview is not, id is
    // R.id.product_preview and the message names that resource.
    missingId: {
      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.product_preview;
      ConstraintLayout productPreview = ViewBindings.findChildViewById(rootView, id);
      if (productPreview == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ShpSpecClusterProductPreviewBinding(rootView, image, productPreview, subTitle,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
