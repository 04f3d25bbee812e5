/*
 * Binds a carousel section whose LinearLayout root holds a title text and an included challenge
 * layout. bind finds the title first, then finds the root of the include and binds it through
 * TdsDiscoverCarouselChallengeBinding.bind. The nested binding is therefore built inside this one
 * and exposed as a field. An absent child at either level ends in a NullPointerException that
 * names the absent id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_carousel layout.
 */
public final class TdsDiscoverCarouselBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field holds the nested binding rather than a view; its getRoot returns the included
   * layout's FrameLayout.
   */
  @NonNull
  public final TdsDiscoverCarouselChallengeBinding tdsLayoutCarouselChallenge;

  @NonNull
  public final TextView tdsTvDiscoverCarouselTitle;

  private TdsDiscoverCarouselBinding(@NonNull LinearLayout rootView,
      @NonNull TdsDiscoverCarouselChallengeBinding tdsLayoutCarouselChallenge,
      @NonNull TextView tdsTvDiscoverCarouselTitle) {
    this.rootView = rootView;
    this.tdsLayoutCarouselChallenge = tdsLayoutCarouselChallenge;
    this.tdsTvDiscoverCarouselTitle = tdsTvDiscoverCarouselTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_discover_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverCarouselBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_tv_discover_carousel_title;
      TextView tdsTvDiscoverCarouselTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverCarouselTitle == null) {
        break missingId;
      }

      id = R.id.tds_layout_carousel_challenge;
      // The include is found as a plain View by its include id and is then handed to the nested
      // bind.
      View tdsLayoutCarouselChallenge = ViewBindings.findChildViewById(rootView, id);
      if (tdsLayoutCarouselChallenge == null) {
        break missingId;
      }
      // If a child inside the include is absent, the nested bind throws its own exception, which
      // propagates from here and does not reach the error path below.
      TdsDiscoverCarouselChallengeBinding binding_tdsLayoutCarouselChallenge = TdsDiscoverCarouselChallengeBinding.bind(tdsLayoutCarouselChallenge);

      // The cast requires the root of this layout to be a LinearLayout.
      return new TdsDiscoverCarouselBinding((LinearLayout) rootView, binding_tdsLayoutCarouselChallenge, tdsTvDiscoverCarouselTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
