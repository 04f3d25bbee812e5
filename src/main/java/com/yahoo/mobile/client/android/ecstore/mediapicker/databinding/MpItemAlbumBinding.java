/*
 * Wraps one album row: the root ConstraintLayout plus a cover image, a selection indicator, a
 * selected count and a title. inflate creates R.layout.mp_item_album, attaching it to the parent
 * manually only when asked, and hands the root to bind. bind resolves the four children in a fixed
 * order and builds the holder, or throws naming the first child it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.mediapicker.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;

public final class MpItemAlbumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as StoImageView, so the view under album_cover must be that class or the lookup
   * throws ClassCastException.
   */
  @NonNull
  public final StoImageView albumCover;

  @NonNull
  public final ImageView albumSelectedIndicator;

  @NonNull
  public final TextView albumSelectedNumber;

  @NonNull
  public final TextView albumTitle;

  private MpItemAlbumBinding(@NonNull ConstraintLayout rootView, @NonNull StoImageView albumCover,
      @NonNull ImageView albumSelectedIndicator, @NonNull TextView albumSelectedNumber,
      @NonNull TextView albumTitle) {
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
    // The inflater is never told to attach. This keeps the parent's layout params while the
    // returned view stays the item root, and the caller decides attachment.
    View root = inflater.inflate(R.layout.mp_item_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpItemAlbumBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so a missing view can be reported by name.
    int id;
    // Children are checked cover, indicator, number, title. For example, if both the indicator and
    // the title are missing, id holds album_selected_indicator when the block breaks, and that is
    // the name reported.
    missingId: {
      id = R.id.album_cover;
      StoImageView albumCover = rootView.findViewById(id);
      if (albumCover == null) {
        break missingId;
      }

      id = R.id.album_selected_indicator;
      ImageView albumSelectedIndicator = rootView.findViewById(id);
      if (albumSelectedIndicator == null) {
        break missingId;
      }

      id = R.id.album_selected_number;
      TextView albumSelectedNumber = rootView.findViewById(id);
      if (albumSelectedNumber == null) {
        break missingId;
      }

      id = R.id.album_title;
      TextView albumTitle = rootView.findViewById(id);
      if (albumTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new MpItemAlbumBinding((ConstraintLayout) rootView, albumCover,
          albumSelectedIndicator, albumSelectedNumber, albumTitle);
    }
    // getResourceName turns the failed id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
