/*
 * Gives typed, non-null references to the root LinearLayout and the twenty-three child views of
 * the R.layout.auc_fragment_live_end layout. Both inflate overloads build the view tree and pass
 * its root to bind. bind resolves every child by ID and is the only caller of the private
 * constructor. A caller that already holds an inflated view can call bind directly. The instance
 * holds nothing except these view references.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.HollowFollowCapsuleButton;
import com.yahoo.mobile.client.android.ecauction.ui.WhiteHollowCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Instances come only from bind, so each field points to a view found under the same root.
 */
public final class AucFragmentLiveEndBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnMore;

  @NonNull
  public final WhiteHollowCapsuleButton cbLiveEndBooth;

  @NonNull
  public final HollowFollowCapsuleButton fcbLiveEndFollow;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final ECSuperImageView ivLiveEndCover;

  @NonNull
  public final LinearLayout liveEndViewAlsoViewLayout;

  /**
   * Typed as a plain View, so any view class carrying the mask_view ID satisfies the lookup.
   */
  @NonNull
  public final View maskView;

  @NonNull
  public final ScrollView svLiveEnd;

  @NonNull
  public final TextView tvCopyLink;

  @NonNull
  public final TextView tvLiveAddToCartCount;

  @NonNull
  public final TextView tvLiveAddToCarts;

  @NonNull
  public final TextView tvLiveEndFans;

  @NonNull
  public final TextView tvLiveEndFansCount;

  @NonNull
  public final TextView tvLiveEndLikeCount;

  @NonNull
  public final TextView tvLiveEndLikes;

  @NonNull
  public final TextView tvLiveEndName;

  @NonNull
  public final TextView tvLiveEndTime;

  @NonNull
  public final TextView tvLiveEndTimeCount;

  @NonNull
  public final TextView tvLiveEndViewCount;

  @NonNull
  public final TextView tvLiveEndViews;

  @NonNull
  public final TextView tvShareFacebook;

  @NonNull
  public final TextView tvShareLine;

  private AucFragmentLiveEndBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull Button btnMore, @NonNull WhiteHollowCapsuleButton cbLiveEndBooth,
      @NonNull HollowFollowCapsuleButton fcbLiveEndFollow, @NonNull FrameLayout header,
      @NonNull ECSuperImageView ivLiveEndCover, @NonNull LinearLayout liveEndViewAlsoViewLayout,
      @NonNull View maskView, @NonNull ScrollView svLiveEnd, @NonNull TextView tvCopyLink,
      @NonNull TextView tvLiveAddToCartCount, @NonNull TextView tvLiveAddToCarts,
      @NonNull TextView tvLiveEndFans, @NonNull TextView tvLiveEndFansCount,
      @NonNull TextView tvLiveEndLikeCount, @NonNull TextView tvLiveEndLikes,
      @NonNull TextView tvLiveEndName, @NonNull TextView tvLiveEndTime,
      @NonNull TextView tvLiveEndTimeCount, @NonNull TextView tvLiveEndViewCount,
      @NonNull TextView tvLiveEndViews, @NonNull TextView tvShareFacebook,
      @NonNull TextView tvShareLine) {
    // The constructor stores the references as given and does no checks of its own; non-null
    // values are guaranteed because bind returns early with an exception on any missing child.
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnMore = btnMore;
    this.cbLiveEndBooth = cbLiveEndBooth;
    this.fcbLiveEndFollow = fcbLiveEndFollow;
    this.header = header;
    this.ivLiveEndCover = ivLiveEndCover;
    this.liveEndViewAlsoViewLayout = liveEndViewAlsoViewLayout;
    this.maskView = maskView;
    this.svLiveEnd = svLiveEnd;
    this.tvCopyLink = tvCopyLink;
    this.tvLiveAddToCartCount = tvLiveAddToCartCount;
    this.tvLiveAddToCarts = tvLiveAddToCarts;
    this.tvLiveEndFans = tvLiveEndFans;
    this.tvLiveEndFansCount = tvLiveEndFansCount;
    this.tvLiveEndLikeCount = tvLiveEndLikeCount;
    this.tvLiveEndLikes = tvLiveEndLikes;
    this.tvLiveEndName = tvLiveEndName;
    this.tvLiveEndTime = tvLiveEndTime;
    this.tvLiveEndTimeCount = tvLiveEndTimeCount;
    this.tvLiveEndViewCount = tvLiveEndViewCount;
    this.tvLiveEndViews = tvLiveEndViews;
    this.tvShareFacebook = tvShareFacebook;
    this.tvShareLine = tvShareLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object bind received, so the root and the child fields belong to one view
    // tree.
    return rootView;
  }

  @NonNull
  public static AucFragmentLiveEndBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the layout root's own layout_ attributes get no parent to
    // produce layout params from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentLiveEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the inflater returns the layout root itself rather
    // than the parent. The parent, when given, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.auc_fragment_live_end, parent, false);
    // When attachToParent is true, parent must be non-null because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a child is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static AucFragmentLiveEndBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that
    // failed; success returns from inside the block. For example, if every view before
    // tv_copy_link is found but tv_copy_link is absent, execution reaches the throw with id equal
    // to R.id.tv_copy_link.
    missingId: {
      id = R.id.btn_close;
      // findChildViewById searches the root's descendants, not the root itself, and yields null
      // when no match exists. Its generic result is cast on assignment, so a view of another class
      // under this ID throws ClassCastException.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_more;
      Button btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.cb_live_end_booth;
      WhiteHollowCapsuleButton cbLiveEndBooth = ViewBindings.findChildViewById(rootView, id);
      if (cbLiveEndBooth == null) {
        break missingId;
      }

      id = R.id.fcb_live_end_follow;
      HollowFollowCapsuleButton fcbLiveEndFollow = ViewBindings.findChildViewById(rootView, id);
      if (fcbLiveEndFollow == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_live_end_cover;
      ECSuperImageView ivLiveEndCover = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveEndCover == null) {
        break missingId;
      }

      id = R.id.live_end_view_also_view_layout;
      LinearLayout liveEndViewAlsoViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (liveEndViewAlsoViewLayout == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.sv_live_end;
      ScrollView svLiveEnd = ViewBindings.findChildViewById(rootView, id);
      if (svLiveEnd == null) {
        break missingId;
      }

      id = R.id.tv_copy_link;
      TextView tvCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLink == null) {
        break missingId;
      }

      id = R.id.tv_live_add_to_cart_count;
      TextView tvLiveAddToCartCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveAddToCartCount == null) {
        break missingId;
      }

      id = R.id.tv_live_add_to_carts;
      TextView tvLiveAddToCarts = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveAddToCarts == null) {
        break missingId;
      }

      id = R.id.tv_live_end_fans;
      TextView tvLiveEndFans = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEndFans == null) {
        break missingId;
      }

      id = R.id.tv_live_end_fans_count;
      TextView tvLiveEndFansCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEndFansCount == null) {
        break missingId;
      }

      id = R.id.tv_live_end_like_count;
      TextView tvLiveEndLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEndLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_live_end_likes;
      TextView tvLiveEndLikes = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEndLikes == null) {
        break missingId;
      }

      id = R.id.tv_live_end_name;
      TextView tvLiveEndName = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEndName == null) {
        break missingId;
      }

      id = R.id.tv_live_end_time;
      TextView tvLiveEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEndTime == null) {
        break missingId;
      }

      id = R.id.tv_live_end_time_count;
      TextView tvLiveEndTimeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEndTimeCount == null) {
        break missingId;
      }

      id = R.id.tv_live_end_view_count;
      TextView tvLiveEndViewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEndViewCount == null) {
        break missingId;
      }

      id = R.id.tv_live_end_views;
      TextView tvLiveEndViews = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEndViews == null) {
        break missingId;
      }

      id = R.id.tv_share_facebook;
      TextView tvShareFacebook = ViewBindings.findChildViewById(rootView, id);
      if (tvShareFacebook == null) {
        break missingId;
      }

      id = R.id.tv_share_line;
      TextView tvShareLine = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLine == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded. The cast requires the inflated root
      // to be a LinearLayout.
      return new AucFragmentLiveEndBinding((LinearLayout) rootView, btnClose, btnMore,
          cbLiveEndBooth, fcbLiveEndFollow, header, ivLiveEndCover, liveEndViewAlsoViewLayout,
          maskView, svLiveEnd, tvCopyLink, tvLiveAddToCartCount, tvLiveAddToCarts, tvLiveEndFans,
          tvLiveEndFansCount, tvLiveEndLikeCount, tvLiveEndLikes, tvLiveEndName, tvLiveEndTime,
          tvLiveEndTimeCount, tvLiveEndViewCount, tvLiveEndViews, tvShareFacebook, tvShareLine);
    }
    // Turns the numeric ID into its package:type/entry resource name for the message. Only the
    // first missing ID in lookup order is reported, even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
