/*
 * Binds the spec chooser block layout, whose root is a ProductSpecBlock, and exposes its single
 * required title TextView. inflate leaves the root detached unless attachToParent is set, and then
 * calls bind. bind checks that one child and throws a NullPointerException naming its id if the
 * child is missing.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ProductSpecBlock;

public final class AucProductSpecChooserBlockBinding implements ViewBinding {
  @NonNull
  private final ProductSpecBlock rootView;

  @NonNull
  public final TextView tvProductItemSpecTitle;

  private AucProductSpecChooserBlockBinding(@NonNull ProductSpecBlock rootView,
      @NonNull TextView tvProductItemSpecTitle) {
    this.rootView = rootView;
    this.tvProductItemSpecTitle = tvProductItemSpecTitle;
  }

  @Override
  @NonNull
  public ProductSpecBlock getRoot() {
    return rootView;
  }

  @NonNull
  public static AucProductSpecChooserBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucProductSpecChooserBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here; the root stays detached until the attach step
    // below.
    View root = inflater.inflate(R.layout.auc_product_spec_chooser_block, parent, false);
    // attachToParent being true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucProductSpecChooserBlockBinding bind(@NonNull View rootView) {
    // There is only one required view, so the missing-id path is written inline instead of using a
    // labeled block.
    int id = R.id.tv_product_item_spec_title;
    TextView tvProductItemSpecTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvProductItemSpecTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the root to be a ProductSpecBlock; any other view type fails with a
    // ClassCastException.
    return new AucProductSpecChooserBlockBinding((ProductSpecBlock) rootView, tvProductItemSpecTitle);
  }
}
