/*
 * Looks up the scroll container, the function layout and nine section containers in an inflated
 * layout and stores them in the target fragment's fields, then clears them again in unbind. The
 * constructor must run after the fragment's view exists, because each lookup is required and
 * ButterKnife's Utils throws an IllegalStateException naming the field when an id is absent or
 * holds a view of another type. The target reference is the only state, and it marks the binding
 * as live until unbind nulls it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.core.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECMyAuctionManageFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private ECMyAuctionManageFragment target;

  public ECMyAuctionManageFragment_ViewBinding(ECMyAuctionManageFragment target, View source) {
    this.target = target;

    // The quoted string is used only to name the field in the error raised when the lookup fails.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view_container, "field 'mScrollView'", NestedScrollView.class);
    target.mFunctionLayout = Utils.findRequiredViewAsType(source, R.id.layout_manage_function, "field 'mFunctionLayout'", LinearLayout.class);
    target.mOrderContainerVg = Utils.findRequiredViewAsType(source, R.id.layout_order_container, "field 'mOrderContainerVg'", ViewGroup.class);
    target.mBargainContainerVg = Utils.findRequiredViewAsType(source, R.id.layout_bargain_container, "field 'mBargainContainerVg'", ViewGroup.class);
    target.mBidContainerVg = Utils.findRequiredViewAsType(source, R.id.layout_bid_container, "field 'mBidContainerVg'", ViewGroup.class);
    target.mPostItemContainerVg = Utils.findRequiredViewAsType(source, R.id.layout_post_item_container, "field 'mPostItemContainerVg'", ViewGroup.class);
    target.mListingQnaContainerVg = Utils.findRequiredViewAsType(source, R.id.layout_listing_qna_container, "field 'mListingQnaContainerVg'", ViewGroup.class);
    target.mMessageBoardContainerVg = Utils.findRequiredViewAsType(source, R.id.layout_message_board_container, "field 'mMessageBoardContainerVg'", ViewGroup.class);
    target.mCupContainerVg = Utils.findRequiredViewAsType(source, R.id.layout_cup_container, "field 'mCupContainerVg'", ViewGroup.class);
    target.mLiveContainerVg = Utils.findRequiredViewAsType(source, R.id.layout_live_container, "field 'mLiveContainerVg'", ViewGroup.class);
    target.mLiveProfileContainerVg = Utils.findRequiredViewAsType(source, R.id.layout_live_profile_container, "field 'mLiveProfileContainerVg'", ViewGroup.class);
  }

  @Override
  public final void unbind() {
    ECMyAuctionManageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this before the fields makes a second unbind call fail the null check above instead
    // of clearing twice.
    this.target = null;

    target.mScrollView = null;
    target.mFunctionLayout = null;
    target.mOrderContainerVg = null;
    target.mBargainContainerVg = null;
    target.mBidContainerVg = null;
    target.mPostItemContainerVg = null;
    target.mListingQnaContainerVg = null;
    target.mMessageBoardContainerVg = null;
    target.mCupContainerVg = null;
    target.mLiveContainerVg = null;
    target.mLiveProfileContainerVg = null;
  }
}
