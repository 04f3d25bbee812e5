/*
 * Binds the views of one seller card in the handicraft sellers strip into a
 * HandicraftSellerViewHolder, and releases them again. The constructor looks up each id in the
 * inflated card and stores the result in the matching holder field. unbind clears those fields and
 * the stored target, so it can succeed only once per binding.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

public class LandingPageHandicraftSellersDelegate$HandicraftSellerViewHolder_ViewBinding implements Unbinder {
  private LandingPageHandicraftSellersDelegate.HandicraftSellerViewHolder target;

  /**
   * Each lookup throws with the field name in its message if the id is missing from source or the
   * view has another type. The card layout must therefore contain all eight ids with these view
   * types.
   */
  public LandingPageHandicraftSellersDelegate$HandicraftSellerViewHolder_ViewBinding(LandingPageHandicraftSellersDelegate.HandicraftSellerViewHolder target, View source) {
    this.target = target;

    target.leftIv = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'leftIv'", UriImageView.class);
    target.topRightIv = Utils.findRequiredViewAsType(source, R.id.iv_top_right, "field 'topRightIv'", UriImageView.class);
    target.bottomRightIv = Utils.findRequiredViewAsType(source, R.id.iv_bottom_right, "field 'bottomRightIv'", UriImageView.class);
    target.sellerInfoVg = Utils.findRequiredViewAsType(source, R.id.vg_seller_info, "field 'sellerInfoVg'", ViewGroup.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarIv'", CircledImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.updateTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'updateTimeTv'", TextView.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'likeBtn'", ECAnimScaleBounceButton.class);
  }

  @Override
  public final void unbind() {
    LandingPageHandicraftSellersDelegate.HandicraftSellerViewHolder target = this.target;
    // A second unbind reaches this line with target already null, so it throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the card's views once bindings are
    // cleared.
    target.leftIv = null;
    target.topRightIv = null;
    target.bottomRightIv = null;
    target.sellerInfoVg = null;
    target.avatarIv = null;
    target.titleTv = null;
    target.updateTimeTv = null;
    target.likeBtn = null;
  }
}
