/*
 * Binds an alert layout whose FrameLayout root is also exposed as messageAlert, along with one
 * TextView found beneath it by id. Both inflate methods end in bind, which looks up message first
 * and only then casts the root. The object is built only when both steps succeed, and a missing
 * message view raises an exception naming its id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucMessageAlertBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final FrameLayout messageAlert;

  private AucMessageAlertBinding(@NonNull FrameLayout rootView, @NonNull TextView message,
      @NonNull FrameLayout messageAlert) {
    this.rootView = rootView;
    this.message = message;
    this.messageAlert = messageAlert;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMessageAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucMessageAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches with addView, so bind receives the alert root
    // rather than the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_message_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMessageAlertBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Reached only after message was found. The cast throws ClassCastException if the root is
      // not a FrameLayout; otherwise messageAlert is the same object getRoot returns.
      FrameLayout messageAlert = (FrameLayout) rootView;

      return new AucMessageAlertBinding((FrameLayout) rootView, message, messageAlert);
    }
    // message is the only lookup, so id can only be R.id.message here, and the text ends with that
    // id's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
