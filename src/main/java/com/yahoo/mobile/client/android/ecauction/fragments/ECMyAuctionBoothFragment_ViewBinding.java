/*
 * Binds the booth screen views of ECMyAuctionBoothFragment with ButterKnife: the constructor finds
 * each required view by id in the source view and assigns it straight to the target's field, and
 * unbind sets every one of those fields back to null. Because the fields are assigned directly,
 * they must stay accessible from this package. The binder keeps the target only until unbind,
 * which may run once; a second call throws. Adding a bound view means adding both a lookup in the
 * constructor and a matching null assignment in unbind.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

public class ECMyAuctionBoothFragment_ViewBinding implements Unbinder {
  private ECMyAuctionBoothFragment target;

  /**
   * All lookups run in order on the same source view; the first missing or wrongly typed view
   * fails the whole binding with an error naming that field.
   */
  public ECMyAuctionBoothFragment_ViewBinding(ECMyAuctionBoothFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mHeaderFrameView = Utils.findRequiredViewAsType(source, R.id.booth_header_frame, "field 'mHeaderFrameView'", ViewGroup.class);
    target.mHeaderBackgroundIv = Utils.findRequiredViewAsType(source, R.id.booth_header_background, "field 'mHeaderBackgroundIv'", UriImageView.class);
    target.mHeaderBackgroundDefaultIv = Utils.findRequiredViewAsType(source, R.id.booth_header_background_default, "field 'mHeaderBackgroundDefaultIv'", ImageView.class);
    // Bound as a plain View with no type check, since the field only needs View behaviour.
    target.mHeaderMaskView = Utils.findRequiredView(source, R.id.v_mask, "field 'mHeaderMaskView'");
    target.mHeaderTitleTv = Utils.findRequiredViewAsType(source, R.id.booth_header_title, "field 'mHeaderTitleTv'", TextView.class);
    target.mProfilePhoto = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'mProfilePhoto'", CircledImageView.class);
    target.mBoothNameTv = Utils.findRequiredViewAsType(source, R.id.booth_header_id, "field 'mBoothNameTv'", TextView.class);
    target.mFavoriteSellerBtn = Utils.findRequiredViewAsType(source, R.id.icon_heart, "field 'mFavoriteSellerBtn'", ECAnimScaleBounceButton.class);
    target.mHeartLayout = Utils.findRequiredViewAsType(source, R.id.layout_heart, "field 'mHeartLayout'", ViewGroup.class);
    target.mAboutMeTv = Utils.findRequiredViewAsType(source, R.id.tv_about_me, "field 'mAboutMeTv'", TextView.class);
    target.mPromotionTv = Utils.findRequiredViewAsType(source, R.id.tv_promotion, "field 'mPromotionTv'", TextView.class);
    target.mPromotionCountBv = Utils.findRequiredViewAsType(source, R.id.bv_promotion_count, "field 'mPromotionCountBv'", BadgeView.class);
    target.mShareTv = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mShareTv'", TextView.class);
    // Also bound as a plain View, like the header mask and spinner mask.
    target.mRating = Utils.findRequiredView(source, R.id.layout_rating, "field 'mRating'");
    target.mProfileSwitchButton = Utils.findRequiredViewAsType(source, R.id.button_profile_switcher, "field 'mProfileSwitchButton'", Button.class);
    target.mPositiveRatingTv = Utils.findRequiredViewAsType(source, R.id.positive_rating, "field 'mPositiveRatingTv'", TextView.class);
    target.mNegativeRatingTv = Utils.findRequiredViewAsType(source, R.id.negative_rating, "field 'mNegativeRatingTv'", TextView.class);
    target.mRatingResultTv = Utils.findRequiredViewAsType(source, R.id.rating_result, "field 'mRatingResultTv'", TextView.class);
    target.mSpinnerMask = Utils.findRequiredView(source, R.id.v_spinner_mask, "field 'mSpinnerMask'");
    // Custom view types such as this spinner must match the layout's view class, or the typed
    // lookup fails.
    target.mFilterOptionSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_category_filter, "field 'mFilterOptionSpinner'", FilterOptionSpinner.class);
  }

  @Override
  public final void unbind() {
    ECMyAuctionBoothFragment target = this.target;
    // Clearing the target first makes any later unbind call fail here instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field bound in the constructor, so the fragment no longer holds these views.
    target.mSwipeRefreshLayout = null;
    target.mHeaderFrameView = null;
    target.mHeaderBackgroundIv = null;
    target.mHeaderBackgroundDefaultIv = null;
    target.mHeaderMaskView = null;
    target.mHeaderTitleTv = null;
    target.mProfilePhoto = null;
    target.mBoothNameTv = null;
    target.mFavoriteSellerBtn = null;
    target.mHeartLayout = null;
    target.mAboutMeTv = null;
    target.mPromotionTv = null;
    target.mPromotionCountBv = null;
    target.mShareTv = null;
    target.mRating = null;
    target.mProfileSwitchButton = null;
    target.mPositiveRatingTv = null;
    target.mNegativeRatingTv = null;
    target.mRatingResultTv = null;
    target.mSpinnerMask = null;
    target.mFilterOptionSpinner = null;
  }
}
