/*
 * Binds the VIP campaign snackbar layout, a CardView root holding two ImageViews, a CapsuleButton
 * and a TextView. inflate creates the root without attaching it, adds it to parent when
 * attachToParent is set, and passes it to bind. bind looks up the four ids in order inside a
 * labeled block. It stops at the first missing view and throws a NullPointerException built from
 * that view's resource name.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucSnackbarVipCampaignBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CapsuleButton moreButton;

  @NonNull
  public final TextView title;

  private AucSnackbarVipCampaignBinding(@NonNull CardView rootView,
      @NonNull ImageView closeButton, @NonNull ImageView icon, @NonNull CapsuleButton moreButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.icon = icon;
    this.moreButton = moreButton;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucSnackbarVipCampaignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucSnackbarVipCampaignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the root stays detached until the attach step below.
    View root = inflater.inflate(R.layout.auc_snackbar_vip_campaign, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucSnackbarVipCampaignBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves id set to the lookup that failed. The block otherwise always ends in the
    // return, so the throw after it runs only when a view is missing.
    missingId: {
      // Lookups run in this order, so if both the close button and the title are absent, only
      // close_button appears in the message.
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.more_button;
      CapsuleButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a CardView; any other root type fails with
      // a ClassCastException.
      return new AucSnackbarVipCampaignBinding((CardView) rootView, closeButton, icon, moreButton,
          title);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message; for
    // example, a missing more button is reported by the full name of more_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
