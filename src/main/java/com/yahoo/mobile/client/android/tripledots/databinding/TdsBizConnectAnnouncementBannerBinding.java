/*
 * Binds a banner layout whose ConstraintLayout root holds two text views, a title and a summary.
 * Either inflate overload creates the view tree and passes its root to bind, which looks up each
 * child by id. The constructor is private, so bind is the only way to build a binding. If any
 * child id is absent, bind throws instead of returning a partly filled binding.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_biz_connect_announcement_banner layout.
 */
public final class TdsBizConnectAnnouncementBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsBizConnectAnnouncementSummary;

  @NonNull
  public final TextView tdsBizConnectAnnouncementTitle;

  private TdsBizConnectAnnouncementBannerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tdsBizConnectAnnouncementSummary, @NonNull TextView tdsBizConnectAnnouncementTitle) {
    this.rootView = rootView;
    this.tdsBizConnectAnnouncementSummary = tdsBizConnectAnnouncementSummary;
    this.tdsBizConnectAnnouncementTitle = tdsBizConnectAnnouncementTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsBizConnectAnnouncementBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsBizConnectAnnouncementBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root the parent's layout
    // params, and the attaching is left to the next line.
    View root = inflater.inflate(R.layout.tds_biz_connect_announcement_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsBizConnectAnnouncementBannerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to the single error path below. id is assigned
    // before each lookup, so after a break it still names the view that was absent.
    missingId: {
      id = R.id.tds_biz_connect_announcement_summary;
      TextView tdsBizConnectAnnouncementSummary = ViewBindings.findChildViewById(rootView, id);
      if (tdsBizConnectAnnouncementSummary == null) {
        break missingId;
      }

      id = R.id.tds_biz_connect_announcement_title;
      TextView tdsBizConnectAnnouncementTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsBizConnectAnnouncementTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new TdsBizConnectAnnouncementBannerBinding((ConstraintLayout) rootView, tdsBizConnectAnnouncementSummary, tdsBizConnectAnnouncementTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
