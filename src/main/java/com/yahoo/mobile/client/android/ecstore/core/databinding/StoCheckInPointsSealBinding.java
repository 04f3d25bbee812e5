/*
 * Holds the views of the check-in points seal layout, looked up once so callers reach them as
 * fields. inflate builds the layout and passes its root to bind. bind finds each child by id in
 * turn and either returns a binding holding all of them or throws, naming the first id it did not
 * find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;

/**
 * Binding for sto_check_in_points_seal. Every field is non-null once bind returns; otherwise bind throws.
 */
public final class StoCheckInPointsSealBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sealCheer;

  @NonNull
  public final TextView sealDate;

  @NonNull
  public final StoImageView sealIcon;

  private StoCheckInPointsSealBinding(@NonNull ConstraintLayout rootView, @NonNull TextView sealCheer, @NonNull TextView sealDate, @NonNull StoImageView sealIcon) {
    this.rootView = rootView;
    this.sealCheer = sealCheer;
    this.sealDate = sealDate;
    this.sealIcon = sealIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoCheckInPointsSealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoCheckInPointsSealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the parent only supplies layout params; the root is
    // added by hand below when asked.
    View root = inflater.inflate(R.layout.sto_check_in_points_seal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoCheckInPointsSealBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.seal_cheer;
      TextView sealCheer = ViewBindings.findChildViewById(rootView, id);
      if (sealCheer == null) {
        break missingId;
      }

      id = R.id.seal_date;
      TextView sealDate = ViewBindings.findChildViewById(rootView, id);
      if (sealDate == null) {
        break missingId;
      }

      id = R.id.seal_icon;
      StoImageView sealIcon = ViewBindings.findChildViewById(rootView, id);
      if (sealIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other view type fails this cast.
      return new StoCheckInPointsSealBinding((ConstraintLayout) rootView, sealCheer, sealDate, sealIcon);
    }
    // getResourceName gives the full package:type/name form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
