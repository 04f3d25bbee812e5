/*
 * Binds the sign-in row layout: a RelativeLayout root with a default image, a sign-in text, a
 * nested RelativeLayout for the sign-in and sign-up area, and a bottom divider. inflate builds the
 * view from its layout resource and passes it to bind. bind finds the four children in order and
 * returns the binding only if every one is present. Otherwise it throws with the resource name of
 * the first missing child.
 */
package com.quatador.mobile.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.switcher.R;

public final class PhoenixViewholderSigninBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView accountDefaultImage;

  @NonNull
  public final TextView accountSignIn;

  /**
   * Looked up among the root's children by its own id, so it is kept in a field separate from the
   * root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout accountSignInSignUp;

  @NonNull
  public final View yahooAccountDividerBottom;

  private PhoenixViewholderSigninBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView accountDefaultImage, @NonNull TextView accountSignIn,
      @NonNull RelativeLayout accountSignInSignUp, @NonNull View yahooAccountDividerBottom) {
    this.rootView = rootView;
    this.accountDefaultImage = accountDefaultImage;
    this.accountSignIn = accountSignIn;
    this.accountSignInSignUp = accountSignInSignUp;
    this.yahooAccountDividerBottom = yahooAccountDividerBottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach; the caller must add getRoot to a parent itself.
   */
  @NonNull
  public static PhoenixViewholderSigninBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixViewholderSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phoenix_viewholder_signin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixViewholderSigninBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // The order of lookups decides which id is reported when several are missing. With both
    // account_sign_in and the divider absent, the error names account_sign_in because it is
    // checked first.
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

      id = R.id.account_sign_in_sign_up;
      RelativeLayout accountSignInSignUp = ViewBindings.findChildViewById(rootView, id);
      if (accountSignInSignUp == null) {
        break missingId;
      }

      id = R.id.yahoo_account_divider_bottom;
      View yahooAccountDividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (yahooAccountDividerBottom == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new PhoenixViewholderSigninBinding((RelativeLayout) rootView, accountDefaultImage,
          accountSignIn, accountSignInSignUp, yahooAccountDividerBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
