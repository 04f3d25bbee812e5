/*
 * Binds the announcement text, its icon and the toggle handle image of a booth announcement view
 * rooted in a ConstraintLayout. The inflate overloads create the view without attaching it through
 * the inflater, add it to a parent only on request, and pass the new root to bind. bind checks the
 * three ids in order and throws naming the first one absent.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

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
import com.yahoo.mobile.client.android.libs.ecmix.base.R;

/**
 * View binding of R.layout.ecsuper_view_booth_announcement, written in the style of the generated ones.
 */
public final class EcsuperViewBoothAnnouncementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView announcement;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView toggleHandler;

  private EcsuperViewBoothAnnouncementBinding(@NonNull ConstraintLayout rootView, @NonNull TextView announcement, @NonNull ImageView icon, @NonNull ImageView toggleHandler) {
    this.rootView = rootView;
    this.announcement = announcement;
    this.icon = icon;
    this.toggleHandler = toggleHandler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperViewBoothAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with no parent and no attaching, so the caller
    // must add the root to a view group itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperViewBoothAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true it must not be null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.ecsuper_view_booth_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperViewBoothAnnouncementBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.announcement;
      TextView announcement = ViewBindings.findChildViewById(rootView, id);
      if (announcement == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.toggle_handler;
      ImageView toggleHandler = ViewBindings.findChildViewById(rootView, id);
      if (toggleHandler == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws after all three children have
      // been found.
      return new EcsuperViewBoothAnnouncementBinding((ConstraintLayout) rootView, announcement, icon, toggleHandler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
