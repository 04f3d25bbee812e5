/*
 * Binds a live banner layout with a LinearLayout root to typed fields for its description and link
 * texts. The inflate methods inflate the layout and pass the root to bind. bind looks up the two
 * texts and fails with a NullPointerException naming the first missing id.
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

public final class AucViewCmsLiveBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvLink;

  /**
   * Refers to the same LinearLayout object as rootView. It is public so callers can reach the
   * banner container directly, while rootView is exposed only through getRoot.
   */
  @NonNull
  public final LinearLayout vgCmsLiveBanner;

  private AucViewCmsLiveBannerBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDesc,
      @NonNull TextView tvLink, @NonNull LinearLayout vgCmsLiveBanner) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.tvLink = tvLink;
    this.vgCmsLiveBanner = vgCmsLiveBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucViewCmsLiveBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucViewCmsLiveBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. When attachToParent is
    // true the parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.auc_view_cms_live_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucViewCmsLiveBannerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_link;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      // The banner container is the root itself, so it is taken by cast rather than searched for;
      // findChildViewById looks only below the root.
      LinearLayout vgCmsLiveBanner = (LinearLayout) rootView;

      return new AucViewCmsLiveBannerBinding((LinearLayout) rootView, tvDesc, tvLink,
          vgCmsLiveBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
