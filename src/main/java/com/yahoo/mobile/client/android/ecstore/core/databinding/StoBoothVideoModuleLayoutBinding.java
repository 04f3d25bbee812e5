/*
 * Gives typed access to the nine children of a ConstraintLayout-rooted booth video module: a
 * divider, three FrameLayout item containers, a play ImageView, two Space views, a title and an
 * ECSuperImageView thumbnail. Both inflate overloads inflate
 * R.layout.sto_booth_video_module_layout and delegate to bind. bind resolves every child by id
 * before constructing the binding, so callers get either all nine references or an exception. The
 * binding only holds the views and sets no content on them.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Layout for booth video module.
 */
public final class StoBoothVideoModuleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout itemContainer1;

  @NonNull
  public final FrameLayout itemContainer2;

  @NonNull
  public final FrameLayout itemContainer3;

  @NonNull
  public final ImageView play;

  @NonNull
  public final Space space1;

  @NonNull
  public final Space space2;

  @NonNull
  public final TextView title;

  @NonNull
  public final ECSuperImageView youtubeThumbnail;

  private StoBoothVideoModuleLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull FrameLayout itemContainer1,
      @NonNull FrameLayout itemContainer2, @NonNull FrameLayout itemContainer3,
      @NonNull ImageView play, @NonNull Space space1, @NonNull Space space2,
      @NonNull TextView title, @NonNull ECSuperImageView youtubeThumbnail) {
    this.rootView = rootView;
    this.divider = divider;
    this.itemContainer1 = itemContainer1;
    this.itemContainer2 = itemContainer2;
    this.itemContainer3 = itemContainer3;
    this.play = play;
    this.space1 = space1;
    this.space2 = space2;
    this.title = title;
    this.youtubeThumbnail = youtubeThumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoBoothVideoModuleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoBoothVideoModuleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is consulted only for layout params, and addView does the attaching. A true flag
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_booth_video_module_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoBoothVideoModuleLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    // Lookups run in the order the ids are assigned below and stop at the first absent view. For
    // example, if item_container_2 is missing, id holds R.id.item_container_2, the remaining six
    // lookups are skipped, and control jumps past the return to the throw.
    missingId: {
      id = R.id.divider;
      // findChildViewById searches the views under rootView, not rootView itself, and returns null
      // when none carries the id. Its generic return type is inferred from this variable, so a
      // view of another class with this id fails with ClassCastException on assignment.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_container_1;
      FrameLayout itemContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer1 == null) {
        break missingId;
      }

      id = R.id.item_container_2;
      FrameLayout itemContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer2 == null) {
        break missingId;
      }

      id = R.id.item_container_3;
      FrameLayout itemContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer3 == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.space_1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.space_2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.youtube_thumbnail;
      ECSuperImageView youtubeThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (youtubeThumbnail == null) {
        break missingId;
      }

      // This is reached only when all nine lookups succeed. The cast to ConstraintLayout can still
      // throw ClassCastException if bind is given a root of a different class.
      return new StoBoothVideoModuleLayoutBinding((ConstraintLayout) rootView, divider,
          itemContainer1, itemContainer2, itemContainer3, play, space1, space2, title,
          youtubeThumbnail);
    }
    // Converts the int id of the first missing view into its resource name, such as a
    // package:id/youtube_thumbnail string, so the message names the view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
