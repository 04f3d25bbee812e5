/*
 * Binds the account list dialog layout to its LinearLayout root and four children: a logo image, a
 * RecyclerView and two TextViews for the title and its hint. inflate builds the hierarchy, and
 * bind looks the children up in a fixed order (logo, recycler, title, hint), stopping at the first
 * that is absent. A returned binding therefore always has all four.
 */
package com.quatador.mobile.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.switcher.R;

public final class PhoenixAccountListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final RecyclerView phnxAccountInsetRecycler;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleHint;

  private PhoenixAccountListDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView logo,
      @NonNull RecyclerView phnxAccountInsetRecycler, @NonNull TextView title,
      @NonNull TextView titleHint) {
    this.rootView = rootView;
    this.logo = logo;
    this.phnxAccountInsetRecycler = phnxAccountInsetRecycler;
    this.title = title;
    this.titleHint = titleHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixAccountListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixAccountListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phoenix_account_list_dialog, parent, false);
    // parent must be non-null when attachToParent is true; the view is added only after inflation,
    // and bind receives the layout root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixAccountListDialogBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookup order decides which ID is reported when several are missing.
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.phnx_account_inset_recycler;
      RecyclerView phnxAccountInsetRecycler = ViewBindings.findChildViewById(rootView, id);
      if (phnxAccountInsetRecycler == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_hint;
      TextView titleHint = ViewBindings.findChildViewById(rootView, id);
      if (titleHint == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; other root types throw ClassCastException.
      return new PhoenixAccountListDialogBinding((LinearLayout) rootView, logo,
          phnxAccountInsetRecycler, title, titleHint);
    }
    // id keeps the last ID tried: if logo and recycler exist but title does not, the message names
    // the title ID even when the hint is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
