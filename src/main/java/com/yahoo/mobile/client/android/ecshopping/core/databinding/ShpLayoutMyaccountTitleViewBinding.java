/*
 * Binds the title layout to typed references for its two text views. Each inflate overload
 * inflates the layout and hands the root to bind, which looks up the mail view first and then the
 * name view. The first missing view ends bind with an exception naming that id. The root must be a
 * LinearLayout, since bind casts it to one.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutMyaccountTitleViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView profileUserMail;

  @NonNull
  public final TextView profileUserName;

  private ShpLayoutMyaccountTitleViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView profileUserMail, @NonNull TextView profileUserName) {
    this.rootView = rootView;
    this.profileUserMail = profileUserMail;
    this.profileUserName = profileUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutMyaccountTitleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutMyaccountTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so a true attachToParent requires a non-null
    // parent for the addView call below.
    View root = inflater.inflate(R.layout.shp_layout_myaccount_title_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutMyaccountTitleViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // Looked up before the name view, so when both are absent the error names profile_user_mail.
      id = R.id.profile_user_mail;
      TextView profileUserMail = ViewBindings.findChildViewById(rootView, id);
      if (profileUserMail == null) {
        break missingId;
      }

      id = R.id.profile_user_name;
      TextView profileUserName = ViewBindings.findChildViewById(rootView, id);
      if (profileUserName == null) {
        break missingId;
      }

      return new ShpLayoutMyaccountTitleViewBinding((LinearLayout) rootView, profileUserMail,
          profileUserName);
    }
    // Only reached by a break, so id is the id of the first view that was not found and is turned
    // into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
