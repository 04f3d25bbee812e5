/*
 * Wraps the sto_item_header_login_reminder layout: inflate builds it and passes the root to bind,
 * which finds the content_layout and login_reminder_title children and stores them with the
 * CardView root, or throws naming the first ID it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemHeaderLoginReminderBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView loginReminderTitle;

  private StoItemHeaderLoginReminderBinding(@NonNull CardView rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView loginReminderTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.loginReminderTitle = loginReminderTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemHeaderLoginReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemHeaderLoginReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added with addView instead,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_header_login_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemHeaderLoginReminderBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out of this block with id still set to the ID that failed, so only the
    // first absent view is reported.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.login_reminder_title;
      TextView loginReminderTitle = rootView.findViewById(id);
      if (loginReminderTitle == null) {
        break missingId;
      }

      return new StoItemHeaderLoginReminderBinding((CardView) rootView, contentLayout,
          loginReminderTitle);
    }
    // Only the break path reaches here, because the block otherwise ends in a return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
