/*
 * Binds a browsing-history listing item, rooted in a ConstraintLayout, to fields for the product
 * image, price and title views. The inflate overloads create that root and delegate to bind. bind
 * resolves the three children in order and either returns the binding or throws a
 * NullPointerException naming the first missing ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucItemPageBrowsingHistoryListingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView pagerItemProductImg;

  @NonNull
  public final TextView pagerItemProductPrice;

  @NonNull
  public final TextView pagerItemProductTitle;

  private AucItemPageBrowsingHistoryListingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView pagerItemProductImg, @NonNull TextView pagerItemProductPrice,
      @NonNull TextView pagerItemProductTitle) {
    this.rootView = rootView;
    this.pagerItemProductImg = pagerItemProductImg;
    this.pagerItemProductPrice = pagerItemProductPrice;
    this.pagerItemProductTitle = pagerItemProductTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageBrowsingHistoryListingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's own layout attributes are not turned into layout
    // parameters, and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageBrowsingHistoryListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false builds layout parameters for parent but
    // leaves the view detached. addView is called only when attachToParent is true, and parent
    // must then not be null.
    View root = inflater.inflate(R.layout.auc_item_page_browsing_history_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageBrowsingHistoryListingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The image is checked first, so a layout missing both the image and the title reports only
      // the image ID.
      id = R.id.pager_item_product_img;
      ECSuperImageView pagerItemProductImg = ViewBindings.findChildViewById(rootView, id);
      if (pagerItemProductImg == null) {
        break missingId;
      }

      id = R.id.pager_item_product_price;
      TextView pagerItemProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (pagerItemProductPrice == null) {
        break missingId;
      }

      id = R.id.pager_item_product_title;
      TextView pagerItemProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (pagerItemProductTitle == null) {
        break missingId;
      }

      // The three children were found under rootView, which must also be a ConstraintLayout for
      // this cast to succeed.
      return new AucItemPageBrowsingHistoryListingBinding((ConstraintLayout) rootView,
          pagerItemProductImg, pagerItemProductPrice, pagerItemProductTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
