/*
 * Connects a popular-hit list row's widget fields to the views inside that row and later
 * disconnects them. The constructor looks up each view by id and stores it, cast to the field's
 * type, on the given holder. unbind() nulls every one of those fields, then drops the holder
 * reference.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

public class ECPopularHitDetailFragment$ViewHolder_ViewBinding implements Unbinder {
  private ECPopularHitDetailFragment.ViewHolder target;

  public ECPopularHitDetailFragment$ViewHolder_ViewBinding(ECPopularHitDetailFragment.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's Utils throws if the id is absent or the view has
    // another type, and the quoted string names the field in that error.
    target.rankingTv = Utils.findRequiredViewAsType(source, R.id.tv_ranking, "field 'rankingTv'", TextView.class);
    target.updownTagIv = Utils.findRequiredViewAsType(source, R.id.iv_updown_tag, "field 'updownTagIv'", ImageView.class);
    target.updownValueTv = Utils.findRequiredViewAsType(source, R.id.tv_updown_value, "field 'updownValueTv'", TextView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'imageIv'", UriImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.weeklyQuantityTv = Utils.findRequiredViewAsType(source, R.id.tv_weekly_quantity, "field 'weeklyQuantityTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.likeCountTv = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'likeCountTv'", TextView.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'likeBtn'", ECAnimScaleBounceButton.class);
  }

  @Override
  public void unbind() {
    ECPopularHitDetailFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the fields makes a second unbind() hit the null check
    // above and throw instead of silently running twice.
    this.target = null;

    target.rankingTv = null;
    target.updownTagIv = null;
    target.updownValueTv = null;
    target.imageIv = null;
    target.titleTv = null;
    target.weeklyQuantityTv = null;
    target.priceTv = null;
    target.likeCountTv = null;
    target.likeBtn = null;
  }
}
