/*
 * Binds the feature-tip content layout, a LinearLayout root holding a description text, a dismiss
 * button and a title text. Both inflate overloads delegate to bind, which finds the three children
 * by id in order. If one is missing, bind throws a NullPointerException carrying that id's
 * resource name, so no partially filled binding is ever returned.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFeatureTipContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView featureTipDescription;

  @NonNull
  public final Button featureTipDismissButton;

  @NonNull
  public final TextView featureTipTitle;

  private StoFeatureTipContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView featureTipDescription, @NonNull Button featureTipDismissButton,
      @NonNull TextView featureTipTitle) {
    this.rootView = rootView;
    this.featureTipDescription = featureTipDescription;
    this.featureTipDismissButton = featureTipDismissButton;
    this.featureTipTitle = featureTipTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFeatureTipContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFeatureTipContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the parent only shapes layout params. The view is added
    // afterwards only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_feature_tip_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFeatureTipContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // If both feature_tip_description and a later view are absent, only feature_tip_description
      // is reported, because checks stop at the first miss.
      id = R.id.feature_tip_description;
      TextView featureTipDescription = ViewBindings.findChildViewById(rootView, id);
      if (featureTipDescription == null) {
        break missingId;
      }

      id = R.id.feature_tip_dismiss_button;
      Button featureTipDismissButton = ViewBindings.findChildViewById(rootView, id);
      if (featureTipDismissButton == null) {
        break missingId;
      }

      id = R.id.feature_tip_title;
      TextView featureTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (featureTipTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other type throws ClassCastException here, after all
      // three lookups have succeeded.
      return new StoFeatureTipContentBinding((LinearLayout) rootView, featureTipDescription,
          featureTipDismissButton, featureTipTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
