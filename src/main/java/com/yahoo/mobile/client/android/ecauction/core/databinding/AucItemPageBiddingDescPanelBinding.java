/*
 * Binds the bidding description panel, a ConstraintLayout holding a guideline and six text views,
 * to typed fields. inflate creates the panel root and passes it to bind. bind checks the guideline
 * first, reuses the root as layoutBiddingDesc without a lookup, and then resolves the text views
 * in a fixed order. If any looked-up child is absent, bind throws a NullPointerException naming
 * the first missing ID; otherwise the constructor sets every field once.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucItemPageBiddingDescPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  /**
   * Refers to the same object as rootView, since bind supplies the root for both; this field is
   * public, while rootView is reached through getRoot.
   */
  @NonNull
  public final ConstraintLayout layoutBiddingDesc;

  @NonNull
  public final TextView tvBiddingDescContent;

  @NonNull
  public final TextView tvBiddingDescTitle;

  @NonNull
  public final TextView tvBiddingHighestInfo;

  @NonNull
  public final TextView tvBiddingIndicator;

  @NonNull
  public final TextView tvBiddingMyStatus;

  @NonNull
  public final TextView tvBidsNumber;

  private AucItemPageBiddingDescPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ConstraintLayout layoutBiddingDesc,
      @NonNull TextView tvBiddingDescContent, @NonNull TextView tvBiddingDescTitle,
      @NonNull TextView tvBiddingHighestInfo, @NonNull TextView tvBiddingIndicator,
      @NonNull TextView tvBiddingMyStatus, @NonNull TextView tvBidsNumber) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.layoutBiddingDesc = layoutBiddingDesc;
    this.tvBiddingDescContent = tvBiddingDescContent;
    this.tvBiddingDescTitle = tvBiddingDescTitle;
    this.tvBiddingHighestInfo = tvBiddingHighestInfo;
    this.tvBiddingIndicator = tvBiddingIndicator;
    this.tvBiddingMyStatus = tvBiddingMyStatus;
    this.tvBidsNumber = tvBidsNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageBiddingDescPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageBiddingDescPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The panel is inflated detached and is added to parent only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_item_page_bidding_desc_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageBiddingDescPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // No lookup is made here, because the panel root is itself the layoutBiddingDesc view. id
      // keeps the guideline's ID until the next assignment, and this field has no missing-view
      // branch. A root that is not a ConstraintLayout fails at this cast with a
      // ClassCastException, right after the guideline is found.
      ConstraintLayout layoutBiddingDesc = (ConstraintLayout) rootView;

      id = R.id.tv_bidding_desc_content;
      TextView tvBiddingDescContent = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddingDescContent == null) {
        break missingId;
      }

      id = R.id.tv_bidding_desc_title;
      TextView tvBiddingDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddingDescTitle == null) {
        break missingId;
      }

      id = R.id.tv_bidding_highest_info;
      TextView tvBiddingHighestInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddingHighestInfo == null) {
        break missingId;
      }

      id = R.id.tv_bidding_indicator;
      TextView tvBiddingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddingIndicator == null) {
        break missingId;
      }

      id = R.id.tv_bidding_my_status;
      TextView tvBiddingMyStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddingMyStatus == null) {
        break missingId;
      }

      // This is the last lookup, so a missing bids-count view is reported only after the guideline
      // and the other five text views have all been found.
      id = R.id.tv_bids_number;
      TextView tvBidsNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvBidsNumber == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as layoutBiddingDesc, so a change made
      // through either field affects one and the same view.
      return new AucItemPageBiddingDescPanelBinding((ConstraintLayout) rootView, guideline,
          layoutBiddingDesc, tvBiddingDescContent, tvBiddingDescTitle, tvBiddingHighestInfo,
          tvBiddingIndicator, tvBiddingMyStatus, tvBidsNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
