/*
 * Binds the sto_item_badge_ongoing layout to typed fields: a RelativeLayout root holding three
 * text views, a horizontal progress bar and an image view. Both inflate overloads end in bind.
 * bind looks up each child by id in a fixed order, then either builds the binding or throws,
 * naming the first id it could not find. Every reference is final and is set once in the private
 * constructor, so callers get instances only through inflate or bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalProgressBar;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Holds only view references and never changes the views itself; callers set text, progress and
 * images through the public fields.
 */
public final class StoItemBadgeOngoingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView badgeDescriptionTextview;

  @NonNull
  public final TextView badgeProgressTextview;

  @NonNull
  public final StoHorizontalProgressBar badgeProgressbar;

  @NonNull
  public final TextView badgeTitleTextview;

  @NonNull
  public final ECSuperImageView badgeUriiamgeview;

  private StoItemBadgeOngoingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView badgeDescriptionTextview, @NonNull TextView badgeProgressTextview,
      @NonNull StoHorizontalProgressBar badgeProgressbar, @NonNull TextView badgeTitleTextview,
      @NonNull ECSuperImageView badgeUriiamgeview) {
    this.rootView = rootView;
    this.badgeDescriptionTextview = badgeDescriptionTextview;
    this.badgeProgressTextview = badgeProgressTextview;
    this.badgeProgressbar = badgeProgressbar;
    this.badgeTitleTextview = badgeTitleTextview;
    this.badgeUriiamgeview = badgeUriiamgeview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemBadgeOngoingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemBadgeOngoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from the parent's type,
    // while false stops the inflater from attaching it; attaching happens only in the next step,
    // when asked for.
    View root = inflater.inflate(R.layout.sto_item_badge_ongoing, parent, false);
    if (attachToParent) {
      // parent is used only here, so a null parent works as long as attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemBadgeOngoingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup sets id before it searches, so on a break id still names the view that failed;
      // for example, if the progress bar is absent, id holds R.id.badge_progressbar when control
      // reaches the throw.
      id = R.id.badge_description_textview;
      TextView badgeDescriptionTextview = ViewBindings.findChildViewById(rootView, id);
      if (badgeDescriptionTextview == null) {
        break missingId;
      }

      id = R.id.badge_progress_textview;
      TextView badgeProgressTextview = ViewBindings.findChildViewById(rootView, id);
      if (badgeProgressTextview == null) {
        break missingId;
      }

      id = R.id.badge_progressbar;
      StoHorizontalProgressBar badgeProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (badgeProgressbar == null) {
        break missingId;
      }

      id = R.id.badge_title_textview;
      TextView badgeTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (badgeTitleTextview == null) {
        break missingId;
      }

      id = R.id.badge_uriiamgeview;
      ECSuperImageView badgeUriiamgeview = ViewBindings.findChildViewById(rootView, id);
      if (badgeUriiamgeview == null) {
        break missingId;
      }

      // All five lookups succeeded; the cast assumes the layout's root is a RelativeLayout, and
      // any other root type throws ClassCastException here.
      return new StoItemBadgeOngoingBinding((RelativeLayout) rootView, badgeDescriptionTextview,
          badgeProgressTextview, badgeProgressbar, badgeTitleTextview, badgeUriiamgeview);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows a
    // readable name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
