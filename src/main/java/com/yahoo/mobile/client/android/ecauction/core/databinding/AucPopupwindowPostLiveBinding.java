/*
 * Binds a layout whose root is a LinearLayout to its two AppCompatTextView children, held as final
 * fields so callers skip repeated lookups. Both inflate overloads end in bind, which finds each
 * child once and fails fast on the first missing ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucPopupwindowPostLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView btnLive;

  @NonNull
  public final AppCompatTextView btnPost;

  private AucPopupwindowPostLiveBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView btnLive, @NonNull AppCompatTextView btnPost) {
    this.rootView = rootView;
    this.btnLive = btnLive;
    this.btnPost = btnPost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucPopupwindowPostLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucPopupwindowPostLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the returned view is the inflated root, not the parent; the
    // parent still supplies layout params, and adding happens below.
    View root = inflater.inflate(R.layout.auc_popupwindow_post_live, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucPopupwindowPostLiveBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID looked up, so a break reports exactly the missing view; if btn_live is
    // found but btn_post is not, the message names btn_post.
    missingId: {
      id = R.id.btn_live;
      AppCompatTextView btnLive = rootView.findViewById(id);
      if (btnLive == null) {
        break missingId;
      }

      id = R.id.btn_post;
      AppCompatTextView btnPost = rootView.findViewById(id);
      if (btnPost == null) {
        break missingId;
      }

      return new AucPopupwindowPostLiveBinding((LinearLayout) rootView, btnLive, btnPost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
