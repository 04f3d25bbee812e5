/*
 * Binds the views of one list row for an auction still being bid on to typed fields, so callers
 * can fill the image, more button, timer, price, status and title without doing their own lookups.
 * Both inflate methods end in bind, and bind can also be called on a view already inflated from
 * the same layout. bind checks every required view before the private constructor runs, so an
 * instance always holds seven non-null views that never change.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView;
import com.yahoo.mobile.client.android.libs.auction.ui.TimerView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class AucListitemBiddedListingBidBinding implements ViewBinding {
  /**
   * This is the row's outer LinearLayout, handed out through getRoot instead of a public field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperImageView ivBiddedListingListitem;

  @NonNull
  public final ScaleAnimSelectorImageView ivBiddedListingListitemBidMore;

  @NonNull
  public final FrameLayout layoutBiddedListingListitemBid;

  @NonNull
  public final TimerView timerBiddedListingListitemBid;

  @NonNull
  public final TextView tvBiddedListingListitemBidPrice;

  @NonNull
  public final TextView tvBiddedListingListitemBidStatus;

  @NonNull
  public final TextView tvBiddedListingListitemBidTitle;

  /**
   * Only stores the references, because all lookups and null checks have already happened in bind.
   */
  private AucListitemBiddedListingBidBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView ivBiddedListingListitem,
      @NonNull ScaleAnimSelectorImageView ivBiddedListingListitemBidMore,
      @NonNull FrameLayout layoutBiddedListingListitemBid,
      @NonNull TimerView timerBiddedListingListitemBid,
      @NonNull TextView tvBiddedListingListitemBidPrice,
      @NonNull TextView tvBiddedListingListitemBidStatus,
      @NonNull TextView tvBiddedListingListitemBidTitle) {
    this.rootView = rootView;
    this.ivBiddedListingListitem = ivBiddedListingListitem;
    this.ivBiddedListingListitemBidMore = ivBiddedListingListitemBidMore;
    this.layoutBiddedListingListitemBid = layoutBiddedListingListitemBid;
    this.timerBiddedListingListitemBid = timerBiddedListingListitemBid;
    this.tvBiddedListingListitemBidPrice = tvBiddedListingListitemBidPrice;
    this.tvBiddedListingListitemBidStatus = tvBiddedListingListitemBidStatus;
    this.tvBiddedListingListitemBidTitle = tvBiddedListingListitemBidTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemBiddedListingBidBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemBiddedListingBidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attach is
    // always false so that addView below does the attaching. A caller passing attachToParent true
    // must also pass a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.auc_listitem_bidded_listing_bid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemBiddedListingBidBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so when a lookup fails and the block is left early,
    // the code after the block still knows which view was missing.
    missingId: {
      id = R.id.iv_bidded_listing_listitem;
      // Lookups run in a fixed order and stop at the first view not found under rootView. If the
      // found view's type differs from the declared local type, the assignment throws a
      // ClassCastException.
      ECSuperImageView ivBiddedListingListitem = ViewBindings.findChildViewById(rootView, id);
      if (ivBiddedListingListitem == null) {
        break missingId;
      }

      id = R.id.iv_bidded_listing_listitem_bid_more;
      ScaleAnimSelectorImageView ivBiddedListingListitemBidMore = ViewBindings.findChildViewById(rootView, id);
      if (ivBiddedListingListitemBidMore == null) {
        break missingId;
      }

      id = R.id.layout_bidded_listing_listitem_bid;
      FrameLayout layoutBiddedListingListitemBid = ViewBindings.findChildViewById(rootView, id);
      if (layoutBiddedListingListitemBid == null) {
        break missingId;
      }

      id = R.id.timer_bidded_listing_listitem_bid;
      TimerView timerBiddedListingListitemBid = ViewBindings.findChildViewById(rootView, id);
      if (timerBiddedListingListitemBid == null) {
        break missingId;
      }

      id = R.id.tv_bidded_listing_listitem_bid_price;
      TextView tvBiddedListingListitemBidPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddedListingListitemBidPrice == null) {
        break missingId;
      }

      id = R.id.tv_bidded_listing_listitem_bid_status;
      TextView tvBiddedListingListitemBidStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddedListingListitemBidStatus == null) {
        break missingId;
      }

      id = R.id.tv_bidded_listing_listitem_bid_title;
      TextView tvBiddedListingListitemBidTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddedListingListitemBidTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout.
      return new AucListitemBiddedListingBidBinding((LinearLayout) rootView, ivBiddedListingListitem,
          ivBiddedListingListitemBidMore, layoutBiddedListingListitemBid,
          timerBiddedListingListitemBid, tvBiddedListingListitemBidPrice,
          tvBiddedListingListitemBidStatus, tvBiddedListingListitemBidTitle);
    }
    // For example, if the image, more button, frame and timer are found but the price TextView is
    // not, id still holds R.id.tv_bidded_listing_listitem_bid_price, and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
