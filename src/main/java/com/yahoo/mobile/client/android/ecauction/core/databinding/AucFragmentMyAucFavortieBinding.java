/*
 * Inflates or binds a layout whose root is a FrameLayout and exposes its one required ListView as
 * a final field; bind rejects a layout without that list by throwing NullPointerException naming
 * its id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMyAucFavortieBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView myauctionFavoriteSellerListview;

  private AucFragmentMyAucFavortieBinding(@NonNull FrameLayout rootView,
      @NonNull ListView myauctionFavoriteSellerListview) {
    this.rootView = rootView;
    this.myauctionFavoriteSellerListview = myauctionFavoriteSellerListview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMyAucFavortieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMyAucFavortieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the root is added to parent
    // here, which then must not be null.
    View root = inflater.inflate(R.layout.auc_fragment_my_auc_favortie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMyAucFavortieBinding bind(@NonNull View rootView) {
    // With only one lookup, a failure here always reports myauction_favorite_seller_listview.
    int id;
    missingId: {
      id = R.id.myauction_favorite_seller_listview;
      ListView myauctionFavoriteSellerListview = rootView.findViewById(id);
      if (myauctionFavoriteSellerListview == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; a root of any other type throws ClassCastException here,
      // after the list was found.
      return new AucFragmentMyAucFavortieBinding((FrameLayout) rootView, myauctionFavoriteSellerListview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
