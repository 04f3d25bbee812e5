/*
 * Binds the announcement list item: a ConstraintLayout root with an ECSuperImageView, a TextView
 * and a TextSwitcher. Both inflate overloads hand the new view to bind. bind looks up the image,
 * the see-more text and the switcher in that order, and passes all three to the private
 * constructor only when none is missing.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Handles for shp_listitem_deals_announcement.
 */
public final class ShpListitemDealsAnnouncementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView discoveryAnnouncementImg;

  @NonNull
  public final TextView discoveryAnnouncementSeemore;

  @NonNull
  public final TextSwitcher discoveryAnnouncementTitle;

  /**
   * Only bind calls this, after all three lookups have returned non-null.
   */
  private ShpListitemDealsAnnouncementBinding(@NonNull ConstraintLayout rootView, @NonNull ECSuperImageView discoveryAnnouncementImg, @NonNull TextView discoveryAnnouncementSeemore, @NonNull TextSwitcher discoveryAnnouncementTitle) {
    this.rootView = rootView;
    this.discoveryAnnouncementImg = discoveryAnnouncementImg;
    this.discoveryAnnouncementSeemore = discoveryAnnouncementSeemore;
    this.discoveryAnnouncementTitle = discoveryAnnouncementTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached.
   */
  @NonNull
  public static ShpListitemDealsAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is fixed at false, so inflate returns the announcement root. addView then
   * attaches it when attachToParent is true, and throws NullPointerException if parent is null.
   */
  @NonNull
  public static ShpListitemDealsAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_deals_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A TextSwitcher is required under discovery_announcement_title. A plain TextView there fails
   * the assignment with ClassCastException.
   */
  @NonNull
  public static ShpListitemDealsAnnouncementBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.discovery_announcement_img;
      ECSuperImageView discoveryAnnouncementImg = ViewBindings.findChildViewById(rootView, id);
      if (discoveryAnnouncementImg == null) {
        break missingId;
      }

      id = R.id.discovery_announcement_seemore;
      TextView discoveryAnnouncementSeemore = ViewBindings.findChildViewById(rootView, id);
      if (discoveryAnnouncementSeemore == null) {
        break missingId;
      }

      id = R.id.discovery_announcement_title;
      TextSwitcher discoveryAnnouncementTitle = ViewBindings.findChildViewById(rootView, id);
      if (discoveryAnnouncementTitle == null) {
        break missingId;
      }

      return new ShpListitemDealsAnnouncementBinding((ConstraintLayout) rootView, discoveryAnnouncementImg, discoveryAnnouncementSeemore, discoveryAnnouncementTitle);
    }
    // With the image and see-more text present but no title, id is
    // R.id.discovery_announcement_title and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
