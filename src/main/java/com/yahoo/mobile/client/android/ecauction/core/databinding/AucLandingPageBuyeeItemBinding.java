/*
 * Binds a list item whose LinearLayout root holds an image, a title and two price labels, one for
 * yen and one for Taiwan dollars going by their ids. Either inflate overload creates the item
 * detached or attaches it when asked, then calls bind on the item root. bind fetches the four
 * children in a fixed order and throws on the first one missing. Otherwise it passes them with the
 * cast root to the private constructor.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLandingPageBuyeeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the library's ECSuperImageView, so the layout must use that class for iv_image or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ECSuperImageView ivImage;

  @NonNull
  public final TextView tvCurrentJpyPrice;

  @NonNull
  public final TextView tvCurrentTwdPrice;

  @NonNull
  public final TextView tvTitle;

  private AucLandingPageBuyeeItemBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView ivImage, @NonNull TextView tvCurrentJpyPrice,
      @NonNull TextView tvCurrentTwdPrice, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvCurrentJpyPrice = tvCurrentJpyPrice;
    this.tvCurrentTwdPrice = tvCurrentTwdPrice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageBuyeeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: no container, so attaching is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageBuyeeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the explicit addView below is the only attach step. parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.auc_landing_page_buyee_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageBuyeeItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds that child's id.
    int id;
    missingId: {
      id = R.id.iv_image;
      ECSuperImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // Both prices are required. A layout missing either one makes bind throw, even though the
      // other is present.
      id = R.id.tv_current_jpy_price;
      TextView tvCurrentJpyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentJpyPrice == null) {
        break missingId;
      }

      id = R.id.tv_current_twd_price;
      TextView tvCurrentTwdPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTwdPrice == null) {
        break missingId;
      }

      // Other bindings in this package use the same tv_title constant. The search covers only the
      // tree under rootView, so this item's own title is the one found.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new AucLandingPageBuyeeItemBinding((LinearLayout) rootView, ivImage, tvCurrentJpyPrice,
          tvCurrentTwdPrice, tvTitle);
    }
    // Runs only after a break, with id still holding the id of the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
