/*
 * Binds the views of a layout rooted in a LinearLayout: a header, a cancel image, a RecyclerView
 * for content, two text views and a ViewStub for a banner. inflate creates the view tree and
 * passes it to bind, and bind can also be called on a tree inflated elsewhere. bind checks the six
 * children in a fixed order. It either builds the object with all of them or throws, naming the
 * first id that is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentLivePostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvPowerPackExpiryDate;

  @NonNull
  public final TextView tvTitle;

  /**
   * Points at the stub itself. Once the stub is inflated, Android removes it from the hierarchy,
   * so this field does not lead to the inflated banner.
   */
  @NonNull
  public final ViewStub vsLiveBanner;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private AucFragmentLivePostBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout header, @NonNull ImageView ivCancel, @NonNull RecyclerView rvContent,
      @NonNull TextView tvPowerPackExpiryDate, @NonNull TextView tvTitle,
      @NonNull ViewStub vsLiveBanner) {
    this.rootView = rootView;
    this.header = header;
    this.ivCancel = ivCancel;
    this.rvContent = rvContent;
    this.tvPowerPackExpiryDate = tvPowerPackExpiryDate;
    this.tvTitle = tvTitle;
    this.vsLiveBanner = vsLiveBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the root gets no parent layout parameters and stays
   * detached.
   */
  @NonNull
  public static AucFragmentLivePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentLivePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. Attaching happens on the next lines, so the root is bound the
    // same way either way.
    View root = inflater.inflate(R.layout.auc_fragment_live_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentLivePostBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // Each lookup searches rootView's descendants; ivCancel is also searched from the root, not
      // from header.
      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_power_pack_expiry_date;
      TextView tvPowerPackExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerPackExpiryDate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vs_live_banner;
      ViewStub vsLiveBanner = ViewBindings.findChildViewById(rootView, id);
      if (vsLiveBanner == null) {
        break missingId;
      }

      // Casts the root to LinearLayout. A root of another type throws ClassCastException even
      // after every child has been found.
      return new AucFragmentLivePostBinding((LinearLayout) rootView, header, ivCancel, rvContent,
          tvPowerPackExpiryDate, tvTitle, vsLiveBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
