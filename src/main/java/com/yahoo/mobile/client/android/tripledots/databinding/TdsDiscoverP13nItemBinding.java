/*
 * Resolves four children of the tds_discover_p13n_item layout (a DiscoverP13nItemHeaderView, a
 * nested content ConstraintLayout, a message TextView and an ImageView) and keeps them with the
 * root. Both inflate overloads produce a tree and hand it to bind, which can also wrap a tree
 * inflated elsewhere. bind walks the children in a fixed order and throws a NullPointerException
 * naming the first one not found.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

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

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.DiscoverP13nItemHeaderView;

/**
 * Binds the tds_discover_p13n_item layout.
 */
public final class TdsDiscoverP13nItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvDiscoverP13nItemImage;

  @NonNull
  public final TextView tdsTvDiscoverP13nItemMessage;

  /**
   * A ConstraintLayout inside the root, not the one getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout tdsVgDiscoverP13nItemContentContainer;

  @NonNull
  public final DiscoverP13nItemHeaderView tdsViewDiscoverP13nItemHeaderContainer;

  /**
   * Arguments are positional and follow field order, which differs from bind's lookup order; the
   * constructor call in bind must follow this list.
   */
  private TdsDiscoverP13nItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView tdsIvDiscoverP13nItemImage,
      @NonNull TextView tdsTvDiscoverP13nItemMessage,
      @NonNull ConstraintLayout tdsVgDiscoverP13nItemContentContainer,
      @NonNull DiscoverP13nItemHeaderView tdsViewDiscoverP13nItemHeaderContainer) {
    this.rootView = rootView;
    this.tdsIvDiscoverP13nItemImage = tdsIvDiscoverP13nItemImage;
    this.tdsTvDiscoverP13nItemMessage = tdsTvDiscoverP13nItemMessage;
    this.tdsVgDiscoverP13nItemContentContainer = tdsVgDiscoverP13nItemContentContainer;
    this.tdsViewDiscoverP13nItemHeaderContainer = tdsViewDiscoverP13nItemHeaderContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverP13nItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree whose root has no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverP13nItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given with attach false, so layout params are built from it while the add stays
    // explicit.
    View root = inflater.inflate(R.layout.tds_discover_p13n_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverP13nItemBinding bind(@NonNull View rootView) {
    int id;
    // Order is header, content container, message, image. If the message and image are both
    // absent, the error names tds_tv_discover_p13n_item_message, since the search stops there.
    missingId: {
      id = R.id.tds_view_discover_p13n_item_header_container;
      DiscoverP13nItemHeaderView tdsViewDiscoverP13nItemHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewDiscoverP13nItemHeaderContainer == null) {
        break missingId;
      }

      id = R.id.tds_vg_discover_p13n_item_content_container;
      ConstraintLayout tdsVgDiscoverP13nItemContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgDiscoverP13nItemContentContainer == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_p13n_item_message;
      TextView tdsTvDiscoverP13nItemMessage = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverP13nItemMessage == null) {
        break missingId;
      }

      id = R.id.tds_iv_discover_p13n_item_image;
      // A view holding this ID that is not an ImageView makes the assignment throw
      // ClassCastException before the null check.
      ImageView tdsIvDiscoverP13nItemImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverP13nItemImage == null) {
        break missingId;
      }

      return new TdsDiscoverP13nItemBinding((ConstraintLayout) rootView, tdsIvDiscoverP13nItemImage, tdsTvDiscoverP13nItemMessage, tdsVgDiscoverP13nItemContentContainer, tdsViewDiscoverP13nItemHeaderContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
