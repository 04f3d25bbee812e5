/*
 * View binding for the cover page layout, a ConstraintLayout holding a skip button and two images,
 * back and front. inflate always inflates detached and adds the root to the parent itself when
 * asked, then hands over to bind. bind looks up each child by ID in a fixed order and builds the
 * binding only when all three are found; otherwise it throws, naming the first missing ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucActivityCoverPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final ImageView ivCoverBack;

  @NonNull
  public final ImageView ivCoverFront;

  private AucActivityCoverPageBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSkip,
      @NonNull ImageView ivCoverBack, @NonNull ImageView ivCoverFront) {
    this.rootView = rootView;
    this.btnSkip = btnSkip;
    this.ivCoverBack = ivCoverBack;
    this.ivCoverFront = ivCoverFront;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucActivityCoverPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucActivityCoverPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_activity_cover_page, parent, false);
    if (attachToParent) {
      // The root was inflated with attach set to false, so it is added here; parent must not be
      // null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucActivityCoverPageBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID that was not found,
    // so the code after the block can name it.
    missingId: {
      id = R.id.btn_skip;
      Button btnSkip = rootView.findViewById(id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.iv_cover_back;
      ImageView ivCoverBack = rootView.findViewById(id);
      if (ivCoverBack == null) {
        break missingId;
      }

      id = R.id.iv_cover_front;
      ImageView ivCoverFront = rootView.findViewById(id);
      if (ivCoverFront == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type throws ClassCastException
      // instead of the missing-ID error.
      return new AucActivityCoverPageBinding((ConstraintLayout) rootView, btnSkip, ivCoverBack,
          ivCoverFront);
    }
    // getResourceName gives the full package:type/name form of the ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
