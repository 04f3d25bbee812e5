/*
 * Binds the CMS banner layout, a LinearLayout root with title and subtitle TextViews; the root is
 * exposed twice, through getRoot and as llEcmyaucCmsBanner. inflate builds the view tree and hands
 * it to bind. bind checks the subtitle before the title and throws a NullPointerException naming
 * the first absent ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucCmsBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root itself, filled by a cast in bind rather than by a child lookup.
   */
  @NonNull
  public final LinearLayout llEcmyaucCmsBanner;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private AucCmsBannerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llEcmyaucCmsBanner, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llEcmyaucCmsBanner = llEcmyaucCmsBanner;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucCmsBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucCmsBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters only. addView below attaches the root when asked, and
    // in that case parent must not be null.
    View root = inflater.inflate(R.layout.auc_cms_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucCmsBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting before the first ID assignment means a non-LinearLayout root throws
      // ClassCastException, not the missing-view error.
      LinearLayout llEcmyaucCmsBanner = (LinearLayout) rootView;

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Both TextViews have been found by this point, so every constructor argument is non-null.
      return new AucCmsBannerBinding((LinearLayout) rootView, llEcmyaucCmsBanner, tvSubtitle,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
