/*
 * Binds a location-picker layout that is inflated directly into a parent the caller must supply,
 * rather than into a standalone root. Because inflation attaches to that parent, bind runs against
 * the parent, and the binding's root is the parent itself, typed only as View. bind then requires
 * two descendants by id and, when one is not found, throws with the name of the first one absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucMainPostLocationPickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout mainPostLocationPicker;

  @NonNull
  public final ScrollView scrollview;

  private AucMainPostLocationPickerBinding(@NonNull View rootView,
      @NonNull LinearLayout mainPostLocationPicker, @NonNull ScrollView scrollview) {
    this.rootView = rootView;
    this.mainPostLocationPicker = mainPostLocationPicker;
    this.scrollview = scrollview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * No detached variant exists here: parent is mandatory and checked explicitly. The two-argument
   * inflate attaches the inflated content to parent and returns parent, so bind(parent) searches
   * the whole parent and getRoot() later returns it.
   */
  @NonNull
  public static AucMainPostLocationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.auc_main_post_location_picker, parent);
    return bind(parent);
  }

  @NonNull
  public static AucMainPostLocationPickerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // main_post_location_picker is checked before scrollview, so if both are absent, only the
    // first is named in the exception.
    missingId: {
      id = R.id.main_post_location_picker;
      LinearLayout mainPostLocationPicker = ViewBindings.findChildViewById(rootView, id);
      if (mainPostLocationPicker == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      return new AucMainPostLocationPickerBinding(rootView, mainPostLocationPicker, scrollview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
