/*
 * Wraps the in-app live promo layout: a ConstraintLayout root holding a close icon, a cover image,
 * a live indicator icon and a title. inflate creates the view tree and passes it to bind. bind
 * looks up the four children in order and returns a binding only if all are present. Otherwise it
 * throws, naming the first absent id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLiveInAppPromoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final UriImageView liveCoverImage;

  @NonNull
  public final AppCompatImageView liveIndicatorIcon;

  @NonNull
  public final TextView liveTitle;

  /**
   * Private: bind is the only caller, and it passes only references it has checked are non-null.
   */
  private AucLiveInAppPromoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeIcon, @NonNull UriImageView liveCoverImage,
      @NonNull AppCompatImageView liveIndicatorIcon, @NonNull TextView liveTitle) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.liveCoverImage = liveCoverImage;
    this.liveIndicatorIcon = liveIndicatorIcon;
    this.liveTitle = liveTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveInAppPromoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLiveInAppPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the parent contributes only layout params; a true flag
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.auc_live_in_app_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLiveInAppPromoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order. If close_icon and live_cover_image exist but
    // live_indicator_icon does not, the break leaves id at live_indicator_icon, and live_title is
    // never searched.
    missingId: {
      id = R.id.close_icon;
      AppCompatImageView closeIcon = (AppCompatImageView) rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.live_cover_image;
      UriImageView liveCoverImage = (UriImageView) rootView.findViewById(id);
      if (liveCoverImage == null) {
        break missingId;
      }

      id = R.id.live_indicator_icon;
      AppCompatImageView liveIndicatorIcon = (AppCompatImageView) rootView.findViewById(id);
      if (liveIndicatorIcon == null) {
        break missingId;
      }

      id = R.id.live_title;
      TextView liveTitle = (TextView) rootView.findViewById(id);
      if (liveTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type fails with
      // ClassCastException instead of the missing-view error.
      return new AucLiveInAppPromoBinding((ConstraintLayout) rootView, closeIcon, liveCoverImage,
          liveIndicatorIcon, liveTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
