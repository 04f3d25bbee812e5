/*
 * Wraps the auc_account_viewholder_signin layout so callers reach its ConstraintLayout root, an
 * ImageView and a TextView through typed fields rather than repeated findViewById calls. Both
 * inflate methods build the view tree and pass it to bind, which looks up each child and throws a
 * NullPointerException naming the first missing ID. bind can also be called on a view that was
 * inflated elsewhere.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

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

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucAccountViewholderSigninBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView accountDefaultImage;

  @NonNull
  public final TextView accountSignIn;

  private AucAccountViewholderSigninBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView accountDefaultImage, @NonNull TextView accountSignIn) {
    this.rootView = rootView;
    this.accountDefaultImage = accountDefaultImage;
    this.accountSignIn = accountSignIn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucAccountViewholderSigninBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucAccountViewholderSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, and bind
    // needs that root; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.auc_account_viewholder_signin, parent, false);
    // A true flag with a null parent throws here, so attaching needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucAccountViewholderSigninBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id holding the lookup that failed, and the code after the block turns it
    // into the error message.
    missingId: {
      id = R.id.account_default_image;
      ImageView accountDefaultImage = ViewBindings.findChildViewById(rootView, id);
      if (accountDefaultImage == null) {
        break missingId;
      }

      id = R.id.account_sign_in;
      TextView accountSignIn = ViewBindings.findChildViewById(rootView, id);
      if (accountSignIn == null) {
        break missingId;
      }

      return new AucAccountViewholderSigninBinding((ConstraintLayout) rootView,
          accountDefaultImage, accountSignIn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
