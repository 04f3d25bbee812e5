/*
 * Binds the views of the tds_fragment_lottery_edit layout into typed fields: two MaterialButtons,
 * a ScrollView, an AppCompat Toolbar, a LotteryPrizeGroupView container and a ViewStub for a
 * loading view. The inflate overloads create the tree and hand its root to bind. bind resolves the
 * six children by ID in a fixed order and builds the object only when all are found. A missing
 * child ends the call with a NullPointerException naming its resource.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.LotteryPrizeGroupView;

/**
 * Binds the tds_fragment_lottery_edit layout.
 */
public final class TdsFragmentLotteryEditBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts the root view to ConstraintLayout to fill it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnFragmentLotteryEditEndTime;

  @NonNull
  public final MaterialButton tdsBtnFragmentLotteryEditSubmit;

  @NonNull
  public final ScrollView tdsFragmentLotteryEditScrollView;

  /**
   * This is the androidx.appcompat Toolbar. A layout using the platform android.widget.Toolbar
   * under this ID fails the assignment in bind.
   */
  @NonNull
  public final Toolbar tdsLotteryEditToolbar;

  /**
   * Typed to LotteryPrizeGroupView, so the view at this ID must be that class or a subclass.
   */
  @NonNull
  public final LotteryPrizeGroupView tdsVgFragmentLotteryEditItemContainer;

  /**
   * Holds the stub as found at bind time. ViewStub.inflate replaces the stub in the hierarchy and
   * may run only once. After that, this field no longer refers to a view in the tree, so the
   * inflated view must come from inflate's return value.
   */
  @NonNull
  public final ViewStub tdsVgFragmentLotteryEditLoadingStub;

  /**
   * Private, so instances exist only after bind has checked all six views.
   */
  private TdsFragmentLotteryEditBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnFragmentLotteryEditEndTime, @NonNull MaterialButton tdsBtnFragmentLotteryEditSubmit, @NonNull ScrollView tdsFragmentLotteryEditScrollView, @NonNull Toolbar tdsLotteryEditToolbar, @NonNull LotteryPrizeGroupView tdsVgFragmentLotteryEditItemContainer, @NonNull ViewStub tdsVgFragmentLotteryEditLoadingStub) {
    this.rootView = rootView;
    this.tdsBtnFragmentLotteryEditEndTime = tdsBtnFragmentLotteryEditEndTime;
    this.tdsBtnFragmentLotteryEditSubmit = tdsBtnFragmentLotteryEditSubmit;
    this.tdsFragmentLotteryEditScrollView = tdsFragmentLotteryEditScrollView;
    this.tdsLotteryEditToolbar = tdsLotteryEditToolbar;
    this.tdsVgFragmentLotteryEditItemContainer = tdsVgFragmentLotteryEditItemContainer;
    this.tdsVgFragmentLotteryEditLoadingStub = tdsVgFragmentLotteryEditLoadingStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentLotteryEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentLotteryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, which bind casts.
    View root = inflater.inflate(R.layout.tds_fragment_lottery_edit, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentLotteryEditBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup; on a break it names the missing view.
    int id;
    missingId: {
      id = R.id.tds_btn_fragment_lottery_edit_end_time;
      MaterialButton tdsBtnFragmentLotteryEditEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnFragmentLotteryEditEndTime == null) {
        break missingId;
      }

      id = R.id.tds_btn_fragment_lottery_edit_submit;
      MaterialButton tdsBtnFragmentLotteryEditSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnFragmentLotteryEditSubmit == null) {
        break missingId;
      }

      id = R.id.tds_fragment_lottery_edit_scroll_view;
      ScrollView tdsFragmentLotteryEditScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tdsFragmentLotteryEditScrollView == null) {
        break missingId;
      }

      id = R.id.tds_lottery_edit_toolbar;
      Toolbar tdsLotteryEditToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tdsLotteryEditToolbar == null) {
        break missingId;
      }

      id = R.id.tds_vg_fragment_lottery_edit_item_container;
      LotteryPrizeGroupView tdsVgFragmentLotteryEditItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgFragmentLotteryEditItemContainer == null) {
        break missingId;
      }

      id = R.id.tds_vg_fragment_lottery_edit_loading_stub;
      ViewStub tdsVgFragmentLotteryEditLoadingStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgFragmentLotteryEditLoadingStub == null) {
        break missingId;
      }

      // All six references are non-null here. The cast needs a ConstraintLayout root.
      return new TdsFragmentLotteryEditBinding((ConstraintLayout) rootView, tdsBtnFragmentLotteryEditEndTime, tdsBtnFragmentLotteryEditSubmit, tdsFragmentLotteryEditScrollView, tdsLotteryEditToolbar, tdsVgFragmentLotteryEditItemContainer, tdsVgFragmentLotteryEditLoadingStub);
    }
    // Example: if only the toolbar were absent, the first three lookups succeed and id holds
    // R.id.tds_lottery_edit_toolbar at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
