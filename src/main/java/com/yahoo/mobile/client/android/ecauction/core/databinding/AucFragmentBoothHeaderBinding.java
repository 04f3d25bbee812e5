/*
 * Binds the booth header layout, which is inflated directly into a caller-supplied parent so that
 * the parent itself becomes the root. bind looks up seventeen views by id. Three of them, the
 * statistic items, are wrapped in AucListitemBoothHeaderStatisticItemBinding so their inner views
 * are reachable through nested holders. The private constructor stores everything in final fields,
 * and the first missing id ends bind with a NullPointerException that names it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucFragmentBoothHeaderBinding implements ViewBinding {
  /**
   * Typed as plain View because inflate passes the caller's parent here. bind does no cast, so a
   * root of any View type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ECSuperImageView avatar;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView fansCounts;

  @NonNull
  public final FollowCapsuleButton followButton;

  @NonNull
  public final TextView lastAccessTime;

  @NonNull
  public final Guideline left;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final TextView moreInfo;

  @NonNull
  public final ImageView officialBadge;

  @NonNull
  public final TextView rating;

  @NonNull
  public final Guideline right;

  @NonNull
  public final LinearLayout statisticsPanel;

  /**
   * Holds a nested binding rather than the view found under stats_avg_ship_day, so that item's
   * inner views are reached through its fields; statsCancelRate and statsRating work the same way.
   */
  @NonNull
  public final AucListitemBoothHeaderStatisticItemBinding statsAvgShipDay;

  @NonNull
  public final AucListitemBoothHeaderStatisticItemBinding statsCancelRate;

  @NonNull
  public final AucListitemBoothHeaderStatisticItemBinding statsRating;

  @NonNull
  public final TextView title;

  @NonNull
  public final Guideline top;

  /**
   * Called only from bind, after all seventeen lookups and the three nested binds have completed.
   */
  private AucFragmentBoothHeaderBinding(@NonNull View rootView, @NonNull ECSuperImageView avatar,
      @NonNull Barrier barrier, @NonNull TextView fansCounts, @NonNull FollowCapsuleButton followButton,
      @NonNull TextView lastAccessTime, @NonNull Guideline left, @NonNull ImageButton moreButton,
      @NonNull TextView moreInfo, @NonNull ImageView officialBadge, @NonNull TextView rating,
      @NonNull Guideline right, @NonNull LinearLayout statisticsPanel,
      @NonNull AucListitemBoothHeaderStatisticItemBinding statsAvgShipDay,
      @NonNull AucListitemBoothHeaderStatisticItemBinding statsCancelRate,
      @NonNull AucListitemBoothHeaderStatisticItemBinding statsRating, @NonNull TextView title,
      @NonNull Guideline top) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.barrier = barrier;
    this.fansCounts = fansCounts;
    this.followButton = followButton;
    this.lastAccessTime = lastAccessTime;
    this.left = left;
    this.moreButton = moreButton;
    this.moreInfo = moreInfo;
    this.officialBadge = officialBadge;
    this.rating = rating;
    this.right = right;
    this.statisticsPanel = statisticsPanel;
    this.statsAvgShipDay = statsAvgShipDay;
    this.statsCancelRate = statsCancelRate;
    this.statsRating = statsRating;
    this.title = title;
    this.top = top;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no attachToParent flag and no parent-less overload, because this layout is always
   * placed into a parent. parent is checked explicitly despite its annotation, so a null fails
   * with the message "parent" before anything is inflated.
   */
  @NonNull
  public static AucFragmentBoothHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so bind runs on parent
    // rather than on a separate root. Calling this twice on one parent adds a second copy of the
    // views.
    inflater.inflate(R.layout.auc_fragment_booth_header, parent);
    return bind(parent);
  }

  @NonNull
  public static AucFragmentBoothHeaderBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Order of checks decides which id is reported: if avatar and title are both missing, only
    // avatar is named.
    missingId: {
      id = R.id.avatar;
      ECSuperImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.fans_counts;
      TextView fansCounts = ViewBindings.findChildViewById(rootView, id);
      if (fansCounts == null) {
        break missingId;
      }

      id = R.id.follow_button;
      FollowCapsuleButton followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.last_access_time;
      TextView lastAccessTime = ViewBindings.findChildViewById(rootView, id);
      if (lastAccessTime == null) {
        break missingId;
      }

      id = R.id.left;
      Guideline left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.more_info;
      TextView moreInfo = ViewBindings.findChildViewById(rootView, id);
      if (moreInfo == null) {
        break missingId;
      }

      id = R.id.official_badge;
      ImageView officialBadge = ViewBindings.findChildViewById(rootView, id);
      if (officialBadge == null) {
        break missingId;
      }

      id = R.id.rating;
      TextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.right;
      Guideline right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.statistics_panel;
      LinearLayout statisticsPanel = ViewBindings.findChildViewById(rootView, id);
      if (statisticsPanel == null) {
        break missingId;
      }

      id = R.id.stats_avg_ship_day;
      // Looked up as a plain View because only its nested binding is kept. The null check comes
      // first, so a missing item is reported by this id instead of null being passed to the nested
      // bind.
      View statsAvgShipDay = ViewBindings.findChildViewById(rootView, id);
      if (statsAvgShipDay == null) {
        break missingId;
      }
      // Runs before stats_cancel_rate is looked up, so any work inside the nested bind happens
      // between the lookups rather than at the end.
      AucListitemBoothHeaderStatisticItemBinding binding_statsAvgShipDay = AucListitemBoothHeaderStatisticItemBinding.bind(statsAvgShipDay);

      id = R.id.stats_cancel_rate;
      View statsCancelRate = ViewBindings.findChildViewById(rootView, id);
      if (statsCancelRate == null) {
        break missingId;
      }
      AucListitemBoothHeaderStatisticItemBinding binding_statsCancelRate = AucListitemBoothHeaderStatisticItemBinding.bind(statsCancelRate);

      id = R.id.stats_rating;
      View statsRating = ViewBindings.findChildViewById(rootView, id);
      if (statsRating == null) {
        break missingId;
      }
      AucListitemBoothHeaderStatisticItemBinding binding_statsRating = AucListitemBoothHeaderStatisticItemBinding.bind(statsRating);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top;
      Guideline top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      return new AucFragmentBoothHeaderBinding(rootView, avatar, barrier, fansCounts, followButton,
          lastAccessTime, left, moreButton, moreInfo, officialBadge, rating, right, statisticsPanel,
          binding_statsAvgShipDay, binding_statsCancelRate, binding_statsRating, title, top);
    }
    // The failing id is resolved to its resource name for the message; for example, when only the
    // top guideline is missing the message ends in id/top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
