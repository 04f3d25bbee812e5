/*
 * Exposes the views of a list row for an auction the user bid on and won as typed fields: an
 * action button, an image, a FrameLayout, and price, status, time and title text. Both inflate
 * methods inflate the row's layout and delegate to bind, which looks up the seven child views in a
 * fixed order and throws on the first one missing. Because the constructor is private and reached
 * only after every lookup succeeds, each public field of an instance is non-null and final.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class AucListitemBiddedListingWonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBiddedListingListitemWonAction;

  @NonNull
  public final ECSuperImageView ivBiddedListingListitem;

  @NonNull
  public final FrameLayout layoutBiddedListingListitemWon;

  @NonNull
  public final TextView tvBiddedListingListitemWonPrice;

  @NonNull
  public final TextView tvBiddedListingListitemWonStatus;

  @NonNull
  public final TextView tvBiddedListingListitemWonTime;

  @NonNull
  public final TextView tvBiddedListingListitemWonTitle;

  /**
   * Only assigns references, because the checking is done beforehand in bind.
   */
  private AucListitemBiddedListingWonBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBiddedListingListitemWonAction,
      @NonNull ECSuperImageView ivBiddedListingListitem,
      @NonNull FrameLayout layoutBiddedListingListitemWon,
      @NonNull TextView tvBiddedListingListitemWonPrice,
      @NonNull TextView tvBiddedListingListitemWonStatus,
      @NonNull TextView tvBiddedListingListitemWonTime,
      @NonNull TextView tvBiddedListingListitemWonTitle) {
    this.rootView = rootView;
    this.btnBiddedListingListitemWonAction = btnBiddedListingListitemWonAction;
    this.ivBiddedListingListitem = ivBiddedListingListitem;
    this.layoutBiddedListingListitemWon = layoutBiddedListingListitemWon;
    this.tvBiddedListingListitemWonPrice = tvBiddedListingListitemWonPrice;
    this.tvBiddedListingListitemWonStatus = tvBiddedListingListitemWonStatus;
    this.tvBiddedListingListitemWonTime = tvBiddedListingListitemWonTime;
    this.tvBiddedListingListitemWonTitle = tvBiddedListingListitemWonTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemBiddedListingWonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemBiddedListingWonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the parent's layout params
    // without adding the view. The addView call below then adds it, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_listitem_bidded_listing_won, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemBiddedListingWonBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id of the lookup in progress, so when any check breaks out of this block, the
    // code after it reports the right view.
    missingId: {
      id = R.id.btn_bidded_listing_listitem_won_action;
      // The button is checked first. If it is missing, nothing else is checked and the message
      // names the button, even if other views are also missing.
      Button btnBiddedListingListitemWonAction = ViewBindings.findChildViewById(rootView, id);
      if (btnBiddedListingListitemWonAction == null) {
        break missingId;
      }

      id = R.id.iv_bidded_listing_listitem;
      // This shares the image id used by the bid and lost rows.
      ECSuperImageView ivBiddedListingListitem = ViewBindings.findChildViewById(rootView, id);
      if (ivBiddedListingListitem == null) {
        break missingId;
      }

      id = R.id.layout_bidded_listing_listitem_won;
      FrameLayout layoutBiddedListingListitemWon = ViewBindings.findChildViewById(rootView, id);
      if (layoutBiddedListingListitemWon == null) {
        break missingId;
      }

      id = R.id.tv_bidded_listing_listitem_won_price;
      TextView tvBiddedListingListitemWonPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddedListingListitemWonPrice == null) {
        break missingId;
      }

      id = R.id.tv_bidded_listing_listitem_won_status;
      TextView tvBiddedListingListitemWonStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddedListingListitemWonStatus == null) {
        break missingId;
      }

      id = R.id.tv_bidded_listing_listitem_won_time;
      TextView tvBiddedListingListitemWonTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddedListingListitemWonTime == null) {
        break missingId;
      }

      id = R.id.tv_bidded_listing_listitem_won_title;
      TextView tvBiddedListingListitemWonTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddedListingListitemWonTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view. The root must be a LinearLayout for this
      // cast to succeed.
      return new AucListitemBiddedListingWonBinding((LinearLayout) rootView,
          btnBiddedListingListitemWonAction, ivBiddedListingListitem, layoutBiddedListingListitemWon,
          tvBiddedListingListitemWonPrice, tvBiddedListingListitemWonStatus,
          tvBiddedListingListitemWonTime, tvBiddedListingListitemWonTitle);
    }
    // getResourceName turns the numeric id left from the failed lookup into its resource name,
    // which becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
