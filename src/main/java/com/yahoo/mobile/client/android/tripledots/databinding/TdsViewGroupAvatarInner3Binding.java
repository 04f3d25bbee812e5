/*
 * Binds a ConstraintLayout root to three ImageView children looked up by id. inflate creates the
 * view tree and passes it to bind. bind can also be called directly on a view already inflated
 * from the same layout.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_group_avatar_inner3 layout.
 */
public final class TdsViewGroupAvatarInner3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvAvatar1;

  @NonNull
  public final ImageView tdsIvAvatar2;

  @NonNull
  public final ImageView tdsIvAvatar3;

  private TdsViewGroupAvatarInner3Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsIvAvatar1, @NonNull ImageView tdsIvAvatar2, @NonNull ImageView tdsIvAvatar3) {
    this.rootView = rootView;
    this.tdsIvAvatar1 = tdsIvAvatar1;
    this.tdsIvAvatar2 = tdsIvAvatar2;
    this.tdsIvAvatar3 = tdsIvAvatar3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewGroupAvatarInner3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsViewGroupAvatarInner3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the root afterwards means the view passed to
    // bind is the inflated root, never the parent.
    View root = inflater.inflate(R.layout.tds_view_group_avatar_inner3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsViewGroupAvatarInner3Binding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path after it. The label
    // and the later local variable, both named missingId, do not clash because labels have their
    // own namespace in Java.
    missingId: {
      id = R.id.tds_iv_avatar1;
      ImageView tdsIvAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvAvatar1 == null) {
        break missingId;
      }

      id = R.id.tds_iv_avatar2;
      ImageView tdsIvAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvAvatar2 == null) {
        break missingId;
      }

      id = R.id.tds_iv_avatar3;
      ImageView tdsIvAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvAvatar3 == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded, so each constructor argument is non-null.
      return new TdsViewGroupAvatarInner3Binding((ConstraintLayout) rootView, tdsIvAvatar1, tdsIvAvatar2, tdsIvAvatar3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
