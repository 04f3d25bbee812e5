/*
 * Gives typed access to the two buttons of a FrameLayout-rooted popup layout. Views come either
 * from inflate, which inflates the layout and forwards its root, or from a caller passing an
 * existing root to bind. bind resolves btn_bidded_listing_ask and then btn_bidded_listing_bid and
 * either returns a binding with both or throws on the first id it cannot resolve.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucPopupwindowBiddedListingMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnBiddedListingAsk;

  @NonNull
  public final Button btnBiddedListingBid;

  private AucPopupwindowBiddedListingMoreBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnBiddedListingAsk, @NonNull Button btnBiddedListingBid) {
    this.rootView = rootView;
    this.btnBiddedListingAsk = btnBiddedListingAsk;
    this.btnBiddedListingBid = btnBiddedListingBid;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucPopupwindowBiddedListingMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller gets an unattached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucPopupwindowBiddedListingMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false keeps the parent's layout params without adding the
    // view yet; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.auc_popupwindow_bidded_listing_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucPopupwindowBiddedListingMoreBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for the error: the first unresolved id in this sequence is the one named.
    missingId: {
      id = R.id.btn_bidded_listing_ask;
      Button btnBiddedListingAsk = ViewBindings.findChildViewById(rootView, id);
      if (btnBiddedListingAsk == null) {
        break missingId;
      }

      id = R.id.btn_bidded_listing_bid;
      Button btnBiddedListingBid = ViewBindings.findChildViewById(rootView, id);
      if (btnBiddedListingBid == null) {
        break missingId;
      }

      // Both buttons were found, but the cast still throws ClassCastException if the root is not a
      // FrameLayout.
      return new AucPopupwindowBiddedListingMoreBinding((FrameLayout) rootView, btnBiddedListingAsk,
          btnBiddedListingBid);
    }
    // For example, a root lacking btn_bidded_listing_ask fails on the first lookup, and the
    // message names that id even if the second button is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
