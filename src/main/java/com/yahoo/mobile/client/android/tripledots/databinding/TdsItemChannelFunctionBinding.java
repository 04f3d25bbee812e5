/*
 * Binds a channel function item made of an icon and a name. The inflate overloads inflate the
 * layout and then call bind. Bind finds both children by id and either returns a binding holding
 * them plus the root, or throws naming the first missing id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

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
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_item_channel_function layout.
 */
public final class TdsItemChannelFunctionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The icon and name references are final and set once, so they always point into the view tree
   * given to bind.
   */
  @NonNull
  public final ImageView tdsIvItemChannelFunctionIcon;

  @NonNull
  public final TextView tdsTvItemChannelFunctionName;

  private TdsItemChannelFunctionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsIvItemChannelFunctionIcon, @NonNull TextView tdsTvItemChannelFunctionName) {
    this.rootView = rootView;
    this.tdsIvItemChannelFunctionIcon = tdsIvItemChannelFunctionIcon;
    this.tdsTvItemChannelFunctionName = tdsTvItemChannelFunctionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsItemChannelFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are applied and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsItemChannelFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, shapes the layout params only. Attaching is a separate addView step
    // that needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tds_item_channel_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsItemChannelFunctionBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the error path reports the view that failed.
    int id;
    // The icon is looked up first, then the name. If the icon is missing, the name lookup never
    // runs and id stays at the icon's id.
    missingId: {
      id = R.id.tds_iv_item_channel_function_icon;
      ImageView tdsIvItemChannelFunctionIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvItemChannelFunctionIcon == null) {
        break missingId;
      }

      id = R.id.tds_tv_item_channel_function_name;
      TextView tdsTvItemChannelFunctionName = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvItemChannelFunctionName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout must use that root type or this line
      // throws.
      return new TdsItemChannelFunctionBinding((ConstraintLayout) rootView, tdsIvItemChannelFunctionIcon, tdsTvItemChannelFunctionName);
    }
    // Reached only through a break. The id becomes a full resource name inside the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
