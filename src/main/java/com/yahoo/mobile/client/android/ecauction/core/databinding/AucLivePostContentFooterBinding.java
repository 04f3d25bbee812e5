/*
 * Wraps an inflated footer layout and keeps typed references to its start-live button and
 * policy-agreement view. Callers get an instance from inflate, which inflates the layout and then
 * hands the root to bind, or from bind on a view they already inflated.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucPolicyAgreementLayout;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucLivePostContentFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CapsuleButton btnStartLive;

  @NonNull
  public final AucPolicyAgreementLayout vgLivePolicy;

  private AucLivePostContentFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton btnStartLive, @NonNull AucPolicyAgreementLayout vgLivePolicy) {
    this.rootView = rootView;
    this.btnStartLive = btnStartLive;
    this.vgLivePolicy = vgLivePolicy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLivePostContentFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no container layout params and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLivePostContentFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root, which bind
    // needs; a given parent still supplies layout params. When attachToParent is true, parent must
    // be non-null for the addView call below.
    View root = inflater.inflate(R.layout.auc_live_post_content_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLivePostContentFooterBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw. At that point id still holds the lookup that failed, so the message names the first
    // missing child, checked button first, then policy view.
    missingId: {
      id = R.id.btn_start_live;
      CapsuleButton btnStartLive = ViewBindings.findChildViewById(rootView, id);
      if (btnStartLive == null) {
        break missingId;
      }

      id = R.id.vg_live_policy;
      AucPolicyAgreementLayout vgLivePolicy = ViewBindings.findChildViewById(rootView, id);
      if (vgLivePolicy == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a ConstraintLayout.
      return new AucLivePostContentFooterBinding((ConstraintLayout) rootView, btnStartLive,
          vgLivePolicy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
