/*
 * Binds a layout rooted at a ConstraintLayout to its single RecyclerView child. Both inflate
 * overloads inflate without attaching, optionally add the root to the given parent, then pass it
 * to bind, which looks the child up once and throws naming its ID if absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucUiFragmentAlbumPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvAucAlbumPicker;

  private AucUiFragmentAlbumPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvAucAlbumPicker) {
    this.rootView = rootView;
    this.rvAucAlbumPicker = rvAucAlbumPicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucUiFragmentAlbumPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucUiFragmentAlbumPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root rather than parent, which bind
    // needs; parent still informs layout params.
    View root = inflater.inflate(R.layout.auc_ui_fragment_album_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucUiFragmentAlbumPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_auc_album_picker;
      // findViewById searches rootView itself and its descendants, so the RecyclerView may sit at
      // any depth.
      RecyclerView rvAucAlbumPicker = rootView.findViewById(id);
      if (rvAucAlbumPicker == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; another type throws
      // ClassCastException.
      return new AucUiFragmentAlbumPickerBinding((ConstraintLayout) rootView, rvAucAlbumPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
