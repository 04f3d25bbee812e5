/*
 * Binds the mp_item_album layout, a ConstraintLayout row with an album cover image, a selection
 * indicator, a selected-count text and a title. inflate builds the row and passes it to bind. bind
 * looks up the four children in a fixed order and builds the binding only when all are found.
 * Otherwise it throws a NullPointerException naming the first missing one.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.databinding;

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

import com.yahoo.mobile.client.android.ecsuper.mediapicker.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class MpItemAlbumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView albumCover;

  @NonNull
  public final ImageView albumSelectedIndicator;

  @NonNull
  public final TextView albumSelectedNumber;

  @NonNull
  public final TextView albumTitle;

  private MpItemAlbumBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView albumCover, @NonNull ImageView albumSelectedIndicator,
      @NonNull TextView albumSelectedNumber, @NonNull TextView albumTitle) {
    this.rootView = rootView;
    this.albumCover = albumCover;
    this.albumSelectedIndicator = albumSelectedIndicator;
    this.albumSelectedNumber = albumSelectedNumber;
    this.albumTitle = albumTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MpItemAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpItemAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the result is the row root itself. When attachToParent is
    // true, addView attaches it afterwards and parent must not be null.
    View root = inflater.inflate(R.layout.mp_item_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpItemAlbumBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out with id holding that child's ID. For example, if
    // album_title is missing, the first three lookups succeeded and the message names album_title.
    missingId: {
      id = R.id.album_cover;
      // The cover is looked up as an ECSuperImageView, so the view with this ID must be of that
      // type.
      ECSuperImageView albumCover = ViewBindings.findChildViewById(rootView, id);
      if (albumCover == null) {
        break missingId;
      }

      id = R.id.album_selected_indicator;
      ImageView albumSelectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (albumSelectedIndicator == null) {
        break missingId;
      }

      id = R.id.album_selected_number;
      TextView albumSelectedNumber = ViewBindings.findChildViewById(rootView, id);
      if (albumSelectedNumber == null) {
        break missingId;
      }

      id = R.id.album_title;
      TextView albumTitle = ViewBindings.findChildViewById(rootView, id);
      if (albumTitle == null) {
        break missingId;
      }

      // The cast requires the row's root to be a ConstraintLayout.
      return new MpItemAlbumBinding((ConstraintLayout) rootView, albumCover,
          albumSelectedIndicator, albumSelectedNumber, albumTitle);
    }
    // The resource name of the failed ID goes into the exception message instead of its numeric
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
