/*
 * Binds the hot live rooms layout. inflate builds the view tree and hands it to bind, which looks
 * up each required child by id. bind returns a holder of direct references, or throws naming the
 * first id it could not find. The root LinearLayout is stored twice, as rootView for getRoot and
 * as landingPageHotLiverooms, so both fields point at one object.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPageHotLiveroomsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout landingPageHotLiverooms;

  @NonNull
  public final TextView tvShowAll;

  /**
   * Refers to the stub itself: once the stub inflates, it leaves the hierarchy, so the view it
   * inflates is not reachable through this field.
   */
  @NonNull
  public final ViewStub vsRecycler;

  private AucLandingPageHotLiveroomsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout landingPageHotLiverooms, @NonNull TextView tvShowAll,
      @NonNull ViewStub vsRecycler) {
    this.rootView = rootView;
    this.landingPageHotLiverooms = landingPageHotLiverooms;
    this.tvShowAll = tvShowAll;
    this.vsRecycler = vsRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageHotLiveroomsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageHotLiveroomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from the parent
    // without adding the view; attaching is done separately below, and attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.auc_landing_page_hot_liverooms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageHotLiveroomsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-id error.
      LinearLayout landingPageHotLiverooms = (LinearLayout) rootView;
      id = R.id.tv_show_all;
      TextView tvShowAll = ViewBindings.findChildViewById(rootView, id);
      if (tvShowAll == null) {
        break missingId;
      }

      id = R.id.vs_recycler;
      ViewStub vsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (vsRecycler == null) {
        break missingId;
      }

      return new AucLandingPageHotLiveroomsBinding((LinearLayout) rootView,
          landingPageHotLiverooms, tvShowAll, vsRecycler);
    }
    // Example: tv_show_all found but vs_recycler absent leaves id at R.id.vs_recycler, so the
    // message ends in id/vs_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
