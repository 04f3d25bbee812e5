/*
 * Wraps the intro view tree: a ConstraintLayout root and its three child views. inflate builds the
 * tree from tds_fragment_c2c_profile_intro and passes it to bind. bind can also be called on a
 * tree inflated elsewhere, and it either returns a fully populated binding or throws.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_c2c_profile_intro layout.
 */
public final class TdsFragmentC2cProfileIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsBackground;

  @NonNull
  public final ImageView tdsClose;

  @NonNull
  public final TextView tdsIntro;

  private TdsFragmentC2cProfileIntroBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsBackground, @NonNull ImageView tdsClose, @NonNull TextView tdsIntro) {
    this.rootView = rootView;
    this.tdsBackground = tdsBackground;
    this.tdsClose = tdsClose;
    this.tdsIntro = tdsIntro;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cProfileIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cProfileIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_c2c_profile_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cProfileIntroBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_background;
      ImageView tdsBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdsBackground == null) {
        break missingId;
      }

      id = R.id.tds_close;
      ImageView tdsClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsClose == null) {
        break missingId;
      }

      id = R.id.tds_intro;
      TextView tdsIntro = ViewBindings.findChildViewById(rootView, id);
      if (tdsIntro == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here, even after all three lookups succeed.
      return new TdsFragmentC2cProfileIntroBinding((ConstraintLayout) rootView, tdsBackground, tdsClose, tdsIntro);
    }
    // Reached only through a break, so id holds the failing lookup. getResourceName gives a name
    // of the form package:id/tds_close when the close view is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
