/*
 * Binds the terms-and-privacy dialog layout, rooted at a LinearLayout, to a cancel button and five
 * text views. inflate builds the tree and passes it to bind, which resolves the six ids in a fixed
 * order. It returns the binding only if every one is found; otherwise it throws with the name of
 * the first id missing. The resulting fields are final and non-null, so callers can set text or
 * click listeners on them without checks.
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

public final class StoFragmentTermsAndPrivacyDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvShoppingNotice;

  @NonNull
  public final TextView tvTerms;

  private StoFragmentTermsAndPrivacyDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull TextView tvAbout, @NonNull TextView tvCredits,
      @NonNull TextView tvPrivacy, @NonNull TextView tvShoppingNotice, @NonNull TextView tvTerms) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.tvAbout = tvAbout;
    this.tvCredits = tvCredits;
    this.tvPrivacy = tvPrivacy;
    this.tvShoppingNotice = tvShoppingNotice;
    this.tvTerms = tvTerms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentTermsAndPrivacyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentTermsAndPrivacyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the explicit addView below attaches the root, so
    // attachToParent true with a null parent is not allowed.
    View root = inflater.inflate(R.layout.sto_fragment_terms_and_privacy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentTermsAndPrivacyDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns every failed lookup into a single exit: break skips the constructor
    // and falls through to the throw, with id still set to the view that was not found.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_credits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_shopping_notice;
      TextView tvShoppingNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvShoppingNotice == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException even when every
      // child is present.
      return new StoFragmentTermsAndPrivacyDialogBinding((LinearLayout) rootView, btnCancel, tvAbout,
          tvCredits, tvPrivacy, tvShoppingNotice, tvTerms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
