/*
 * Wraps the My Auction booth panel layout: a ConstraintLayout root holding a promotion count badge
 * and its container, three AppCompat text entries, and a rating text with its container. inflate
 * creates the view tree and hands it to bind. bind resolves the seven children in a fixed order.
 * It builds the binding only when every child is found and otherwise throws with the first missing
 * id's resource name.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.base.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucMyAucBoothPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BadgeView bvPromotionCount;

  @NonNull
  public final AppCompatTextView tvAboutMe;

  @NonNull
  public final AppCompatTextView tvLiveProfile;

  @NonNull
  public final AppCompatTextView tvPromotion;

  /**
   * Declared as a plain TextView, unlike the three AppCompatTextView fields, so the layout may
   * hold any TextView subclass under this id.
   */
  @NonNull
  public final TextView tvRating;

  /**
   * The cast in bind requires this id to resolve to a FrameLayout, and vg_ratings to a
   * LinearLayout; a different view type there fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout vgPromotion;

  @NonNull
  public final LinearLayout vgRatings;

  /**
   * Private: bind is the only caller, and it passes the seven children only after checking each is
   * non-null.
   */
  private AucMyAucBoothPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull BadgeView bvPromotionCount, @NonNull AppCompatTextView tvAboutMe,
      @NonNull AppCompatTextView tvLiveProfile, @NonNull AppCompatTextView tvPromotion,
      @NonNull TextView tvRating, @NonNull FrameLayout vgPromotion,
      @NonNull LinearLayout vgRatings) {
    this.rootView = rootView;
    this.bvPromotionCount = bvPromotionCount;
    this.tvAboutMe = tvAboutMe;
    this.tvLiveProfile = tvLiveProfile;
    this.tvPromotion = tvPromotion;
    this.tvRating = tvRating;
    this.vgPromotion = vgPromotion;
    this.vgRatings = vgRatings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMyAucBoothPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucMyAucBoothPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the parent supplies only layout params. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.auc_my_auc_booth_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMyAucBoothPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id first, so a break reports the first missing view. If
    // bv_promotion_count, tv_about_me and tv_live_profile exist but tv_promotion does not, id is
    // left at tv_promotion and the last three lookups never run.
    missingId: {
      id = R.id.bv_promotion_count;
      BadgeView bvPromotionCount = (BadgeView) rootView.findViewById(id);
      if (bvPromotionCount == null) {
        break missingId;
      }

      id = R.id.tv_about_me;
      AppCompatTextView tvAboutMe = (AppCompatTextView) rootView.findViewById(id);
      if (tvAboutMe == null) {
        break missingId;
      }

      id = R.id.tv_live_profile;
      AppCompatTextView tvLiveProfile = (AppCompatTextView) rootView.findViewById(id);
      if (tvLiveProfile == null) {
        break missingId;
      }

      id = R.id.tv_promotion;
      AppCompatTextView tvPromotion = (AppCompatTextView) rootView.findViewById(id);
      if (tvPromotion == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      TextView tvRating = (TextView) rootView.findViewById(id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.vg_promotion;
      FrameLayout vgPromotion = (FrameLayout) rootView.findViewById(id);
      if (vgPromotion == null) {
        break missingId;
      }

      id = R.id.vg_ratings;
      LinearLayout vgRatings = (LinearLayout) rootView.findViewById(id);
      if (vgRatings == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type fails with
      // ClassCastException after all children were found.
      return new AucMyAucBoothPanelBinding((ConstraintLayout) rootView, bvPromotionCount, tvAboutMe,
          tvLiveProfile, tvPromotion, tvRating, vgPromotion, vgRatings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
