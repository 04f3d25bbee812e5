/*
 * Binds the level-two category item layout, a ConstraintLayout holding an icon text, an image and
 * a title. Both inflate overloads inflate the layout detached and hand the root to bind, which
 * resolves the three children by id in a fixed order. The first child not found aborts binding
 * with a NullPointerException naming that id. Otherwise the instance keeps direct references to
 * all three views.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucListitemL2CategoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView iconText;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final TextView title;

  private AucListitemL2CategoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView iconText, @NonNull ECSuperImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.iconText = iconText;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemL2CategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemL2CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the root take the parent's layout params while
    // staying detached until the addView below.
    View root = inflater.inflate(R.layout.auc_listitem_l2_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemL2CategoryItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was missing.
    // With icon_text present but image absent, the message names image.
    missingId: {
      id = R.id.icon_text;
      TextView iconText = ViewBindings.findChildViewById(rootView, id);
      if (iconText == null) {
        break missingId;
      }

      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a missing child is reported before a
      // wrong root type would throw ClassCastException.
      return new AucListitemL2CategoryItemBinding((ConstraintLayout) rootView, iconText, image,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
