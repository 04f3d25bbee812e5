/*
 * Binds the auc_bid_detail_textinput_set layout: a ConstraintLayout holding an alert text, a guide
 * text, an EditText input with a prefix label, and an underline view. inflate builds the tree and
 * passes its root to bind. bind resolves the five children by id in a fixed order and throws,
 * naming the first one that is absent. The resulting object only exposes final references into
 * that tree, and callers read or change the input through biddingDetailInput.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucBidDetailTextinputSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView biddingDetailAlert;

  @NonNull
  public final TextView biddingDetailGuide;

  /**
   * The view at bidding_detail_input must be an EditText. A view of another type under that id
   * fails at the typed assignment in bind with ClassCastException, not with the missing-view
   * message.
   */
  @NonNull
  public final EditText biddingDetailInput;

  @NonNull
  public final TextView biddingDetailInputPrefix;

  @NonNull
  public final View underlineView;

  /**
   * Stores the five references unchecked, since bind only calls it after every lookup returned a
   * view.
   */
  private AucBidDetailTextinputSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView biddingDetailAlert, @NonNull TextView biddingDetailGuide,
      @NonNull EditText biddingDetailInput, @NonNull TextView biddingDetailInputPrefix,
      @NonNull View underlineView) {
    this.rootView = rootView;
    this.biddingDetailAlert = biddingDetailAlert;
    this.biddingDetailGuide = biddingDetailGuide;
    this.biddingDetailInput = biddingDetailInput;
    this.biddingDetailInputPrefix = biddingDetailInputPrefix;
    this.underlineView = underlineView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucBidDetailTextinputSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucBidDetailTextinputSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build fitting layout params; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.auc_bid_detail_textinput_set, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucBidDetailTextinputSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Any null lookup breaks out of this block with id still set, skipping the constructor call
    // and falling through to the throw.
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
      EditText biddingDetailInput = ViewBindings.findChildViewById(rootView, id);
      if (biddingDetailInput == null) {
        break missingId;
      }

      id = R.id.bidding_detail_input_prefix;
      TextView biddingDetailInputPrefix = ViewBindings.findChildViewById(rootView, id);
      if (biddingDetailInputPrefix == null) {
        break missingId;
      }

      id = R.id.underline_view;
      View underlineView = ViewBindings.findChildViewById(rootView, id);
      if (underlineView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout.
      return new AucBidDetailTextinputSetBinding((ConstraintLayout) rootView, biddingDetailAlert,
          biddingDetailGuide, biddingDetailInput, biddingDetailInputPrefix, underlineView);
    }
    // Runs only after a break, because a successful bind has already returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
