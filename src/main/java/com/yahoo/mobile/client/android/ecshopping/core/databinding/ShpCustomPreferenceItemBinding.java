/*
 * Binds a standard preference row rooted in a LinearLayout and finds summary, title and widget
 * frame under platform android.R.id ids. Both inflate overloads produce the view and call bind.
 * bind builds the binding only when all three children are present, and otherwise throws with the
 * resource name of the first missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpCustomPreferenceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout widgetFrame;

  private ShpCustomPreferenceItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView summary, @NonNull TextView title, @NonNull LinearLayout widgetFrame) {
    this.rootView = rootView;
    this.summary = summary;
    this.title = title;
    this.widgetFrame = widgetFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpCustomPreferenceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the full overload with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpCustomPreferenceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the flag is applied by addView below, so a null parent
    // must be paired with attachToParent false.
    View root = inflater.inflate(R.layout.shp_custom_preference_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpCustomPreferenceItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run summary, title, widget_frame; for example, with summary present and title
      // absent, bind breaks with id set to android.R.id.title and never searches widget_frame.
      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = android.R.id.widget_frame;
      LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
      if (widgetFrame == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; a different root passes the lookups and then fails
      // here with ClassCastException.
      return new ShpCustomPreferenceItemBinding((LinearLayout) rootView, summary, title,
          widgetFrame);
    }
    // getResourceName resolves a platform id here, so the message names an id in the android
    // package rather than one of this module's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
