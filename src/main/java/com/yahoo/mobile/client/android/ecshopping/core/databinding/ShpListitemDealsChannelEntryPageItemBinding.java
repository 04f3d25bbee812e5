/*
 * Binds a list item whose LinearLayout root holds an image and a title text. inflate creates the
 * view tree and passes it to bind, which finds the image and then the title by id and wraps both
 * together with the root. A missing child stops the lookup and raises a NullPointerException
 * naming that id.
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
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemDealsChannelEntryPageItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

@NonNull
public final ECSuperImageView image;

@NonNull
public final TextView title;

private ShpListitemDealsChannelEntryPageItemBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView image, @NonNull TextView title) {
this.rootView = rootView;
this.image = image;
this.title = title;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
  }

@NonNull
public static ShpListitemDealsChannelEntryPageItemBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ShpListitemDealsChannelEntryPageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument is false even when attachToParent is true; attaching is done by addView,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.shp_listitem_deals_channel_entry_page_item, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ShpListitemDealsChannelEntryPageItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
  int id;
  // If image is missing, title is never looked up and the error names image.
  missingId: {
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

    // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
    return new ShpListitemDealsChannelEntryPageItemBinding((LinearLayout) rootView, image, title);
  }
// When control reaches here, id still holds the child whose lookup failed.
String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
