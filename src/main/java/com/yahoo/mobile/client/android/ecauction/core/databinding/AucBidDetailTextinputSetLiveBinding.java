/*
 * Binds the auc_bid_detail_textinput_set_live layout, whose root is a LinearLayout holding alert
 * and guide texts, a LiveBiddingEditText input and an underline view, with no prefix label.
 * inflate creates the views and calls bind. bind fetches the four children by id in field order
 * and throws on the first absent one. getRoot returns the LinearLayout that owns them all.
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
import com.yahoo.mobile.client.android.ecauction.ui.LiveBiddingEditText;

public final class AucBidDetailTextinputSetLiveBinding implements ViewBinding {
  /**
   * The layout's root, typed as LinearLayout, so getRoot returns that type to callers.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView biddingDetailAlert;

  @NonNull
  public final TextView biddingDetailGuide;

  /**
   * Here bidding_detail_input must be a LiveBiddingEditText; a plain EditText under the same id
   * would fail the typed assignment in bind.
   */
  @NonNull
  public final LiveBiddingEditText biddingDetailInput;

  @NonNull
  public final View underlineView;

  private AucBidDetailTextinputSetLiveBinding(@NonNull LinearLayout rootView,
      @NonNull TextView biddingDetailAlert, @NonNull TextView biddingDetailGuide,
      @NonNull LiveBiddingEditText biddingDetailInput, @NonNull View underlineView) {
    this.rootView = rootView;
    this.biddingDetailAlert = biddingDetailAlert;
    this.biddingDetailGuide = biddingDetailGuide;
    this.biddingDetailInput = biddingDetailInput;
    this.underlineView = underlineView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucBidDetailTextinputSetLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucBidDetailTextinputSetLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; false keeps the inflater from attaching the view.
    View root = inflater.inflate(R.layout.auc_bid_detail_textinput_set_live, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucBidDetailTextinputSetLiveBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The four lookups run in field order and stop at the first null. For example, if only
    // underline_view is missing, three views are found first and the message names underline_view.
    missingId: {
      id = R.id.bidding_detail_alert;
      TextView biddingDetailAlert = ViewBindings.findChildViewById(rootView, id);
      if (biddingDetailAlert == null) {
        break missingId;
      }

      id = R.id.bidding_detail_guide;
      TextView biddingDetailGuide = ViewBindings.findChildViewById(rootView, id);
      if (biddingDetailGuide == null) {
        break missingId;
      }

      id = R.id.bidding_detail_input;
      LiveBiddingEditText biddingDetailInput = ViewBindings.findChildViewById(rootView, id);
      if (biddingDetailInput == null) {
        break missingId;
      }

      id = R.id.underline_view;
      View underlineView = ViewBindings.findChildViewById(rootView, id);
      if (underlineView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new AucBidDetailTextinputSetLiveBinding((LinearLayout) rootView, biddingDetailAlert,
          biddingDetailGuide, biddingDetailInput, underlineView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
