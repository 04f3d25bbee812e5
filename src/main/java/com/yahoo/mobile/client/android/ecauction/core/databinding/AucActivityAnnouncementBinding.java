/*
 * Wraps the auc_activity_announcement layout, whose root FrameLayout is exposed both through
 * getRoot and through the public vgAnnouncement field. bind looks up no child views: it checks the
 * root for null and casts it once for each field.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * A view binding class for the view auc_activity_announcement.xml.
 *
 * <p>Provides access to all views in this layout.
 */
public final class AucActivityAnnouncementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout vgAnnouncement;

  private AucActivityAnnouncementBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout vgAnnouncement) {
    this.rootView = rootView;
    this.vgAnnouncement = vgAnnouncement;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucActivityAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucActivityAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the FrameLayout root itself, so bind casts the correct view;
    // attaching, if requested, is done by addView.
    View root = inflater.inflate(R.layout.auc_activity_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucActivityAnnouncementBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The ID behind vgAnnouncement belongs to the root, so the field is the same object as
    // rootView and needs no child lookup.
    FrameLayout vgAnnouncement = (FrameLayout) rootView;

    return new AucActivityAnnouncementBinding((FrameLayout) rootView, vgAnnouncement);
  }
}
