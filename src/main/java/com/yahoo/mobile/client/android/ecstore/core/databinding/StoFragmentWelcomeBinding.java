/*
 * Binds the welcome layout, a LinearLayout root with a login Button, a description TextView and a
 * skip Button. Callers inflate it, or bind an existing view. bind checks the three ids in order
 * and returns the object only when all are present; otherwise it throws, naming the first missing
 * id.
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

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentWelcomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView descLine2Text;

  @NonNull
  public final Button skipButton;

  private StoFragmentWelcomeBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
      @NonNull TextView descLine2Text, @NonNull Button skipButton) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.descLine2Text = descLine2Text;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent affects only the root's layout params here. Adding to parent happens separately when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the constructor and reaches the throw with id set to the
    // lookup that failed. For example, if skip_button is absent while the other two exist, the
    // message names skip_button.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.desc_line2_text;
      TextView descLine2Text = rootView.findViewById(id);
      if (descLine2Text == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new StoFragmentWelcomeBinding((LinearLayout) rootView, btnLogin, descLine2Text,
          skipButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
