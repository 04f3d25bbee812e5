/*
 * Binds the flash sale no-result layout to typed references: a ConstraintLayout root with a
 * guideline, an image and a title. The flash sale list binding also calls bind on its included
 * copy of this layout, so the same requirements hold there. The root doubles as
 * flashSaleEmptyView, and bind throws with the first missing child.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMainFlashSaleNoResultViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, since bind assigns it from the root rather than from a lookup.
   */
  @NonNull
  public final ConstraintLayout flashSaleEmptyView;

  @NonNull
  public final Guideline guideline;

  /**
   * Holds an ImageView, even though its name starts with tv.
   */
  @NonNull
  public final ImageView tvFlashSaleNoResultViewImage;

  @NonNull
  public final TextView tvFlashSaleNoResultViewTitle;

  private AucFragmentMainFlashSaleNoResultViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout flashSaleEmptyView, @NonNull Guideline guideline,
      @NonNull ImageView tvFlashSaleNoResultViewImage,
      @NonNull TextView tvFlashSaleNoResultViewTitle) {
    this.rootView = rootView;
    this.flashSaleEmptyView = flashSaleEmptyView;
    this.guideline = guideline;
    this.tvFlashSaleNoResultViewImage = tvFlashSaleNoResultViewImage;
    this.tvFlashSaleNoResultViewTitle = tvFlashSaleNoResultViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainFlashSaleNoResultViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainFlashSaleNoResultViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the result is the ConstraintLayout root itself.
    View root = inflater.inflate(R.layout.auc_fragment_main_flash_sale_no_result_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMainFlashSaleNoResultViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup. When this bind is called from the list binding, an
      // included view of another type fails here with ClassCastException.
      ConstraintLayout flashSaleEmptyView = (ConstraintLayout) rootView;

      id = R.id.guideline;
      // The guideline is required like any other child; removing it from the layout makes bind
      // throw with its id.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.tv_flash_sale_no_result_view_image;
      ImageView tvFlashSaleNoResultViewImage = ViewBindings.findChildViewById(rootView, id);
      if (tvFlashSaleNoResultViewImage == null) {
        break missingId;
      }

      id = R.id.tv_flash_sale_no_result_view_title;
      TextView tvFlashSaleNoResultViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFlashSaleNoResultViewTitle == null) {
        break missingId;
      }

      return new AucFragmentMainFlashSaleNoResultViewBinding((ConstraintLayout) rootView,
          flashSaleEmptyView, guideline, tvFlashSaleNoResultViewImage, tvFlashSaleNoResultViewTitle);
    }
    // When reached through the list binding, this message names the inner id, not the included
    // view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
