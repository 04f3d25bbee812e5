/*
 * Binds a layout whose LinearLayout root is also the vgEcmyaucCmsBanner container, holding a close
 * image and a title text. inflate delegates to bind, which looks up the two children by id and
 * stops at the first missing one with a NullPointerException naming it. On success it uses the
 * root itself as the banner field. getRoot and vgEcmyaucCmsBanner therefore return the same
 * object.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMyAucManageCmsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMyAuctionManageCmsClose;

  @NonNull
  public final TextView tvMyAuctionManageCmsTitle;

  /**
   * Same object as rootView; bind assigns the root to this field instead of searching for it by
   * id.
   */
  @NonNull
  public final LinearLayout vgEcmyaucCmsBanner;

  private AucListitemMyAucManageCmsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMyAuctionManageCmsClose, @NonNull TextView tvMyAuctionManageCmsTitle,
      @NonNull LinearLayout vgEcmyaucCmsBanner) {
    this.rootView = rootView;
    this.ivMyAuctionManageCmsClose = ivMyAuctionManageCmsClose;
    this.tvMyAuctionManageCmsTitle = tvMyAuctionManageCmsTitle;
    this.vgEcmyaucCmsBanner = vgEcmyaucCmsBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyAucManageCmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyAucManageCmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_listitem_my_auc_manage_cms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyAucManageCmsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run close button first, then title; when the block is left, id holds whichever of
    // the two was missing.
    missingId: {
      id = R.id.iv_my_auction_manage_cms_close;
      ImageView ivMyAuctionManageCmsClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMyAuctionManageCmsClose == null) {
        break missingId;
      }

      id = R.id.tv_my_auction_manage_cms_title;
      TextView tvMyAuctionManageCmsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAuctionManageCmsTitle == null) {
        break missingId;
      }

      // The banner comes from casting the root, so the root must be a LinearLayout or
      // ClassCastException is thrown.
      LinearLayout vgEcmyaucCmsBanner = (LinearLayout) rootView;

      return new AucListitemMyAucManageCmsBinding((LinearLayout) rootView, ivMyAuctionManageCmsClose,
          tvMyAuctionManageCmsTitle, vgEcmyaucCmsBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // String.concat builds the message; for example, a missing title yields the prefix followed by
    // its package:id/ resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
