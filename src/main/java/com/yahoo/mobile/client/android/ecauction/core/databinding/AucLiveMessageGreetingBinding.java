/*
 * Binds the views of the auc_live_message_greeting layout, whose root is a ConstraintLayout
 * holding four CapsuleButton children and two TextView children. Callers either inflate the layout
 * through an inflate overload, both of which end in bind, or hand an already inflated root to bind
 * directly. bind looks each child up by id and builds the binding only when all six are found, so
 * every public field of an instance refers to a view and none is null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucLiveMessageGreetingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CapsuleButton greetingButtonComing;

  @NonNull
  public final CapsuleButton greetingButtonHi;

  @NonNull
  public final CapsuleButton greetingButtonLove;

  @NonNull
  public final CapsuleButton greetingButtonSmile;

  @NonNull
  public final TextView greetingDesc;

  @NonNull
  public final TextView nickname;

  /**
   * Private, so the only instances are those bind builds after all six lookups have succeeded.
   */
  private AucLiveMessageGreetingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton greetingButtonComing, @NonNull CapsuleButton greetingButtonHi,
      @NonNull CapsuleButton greetingButtonLove, @NonNull CapsuleButton greetingButtonSmile,
      @NonNull TextView greetingDesc, @NonNull TextView nickname) {
    this.rootView = rootView;
    this.greetingButtonComing = greetingButtonComing;
    this.greetingButtonHi = greetingButtonHi;
    this.greetingButtonLove = greetingButtonLove;
    this.greetingButtonSmile = greetingButtonSmile;
    this.greetingDesc = greetingDesc;
    this.nickname = nickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveMessageGreetingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLiveMessageGreetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // the parent; the parent still supplies layout params, and attaching is done by hand below.
    // When attachToParent is true the parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.auc_live_message_greeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLiveMessageGreetingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so when a lookup fails and breaks out, id still
    // names the first missing view in the order coming, hi, love, smile, desc, nickname; with hi
    // and love both absent, the message names greeting_button_hi.
    missingId: {
      id = R.id.greeting_button_coming;
      CapsuleButton greetingButtonComing = ViewBindings.findChildViewById(rootView, id);
      if (greetingButtonComing == null) {
        break missingId;
      }

      id = R.id.greeting_button_hi;
      CapsuleButton greetingButtonHi = ViewBindings.findChildViewById(rootView, id);
      if (greetingButtonHi == null) {
        break missingId;
      }

      id = R.id.greeting_button_love;
      CapsuleButton greetingButtonLove = ViewBindings.findChildViewById(rootView, id);
      if (greetingButtonLove == null) {
        break missingId;
      }

      id = R.id.greeting_button_smile;
      CapsuleButton greetingButtonSmile = ViewBindings.findChildViewById(rootView, id);
      if (greetingButtonSmile == null) {
        break missingId;
      }

      id = R.id.greeting_desc;
      TextView greetingDesc = ViewBindings.findChildViewById(rootView, id);
      if (greetingDesc == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new AucLiveMessageGreetingBinding((ConstraintLayout) rootView, greetingButtonComing,
          greetingButtonHi, greetingButtonLove, greetingButtonSmile, greetingDesc, nickname);
    }
    // getResourceName turns the integer id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
